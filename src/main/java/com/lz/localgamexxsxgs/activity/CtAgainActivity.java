/*
 * A replay screen that takes a serialized list of TmBean items from the "list" extra and presents
 * only those whose answer status is 2, one level at a time, in a DtView. The DtView reports
 * results through the IOnDtStatus callbacks and asks for further levels through onLoadLevelClick.
 * A main-thread timer counts elapsed seconds from the first level until the last item is answered.
 * Every exit goes through the overridden finish, which returns the indexes of items now at status
 * 1 and the elapsed seconds as the activity result.
 */
package com.lz.localgamexxsxgs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnDtStatus;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.utils.db.DbService;
import com.lz.localgamexxsxgs.view.DtView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IOnDtStatus so the DtView can report each answer and ask for the next level.
 */
public class CtAgainActivity extends BaseActivity implements IOnDtStatus {


    private TextView mTextLevel;
    private TextView mTextTotalLevel;
    private SeekBar mSeekProgress;
    private DtView mDtView;
    private LinearLayout mLinearDtPage;
    private List<TmBean> mListTms;
    private List<TmBean> mListAllDtTms;
    /**
     * Seconds counted by mRunnableTime, and returned as "gameTime" when the activity finishes.
     */
    private long mLongJiShiSeconds;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_detail);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(CtAgainActivity.this);
        StatusBarUtils.setTranslucentStatusBar(CtAgainActivity.this);
        StatusBarUtils.setStatusBarFontColor(CtAgainActivity.this, true);
        findViewById(R.id.iv_dt_back).setOnClickListener(mClickListener);
        mLinearDtPage = findViewById(R.id.ll_dt_page);
        mTextLevel = findViewById(R.id.tv_level);
        mTextTotalLevel = findViewById(R.id.tv_total_level);
        mSeekProgress = findViewById(R.id.seek_bar);
        // The seek bar only displays progress, so touch input is turned off.
        mSeekProgress.setEnabled(false);
        int radius = ScreenUtils.getFitScreenSizeDp2Px(CtAgainActivity.this, 5f);
        GradientDrawable proBg = new GradientDrawable();
        proBg.setCornerRadius(radius);
        proBg.setColor(Color.parseColor("#e7f0f4"));
        GradientDrawable proFg = new GradientDrawable();
        proFg.setCornerRadius(radius);
        proFg.setColor(Color.parseColor("#9bd1ea"));
        // Layer 0 is the rounded track and layer 1 the fill. ClipDrawable clips the fill from the
        // left in proportion to progress; the ids map the layers to background and progress.
        Drawable[] drawableArray = new Drawable[]{
                proBg, new ClipDrawable(proFg, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArray);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        mSeekProgress.setProgressDrawable(layerDrawable);

        mDtView = findViewById(R.id.view_dt);
        mDtView.setOnDtStatus(CtAgainActivity.this);
        mDtView.setCtbMode(true, true);
        mLinearDtPage.setVisibility(View.VISIBLE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is cast without a check. A missing or empty list finishes the activity
            // before any level loads.
            mListAllDtTms = (List<TmBean>) bundle.getSerializable("list");
        }
        if (mListAllDtTms == null || mListAllDtTms.size() <= 0) {
            finish();
            return;
        }
        mListTms = new ArrayList<>();
        for (TmBean tmBean : mListAllDtTms) {
            // Only items with status 2 are replayed, but the full list is kept so finish can
            // report positions in it.
            if (tmBean.getAnswerStatus() == 2) {
                mListTms.add(tmBean);
            }
        }
        if (mListTms.size() <= 0) {
            finish();
            return;
        }
        // Each level is worth 10 steps. For example, with 4 items the max is 40 and level 2 shows
        // 20, half full.
        mSeekProgress.setMax(mListTms.size() * 10);
        mTextTotalLevel.setText("/" + mListTms.size());
        loadLevel(1);
        mLongJiShiSeconds = 0;
        startJiShi();
    }

    private void loadLevel(int level) {
        // Levels are 1-based; asking for one past the end finishes the activity.
        if (level > mListTms.size()) {
            finish();
        } else {
            TmBean tmBean = mListTms.get(level - 1);
            mTextLevel.setText("" + level);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSeekProgress.setProgress(level * 10, true);
            } else {
                mSeekProgress.setProgress(level * 10);
            }
            // The last argument tells the DtView whether this level is the final one.
            mDtView.loadLevel(tmBean, level, (level == mListTms.size()));
        }
    }

    @Override
    public void finish() {
        // mListTms is null when the activity finishes before the list was built, and then no
        // result is set.
        if (mListTms != null) {
            if (mListAllDtTms != null) {
                Intent intent = new Intent();
                ArrayList<Integer> rightListIndex = new ArrayList<>();
                for (TmBean tmBean : mListTms) {
                    if (tmBean.getAnswerStatus() == 1) {
                        // indexOf finds the position in the original list; mListTms holds the same
                        // objects taken from mListAllDtTms, so each lookup matches.
                        int index = mListAllDtTms.indexOf(tmBean);
                        rightListIndex.add(index);
                    }
                }
                intent.putIntegerArrayListExtra("rightListIndex", rightListIndex);
                intent.putExtra("gameTime", mLongJiShiSeconds);
                setResult(RESULT_OK, intent);
            }
        }
        super.finish();
        // Removing every pending callback stops the timer chain after the activity closes.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void onPageViewClick(View view) {
        // Repeated clicks caught by mAntiShake are ignored, so a double tap cannot call finish
        // twice.
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_dt_back) {
            finish();
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRight(final TmBean tmBean) {
        if (mListTms != null) {
            int index = mListTms.indexOf(tmBean);
            // The timer stops only when the last item is answered, whether right or wrong.
            if (index == (mListTms.size() - 1)) {
                cancelJiShi();
            }
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The database call runs on a worker thread so it does not block the UI.
                DbService.getInstance().deleteCtmx(CtAgainActivity.this, tmBean);
            }
        });
    }

    @Override
    public void onError(TmBean tmBean) {
        if (mListTms != null) {
            int index = mListTms.indexOf(tmBean);
            if (index == (mListTms.size() - 1)) {
                cancelJiShi();
            }
        }
    }

    @Override
    public void onLoadLevelClick(int level) {
        // Level numbers below 1 are ignored. Numbers past the end finish, as in loadLevel.
        if (level < 1) return;
        if (level > mListTms.size()) {
            finish();
            return;
        }
        loadLevel(level);
    }

    /**
     * Re-posts itself every 1000 ms, adding one second per run until cancelJiShi or finish removes
     * it.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if (mHandler == null) return;
            mLongJiShiSeconds += 1;
            mHandler.postDelayed(this, 1000);
        }
    };

    private void startJiShi() {
        if (mHandler == null) return;
        if (mRunnableTime != null) {
            // Removing any pending run first keeps a single timer chain even if startJiShi is
            // called again.
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime, 1000);
        }
    }

    private void cancelJiShi() {
        if (mHandler == null) return;
        if (mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
        }
    }

}
