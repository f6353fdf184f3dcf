/*
 * Runs a timed arithmetic drill in one activity with three panels: settings, answering and
 * results. The settings bean is read from SharedPreferences as JSON in initView, changed in place
 * by taps, and saved back when a round starts. A normal round has ten questions taken from
 * KsGiveQuestionUtil. An error replay round re-asks the questions marked wrong in the previous
 * round. loadLevel shows each question, clickGrx grades the tap and schedules the next loadLevel
 * after 1.2 s, and gameEnd fills the results panel. The mBooleanCanClick flag blocks taps during
 * each transition, and a handler runnable counts elapsed seconds.
 */
package com.lz.localgamexxsxgs.activity;

import android.app.Activity;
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
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.KsTmBean;
import com.lz.localgamexxsxgs.bean.KsxlSettingBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnBtnClick;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.ClickUtil;
import com.lz.localgamexxsxgs.utils.FloatShowUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexxsxgs.utils.KsGiveQuestionUtil;
import com.lz.localgamexxsxgs.utils.RandomUtils;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.utils.TiLiUtil;
import com.lz.localgamexxsxgs.utils.TimeFormatUtil;
import com.lz.localgamexxsxgs.utils.ToastUtils;
import com.lz.localgamexxsxgs.utils.UserAccountUtil;
import com.lz.localgamexxsxgs.utils.db.DbService;
import com.lz.localgamexxsxgs.view.FitSizeFrameLayout;
import com.lz.localgamexxsxgs.view.FitSizeTextView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Only one of mLinearStartPage, mLinearDtPage and mLinearEndPage is visible at a time.
 * onBackPressed and the back buttons check which one is showing to decide between finishing and
 * returning to settings.
 */
public class KslxActivity extends BaseActivity {

    /**
     * Holds the drill settings. Its rule list stores the codes "0" to "3", which toggle the add,
     * subtract, multiply and divide frames. numArea holds 0 to 3 for the number-range indicators.
     * loadLevel also sets bishu on this same object before each question request, so the generator
     * reads it as shared state.
     */
    private KsxlSettingBean mKslxSettingBean;
    /**
     * These are the four answer choices. loadLevel fills them from getArrGrx indices 0 to 3, and
     * clickGrx reads the tapped text back to compare it as a string with the result.
     */
    private FitSizeTextView mTextGrx1;
    private FitSizeTextView mTextGrx2;
    private FitSizeTextView mTextGrx3;
    private FitSizeTextView mTextGrx4;
    /**
     * These indicator images light up cumulatively according to numArea; see setNumPbAreaUiStatus.
     */
    private ImageView mImageNumTenIndicator;
    private ImageView mImageNumTwentyIndicator;
    private FitSizeFrameLayout mFrameSelectAdd;
    private FitSizeFrameLayout mFrameSelectCut;
    private FitSizeFrameLayout mFrameSelectMul;
    private FitSizeFrameLayout mFrameSelectDivid;
    private ImageView mImageSelectAdd;
    private ImageView mImageSelectCut;
    private ImageView mImageSelectMul;
    private ImageView mImageSelectDivid;
    private TextView mTextTotalCnt;
    private TextView mTextErrorCnt;
    private TextView mTextRightCnt;
    private FrameLayout mFrameGrx1;
    private FrameLayout mFrameGrx2;
    private FrameLayout mFrameGrx3;
    private FrameLayout mFrameGrx4;
    private TextView mTextCurrentQuestion;
    private ImageView mImageRightIcon;
    private ImageView mImageErrorIcon;
    private ImageView mImageNumFiftyIndicator;
    private ImageView mImageNumOneHundredIndicator;
    /**
     * One listener serves every clickable view, and onPageViewClick dispatches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Start, answer and end panels; the visibility of these three decides which screen the user is
     * on.
     */
    private LinearLayout mLinearStartPage;
    private LinearLayout mLinearDtPage;
    private SeekBar mSeekProgress;
    private FrameLayout mFrameFloat;
    /**
     * Acts as the tap gate. Each transition sets it false first and true when done. It stays false
     * from an answer until the next loadLevel finishes. It also stays false while the stamina
     * float is open, until one of the float's paths reopens it.
     */
    private boolean mBooleanCanClick;
    private LinearLayout mLinearEndPage;
    private FrameLayout mFrameEndPageErrorAgain;
    /**
     * This is true during an error replay round. It switches both the question source in loadLevel
     * and the totals shown by gameEnd.
     */
    private boolean mBooleanIsCtAgain;
    private TextView mTextLevel;
    private TextView mTextTime;
    /**
     * Elapsed seconds for the current round. Only mRunnableTime increments it, and each reset path
     * sets it back to 0.
     */
    private long mLongJiShiSeconds;
    /**
     * mIntErrorCnt plus mIntRightCnt is the number of questions answered so far. It also serves as
     * the zero-based index of the question now on screen.
     */
    private int mIntErrorCnt;
    private int mIntRightCnt;
    /**
     * This action is waiting for a successful purchase result. onActivityResult runs it once and
     * then clears it.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * This list is the question queue during an error replay. It is rebuilt from the
     * mListCurrentRound entries whose answer status is 2.
     */
    private List<KsTmBean> mListCurrentRoundError = new ArrayList<>();
    /**
     * clickGrx appends every answered question here in answer order. The error replay then filters
     * these entries by status.
     */
    private List<KsTmBean> mListCurrentRound = new ArrayList<>();
    /**
     * One results row is added per answer. gameEnd shows only as many as mListDetailText has
     * views, which is ten.
     */
    private List<KsDetailBean> mListKsDetail = new ArrayList<>();
    private List<TextView> mListDetailText = new ArrayList<>();
    private TextView mTextEndPageTmCnt;
    private TextView mTextEndRightRate;
    private TextView mTextEndErrorCnt;
    private TextView mTextEndTime;
    /**
     * This question is prefetched one step ahead so the next question differs from the current
     * one. It is null on the last question of a normal round.
     */
    private KsTmBean mNextLevelBean;
    private KsTmBean mCurrentLevelBean;
    /**
     * Runs on the main looper. It drives both the per-second timer and the 1200 ms delay after an
     * answer. finish removes everything still posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once per second and reposts itself. It stops only when removed from mHandler, so each
     * start must be paired with cancelJiShi.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if (mTextTime != null && mHandler != null) {
                mLongJiShiSeconds++;
                mTextTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Only inflates the layout and binds views; no round starts until the start button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksxl);
        initView();
    }

    /**
     * Binds every panel's views, restores saved settings into the settings panel, and builds the
     * progress bar's drawable. It ends with only the settings panel visible and the tap gate open.
     */
    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // An empty saved string gives a default bean; otherwise the stored JSON is parsed with
        // Gson.
        String settingBean = SharedPreferencesUtil.getInstance(this).getKslxSettingBean();
        if (TextUtils.isEmpty(settingBean)) {
            mKslxSettingBean = new KsxlSettingBean();
        } else {
            mKslxSettingBean = mGson.fromJson(settingBean, KsxlSettingBean.class);
        }

