/*
 * Runs a review quiz over the stored wrong-answer items in the "kslx" category. initView wires the
 * views, then queries the items on a pool thread and hands control back to the UI thread to call
 * loadLevel(1). Each level parses one item into a KsTmBean and shows its question with four
 * choices. A tap goes through onPageViewClick to clickGrx, which marks the answer right or wrong
 * and, when right, asks DbService to remove the item. After 1.2s a main-thread Handler loads the
 * next level. mBooleanCanClick blocks taps while a level loads and during that delay, and the end
 * page appears once the level number passes the item count.
 */
package com.lz.localgamexxsxgs.activity;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.KsTmBean;
import com.lz.localgamexxsxgs.bean.MyErrorExciseBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.utils.db.DbService;
import com.lz.localgamexxsxgs.view.FitSizeTextView;

import java.util.List;

public class KsCtbActivity extends BaseActivity {

    private FrameLayout mFrameGrx1, mFrameGrx2, mFrameGrx3, mFrameGrx4;
    private FitSizeTextView mTextGrx1, mTextGrx2, mTextGrx3, mTextGrx4;
    private LinearLayout mLinearDtPage, mLinearEndPage;
    private SeekBar mSeekProgress;
    private TextView mTextCurrentQuestion, mTextLevel, mTextTotalLevel;
    private ImageView mImageRightIcon, mImageErrorIcon;
    /**
     * 1-based number of the level on screen; loadLevel sets it and the delayed runnable in
     * clickGrx increments it.
     */
    private int mIntLevel;
    /**
     * Written on a pool thread in initView and read on the UI thread only after runOnUiThread, so
     * loadLevel never sees it unset.
     */
    private List<MyErrorExciseBean> mListTms;

