/*
 * Runs a ten-question practice round for one question type, passed in the "mtype" extra, on three
 * panels of one screen: a start page for picking topics, the question page and a result page.
 * initView shows the start page for the "dwhs" and "slgx" types and otherwise goes straight to the
 * continue path. That path checks the tili balance, offering an ad or a VIP purchase when it is
 * short, before startDt loads questions on a worker thread. DtView reports each answer through
 * onRight or onError, which advance loadLevel until gameEnd fills the result page.
 * mBooleanCanClick gates clicks during these steps, and the result page can send wrong answers to
 * CtAgainActivity, whose result updates the page in onActivityResult.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.adapter.DtEndPageAdapter;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnBtnClick;
import com.lz.localgamexxsxgs.interfac.IOnDtStatus;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.ClickUtil;
import com.lz.localgamexxsxgs.utils.FloatShowUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamexxsxgs.utils.LockUtil;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.utils.TiLiUtil;
import com.lz.localgamexxsxgs.utils.TimeFormatUtil;
import com.lz.localgamexxsxgs.utils.ToastUtils;
import com.lz.localgamexxsxgs.utils.UserAccountUtil;
import com.lz.localgamexxsxgs.utils.db.DbService;
import com.lz.localgamexxsxgs.view.DtView;
import com.lz.localgamexxsxgs.view.FitSizeFrameLayout;
import com.lz.localgamexxsxgs.view.GiveQuestionUtil;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class DtActivity extends BaseActivity implements IOnDtStatus {

    /**
     * Only one of these three panels is visible at a time, and the back handling reads their
     * visibility to decide where the user is.
     */
    private LinearLayout mLinearStartPage, mLinearDtPage, mLinearEndPage;
    private FrameLayout mFrameFloat;
    /**
     * Topic ids chosen on the start page, such as "dwhs_cd". They are restored from
     * SharedPreferences in initView and passed to GiveQuestionUtil.getTm.
     */
    private List<String> mListStartSelection = new ArrayList<>();
    private String mStringMtype;
    /**
     * Scene key from LockUtil.getTiliScene, used for every TiLiUtil call and for the ad upload
     * tag.
     */
    private String mStringTiLiScene;
    private FitSizeFrameLayout mFrameStartPageSelection1;
    private FitSizeFrameLayout mFrameStartPageSelection2;
    private FitSizeFrameLayout mFrameStartPageSelection3;
    private FitSizeFrameLayout mFrameStartPageSelection4;
    private FitSizeFrameLayout mFrameStartPageSelection5;
    private FitSizeFrameLayout mFrameStartPageSelection6;
    private ImageView mImageStartPageSelection1;
    private ImageView mImageStartPageSelection2;
    private ImageView mImageStartPageSelection3;
    private ImageView mImageStartPageSelection4;
    private ImageView mImageStartPageSelection5;
    private ImageView mImageStartPageSelection6;
    private TextView mTextStartPageSelection1;
    private TextView mTextStartPageSelection2;
    private TextView mTextStartPageSelection3;
    private TextView mTextStartPageSelection4;
    private TextView mTextStartPageSelection5;
    private TextView mTextStartPageSelection6;

    private TextView mTextLevel;
    private SeekBar mSeekProgress;
    private DtView mDtView;

    private TextView mTextEndPageTitle, mTextEndPageCnt, mTextEndRightRate, mTextEndErrorCnt, mTextEndTime;
    private RecyclerView mRecyclerEndPage;
    /**
     * Items shown on the result grid. After gameEnd they hold the same TmBean objects as
     * mListCurrentRound, so a status change on one shows in both.
     */
    private List<TmBean> mListEndPage;
    private DtEndPageAdapter mAdapterEndPage;

    /**
     * Questions of the current round. It stays null until the first startDt load returns, and the
     * back handlers ignore back presses while it is null.
     */
    private List<TmBean> mListCurrentRound;

    private FrameLayout mFrameEndPageErrorAgain;
    private GridLayoutManager mGridLayoutManager;

    /**
     * Seconds counted by mRunnableTime while a round runs. A retry result may also overwrite it
     * with the "gameTime" extra.
     */
    private long mLongJiShiSeconds;

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Guard against re-entry. It is cleared while a round is being started or a level is pending
     * and set again once the step ends.
     */
    private boolean mBooleanCanClick;

    /**
     * One-based number of the question on screen. loadLevel raises it before use, so it is 0
     * between rounds.
     */
    private int mIntLevel;


    /**
     * Main-looper handler that carries both the one-second timer and the delayed level advance, so
     * finish can cancel both with one call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt);

        initView();
    }


    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // Without a question type the activity closes.
        mStringMtype = getIntent().getStringExtra("mtype");
        if(TextUtils.isEmpty(mStringMtype)){
            finish();
        }
        mStringTiLiScene = LockUtil.getTiliScene(mStringMtype);

        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.iv_start_page_back).setOnClickListener(mClickListener);

        mLinearStartPage = findViewById(R.id.ll_start_page);
        ImageView imageTitle = findViewById(R.id.iv_start_page_icon);
        mFrameStartPageSelection1 = findViewById(R.id.fl_start_page_selection1);
        mFrameStartPageSelection2 = findViewById(R.id.fl_start_page_selection2);
        mFrameStartPageSelection3 = findViewById(R.id.fl_start_page_selection3);
        mFrameStartPageSelection4 = findViewById(R.id.fl_start_page_selection4);
        mFrameStartPageSelection5 = findViewById(R.id.fl_start_page_selection5);
        mFrameStartPageSelection6 = findViewById(R.id.fl_start_page_selection6);
        mImageStartPageSelection1 = findViewById(R.id.iv_start_page_selection1);
        mImageStartPageSelection2 = findViewById(R.id.iv_start_page_selection2);
        mImageStartPageSelection3 = findViewById(R.id.iv_start_page_selection3);
        mImageStartPageSelection4 = findViewById(R.id.iv_start_page_selection4);
        mImageStartPageSelection5 = findViewById(R.id.iv_start_page_selection5);
        mImageStartPageSelection6 = findViewById(R.id.iv_start_page_selection6);
        mTextStartPageSelection1 = findViewById(R.id.tv_start_page_selection1);
        mTextStartPageSelection2 = findViewById(R.id.tv_start_page_selection2);
        mTextStartPageSelection3 = findViewById(R.id.tv_start_page_selection3);
        mTextStartPageSelection4 = findViewById(R.id.tv_start_page_selection4);
        mTextStartPageSelection5 = findViewById(R.id.tv_start_page_selection5);
        mTextStartPageSelection6 = findViewById(R.id.tv_start_page_selection6);
        mFrameStartPageSelection1.setOnClickListener(mClickListener);
        mFrameStartPageSelection2.setOnClickListener(mClickListener);
        mFrameStartPageSelection3.setOnClickListener(mClickListener);
        mFrameStartPageSelection4.setOnClickListener(mClickListener);
        mFrameStartPageSelection5.setOnClickListener(mClickListener);
        mFrameStartPageSelection6.setOnClickListener(mClickListener);
        TextView textXl = findViewById(R.id.tv_start_xl);

        findViewById(R.id.iv_dt_back).setOnClickListener(mClickListener);
        mLinearDtPage = findViewById(R.id.ll_dt_page);
        mTextLevel = findViewById(R.id.tv_level);
        mSeekProgress = findViewById(R.id.seek_bar);
        mSeekProgress.setEnabled(false);
        // Five dp scaled for the screen, used as the corner radius of both the track and the fill.
        int size = ScreenUtils.getFitScreenSizeDp2Px(this, 5);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(size);
        bg.setColor(Color.parseColor("#e7f0f4"));

        GradientDrawable fillProgress = new GradientDrawable();
        fillProgress.setCornerRadius(size);
        fillProgress.setColor(Color.parseColor("#9bd1ea"));

        // The ClipDrawable shows only a left-hand slice of the fill in proportion to its level,
        // which ProgressBar sets from the progress. A progress of 30 out of the default maximum of
        // 100 shows the left 30 percent.
        Drawable[] layers = {bg, new ClipDrawable(fillProgress, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
        LayerDrawable layer = new LayerDrawable(layers);
        layer.setId(0, android.R.id.background);//id为android.R.id.background的是背景
        layer.setId(1, android.R.id.progress);//id为android.R.id.progress的是要显示进度的
        mSeekProgress.setProgressDrawable(layer);

        mDtView = findViewById(R.id.view_dt);
        mDtView.setOnDtStatus(this);
        // Both arguments are false for this normal play screen.
        mDtView.setCtbMode(false,false);

        mLinearEndPage = findViewById(R.id.ll_end_page);
        findViewById(R.id.iv_end_back).setOnClickListener(mClickListener);
        mTextEndPageCnt = findViewById(R.id.tv_end_page_tm_cnt);
        mTextEndPageTitle = findViewById(R.id.tv_end_page_title);
        mTextEndRightRate = findViewById(R.id.tv_end_right_rate);
        mTextEndErrorCnt = findViewById(R.id.tv_end_error_cnt);
        mTextEndTime = findViewById(R.id.tv_end_time);
        mRecyclerEndPage = findViewById(R.id.recycler_end_page);
        
        // Two result cards per row. onActivityResult drops this to one column when only one
        // question is left.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanCount(2);
        mRecyclerEndPage.setLayoutManager(mGridLayoutManager);

        mListEndPage = new ArrayList<>();
        mAdapterEndPage = new DtEndPageAdapter(this, R.layout.item_dt_end_page, mListEndPage);
        mAdapterEndPage.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions start at 0 and loadAnsweredLevel counts from 1, so the first
                // card opens question 1.
                loadAnsweredLevel(position+1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerEndPage.setAdapter(mAdapterEndPage);

        findViewById(R.id.tv_end_continue).setOnClickListener(mClickListener);

        mFrameEndPageErrorAgain = findViewById(R.id.fl_end_error_again);
        mFrameEndPageErrorAgain.setOnClickListener(mClickListener);

        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerEndPage, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Only unit conversion and quantity relation have topics to pick. "dwhs" offers six topics
        // and "slgx" four, with cards 5 and 6 hidden.
        if("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype)){
            mLinearStartPage.setVisibility(View.VISIBLE);

            if("dwhs".equals(mStringMtype)) {
                imageTitle.setImageResource(R.mipmap.dwhs_text);
                mTextStartPageSelection1.setText("长度单位");
                mTextStartPageSelection2.setText("面积单位");
                mTextStartPageSelection3.setText("体积单位");
                mTextStartPageSelection4.setText("重量单位");
                mTextStartPageSelection5.setText("货币单位");
                mTextStartPageSelection6.setText("时间单位");
            }else{
                imageTitle.setImageResource(R.mipmap.slgx_text);
                mTextStartPageSelection1.setText("份数");
                mTextStartPageSelection2.setText("倍数");
                mTextStartPageSelection3.setText("路程");
                mTextStartPageSelection4.setText("工作量");
                mFrameStartPageSelection5.setVisibility(View.GONE);
                mFrameStartPageSelection6.setVisibility(View.GONE);
            }

            mLinearDtPage.setVisibility(View.GONE);
            mLinearEndPage.setVisibility(View.GONE);
            // Restores the topics saved by the last successful startDt and marks each matching
            // card as selected. Ids with no matching card are kept in the list but draw nothing.
            String selectionStr = SharedPreferencesUtil.getInstance(this).getSelectionBean(mStringMtype);
            if(!TextUtils.isEmpty(selectionStr)){
                List<String> idList = mGson.fromJson(selectionStr, new TypeToken<List<String>>() {
                }.getType());
                mListStartSelection.addAll(idList);
                for(String spId:mListStartSelection){
                    FitSizeFrameLayout frameBg = null;
                    ImageView image = null;
                    // Each card serves one id per type, so "dwhs_cd" and "slgx_fs" both map to
                    // card 1.
                    if("dwhs_cd".equals(spId) || "slgx_fs".equals(spId)){
                        frameBg = mFrameStartPageSelection1;
                        image = mImageStartPageSelection1;
                    }else if("dwhs_mj".equals(spId) || "slgx_bs".equals(spId)){
                        frameBg = mFrameStartPageSelection2;
                        image = mImageStartPageSelection2;
                    } else if("dwhs_tj".equals(spId) || "slgx_lc".equals(spId)){
                        frameBg = mFrameStartPageSelection3;
                        image = mImageStartPageSelection3;
                    } else if("dwhs_zl".equals(spId) || "slgx_gzl".equals(spId)){
                        frameBg = mFrameStartPageSelection4;
                        image = mImageStartPageSelection4;
                    } else if("dwhs_hb".equals(spId)){
                        frameBg = mFrameStartPageSelection5;
                        image = mImageStartPageSelection5;
                    } else if("dwhs_sj".equals(spId)){
                        frameBg = mFrameStartPageSelection6;
                        image = mImageStartPageSelection6;
                    }
                    if(frameBg != null && image!= null){
                        frameBg.setBackgroundColor(Color.parseColor("#f1fbff"));
                        frameBg.setStroke(ScreenUtils.dp2px(this, 1), Color.parseColor("#4e9ce1"));
                        image.setVisibility(View.VISIBLE);
                    }
                }
            }

            textXl.setOnClickListener(mClickListener);
        } else {
            mLinearStartPage.setVisibility(View.GONE);
            mLinearEndPage.setVisibility(View.GONE);
            mLinearDtPage.setVisibility(View.VISIBLE);
            //和继续一样先查体力
            mBooleanCanClick = true;
            onPageViewClick(findViewById(R.id.tv_end_continue));
        }

        // Leaves clicks enabled once initialization finishes, whichever branch ran.
        mBooleanCanClick = true;
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default behaviour if the panels were never found.
        if(mLinearEndPage == null || mLinearDtPage == null || mLinearStartPage == null){
            super.onBackPressed();
            return;
        }
        if(mLinearStartPage.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        }else if(mLinearEndPage.getVisibility() == View.VISIBLE){
            if("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype)){
                mLinearStartPage.setVisibility(View.VISIBLE);
                mLinearDtPage.setVisibility(View.GONE);
                mLinearEndPage.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } else if(mLinearDtPage.getVisibility() == View.VISIBLE){
            // Back is ignored while the first round is still loading.
            if(mListCurrentRound == null){
                return;
            }
            // A status of 0 marks an unanswered question. Any such question means the round was
            // left midway, so the user goes back to the start page or leaves, while a fully
            // answered round reopens its result page.
            boolean unAnswer = false;
            for(TmBean bean: mListCurrentRound){
                if(bean.getAnswerStatus() == 0){
                    unAnswer = true;
                    break;
                }
            }
            if(unAnswer) {
                if("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype)){
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    mLinearDtPage.setVisibility(View.GONE);
                    mLinearEndPage.setVisibility(View.GONE);
                } else {
                    super.onBackPressed();
                }
            } else {
                mLinearStartPage.setVisibility(View.GONE);
                mLinearDtPage.setVisibility(View.GONE);
                mLinearEndPage.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Single dispatcher for every button on the three panels, reached through mClickListener.
     * Clicks that mAntiShake.check rejects are dropped.
     */
    private void onPageViewClick(View v) {
        if(mAntiShake.check(v)){
            return;
        }
        int id = v.getId();
        if(id == R.id.iv_start_page_back){
            finish();
        } else if(id == R.id.fl_start_page_selection1){
            clickStartSelection("1");
        } else if(id == R.id.fl_start_page_selection2){
            clickStartSelection("2");
        } else if(id == R.id.fl_start_page_selection3){
            clickStartSelection("3");
        } else if(id == R.id.fl_start_page_selection4){
            clickStartSelection("4");
        } else if(id == R.id.fl_start_page_selection5){
            clickStartSelection("5");
        } else if(id == R.id.fl_start_page_selection6){
            clickStartSelection("6");
        } else if(id == R.id.tv_start_xl || id == R.id.tv_end_continue){
            if((mListStartSelection == null || mListStartSelection.size() <= 0) && ("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype))){
                ToastUtils.showShortToast("请选择一个或多个单位");
                return;
            }
            if(!mBooleanCanClick){
                return;
            }
            mBooleanCanClick = false;
            if(TiLiUtil.hasTili(this, mStringTiLiScene) || "zhlx".equals(mStringMtype)){
                startDt();
            } else {
                // The float reports the chosen button as os[0]. 0 plays a rewarded ad, 1 and 2
                // both go to the VIP purchase, and any other value closes the float.
                FloatShowUtil.showNoTiliFloat(this, mFrameFloat, mStringTiLiScene, new IOnBtnClick() {
                    // Stops a second ad from starting while one is playing. It is reset when
                    // playback succeeds or fails.
                    private boolean isShowAd;
                    @Override
                    public void onClick(Object... os) {
                        if(os == null || os.length <= 0){
                            return;
                        }
                        int btnId = (int) os[0];
                        if(btnId == 0){
                            //看广告领体力
                            if(isShowAd){
                                return;
                            }
                            isShowAd = true;
                            // On success the ad count for this scene is raised and clearTili is
                            // called before startDt, whose round start calls cutTili. The ad's
                            // code id, type and click count are then uploaded under "tili_" plus
                            // the scene.
                            AdPlayUtil.getInstance(DtActivity.this).playJlAd(DtActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playSuccess(AdSuccessBean successBean) {
                                    TiLiUtil.addAdTimes(DtActivity.this, mStringTiLiScene);
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    TiLiUtil.clearTili(DtActivity.this, mStringTiLiScene);
                                    startDt();
                                    isShowAd = false;
                                    if(successBean != null){
                                        String codeId = successBean.getCodeid();
                                        String type = successBean.getType();
                                        int clickCnt = successBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(DtActivity.this, "tili_"+mStringTiLiScene, type,codeId, clickCnt);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean errorBean) {
                                    isShowAd = false;
                                    mBooleanCanClick = true;
                                    if(errorBean == null){
                                        return;
                                    }
                                    int errorCode = errorBean.getErrorCode();
                                    if(errorCode == -1){

                                    } else {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }

                                @Override
                                public void playShow(AdShowBean showBean) {

                                }
                            });
                        } else if(btnId == 1){
                            // Stores the action that onActivityResult runs after a payment: close
                            // the float and start a round.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    startDt();
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(DtActivity.this, clickBean);
                        } else if(btnId == 2){
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    startDt();
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(DtActivity.this, clickBean);
                        }else {
                            // The float was closed. If no round has ever loaded and the question
                            // page is showing, the user came here without tili, so the activity
                            // closes.
                            mBooleanCanClick = true;
                            //进入时就没有体力，关闭后退出
                            if(mListCurrentRound == null && mLinearDtPage.getVisibility() == View.VISIBLE){
                                finish();
                            }
                        }
                    }
                });
            }
        } else if(id == R.id.fl_end_error_again){
            // Retrying wrong answers needs a loaded round. Users without VIP first go through the
            // purchase flow, and the retry starts only after a reported payment.
            if(mListCurrentRound != null && mListCurrentRound.size() > 0){
                final Runnable errorAgainRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DtActivity.this, CtAgainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) mListCurrentRound);
                        intent.putExtras(bundle);
                        // Request code 2 brings the retry outcome back to onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                };
                if(!UserAccountUtil.canUseVip(this)){
                    setmRunnableAfterBuyVip(new Runnable() {
                        @Override
                        public void run() {
                            errorAgainRunnable.run();
                        }
                    });
                    ClickBean clickBean = new ClickBean();
                    clickBean.setMethod("czVip");
                    ClickUtil.click(DtActivity.this, clickBean);
                } else {
                    errorAgainRunnable.run();
                }
            }
        } else if(id == R.id.iv_dt_back){
            // Same rules as onBackPressed, except that leaving calls finish directly.
            if(mListCurrentRound == null){
                return;
            }
            boolean unAnswer = false;
            for(TmBean bean: mListCurrentRound){
                if(bean.getAnswerStatus() == 0){
                    unAnswer = true;
                    break;
                }
            }
            if(unAnswer){
                if("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype)){
                    mLinearStartPage.setVisibility(View.VISIBLE);
                    mLinearDtPage.setVisibility(View.GONE);
                    mLinearEndPage.setVisibility(View.GONE);
                } else {
                    finish();
                }
            } else {
                mLinearStartPage.setVisibility(View.GONE);
                mLinearDtPage.setVisibility(View.GONE);
                mLinearEndPage.setVisibility(View.VISIBLE);
            }
        } else if(id == R.id.iv_end_back){
            // Topic-based types return to topic choice, and other types leave the activity.
            if("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype)){
                mLinearStartPage.setVisibility(View.VISIBLE);
                mLinearDtPage.setVisibility(View.GONE);
                mLinearEndPage.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
    }

    /**
     * Loads a new round off the main thread and then prepares the question page on the UI thread.
     * A round counts only if it has exactly 10 questions, and only then are the topics saved, tili
     * deducted, the timer and level reset and question 1 shown.
     */
    private void startDt() {
        final Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // Any other size leaves the screen as it was and re-enables clicks. loadLevel and
                // the result rate both assume ten questions.
                if(mListCurrentRound == null || mListCurrentRound.size() != 10){
                    mBooleanCanClick = true;
                    return;
                }
                if("dwhs".equals(mStringMtype) || "slgx".equals(mStringMtype)){
                    // Topics are saved only when a round actually starts, so the next visit
                    // preselects them.
                    SharedPreferencesUtil.getInstance(DtActivity.this).setSelectionBean(mStringMtype, mGson.toJson(mListStartSelection));
                }
                TiLiUtil.cutTili(DtActivity.this, mStringTiLiScene);

                mLinearStartPage.setVisibility(View.GONE);
                mLinearEndPage.setVisibility(View.GONE);
                mLinearDtPage.setVisibility(View.VISIBLE);

                // Reset to 0 because loadLevel adds one before reading the question.
                mIntLevel = 0;
                mLongJiShiSeconds = 0;
                startJiShi();
                loadLevel();
            }
        };
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //获取本轮题目
                mListCurrentRound = GiveQuestionUtil.getInstance(DtActivity.this).getTm(mStringMtype, mListStartSelection);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startRunnable.run();
                    }
                });
            }
        });
    }

    /**
     * Reopens a question from the current round by its one-based position, without changing
     * mIntLevel or the timer. For example, position 4 shows the fourth question and sets the bar
     * to 40.
     */
    private void loadAnsweredLevel(int position) {
        if(position > mListCurrentRound.size()){
            return;
        }
        mLinearStartPage.setVisibility(View.GONE);
        mLinearDtPage.setVisibility(View.VISIBLE);
        mLinearEndPage.setVisibility(View.GONE);

        TmBean bean = mListCurrentRound.get(position - 1);
        mTextLevel.setText("" + position);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On API 24 and above the bar moves with animation, and older versions jump.
            mSeekProgress.setProgress(position * 10, true);
        } else {
            mSeekProgress.setProgress(position * 10);
        }
        // The third argument tells DtView whether this is the round's last question.
        mDtView.loadLevel(bean, position, position == mListCurrentRound.size());
    }

    /**
     * Moves to the next question, or to the result page after the tenth. Question 3, for example,
     * reads index 2 and sets the bar to 30. Clicks are enabled again afterwards.
     */
    private void loadLevel() {
        mIntLevel += 1;
        if(mIntLevel > 10){
            gameEnd();
            return;
        }
        TmBean bean = mListCurrentRound.get(mIntLevel - 1);
        mTextLevel.setText("" + mIntLevel);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            mSeekProgress.setProgress(mIntLevel * 10, true);
        } else {
            mSeekProgress.setProgress(mIntLevel * 10);
        }
        mDtView.loadLevel(bean, mIntLevel, mIntLevel == mListCurrentRound.size());
        mBooleanCanClick = true;
    }

    /**
     * Stops the timer and fills the result page from the answer statuses. Status 1 counts as
     * right, so 7 right out of 10 shows a rate of 70 and 3 errors.
     */
    private void gameEnd() {
        cancelJiShi();

        mBooleanCanClick = false;
        mLinearStartPage.setVisibility(View.GONE);
        mLinearEndPage.setVisibility(View.VISIBLE);
        mLinearDtPage.setVisibility(View.GONE);

        // Titles cover these twelve types. Any other type leaves the existing title text.
        if("dwhs".equals(mStringMtype)){
            mTextEndPageTitle.setText("单位换算");
        } else if("slgx".equals(mStringMtype)){
            mTextEndPageTitle.setText("数量关系");
        } else if("zcmj".equals(mStringMtype)){
            mTextEndPageTitle.setText("周长面积");
        } else if("hbcwt".equals(mStringMtype)){
            mTextEndPageTitle.setText("和倍差问题");
        } else if("zswt".equals(mStringMtype)){
            mTextEndPageTitle.setText("植树问题");
        } else if("nlwt".equals(mStringMtype)){
            mTextEndPageTitle.setText("年龄问题");
        } else if("lswt".equals(mStringMtype)){
            mTextEndPageTitle.setText("流水问题");
        } else if("lcwt".equals(mStringMtype)){
            mTextEndPageTitle.setText("列车问题");
        } else if("jttl".equals(mStringMtype)){
            mTextEndPageTitle.setText("鸡兔同笼");
        } else if("xywt".equals(mStringMtype)){
            mTextEndPageTitle.setText("相遇问题");
        } else if("zjwt".equals(mStringMtype)){
            mTextEndPageTitle.setText("追及问题");
        } else if("zhlx".equals(mStringMtype)){
            mTextEndPageTitle.setText("综合练习");
        }

        int rightCnt = 0;
        for(TmBean bean: mListCurrentRound){
            if(bean.getAnswerStatus() == 1){
                rightCnt += 1;
            }
        }
        // The retry button appears only when at least one answer in the ten was not right.
        if(rightCnt < 10){
            //答错 显示重新挑战
            mFrameEndPageErrorAgain.setVisibility(View.VISIBLE);
        } else {
            mFrameEndPageErrorAgain.setVisibility(View.GONE);
        }
        mTextEndPageCnt.setText("" + mListCurrentRound.size());
        mTextEndRightRate.setText("" + rightCnt * 10);
        mTextEndErrorCnt.setText("" + (mListCurrentRound.size() - rightCnt));

        mTextEndTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));

        // Copies into the adapter's own list so the adapter sees the new round.
        mListEndPage.clear();
        mListEndPage.addAll(mListCurrentRound);
        mGridLayoutManager.setSpanCount(2);
        mAdapterEndPage.notifyDataSetChanged();

        mBooleanCanClick = true;
    }

    /**
     * Toggles one topic card between selected and unselected, adding or removing its id in
     * mListStartSelection. For "dwhs", tag "2" maps to "dwhs_mj".
     */
    private void clickStartSelection(String tag) {
        if(!mBooleanCanClick){
            return;
        }
        mBooleanCanClick = false;
        FitSizeFrameLayout frameBg = null;
        ImageView image = null;
        String spId = "";
        if("1".equals(tag)){
            frameBg = mFrameStartPageSelection1;
            image = mImageStartPageSelection1;
            if("dwhs".equals(mStringMtype)){
                spId = "dwhs_cd";
            }else if("slgx".equals(mStringMtype)){
                spId = "slgx_fs";
            }
        }else if("2".equals(tag)){
            frameBg = mFrameStartPageSelection2;
            image = mImageStartPageSelection2;
            if("dwhs".equals(mStringMtype)){
                spId = "dwhs_mj";
            }else if("slgx".equals(mStringMtype)){
                spId = "slgx_bs";
            }
        }else if("3".equals(tag)){
            frameBg = mFrameStartPageSelection3;
            image = mImageStartPageSelection3;
            if("dwhs".equals(mStringMtype)){
                spId = "dwhs_tj";
            }else if("slgx".equals(mStringMtype)){
                spId = "slgx_lc";
            }
        }else if("4".equals(tag)){
            frameBg = mFrameStartPageSelection4;
            image = mImageStartPageSelection4;
            if("dwhs".equals(mStringMtype)) {
                spId = "dwhs_zl";
            }else if("slgx".equals(mStringMtype)) {
                spId = "slgx_gzl";
            }
        }else if("5".equals(tag)){
            frameBg = mFrameStartPageSelection5;
            image = mImageStartPageSelection5;
            if("dwhs".equals(mStringMtype)) {
                spId = "dwhs_hb";
            }
        }else if("6".equals(tag)){
            frameBg = mFrameStartPageSelection6;
            image = mImageStartPageSelection6;
            if("dwhs".equals(mStringMtype)) {
                spId = "dwhs_sj";
            }
        }
        if((frameBg != null && image!= null) || !TextUtils.isEmpty(spId)){
            if(mListStartSelection.contains(spId)){
                // Unselected style: white background with a light grey border, and the check image
                // hidden.
                frameBg.setBackgroundColor(Color.parseColor("#ffffff"));
                frameBg.setStroke(ScreenUtils.dp2px(this, 1), Color.parseColor("#dee8ed"));
                image.setVisibility(View.GONE);
                mListStartSelection.remove(spId);
            }else{
                // Selected style, the same one initView uses for restored topics.
                frameBg.setBackgroundColor(Color.parseColor("#f1fbff"));
                frameBg.setStroke(ScreenUtils.dp2px(this, 1), Color.parseColor("#4e9ce1"));
                image.setVisibility(View.VISIBLE);
                mListStartSelection.add(spId);
            }
        }
        mBooleanCanClick = true;
    }


    /**
     * Frees the question helper and drops every pending handler task, the timer tick and any
     * delayed loadLevel, so nothing runs after closing.
     */
    @Override
    public void finish() {
        super.finish();
        GiveQuestionUtil.getInstance(this).release();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Waits 1.2 seconds before moving on.
     */
    @Override
    public void onRight(TmBean bean) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevel();
            }
        }, 1200);
    }

    /**
     * Moves on after the same 1.2 second delay, and records the wrongly answered question in the
     * database on a worker thread.
     */
    @Override
    public void onError(final TmBean tmBean) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevel();
            }
        }, 1200);

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DbService.getInstance().insertCTMX(DtActivity.this, tmBean);
            }
        });
    }

    /**
     * Only positions 1 to 10 are accepted.
     */
    @Override
    public void onLoadLevelClick(int currentLevel) {
        if(currentLevel < 1 || currentLevel > 10){
            return;
        }
        loadAnsweredLevel(currentLevel);
    }

    /**
     * Adds a second to the count and reposts itself every 1000 ms until cancelJiShi removes it.
     */
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if(mHandler == null){
                return;
            }
            mLongJiShiSeconds += 1;
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Removes any queued tick before posting, so a restart never runs two timers. The first tick
     * comes after one second.
     */
    private void startJiShi() {
        if(mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime, 1000);
        }
    }

    private void cancelJiShi() {
        if(mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
        }
    }

    /**
     * Maps a question type to its "ts_" scene key, such as "ts_dwhs" for "dwhs". Unknown types
     * give an empty string.
     */
    private String getTsScene(String mtype) {
        String scene = "";
        if("zhlx".equals(mtype)){
            scene = "ts_zhlx";
        }else if("kslx".equals(mtype)){
            scene = "ts_kslx";
        }else if("dwhs".equals(mtype)){
            scene = "ts_dwhs";
        }else if("slgx".equals(mtype)){
            scene = "ts_slgx";
        }else if("zcmj".equals(mtype)){
            scene = "ts_zcmj";
        }else if("hbcwt".equals(mtype)){
            scene = "ts_hbcwt";
        }else if("zswt".equals(mtype)){
            scene = "ts_zswt";
        }else if("nlwt".equals(mtype)){
            scene = "ts_nlwt";
        }else if("lswt".equals(mtype)){
            scene = "ts_lswt";
        }else if("lcwt".equals(mtype)){
            scene = "ts_lcwt";
        }else if("jttl".equals(mtype)){
            scene = "ts_jttl";
        }else if("xywt".equals(mtype)){
            scene = "ts_xywt";
        }else if("zjwt".equals(mtype)){
            scene = "ts_zjwt";
        }
        return scene;
    }

    /**
     * Pending action for after a VIP purchase. Each setter call replaces the one before.
     */
    private Runnable mRunnableAfterBuyVip;

    /**
     * onActivityResult runs the stored action when a result with request code 1, RESULT_OK and
     * paysuccess true arrives.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        if(1 == requestCode && RESULT_OK == resultCode){
            boolean paySuccess = data.getBooleanExtra("paysuccess", false);
            if(paySuccess){
                if(mRunnableAfterBuyVip != null){
                    mRunnableAfterBuyVip.run();
                    // Cleared after running so a later payment result does not repeat it.
                    mRunnableAfterBuyVip = null;
                }
            }
        }
        if(2 == requestCode && RESULT_OK == resultCode){
            // Retry result. The round shrinks to the questions whose status was 2 before the
            // retry, and the returned indexes mark questions as right again.
            if(mListCurrentRound != null && mListEndPage != null && mListEndPage.size() > 0){
                mListCurrentRound.clear();
                for(TmBean bean : mListEndPage){
                    if(bean.getAnswerStatus() == 2){
                        mListCurrentRound.add(bean);
                    }
                }
                // These indexes refer to positions in the list sent to CtAgainActivity, which has
                // the same order as mListEndPage. They are applied before that list is cleared,
                // and because the beans are shared, the questions kept in mListCurrentRound are
                // updated too.
                ArrayList<Integer> rightList = data.getIntegerArrayListExtra("rightListIndex");
                mLongJiShiSeconds = data.getLongExtra("gameTime", 0);
                if(rightList != null && rightList.size() > 0){
                    for(Integer index: rightList){
                        if(mListEndPage.size() < index){
                            continue;
                        }
                        mListEndPage.get(index).setAnswerStatus(1);
                    }
                }

                mListEndPage.clear();
                mListEndPage.addAll(mListCurrentRound);
                // A single remaining question takes the full width, and more use two columns.
                if(mListEndPage.size() > 1){
                    mGridLayoutManager.setSpanCount(2);
                } else {
                    mGridLayoutManager.setSpanCount(1);
                }
                mAdapterEndPage.notifyDataSetChanged();

                int rightCnt = 0;
                for(TmBean bean: mListCurrentRound){
                    if(bean.getAnswerStatus() == 1){
                        rightCnt += 1;
                    }
                }
                // The retry button stays while any remaining question is not right.
                if(rightCnt < mListCurrentRound.size()){
                    //答错 显示重新挑战
                    mFrameEndPageErrorAgain.setVisibility(View.VISIBLE);
                } else {
                    mFrameEndPageErrorAgain.setVisibility(View.GONE);
                }

                // Rate as a truncated percentage of the remaining questions. For example, 2 right
                // of 3 gives 66.
                int rightRate = (int) (1.0f * rightCnt / mListCurrentRound.size() * 100);
                mTextEndRightRate.setText("" + rightRate);
                mTextEndPageCnt.setText("" + mListCurrentRound.size());
                mTextEndErrorCnt.setText("" + (mListCurrentRound.size() - rightCnt));
                mTextEndTime.setText(TimeFormatUtil.second2TimeSecond(mLongJiShiSeconds));
            }
        }
    }
}