        mFrameFloat = findViewById(R.id.fl_float);
        ImageView imageSettingBack = findViewById(R.id.iv_setting_back);
        imageSettingBack.setOnClickListener(mClickListener);

        mLinearStartPage = findViewById(R.id.ll_setting_page);
        mImageNumTenIndicator = findViewById(R.id.iv_setting_ten);
        mImageNumTwentyIndicator = findViewById(R.id.iv_setting_twenty);
        mImageNumFiftyIndicator = findViewById(R.id.iv_setting_fifty);
        mImageNumOneHundredIndicator = findViewById(R.id.iv_setting_one_hundred);
        mImageNumTenIndicator.setOnClickListener(mClickListener);
        mImageNumTwentyIndicator.setOnClickListener(mClickListener);
        mImageNumFiftyIndicator.setOnClickListener(mClickListener);
        mImageNumOneHundredIndicator.setOnClickListener(mClickListener);
        // This paints the indicators and also writes the same area value back into the bean.
        setNumPbAreaUiStatus(mKslxSettingBean.getNumArea());

        mFrameSelectAdd = findViewById(R.id.fl_setting_add);
        mFrameSelectCut = findViewById(R.id.fl_setting_cut);
        mFrameSelectMul = findViewById(R.id.fl_setting_mul);
        mFrameSelectDivid = findViewById(R.id.fl_setting_divid);
        mImageSelectAdd = findViewById(R.id.iv_setting_add_select);
        mImageSelectCut = findViewById(R.id.iv_setting_cut_select);
        mImageSelectMul = findViewById(R.id.iv_setting_mul_select);
        mImageSelectDivid = findViewById(R.id.iv_setting_divid_select);
        mFrameSelectAdd.setOnClickListener(mClickListener);
        mFrameSelectCut.setOnClickListener(mClickListener);
        mFrameSelectMul.setOnClickListener(mClickListener);
        mFrameSelectDivid.setOnClickListener(mClickListener);

        // Each of the four blocks paints one operation frame. It is selected (tinted fill, blue
        // stroke, check visible) when its code is in the rule list, or unselected (white fill,
        // grey stroke, check hidden) otherwise.
        List<String> ruleList = mKslxSettingBean.getRuleList();
        if (ruleList.contains("0")) {
            mFrameSelectAdd.setBackgroundColor(Color.parseColor("#ebfaff"));
            mFrameSelectAdd.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
            mImageSelectAdd.setVisibility(View.VISIBLE);
        } else {
            mFrameSelectAdd.setBackgroundColor(Color.parseColor("#ffffff"));
            mFrameSelectAdd.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
            mImageSelectAdd.setVisibility(View.GONE);
        }

        if (ruleList.contains("1")) {
            mFrameSelectCut.setBackgroundColor(Color.parseColor("#f5fff0"));
            mFrameSelectCut.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
            mImageSelectCut.setVisibility(View.VISIBLE);
        } else {
            mFrameSelectCut.setBackgroundColor(Color.parseColor("#ffffff"));
            mFrameSelectCut.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
            mImageSelectCut.setVisibility(View.GONE);
        }