    /**
     * False while a level loads and from the moment a choice is taken until the next loadLevel
     * finishes, so a second tap in the 1.2s delay is ignored.
     */
    private boolean mBooleanCanClick;
    private KsTmBean mCurrentLevelBean;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Bound to the main looper so the delayed next-level runnable can touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb_ks);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView backIcon = findViewById(R.id.iv_dt_back);
        backIcon.setOnClickListener(mClickListener);
        mLinearDtPage = findViewById(R.id.ll_dt_page);
        mSeekProgress = findViewById(R.id.seek_bar);
        // Disabled so the user cannot drag the bar; it only reports progress set by loadLevel.
        mSeekProgress.setEnabled(false);
        int radius = ScreenUtils.getFitScreenSizeDp2Px(KsCtbActivity.this, 5.0F);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(Color.parseColor("#e7f0f4"));
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setCornerRadius(radius);
        shape2.setColor(Color.parseColor("#9bd1ea"));
        // The ClipDrawable reveals its shape in proportion to its level, and tagging the layers
        // background/progress below lets the SeekBar find and drive the fill layer.
        Drawable[] drawables = {shape, new ClipDrawable(shape2, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
        LayerDrawable drawable = new LayerDrawable(drawables);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        mSeekProgress.setProgressDrawable(drawable);
        mTextCurrentQuestion = findViewById(R.id.tv_question);
        mImageRightIcon = findViewById(R.id.iv_right_icon);
        mImageErrorIcon = findViewById(R.id.iv_error_icon);
        mTextLevel = findViewById(R.id.tv_level);
        mTextTotalLevel = findViewById(R.id.tv_total_level);
        mFrameGrx1 = findViewById(R.id.fl_grx1);
        mFrameGrx2 = findViewById(R.id.fl_grx2);
        mFrameGrx3 = findViewById(R.id.fl_grx3);
        mFrameGrx4 = findViewById(R.id.fl_grx4);
        mTextGrx1 = findViewById(R.id.tv_grx1);
        mTextGrx2 = findViewById(R.id.tv_grx2);
        mTextGrx3 = findViewById(R.id.tv_grx3);
        mTextGrx4 = findViewById(R.id.tv_grx4);

        mFrameGrx1.setOnClickListener(mClickListener);
        mFrameGrx2.setOnClickListener(mClickListener);
        mFrameGrx3.setOnClickListener(mClickListener);
        mFrameGrx4.setOnClickListener(mClickListener);

        mLinearEndPage = findViewById(R.id.ll_end_page);

        ImageView endIcon = findViewById(R.id.iv_end_back);
        endIcon.setOnClickListener(mClickListener);
        TextView backList = findViewById(R.id.tv_back_ct_list);
        backList.setOnClickListener(mClickListener);

        mLinearDtPage.setVisibility(View.VISIBLE);
        mLinearEndPage.setVisibility(View.GONE);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The database query runs off the UI thread; everything touching views is posted
                // back below.
                mListTms = DbService.getInstance().queryKsToPractice(KsCtbActivity.this, "kslx");
                //如果没有题目，则直接关闭页面
                if (mListTms == null || mListTms.size() <= 0) {
                    // With no items the page closes before any UI work is posted, so loadLevel
                    // never runs on an empty list.
                    finish();
                    return;
                }

                KsCtbActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int totalCount = mListTms.size();
                        // Each level adds 10 to the bar, so with 4 items max is 40, level 1 shows
                        // 10 (a quarter) and level 4 fills it.
                        mSeekProgress.setMax(totalCount * 10);
                        mTextTotalLevel.setText("/" + totalCount);
                        loadLevel(1);
                    }
                });
            }
        });
    }

    private void loadLevel(int level) {
        mBooleanCanClick = false;
        //如果关卡大于题目数，则直接进入结束页面
        if (level > mListTms.size()) {
            mLinearEndPage.setVisibility(View.VISIBLE);
            mLinearDtPage.setVisibility(View.GONE);
            mBooleanCanClick = true;
            return;
        }

        mIntLevel = level;
        // Levels are 1-based while the list is 0-based, so level 1 reads index 0.
        MyErrorExciseBean itemBean = mListTms.get(level - 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The animated setProgress overload exists only from API 24; older devices jump
            // without animation.
            mSeekProgress.setProgress(level * 10, true);
        } else {
            mSeekProgress.setProgress(level * 10);
        }

        mImageRightIcon.setVisibility(View.GONE);
        mImageErrorIcon.setVisibility(View.GONE);
        String questionStr = itemBean.getLeveldata();
        // The stored leveldata is JSON parsed into the bean that clickGrx later checks the answer
        // against.
        mCurrentLevelBean = mGson.fromJson(questionStr, KsTmBean.class);
        // The question ends with a coloured "?" placeholder that clickGrx replaces with the chosen
        // answer.
        mTextCurrentQuestion.setText(Html.fromHtml(mCurrentLevelBean.getTmStr() + "<font color=#8cf6f8>?</font>"));

        //还原颜色
        mTextGrx1.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx2.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx3.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx4.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx1.setTextColor(Color.parseColor("#4b4ea4"));
        mTextGrx2.setTextColor(Color.parseColor("#4b4ea4"));
        mTextGrx3.setTextColor(Color.parseColor("#4b4ea4"));
        mTextGrx4.setTextColor(Color.parseColor("#4b4ea4"));

        // The four choice slots read indexes 0 to 3, so a list with fewer than four entries throws
        // here.
        List grxList = mCurrentLevelBean.getArrGrx();
        mTextGrx1.setText("" + grxList.get(0));
        mTextGrx2.setText("" + grxList.get(1));
        mTextGrx3.setText("" + grxList.get(2));
        mTextGrx4.setText("" + grxList.get(3));

        mTextLevel.setText("" + level);
        mLinearDtPage.setVisibility(View.VISIBLE);
        mLinearEndPage.setVisibility(View.GONE);
        mBooleanCanClick = true;
    }

    private void onPageViewClick(View v) {
        //防抖
        if (mAntiShake.check(v)) {
            return;
        }
        int vId = v.getId();
        // All three back controls, on the quiz page and the end page, just close the activity.
        if (vId == R.id.iv_dt_back || vId == R.id.iv_end_back || vId == R.id.tv_back_ct_list) {
            finish();
        } else if (vId == R.id.fl_grx1) {
            clickGrx(mTextGrx1);
        } else if (vId == R.id.fl_grx2) {
            clickGrx(mTextGrx2);
        } else if (vId == R.id.fl_grx3) {
            clickGrx(mTextGrx3);
        } else if (vId == R.id.fl_grx4) {
            clickGrx(mTextGrx4);
        }
    }

    private void clickGrx(FitSizeTextView grxTextView) {
        if (grxTextView == null) {
            return;
        }
        if (!mBooleanCanClick) {
            return;
        }
        if (mCurrentLevelBean == null) {
            return;
        }

        // Cleared before any work so only the first tap on a level counts.
        mBooleanCanClick = false;
        String selectStr = grxTextView.getText().toString();
        int resultInt = mCurrentLevelBean.getResult();
        final String tmStr = mCurrentLevelBean.getTmStr();
        // The result is compared as text: a result of 12 matches only a choice whose text is
        // exactly "12".
        if (("" + resultInt).equals(selectStr)) {//回答正确，从错题中删除
            // The correct answer replaces the "?" in plain text, without the coloured markup.
            mTextCurrentQuestion.setText(tmStr + selectStr);
            mImageRightIcon.setVisibility(View.VISIBLE);
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Deletion is keyed by category and the text of the question that was tapped.
                    DbService.getInstance().deleteKsErrorMx(KsCtbActivity.this, "kslx", tmStr);
                }
            });
        } else {//回答错误，所选答案标红
            // A wrong choice is shown in red in place of the "?", and the item stays in storage.
            mTextCurrentQuestion.setText(Html.fromHtml(tmStr + "<font color=#ff775d>" + selectStr + "</font>"));
            mImageErrorIcon.setVisibility(View.VISIBLE);
        }

        //延迟 1.2s 进行下一个阶段的跳转
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On the last level this passes size + 1, which makes loadLevel show the end page.
                mIntLevel += 1;
                loadLevel(mIntLevel);
            }
        }, 1200);
    }
}
