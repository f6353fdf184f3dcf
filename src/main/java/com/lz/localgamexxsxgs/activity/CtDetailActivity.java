/*
 * Shows the stored question records of one group, chosen by the "groupType" intent extra, one at a
 * time inside a DtView, with a read-only SeekBar and a level counter tracking the position.
 * initView builds the views and picks the end-page title from the group key. It then queries the
 * records on a pool thread and returns to the UI thread to size the bar and load level 1. DtView
 * reports back through IOnDtStatus: onLoadLevelClick moves to a given level, and onRight deletes
 * that record from the database on a pool thread. Asking for a level past the last record swaps
 * the question page for the end page.
 */
package com.lz.localgamexxsxgs.activity;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.List;

/**
 * 错题库详情页
 */
public class CtDetailActivity extends BaseActivity implements IOnDtStatus {
    private LinearLayout mLinearDtPage, mLinearEndPage;
    private SeekBar     mSeekProgress;
    private TextView    mTextLevel, mTextTotalLevel, mTextEndPageTitle;
    private DtView      mDtView;
    /**
     * 1-based index of the record on screen; only loadLevel sets it.
     */
    private int         mIntLevel;
    /**
     * Filled once by the background query in initView; loadLevel reads it, so no level can load
     * before that query returns.
     */
    private List<TmBean> mListTms;

    private String mStringGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_detail);
        initView();

    }

    private void initView(){
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView imageBack = findViewById(R.id.iv_dt_back);
        imageBack.setOnClickListener(mClickListener);
        // dt page
        mLinearDtPage = findViewById(R.id.ll_dt_page);
        mTextLevel = findViewById(R.id.tv_level);
        mTextTotalLevel = findViewById(R.id.tv_total_level);
        mSeekProgress = findViewById(R.id.seek_bar);
        // The bar only displays position, so dragging is turned off.
        mSeekProgress.setEnabled(false);

        int radius = ScreenUtils.getFitScreenSizeDp2Px(this, 5);
        // 第一层框架
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor("#e7f0f4")); //背景颜色

        // 第二层进度条
        GradientDrawable drawableProgress = new GradientDrawable();
        drawableProgress.setCornerRadius(radius);
        drawableProgress.setColor(Color.parseColor("#9bd1ea")); //进度颜色
        // Clipping from the left lets the filled colour grow rightward as the SeekBar raises the
        // clip level with its progress.
        ClipDrawable progress = new ClipDrawable(drawableProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        Drawable[] ds = new Drawable[]{drawable, progress} ;
        LayerDrawable layerDrawable = new LayerDrawable(ds);
        // SeekBar looks layers up by these ids, drawing the background layer whole and clipping
        // the progress layer; without them the custom colours would not track progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        mSeekProgress.setProgressDrawable(layerDrawable);
        mDtView = findViewById(R.id.view_dt);
        mDtView.setOnDtStatus(this);
        mDtView.setCtbMode(true, false);

        // end dt page
        mLinearEndPage = findViewById(R.id.ll_end_page);
        ImageView imageEndBack = findViewById(R.id.iv_end_back);
        imageEndBack.setOnClickListener(mClickListener);
        mTextEndPageTitle = findViewById(R.id.tv_end_page_title);

        TextView textView = findViewById(R.id.tv_back_ct_list);
        textView.setOnClickListener(mClickListener);

        mLinearEndPage.setVisibility(View.GONE);
        mLinearDtPage.setVisibility(View.VISIBLE);

        // A missing or empty group key ends the screen; the background task below checks again and
        // returns before querying.
        mStringGroup = getIntent().getStringExtra("groupType");
        if (TextUtils.isEmpty(mStringGroup)){
            finish();
        }
        if ("zhlx".equals(mStringGroup)){
            mTextEndPageTitle.setText("综合练习");
        } else if("dwhs".equals(mStringGroup)){
            mTextEndPageTitle.setText("单位换算");
        }else if("slgx".equals(mStringGroup)){
            mTextEndPageTitle.setText("数量关系");
        }else if("zcmj".equals(mStringGroup)){
            mTextEndPageTitle.setText("周长面积");
        }else if("sxgj".equals(mStringGroup)){
            mTextEndPageTitle.setText("数学广角");
        }

        // The database query runs off the main thread, and any view updates are posted back with
        // runOnUiThread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mStringGroup)){
                    return;
                }
                mListTms = DbService.getInstance().queryCtMxByGroup(CtDetailActivity.this, mStringGroup);
                if (mListTms != null && mListTms.size() > 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ten units per record: with 4 records max is 40, and level 1 sets
                            // progress 10, a quarter of the bar.
                            mSeekProgress.setMax(mListTms.size() * 10);
                            mTextTotalLevel.setText("/" + mListTms.size());
                            loadLevel(1);
                        }
                    });
                } else {
                    // With no stored records for this group the screen closes instead of showing
                    // an empty page.
                    finish();
                }
            }
        });

    }

    private void loadLevel(int pLevel){
        int size = mListTms.size();
        // Levels run from 1 to size; any level above size, such as size + 1 after the last record,
        // shows the end page and leaves mIntLevel unchanged.
        if(pLevel > size){
            mLinearEndPage.setVisibility(View.VISIBLE);
            mLinearDtPage.setVisibility(View.GONE);
            return;
        }
        mIntLevel = pLevel;
        TmBean tmBean = mListTms.get(pLevel - 1);
        mTextLevel.setText(pLevel + "");
        // The animated setProgress overload exists only from API 24 (N), so older devices jump
        // straight to the value.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            mSeekProgress.setProgress(pLevel * 10);
        } else {
            mSeekProgress.setProgress(pLevel * 10, true);
        }

        // The third argument is true only for the last record, e.g. level 4 of 4.
        mDtView.loadLevel(tmBean, pLevel, pLevel == mListTms.size());
    }

    @Override
    public void finish() {
        super.finish();
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view){
        if(mAntiShake.check(view)) return;
        int id = view.getId();
        if(id == R.id.iv_dt_back
                || id == R.id.iv_end_back
                || id == R.id.tv_back_ct_list
                ){
            finish();
        }
    }

    @Override
    public void onRight(TmBean pTmBean) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only the stored record is deleted; mListTms is left as is here, so level numbers
                // stay fixed for the rest of this screen.
                DbService.getInstance().deleteCtmx(CtDetailActivity.this, pTmBean);
            }
        });
    }


    @Override
    public void onError(TmBean pTmBean) {

    }

    @Override
    public void onLoadLevelClick(int pLevel) {
        // Levels below 1 are dropped, since loadLevel would otherwise read index pLevel - 1 below
        // 0.
        if(pLevel < 1) return;
        loadLevel(pLevel);
    }

}