        if (ruleList.contains("2")) {
            mFrameSelectMul.setBackgroundColor(Color.parseColor("#fff7e6"));
            mFrameSelectMul.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
            mImageSelectMul.setVisibility(View.VISIBLE);
        } else {
            mFrameSelectMul.setBackgroundColor(Color.parseColor("#ffffff"));
            mFrameSelectMul.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
            mImageSelectMul.setVisibility(View.GONE);
        }

        if (ruleList.contains("3")) {
            mFrameSelectDivid.setBackgroundColor(Color.parseColor("#ececff"));
            mFrameSelectDivid.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
            mImageSelectDivid.setVisibility(View.VISIBLE);
        } else {
            mFrameSelectDivid.setBackgroundColor(Color.parseColor("#ffffff"));
            mFrameSelectDivid.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
            mImageSelectDivid.setVisibility(View.GONE);
        }

        TextView textStartXl = findViewById(R.id.tv_start_xl);
        textStartXl.setOnClickListener(mClickListener);

        ImageView imageDtBack = findViewById(R.id.iv_dt_back);
        imageDtBack.setOnClickListener(mClickListener);


        mLinearDtPage = findViewById(R.id.ll_dt_page);
        mSeekProgress = findViewById(R.id.seek_bar);
        // Disabled so the user cannot drag it; only loadLevel moves the progress.
        mSeekProgress.setEnabled(false);
        // Layer 0 is the rounded background. Layer 1 is the fill wrapped in a left-anchored
        // horizontal ClipDrawable. Tagging the layers with the background and progress ids lets
        // the SeekBar clip layer 1 to the current progress.
        int radius = ScreenUtils.getFitScreenSizeDp2Px(this, 5);
        GradientDrawable bgdrawable = new GradientDrawable();
        bgdrawable.setCornerRadius(radius);
        bgdrawable.setColor(Color.parseColor("#e7f0f4"));
        GradientDrawable progressdrawable = new GradientDrawable();
        progressdrawable.setCornerRadius(radius);
        progressdrawable.setColor(Color.parseColor("#9bd1ea"));
        Drawable[] drawables = new Drawable[2];
        drawables[0] = bgdrawable;
        drawables[1] = new ClipDrawable(progressdrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(drawables);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        mSeekProgress.setProgressDrawable(drawable);


        mTextErrorCnt = findViewById(R.id.tv_error_cnt);
        mTextRightCnt = findViewById(R.id.tv_right_cnt);
        mTextCurrentQuestion = findViewById(R.id.tv_question);
        mImageRightIcon = findViewById(R.id.iv_right_icon);
        mImageErrorIcon = findViewById(R.id.iv_error_icon);
        mTextLevel = findViewById(R.id.tv_level);
        mTextTime = findViewById(R.id.tv_time);
        mTextTotalCnt = findViewById(R.id.tv_title_total_cnt);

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
        mTextEndPageTmCnt = findViewById(R.id.tv_end_page_tm_cnt);
        ImageView imageEndBack = findViewById(R.id.iv_end_back);
        imageEndBack.setOnClickListener(mClickListener);
        mTextEndRightRate = findViewById(R.id.tv_end_right_rate);
        mTextEndErrorCnt = findViewById(R.id.tv_end_error_cnt);
        mTextEndTime = findViewById(R.id.tv_end_time);

        // These ten fixed rows display the per-answer results on the end panel.
        TextView textEndDetail1 = findViewById(R.id.tv_end_detail1);
        TextView textEndDetail2 = findViewById(R.id.tv_end_detail2);
        TextView textEndDetail3 = findViewById(R.id.tv_end_detail3);
        TextView textEndDetail4 = findViewById(R.id.tv_end_detail4);
        TextView textEndDetail5 = findViewById(R.id.tv_end_detail5);
        TextView textEndDetail6 = findViewById(R.id.tv_end_detail6);
        TextView textEndDetail7 = findViewById(R.id.tv_end_detail7);
        TextView textEndDetail8 = findViewById(R.id.tv_end_detail8);
        TextView textEndDetail9 = findViewById(R.id.tv_end_detail9);
        TextView textEndDetail10 = findViewById(R.id.tv_end_detail10);
        mListDetailText.add(textEndDetail1);
        mListDetailText.add(textEndDetail2);
        mListDetailText.add(textEndDetail3);
        mListDetailText.add(textEndDetail4);
        mListDetailText.add(textEndDetail5);
        mListDetailText.add(textEndDetail6);
        mListDetailText.add(textEndDetail7);
        mListDetailText.add(textEndDetail8);
        mListDetailText.add(textEndDetail9);
        mListDetailText.add(textEndDetail10);

        TextView textEndContinue = findViewById(R.id.tv_end_continue);
        textEndContinue.setOnClickListener(mClickListener);
        mFrameEndPageErrorAgain = findViewById(R.id.fl_end_error_again);
        mFrameEndPageErrorAgain.setOnClickListener(mClickListener);

        ScrollView scrollView = findViewById(R.id.scrollview_detail);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // Initial state: settings showing, the other two panels hidden, taps allowed.
        mLinearStartPage.setVisibility(View.VISIBLE);
        mLinearDtPage.setVisibility(View.GONE);
        mLinearEndPage.setVisibility(View.GONE);
        mBooleanCanClick = true;
    }

    /**
     * From the settings panel, or if the panels were not bound, back closes the activity. From the
     * answer or end panel it returns to settings, stops the timer and zeroes the counters and
     * labels. When the gate is closed, for example during the 1.2 s pause after an answer, back
     * does nothing. So the pending loadLevel cannot fire onto the settings panel.
     */
    @Override
    public void onBackPressed() {
        if (mLinearEndPage == null || mLinearDtPage == null || mLinearStartPage == null) {
            super.onBackPressed();
        } else {
            if (mLinearStartPage.getVisibility() == View.VISIBLE) {
                super.onBackPressed();
            } else if (mLinearEndPage.getVisibility() == View.VISIBLE ||
                    mLinearDtPage.getVisibility() == View.VISIBLE) {
                if (mBooleanCanClick) {
                    mBooleanCanClick = false;
                    mLinearDtPage.setVisibility(View.GONE);
                    mLinearEndPage.setVisibility(View.GONE);
                    mLinearStartPage.setVisibility(View.VISIBLE);

                    cancelJiShi();
                    mLongJiShiSeconds = 0;
                    mIntErrorCnt = 0;
                    mIntRightCnt = 0;
                    mTextErrorCnt.setText("0");
                    mTextRightCnt.setText("0");
                    mTextLevel.setText("1");
                    mTextTime.setText(TimeFormatUtil.second2TimeSecond(0));

                    mBooleanIsCtAgain = false;
                    mBooleanCanClick = true;
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A tap is dropped when mAntiShake.check returns true. Otherwise it is routed by view id.
     */
    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.iv_setting_back) {
            finish();

        } else if (viewId == R.id.iv_dt_back
                || viewId == R.id.iv_end_back) {
            if (mBooleanCanClick) {
                if (mLinearDtPage == null || mLinearStartPage == null || mLinearEndPage == null) {
                    return;
                }

                mBooleanCanClick = false;
                mLinearDtPage.setVisibility(View.GONE);
                mLinearEndPage.setVisibility(View.GONE);
                mLinearStartPage.setVisibility(View.VISIBLE);
                cancelJiShi();

                mLongJiShiSeconds = 0;
                mIntErrorCnt = 0;
                mIntRightCnt = 0;
                mTextErrorCnt.setText("0");
                mTextRightCnt.setText("0");
                mTextLevel.setText("1");
                mTextTime.setText(TimeFormatUtil.second2TimeSecond(0));

                mBooleanIsCtAgain = false;
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.iv_setting_ten) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                setNumPbAreaUiStatus(0);
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.iv_setting_twenty) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                setNumPbAreaUiStatus(1);
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.iv_setting_fifty) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                setNumPbAreaUiStatus(2);
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.iv_setting_one_hundred) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                setNumPbAreaUiStatus(3);
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.fl_setting_add) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                if (mKslxSettingBean.getRuleList().contains("0")) {
                    mKslxSettingBean.getRuleList().remove("0");
                    mFrameSelectAdd.setBackgroundColor(Color.parseColor("#ffffff"));
                    mFrameSelectAdd.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
                    mImageSelectAdd.setVisibility(View.GONE);
                } else {
                    mKslxSettingBean.getRuleList().add("0");
                    mFrameSelectAdd.setBackgroundColor(Color.parseColor("#ebfaff"));
                    mFrameSelectAdd.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
                    mImageSelectAdd.setVisibility(View.VISIBLE);
                }
                mBooleanCanClick = true;
            }
        } else if (viewId == R.id.fl_setting_cut) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                if (mKslxSettingBean.getRuleList().contains("1")) {
                    mKslxSettingBean.getRuleList().remove("1");
                    mFrameSelectCut.setBackgroundColor(Color.parseColor("#ffffff"));
                    mFrameSelectCut.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
                    mImageSelectCut.setVisibility(View.GONE);
                } else {
                    mKslxSettingBean.getRuleList().add("1");
                    mFrameSelectCut.setBackgroundColor(Color.parseColor("#f5fff0"));
                    mFrameSelectCut.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
                    mImageSelectCut.setVisibility(View.VISIBLE);
                }
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.fl_setting_mul) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                if (mKslxSettingBean.getRuleList().contains("2")) {
                    mKslxSettingBean.getRuleList().remove("2");
                    mFrameSelectMul.setBackgroundColor(Color.parseColor("#ffffff"));
                    mFrameSelectMul.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
                    mImageSelectMul.setVisibility(View.GONE);
                } else {
                    mKslxSettingBean.getRuleList().add("2");
                    mFrameSelectMul.setBackgroundColor(Color.parseColor("#fff7e6"));
                    mFrameSelectMul.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
                    mImageSelectMul.setVisibility(View.VISIBLE);
                }
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.fl_setting_divid) {
            if (mBooleanCanClick) {
                mBooleanCanClick = false;
                if (mKslxSettingBean.getRuleList().contains("3")) {
                    mKslxSettingBean.getRuleList().remove("3");
                    mFrameSelectDivid.setBackgroundColor(Color.parseColor("#ffffff"));
                    mFrameSelectDivid.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#dee8ed"));
                    mImageSelectDivid.setVisibility(View.GONE);
                } else {
                    mKslxSettingBean.getRuleList().add("3");
                    mFrameSelectDivid.setBackgroundColor(Color.parseColor("#ececff"));
                    mFrameSelectDivid.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#4e9ce1"));
                    mImageSelectDivid.setVisibility(View.VISIBLE);
                }
                mBooleanCanClick = true;
            }

        } else if (viewId == R.id.fl_grx1) {
            clickGrx(mTextGrx1);

        } else if (viewId == R.id.fl_grx2) {
            clickGrx(mTextGrx2);

        } else if (viewId == R.id.fl_grx3) {
            clickGrx(mTextGrx3);

        } else if (viewId == R.id.fl_grx4) {
            clickGrx(mTextGrx4);

        } else if (viewId == R.id.tv_start_xl
                || viewId == R.id.tv_end_continue) {
            if (mBooleanCanClick) {
                if (mKslxSettingBean == null) {
                    return;
                }

                mBooleanCanClick = false;
                // The rule list is checked before any stamina is spent. With no operation
                // selected, it shows a toast, reopens the gate and stops. Otherwise it deducts
                // stamina, saves the settings, clears the counters and lists, loads the first
                // question and starts the timer.
                final Runnable startRunnable = new Runnable() {
                    @Override
                    public void run() {
                        List<String> ruleList = mKslxSettingBean.getRuleList();
                        if (ruleList == null || ruleList.size() <= 0) {
                            ToastUtils.showShortToast("请选择运算法则");
                            mBooleanCanClick = true;
                            return;
                        }

                        TiLiUtil.cutTili(KslxActivity.this, "tl_kslx");
                        // Saving here means the next onCreate restores the settings as they stood
                        // when this round began.
                        SharedPreferencesUtil.getInstance(KslxActivity.this).setKslxSettingBean(mGson.toJson(mKslxSettingBean));
                        mListKsDetail.clear();
                        mLongJiShiSeconds = 0;
                        mIntErrorCnt = 0;
                        mIntRightCnt = 0;
                        mTextErrorCnt.setText("0");
                        mTextRightCnt.setText("0");
                        mTextLevel.setText("1");
                        mTextTime.setText(TimeFormatUtil.second2TimeSecond(0));

                        mBooleanIsCtAgain = false;
                        mListCurrentRoundError.clear();
                        mListCurrentRound.clear();
                        // A round left part-way keeps a question prefetched under the old settings.
                        mNextLevelBean = null;
                        loadLevel();
                        startJiShi();
                    }
                };

                // With stamina available the round starts at once. Otherwise the float is shown
                // and the gate stays closed until one of its paths finishes.
                if (TiLiUtil.hasTili(KslxActivity.this, "tl_kslx")) {
                    startRunnable.run();
                } else {
                    FloatShowUtil.showNoTiliFloat(KslxActivity.this, mFrameFloat, "tl_kslx", new IOnBtnClick() {
                        // Blocks a second ad request while one is still playing. It is reset on
                        // both success and failure.
                        private boolean isShowAd;

                        @Override
                        public void onClick(Object... os) {
                            if (os == null || os.length <= 0) {
                                return;
                            }

                            // Tag 0 plays the ad, tags 1 and 2 go to the VIP purchase, and any
                            // other tag only reopens the gate.
                            int tag = (Integer) os[0];
                            if (tag == 0) {
                                if (isShowAd) {
                                    return;
                                }
                                isShowAd = true;
                                AdPlayUtil.getInstance(KslxActivity.this).playJlAd(KslxActivity.this, new AdPlayUtil.AdPlayStatus() {
                                    @Override
                                    public void playSuccess(AdSuccessBean bean) {
                                        // On success the ad count is recorded, the float is
                                        // removed, TiLiUtil.clearTili runs, and then the round
                                        // starts through the same runnable used when stamina is
                                        // available.
                                        TiLiUtil.addAdTimes(KslxActivity.this, "tl_kslx");
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        TiLiUtil.clearTili(KslxActivity.this, "tl_kslx");
                                        startRunnable.run();

                                        isShowAd = false;
                                        if (bean != null) {
                                            String codeid = bean.getCodeid();
                                            String type = bean.getType();
                                            int clickCnt = bean.getClickCnt();
                                            // The ad result is reported under the "tili_tl_kslx"
                                            // action name with its type, code id and click count.
                                            GameActionUpLoadUtil.submitAdAction(KslxActivity.this, "tili_tl_kslx", type, codeid, clickCnt);
                                        }
                                    }

                                    @Override
                                    public void playFailed(AdErrorBean bean) {
                                        isShowAd = false;
                                        // Failure reopens the gate so start can be tapped again.
                                        // The toast is skipped when the error code is -1.
                                        mBooleanCanClick = true;
                                        if (bean != null) {
                                            if (bean.getErrorCode() != -1) {
                                                ToastUtils.showShortToast("广告加载失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void playShow(AdShowBean bean) {

                                    }
                                });
                            } else if (tag == 1 || tag == 2) {//购买vip
                                // Stored and run only if onActivityResult later gets request code
                                // 1 with paysuccess true. It then hides the float and starts the
                                // round.
                                setmRunnableAfterBuyVip(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        startRunnable.run();
                                    }
                                });
                                ClickBean clickBean = new ClickBean();
                                clickBean.setMethod("czVip");
                                ClickUtil.click(KslxActivity.this, clickBean);
                            } else {
                                // Any other float result only reopens the gate.
                                mBooleanCanClick = true;
                            }
                        }
                    });
                }
            }
        } else if (viewId == R.id.fl_end_error_again) {
            // Nothing is replayed unless at least one answer was recorded since the last start.
            if (mListKsDetail == null || mListKsDetail.size() <= 0) {
                return;
            }

            // Builds the replay queue from the last round's answers with status 2, then clears
            // mListCurrentRound so the replayed answers form the new round. For example, if
            // questions 2 and 5 of ten were wrong, the queue holds those two and the replay is two
            // questions long.
            final Runnable errorAgainRunnable = new Runnable() {
                @Override
                public void run() {
                    mListKsDetail.clear();
                    mLongJiShiSeconds = 0;
                    mIntErrorCnt = 0;
                    mIntRightCnt = 0;
                    mTextErrorCnt.setText("0");
                    mTextRightCnt.setText("0");
                    mTextLevel.setText("1");
                    mTextTime.setText(TimeFormatUtil.second2TimeSecond(0));

                    mBooleanIsCtAgain = true;
                    mListCurrentRoundError.clear();
                    for (KsTmBean tmBean : mListCurrentRound) {
                        if (tmBean.getAnswerStatus() == 2) {
                            mListCurrentRoundError.add(tmBean);
                        }
                    }

                    mListCurrentRound.clear();
                    loadLevel();
                    startJiShi();
                }
            };


            // Users who cannot use VIP are sent to the purchase, and the replay runs only after a
            // paid result. VIP users replay at once.
            if (!UserAccountUtil.canUseVip(this)) {
                setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        errorAgainRunnable.run();
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(this, clickBean);
            } else {
                errorAgainRunnable.run();
            }
        }
    }

    /**
     * Grades one tap against the current question. Taps are ignored while the gate is closed or no
     * question is loaded. The gate then stays closed until the next loadLevel runs 1200 ms later.
     */
    private void clickGrx(FitSizeTextView view) {
        if (view == null) {
            return;
        }

        if (!mBooleanCanClick) {
            return;
        }

        if (mCurrentLevelBean == null) {
            return;
        }

        mBooleanCanClick = false;
        String grxResult = view.getText().toString();
        int tmResult = mCurrentLevelBean.getResult();
        final String tmStr = mCurrentLevelBean.getTmStr();

        KsDetailBean ksDetailBean = new KsDetailBean();
        String detailStr = null;
        int resIcon = 0;
        // Removes all spaces from the question text and then pads the equals sign. "3 + 4 ="
        // becomes "3+4 = ", and after adding the answer the row reads "3+4 = 7".
        String formatString = tmStr.replaceAll(" ", "").replaceAll("=", " = ");
        // The choice text is compared with the result as a string, so the result 7 matches only
        // the text "7".
        if (("" + tmResult).equals(grxResult)) {
            detailStr = formatString + grxResult;
            resIcon = R.mipmap.ks_ok_right;
            mTextCurrentQuestion.setText(tmStr + grxResult);
            mImageRightIcon.setVisibility(View.VISIBLE);
            mIntRightCnt = mIntRightCnt + 1;
            mCurrentLevelBean.setAnswerStatus(1);

            // In a replay, a correct answer deletes the stored error record for this question on a
            // pool thread. In a normal round it leaves the records alone.
            if (mBooleanIsCtAgain) {
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        DbService.getInstance().deleteKsErrorMx(KslxActivity.this, "kslx", tmStr);
                    }
                });
            }

        } else {
            mCurrentLevelBean.setAnswerStatus(2);

            // The wrong choice is wrapped in a font tag. The results row uses #ff8569 and the
            // on-screen question uses #ff775d.
            detailStr = formatString + "<font color=#ff8569>" + grxResult + "</font>";
            resIcon = R.mipmap.ks_ok_wrong;
            mTextCurrentQuestion.setText(Html.fromHtml(tmStr + "<font color=#ff775d>" + grxResult + "</font>"));
            mImageErrorIcon.setVisibility(View.VISIBLE);
            mIntErrorCnt = mIntErrorCnt + 1;
            // Serialized on the main thread right after status 2 is set, so the stored JSON
            // carries the wrong status. It is saved together with the chosen answer.
            final String levelsData = mGson.toJson(mCurrentLevelBean);

            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DbService.getInstance().insertKsErrorMx(KslxActivity.this, "kslx", tmStr, levelsData, grxResult);
                }
            });

        }

        ksDetailBean.setDetailString(detailStr);
        ksDetailBean.setResIcon(resIcon);
        // Each answer adds one results row and one round entry, in answer order.
        mListKsDetail.add(ksDetailBean);
        mListCurrentRound.add(mCurrentLevelBean);

        mTextRightCnt.setText("" + mIntRightCnt);
        mTextErrorCnt.setText("" + mIntErrorCnt);

        // The pause leaves the right or wrong mark visible before loadLevel replaces the question.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevel();
            }
        }, 1200);
    }

    /**
     * Closes the gate, picks the next question or ends the round, then resets the answer panel and
     * reopens the gate. In a normal round it ends after ten answers. Otherwise it uses the
     * prefetched question, or fetches one if either field is null. It then prefetches a different
     * one, except before the tenth question, when none is needed.
     */
    private void loadLevel() {
        mBooleanCanClick = false;
        if (!mBooleanIsCtAgain) {
            if ((mIntErrorCnt + mIntRightCnt) >= 10) {
                gameEnd();
                return;
            }

            if (mCurrentLevelBean == null || mNextLevelBean == null) {
                // bishu is set to RandomUtils.getRandom(1, 2) before every question request.
                mKslxSettingBean.setBishu(RandomUtils.getRandom(1, 2));
                mCurrentLevelBean = KsGiveQuestionUtil.getTm(mKslxSettingBean);

            } else {
                mCurrentLevelBean = mNextLevelBean;
            }

            if ((mIntErrorCnt + mIntRightCnt) == 9) {
                mNextLevelBean = null;

            } else {
                // Keeps asking until getTm returns a question not equal to the current one, so two
                // consecutive questions never match by equals.
                while (mNextLevelBean == null || mNextLevelBean.equals(mCurrentLevelBean)) {
                    mKslxSettingBean.setBishu(RandomUtils.getRandom(1, 2));
                    mNextLevelBean = KsGiveQuestionUtil.getTm(mKslxSettingBean);
                }

            }

            mTextTotalCnt.setText("/10");
            mSeekProgress.setMax(100);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Progress is out of 100 and counts the question on screen. With 3 answered, the
                // fourth question shows 40.
                mSeekProgress.setProgress((mIntErrorCnt + mIntRightCnt + 1) * 10, true);
            } else {
                mSeekProgress.setProgress((mIntErrorCnt + mIntRightCnt + 1) * 10);
            }
        } else {
            // In a replay, the answered count indexes the queue and the round ends when it reaches
            // the queue size. The max is size times 10, so with 2 queued the bar shows 10 of 20
            // and then 20 of 20.
            if ((mIntErrorCnt + mIntRightCnt) >= mListCurrentRoundError.size()) {
                gameEnd();
                return;
            }

            mCurrentLevelBean = mListCurrentRoundError.get(mIntErrorCnt + mIntRightCnt);

            mSeekProgress.setMax(mListCurrentRoundError.size() * 10);
            mTextTotalCnt.setText("/" + mListCurrentRoundError.size());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSeekProgress.setProgress((mIntErrorCnt + mIntRightCnt + 1) * 10, true);
            } else {
                mSeekProgress.setProgress((mIntErrorCnt + mIntRightCnt + 1) * 10);
            }
        }


        // Clears the last mark and resets all four choices to white with dark text. The question
        // shows with a "?" placeholder.
        mImageRightIcon.setVisibility(View.GONE);
        mImageErrorIcon.setVisibility(View.GONE);

        mTextCurrentQuestion.setText(Html.fromHtml(mCurrentLevelBean.getTmStr() + "<font color=#8cf6f8>?</font>"));
        mTextGrx1.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx2.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx3.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx4.setBackgroundColor(Color.parseColor("#ffffff"));
        mTextGrx1.setTextColor(Color.parseColor("#4b4ea4"));
        mTextGrx2.setTextColor(Color.parseColor("#4b4ea4"));
        mTextGrx3.setTextColor(Color.parseColor("#4b4ea4"));
        mTextGrx4.setTextColor(Color.parseColor("#4b4ea4"));

        // The choices come from indices 0 to 3, so every question must carry at least four.
        List arrGrx = mCurrentLevelBean.getArrGrx();
        mTextGrx1.setText("" + arrGrx.get(0));
        mTextGrx2.setText("" + arrGrx.get(1));
        mTextGrx3.setText("" + arrGrx.get(2));
        mTextGrx4.setText("" + arrGrx.get(3));

        mTextRightCnt.setText("" + mIntRightCnt);
        mTextErrorCnt.setText("" + mIntErrorCnt);
        // The level label is 1-based: it shows 1 when nothing has been answered.
        mTextLevel.setText("" + (mIntRightCnt + mIntErrorCnt + 1));

        mLinearDtPage.setVisibility(View.VISIBLE);
        mLinearStartPage.setVisibility(View.GONE);
        mLinearEndPage.setVisibility(View.GONE);
        mBooleanCanClick = true;
    }

    /**
     * Stops the timer and fills the end panel. In a replay the rate is right divided by queue
     * size, times 100, truncated: 2 of 3 gives 66. In a normal round each answer is worth 10, so 7
     * right gives 70.
     */
    private void gameEnd() {
        cancelJiShi();
        if (mBooleanIsCtAgain) {
            int rightRate = (int) ((mIntRightCnt * 1.0f / mListCurrentRoundError.size()) * 100);
            mTextEndRightRate.setText("" + rightRate);
            mTextEndPageTmCnt.setText("" + mListCurrentRoundError.size());

        } else {
            mTextEndRightRate.setText("" + (mIntRightCnt * 10));
            mTextEndPageTmCnt.setText("10");
        }

        mTextEndErrorCnt.setText("" + mIntErrorCnt);
        mTextEndTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));

        // The first rows show the answer lines with their right or wrong icon on the right. Rows
        // with no answer are made invisible rather than gone.
        for (int i = 0; i < mListDetailText.size(); i++) {
            TextView textView = mListDetailText.get(i);
            if (i < mListKsDetail.size()) {
                textView.setVisibility(View.VISIBLE);
                KsDetailBean ksDetailBean = mListKsDetail.get(i);
                textView.setText(Html.fromHtml(ksDetailBean.getDetailString()));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(ksDetailBean.getResIcon()), null);

            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }

        // The replay button appears only when this round had at least one wrong answer.
        if (mIntErrorCnt <= 0) {
            mFrameEndPageErrorAgain.setVisibility(View.GONE);
        } else {
            mFrameEndPageErrorAgain.setVisibility(View.VISIBLE);
        }

        mLinearDtPage.setVisibility(View.GONE);
        mLinearStartPage.setVisibility(View.GONE);
        mLinearEndPage.setVisibility(View.VISIBLE);
        mBooleanCanClick = true;
    }

    /**
     * Writes the area into the bean, turns all four indicators off, then lights them cumulatively.
     * Area 2 lights ten, twenty and fifty. A value outside 0 to 3 leaves all four off.
     */
    private void setNumPbAreaUiStatus(int area) {
        mKslxSettingBean.setNumArea(area);
        mImageNumTenIndicator.setImageResource(R.mipmap.setting_icon_off);
        mImageNumTwentyIndicator.setImageResource(R.mipmap.setting_icon_off);
        mImageNumFiftyIndicator.setImageResource(R.mipmap.setting_icon_off);
        mImageNumOneHundredIndicator.setImageResource(R.mipmap.setting_icon_off);
        switch (area) {
            case 0://0-10
                mImageNumTenIndicator.setImageResource(R.mipmap.setting_icon_get);
                break;
            case 1://0-20
                mImageNumTenIndicator.setImageResource(R.mipmap.setting_icon_get);
                mImageNumTwentyIndicator.setImageResource(R.mipmap.setting_icon_get);
                break;
            case 2://0-50
                mImageNumTenIndicator.setImageResource(R.mipmap.setting_icon_get);
                mImageNumTwentyIndicator.setImageResource(R.mipmap.setting_icon_get);
                mImageNumFiftyIndicator.setImageResource(R.mipmap.setting_icon_get);
                break;
            case 3://0-100
                mImageNumTenIndicator.setImageResource(R.mipmap.setting_icon_get);
                mImageNumTwentyIndicator.setImageResource(R.mipmap.setting_icon_get);
                mImageNumFiftyIndicator.setImageResource(R.mipmap.setting_icon_get);
                mImageNumOneHundredIndicator.setImageResource(R.mipmap.setting_icon_get);
                break;
        }
    }

    /**
     * Removing first keeps at most one tick queued, so a repeated start does not make the clock
     * run double speed. The first tick comes one second after the start.
     */
    private void startJiShi() {
        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime, 1000);
        }
    }

    /**
     * Only the timer is removed; the 1200 ms loadLevel posted by clickGrx is left in place.
     */
    private void cancelJiShi() {
        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
        }
    }

    /**
     * Removing everything with a null token clears both the timer and any pending loadLevel, so
     * neither touches the views after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Replaces any earlier pending action, so only the most recent purchase path will run.
     */
    public void setmRunnableAfterBuyVip(Runnable runnable) {
        mRunnableAfterBuyVip = runnable;
    }

    /**
     * The pending action runs only for request code 1 with RESULT_OK and a paysuccess extra of
     * true. It then runs once and is cleared. In any other case it stays stored, including when
     * data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean paySuccess = data.getBooleanExtra("paysuccess", false);
                if (paySuccess) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip = null;
                    }
                }
            }
        }
    }

    /**
     * Holds one results row: the HTML text of the answered equation and the drawable id of its
     * right or wrong icon.
     */
    class KsDetailBean {
        private String detailString;
        private int resIcon;

        public String getDetailString() {
            return detailString;
        }

        public void setDetailString(String detailString) {
            this.detailString = detailString;
        }

        public int getResIcon() {
            return resIcon;
        }

        public void setResIcon(int resIcon) {
            this.resIcon = resIcon;
        }
    }
}
