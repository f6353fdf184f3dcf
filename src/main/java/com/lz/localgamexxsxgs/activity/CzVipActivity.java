/*
 * Shows a VIP purchase page that loads up to three packages from the server, lets the user pick
 * one, and starts a WeChat payment for it. onCreate binds the views and requests the package list
 * through getVipWares. When a WeChat login flag is stored, it also fetches the current VIP status
 * through getUserVipData. setWaresData fills each card and may claim the default selection, and
 * selectCz moves the highlight on tap; both keep mFrameCurrentSelect and mIntSelectIndex in step,
 * and that index picks the entry of mListWares that is bought. The buy button runs a chain of
 * checks before asking the server for an order and handing its fields to the WeChat SDK, and
 * finish reports the resulting VIP flag to the caller.
 */
package com.lz.localgamexxsxgs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.UrlFianl;
import com.lz.localgamexxsxgs.bean.UserAccountBean;
import com.lz.localgamexxsxgs.bean.VipInfoBean;
import com.lz.localgamexxsxgs.bean.VipWaresBean;
import com.lz.localgamexxsxgs.bean.WxPayCreateOrderBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnBtnClick;
import com.lz.localgamexxsxgs.interfac.IOnPaySuccess;
import com.lz.localgamexxsxgs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexxsxgs.utils.ApkFile;
import com.lz.localgamexxsxgs.utils.AppManager;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.ClickUtil;
import com.lz.localgamexxsxgs.utils.FloatShowUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.RequestFailStausUtil;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ToastUtils;
import com.lz.localgamexxsxgs.view.CheckBoxView;
import com.lz.localgamexxsxgs.view.FitSizeFrameLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, from which mGson (JSON parsing) and mAntiShake (click debouncing) are used
 * without being declared here.
 */
public class CzVipActivity extends BaseActivity {

    //会员充值
    private int mIntScreenWidth;
    //屏幕宽度


    private FrameLayout mFrameFloat;
    //浮层布局容器


    private TextView mTextVipInfo;
    //用户VIP状态信息


    private FitSizeFrameLayout mFrameCz1;
    //充值项1布局
    private FitSizeFrameLayout mFrameCz2;
    //充值项2布局
    private FitSizeFrameLayout mFrameCz3;
    //充值项3布局


    private TextView mTextDesCz1;
    //充值项1描述文本
    private TextView mTextDesCz2;
    //充值项2描述文本
    private TextView mTextDesCz3;
    //充值项3描述文本

    private TextView mTextNameCz1;
    //充值项1标题名称文本
    private TextView mTextNameCz2;
    //充值项2标题名称文本
    private TextView mTextNameCz3;
    //充值项3标题名称文本

    private LinearLayout mLinearPriceCz1;
    //充值项1价格布局
    private LinearLayout mLinearPriceCz2;
    //充值项2价格布局
    private LinearLayout mLinearPriceCz3;
    //充值项3价格布局

    private TextView mTextPriceFuHao1;
    //充值项1人民币符号
    private TextView mTextPriceFuHao2;
    //充值项2人民币符号
    private TextView mTextPriceFuHao3;
    //充值项3人民币符号


    private TextView mTextPriceCz1;
    //充值项1价格文本
    private TextView mTextPriceCz2;
    //充值项2价格文本
    private TextView mTextPriceCz3;
    //充值项3价格文本


    private TextView mTextOldPriceCz1;
    //充值项1原价文本
    private TextView mTextOldPriceCz2;
    //充值项2原价文本
    private TextView mTextOldPriceCz3;
    //充值项3原价文本


    private View mViewCzJianGe1;
    //充值价格原价文本之间的间隔View1
    private View mViewCzJianGe2;
    //充值价格原价文本，上下之间的间隔View2
    private View mViewCzJianGe3;
    //充值价格原价文本，上下之间的间隔View3
    private View mViewCzJianGe4;
    //充值价格原价文本，上下之间的间隔View4

    private CustClickListener mClickListener = new CustClickListener() {
        // Every view in this class that takes clicks is given this one listener, so
        // onPageViewClick tells the views apart by id.
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * Highlighted package card. selectCz compares it by reference with mFrameCz1..3 to know which
     * card to restyle, and it stays null until a buyable card, or the fallback in getVipWares,
     * claims the selection. The matching mIntSelectIndex uses 0, 1 and 2 for cards 1 to 3, and -1
     * before any selection.
     */
    private FrameLayout mFrameCurrentSelect;
    //当前选中的套餐项


    private int mIntSelectIndex = -1;
    //当前选中的充值项索引位置
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Package list from the server. Only the first three entries are shown, and mIntSelectIndex
     * indexes straight into it, so card N buys entry N-1.
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    //VIP充值套餐列表数据
    private boolean mBooleanIsVip;
    //是否VIP会员
    private FrameLayout mFrameStartCz;
    //立即开通的容器
    private CheckBoxView mImageCheckBox;
    //会员协议勾选框
    private LinearLayout mLinearNeedConfirmArea;
    //需要确认缴费的区域
    private LinearLayout mLinearNotConfirm;
    //无需确认缴费的区域
    private String mStringShow_pay_confirm;
    //是否需要确认
    private boolean isCreateOrder;
    //是否正在创建订单


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getVipWares is started before the float container and confirm areas are looked up, and
        // the VIP status query is started last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);


        //获取屏幕宽度
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);


        //返回上一页
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(mClickListener);


        //客服微信
        ImageView ivKeFu = findViewById(R.id.iv_kefu);
        ivKeFu.setOnClickListener(mClickListener);


        //用户VIP状态信息
        mTextVipInfo = findViewById(R.id.tv_vip_info);


        //-----充值项----//
        //充值项1容器
        mFrameCz1 = findViewById(R.id.fl_cz1);

        //充值项2容器
        mFrameCz2 = findViewById(R.id.fl_cz2);

        //充值项3容器
        mFrameCz3 = findViewById(R.id.fl_cz3);


        //充值项描述文本
        mTextDesCz1 = findViewById(R.id.tv_des_cz1);
        mTextDesCz2 = findViewById(R.id.tv_des_cz2);
        mTextDesCz3 = findViewById(R.id.tv_des_cz3);

        //充值项标题名称文本
        mTextNameCz1 = findViewById(R.id.tv_name_cz1);
        mTextNameCz2 = findViewById(R.id.tv_name_cz2);
        mTextNameCz3 = findViewById(R.id.tv_name_cz3);


        //充值项价格布局容器
        mLinearPriceCz1 = findViewById(R.id.ll_price_cz1);
        mLinearPriceCz2 = findViewById(R.id.ll_price_cz2);
        mLinearPriceCz3 = findViewById(R.id.ll_price_cz3);


        //充值项价格文本
        mTextPriceCz1 = findViewById(R.id.tv_price_cz1);
        mTextPriceCz2 = findViewById(R.id.tv_price_cz2);
        mTextPriceCz3 = findViewById(R.id.tv_price_cz3);

        //充值项人民币符号
        mTextPriceFuHao1 = findViewById(R.id.tv_prive_fuhao_cz1);
        mTextPriceFuHao2 = findViewById(R.id.tv_prive_fuhao_cz2);
        mTextPriceFuHao3 = findViewById(R.id.tv_prive_fuhao_cz3);


        //充值项原价
        mTextOldPriceCz1 = findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2 = findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3 = findViewById(R.id.tv_old_price_cz3);


        //充值项原价文本加中划线
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        //充值价格原价文本，上下之间的间隔View1
        mViewCzJianGe1 = findViewById(R.id.view_cz_jiange1);
        //充值价格原价文本，上下之间的间隔View2
        mViewCzJianGe2 = findViewById(R.id.view_cz_jiange2);

        //充值价格原价文本，上下之间的间隔View3
        mViewCzJianGe3 = findViewById(R.id.view_cz_jiange3);
        //充值价格原价文本，上下之间的间隔View4
        mViewCzJianGe4 = findViewById(R.id.view_cz_jiange4);


        //立即开通的容器
        mFrameStartCz = findViewById(R.id.fl_lijikaitong);

        //获取VIP服务套餐
        getVipWares();

        //浮层布局容器
        mFrameFloat = findViewById(R.id.fl_float);


        //会员协议
        TextView tvHuiYuanXieYi = findViewById(R.id.tv_huiyuanxieyi);

        //用户协议
        TextView tvYongHuXieYi = findViewById(R.id.tv_yonghuxieyi);
        tvHuiYuanXieYi.setOnClickListener(mClickListener);
        tvYongHuXieYi.setOnClickListener(mClickListener);


        //无需确认缴费的区域
        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        //需要确认缴费的区域
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        //会员协议勾选框
        mImageCheckBox = findViewById(R.id.cb_xieyi);
        mImageCheckBox.setChecked(false);

        //会员协议
        TextView tvHuiYuanXieYiConfirm = findViewById(R.id.tv_huiyuanxieyi_confirm);
        tvHuiYuanXieYiConfirm.setOnClickListener(mClickListener);

        //获取需要确认的状态
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            mStringShow_pay_confirm = ((IndexActivity) activity).getmStringShow_pay_confirm();
        }
        if ("1".equals(mStringShow_pay_confirm)) {
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }

        //给外层ScrollView加个OverScroller
        ScrollView scrollView =
                findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);


        //获取用户VIP状态信息
        if (SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
            getUserVipData();
        } else {
            //未微信授权
            mTextVipInfo.setTextColor(Color.parseColor("#ffffff"));
            mTextVipInfo.setText("立即开通享受权益");
        }


    }

    /**
     * Posts action=getVipWares and lays out the cards by list size. One item hides cards 2 and 3
     * with dividers 2 and 3; two items hide card 3 and divider 3; three or more fill all cards,
     * and any extra items are ignored.
     */
    private void getVipWares() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "getVipWares");
        HttpUtil.getInstance().postFormRequest(this, "https://app.vipgame.example//miniapp/com/vip/vip.ashx"
                , mapParams, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body, a null bean or an empty item list all end silently,
                        // leaving the cards untouched and the buy button without a listener.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        //解析json数据
                        VipWaresBean vipWaresBean = mGson.fromJson(result, VipWaresBean.class);
                        if (vipWaresBean == null) {
                            return;
                        }

                        //获取数据如果成功
                        if (vipWaresBean.getStatus() == 0) {

                            mListWares = vipWaresBean.getItems();
                            if (mListWares == null || mListWares.size() <= 0) {
                                return;
                            }

                            // Example: with two items, card 3 and divider 3 are hidden, and items
                            // 0 and 1 fill cards 1 and 2 through setWaresData, which may pick
                            // either as the default.
                            if (mListWares.size() == 1) {
                                mFrameCz2.setVisibility(View.GONE);
                                mFrameCz3.setVisibility(View.GONE);
                                //充值价格原价文本，上下之间的间隔View2
                                mViewCzJianGe2.setVisibility(View.GONE);
                                //充值价格原价文本，上下之间的间隔View3
                                mViewCzJianGe3.setVisibility(View.GONE);
                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1,
                                        mLinearPriceCz1, mTextPriceFuHao1, mTextPriceCz1, mTextOldPriceCz1);
                            } else if (mListWares.size() == 2) {
                                mFrameCz3.setVisibility(View.GONE);
                                //充值价格原价文本，上下之间的间隔View3
                                mViewCzJianGe3.setVisibility(View.GONE);

                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1,
                                        mLinearPriceCz1, mTextPriceFuHao1, mTextPriceCz1, mTextOldPriceCz1);


                                setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2,
                                        mLinearPriceCz2, mTextPriceFuHao2, mTextPriceCz2, mTextOldPriceCz2);
                            } else {

                                setWaresData(mListWares.get(0), mFrameCz1, mTextDesCz1, mTextNameCz1,
                                        mLinearPriceCz1, mTextPriceFuHao1, mTextPriceCz1, mTextOldPriceCz1);


                                setWaresData(mListWares.get(1), mFrameCz2, mTextDesCz2, mTextNameCz2,
                                        mLinearPriceCz2, mTextPriceFuHao2, mTextPriceCz2, mTextOldPriceCz2);


                                setWaresData(mListWares.get(2), mFrameCz3, mTextDesCz3, mTextNameCz3,
                                        mLinearPriceCz3, mTextPriceFuHao3, mTextPriceCz3, mTextOldPriceCz3);


                            }

                            //没有可购买项时默认选中第一个
                            if (mFrameCurrentSelect == null) {
                                // Reached when none of the shown items has canbuy "1". Card 1 is
                                // still chosen as index 0, but it is drawn with a 2 dp pale
                                // stroke, a white fill and rounded corners instead of the yellow
                                // selected style. If its canbuy is "0", pressing buy then shows
                                // its buymsg.
                                mIntSelectIndex = 0;
                                mFrameCurrentSelect = mFrameCz1;
                                GradientDrawable bg = new GradientDrawable();
                                bg.setStroke(ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 2.0F),
                                        Color.parseColor("#f2c5b2"));
                                bg.setColor(Color.parseColor("#ffffff"));
                                bg.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px
                                        (CzVipActivity.this, 2.0F));
                                mFrameCz1.setBackground(bg);
                            }

                            // The buy button gets its listener only here, after a non-empty list
                            // with status 0 arrived, so tapping it before the packages load does
                            // nothing.
                            mFrameStartCz.setOnClickListener(mClickListener);

                        } else {
                            //其他状态均当作请求失败处理
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                        }

                    }

                    // Network failures are ignored; the cards and the buy button stay as they
                    // were.
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * Fills one card from an item and styles it as selected or not. A card claims the default only
     * if its canbuy is "1" and nothing is selected yet, so the first buyable card in display order
     * wins. Example: canbuy values "0", "1", "1" select card 2 and set mIntSelectIndex to 1, while
     * cards 1 and 3 get the unselected colours.
     */
    private void setWaresData(VipWaresBean.ItemsBean itemsBean, FitSizeFrameLayout frameLayout
            , TextView tvDes, TextView tvName, LinearLayout llPrice, TextView tvPriceFuHao
            , TextView tvPrice, TextView tvOldPrice) {
        // A null item hides its card and returns before the click listener is set, so that card
        // cannot be selected.
        if (itemsBean == null) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);

        //是否可以被购买处理
        boolean isCanBuy = "1".equals(itemsBean.getCanbuy());

        //默认选项
        if (isCanBuy && mFrameCurrentSelect == null) {
            //默认选中第一个可购买项
            mFrameCurrentSelect = frameLayout;
            // These selected colours and stroke must match the ones in selectCz, because selectCz
            // restyles cards only by reapplying the same two colour sets.
            mFrameCurrentSelect.setBackgroundColor(Color.parseColor("#ffc658"));
            frameLayout.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#1c1c1c"));
            tvName.setTextColor(Color.parseColor("#1c1c1c"));
            tvPriceFuHao.setTextColor(Color.parseColor("#1c1c1c"));
            tvPrice.setTextColor(Color.parseColor("#1c1c1c"));
            tvOldPrice.setTextColor(Color.parseColor("#754f04"));
            // The index is derived by reference comparison with the three card fields, so
            // frameLayout must be one of them for mIntSelectIndex to change.
            if (frameLayout == mFrameCz1) {
                mIntSelectIndex = 0;
            } else if (frameLayout == mFrameCz2) {
                mIntSelectIndex = 1;
            } else if (frameLayout == mFrameCz3) {
                mIntSelectIndex = 2;
            }
        } else {
            //未选中状态
            frameLayout.setBackgroundColor(Color.parseColor("#e4eeff"));
            frameLayout.setStroke(0, Color.parseColor("#1c1c1c"));
            tvName.setTextColor(Color.parseColor("#2a2a2a"));
            tvPriceFuHao.setTextColor(Color.parseColor("#353658"));
            tvPrice.setTextColor(Color.parseColor("#353658"));
            tvOldPrice.setTextColor(Color.parseColor("#9dacc6"));
        }
        // The listener is attached whether or not the item is buyable. A card whose canbuy is "0"
        // can still be selected, and buying it then shows its buymsg.
        frameLayout.setOnClickListener(mClickListener);


        //标签
        String tag = itemsBean.getTag();
        if (!TextUtils.isEmpty(tag)) {
            tvDes.setVisibility(View.VISIBLE);
            // Server strings arrive URL-encoded. The one-argument URLDecoder.decode also turns '+'
            // into a space. An empty tag makes the label INVISIBLE rather than GONE, so it still
            // takes up its space.
            tvDes.setText(URLDecoder.decode(tag));
        } else {
            tvDes.setVisibility(View.INVISIBLE);
        }

        //发售名称
        String waresname = itemsBean.getWaresname();
        if (!TextUtils.isEmpty(waresname)) {
            tvName.setText(URLDecoder.decode(waresname));
        } else {
            tvName.setText("");
        }

        //实际价格
        String nprice = itemsBean.getNprice();
        // A missing price hides the whole price row, both the currency symbol and the amount,
        // while keeping its space.
        if (!TextUtils.isEmpty(nprice)) {
            tvPrice.setText(URLDecoder.decode(nprice));
            llPrice.setVisibility(View.VISIBLE);
        } else {
            //无价格时隐藏
            llPrice.setVisibility(View.INVISIBLE);
        }

        //原价
        String oprice = itemsBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) {
            // The old price gets a yuan sign and a space in front; for example, oprice "30" shows
            // "¥ 30". An empty value clears the text.
            tvOldPrice.setText("¥ " + URLDecoder.decode(oprice));
        } else {
            tvOldPrice.setText("");
        }
    }

    /**
     * Posts action=getUserVipInfo. On status 0, isvip "1" is stored both in SharedPreferences and
     * in mBooleanIsVip, and the page shows the expiry date in light blue or the white open-now
     * prompt. Any other isvip value, including null, counts as not VIP. Also called again after a
     * login made from the float.
     */
    private void getUserVipData() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.vipgame.example//miniapp/com/vip/vip.ashx"
                , mapParams, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);

                        if (vipInfoBean.getStatus() == 0) {

                            //0为非，1为是是否vip
                            String isvip = vipInfoBean.getIsvip();
                            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));

                            mBooleanIsVip = "1".equals(isvip);
                            if ("1".equals(isvip)) {
                                //到期时间
                                String expire_date = vipInfoBean.getExpire_date();
                                // expire_date is shown as received, without the URL decoding used
                                // for the package strings.
                                mTextVipInfo.setText("到期时间: " + expire_date);
                                mTextVipInfo.setTextColor(Color.parseColor("#a1f5ff"));
                            } else {
                                mTextVipInfo.setTextColor(Color.parseColor("#ffffff"));
                                mTextVipInfo.setText("立即开通享受权益");
                            }

                        } else {
                            //其他状态均当作请求失败处理
                            RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, result);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
    }

    /**
     * The back icon and payment success both end here. The page returns RESULT_OK with paysuccess
     * set to mBooleanIsVip, so the caller also gets true for a user who was already VIP when the
     * page opened.
     */
    @Override
    public void finish() {

        //VIP状态返回结果带给上一页
        Intent data = new Intent();
        data.putExtra("paysuccess", mBooleanIsVip);
        setResult(RESULT_OK, data);

        super.finish();
        // Clearing the handler drops a pending 3-second order-lock reset so it does not run after
        // the page closes.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Single click dispatcher for the page. When mAntiShake.check returns true, the click is
     * dropped before any branch runs.
     */
    private void onPageViewClick(View v) {

        //防抖处理
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fl_cz1) {
            selectCz(mFrameCz1);
        } else if (id == R.id.fl_cz2) {
            selectCz(mFrameCz2);
        } else if (id == R.id.fl_cz3) {
            selectCz(mFrameCz3);
        } else if (id == R.id.iv_kefu) {
            //微信客户端检测
            boolean isWxInstalled = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if (isWxInstalled) {
                //打开微信客服
                ClickBean clickBean = new ClickBean();
                // Customer service is opened through ClickUtil with method OpenWxfk and no config.
                clickBean.setMethod("OpenWxfk");
                ClickUtil.click(this, clickBean);
            } else {
                //Toast提示一下
                ToastUtils.showShortToast(CzVipActivity.this, "您的设备未安装微信客户端");
            }
        } else if (id == R.id.fl_lijikaitong) {
            //微信安装判断
            boolean isWxInstalled = ApkFile.isAPKinstall(this, "com.tencent.mm");
            if (!isWxInstalled) {
                //Toast提示一下
                ToastUtils.showShortToast(CzVipActivity.this, "您的设备未安装微信客户端");
                return;
            }

            //检测当前选择第几个充值项
            if (mIntSelectIndex < 0 || mListWares == null || mListWares.size() <= 0
                    || mListWares.size() <= mIntSelectIndex) {
                return;
            }

            // Users who are not logged in get the WeChat login float instead of a payment. After a
            // successful login the float is cleared and VIP status is queried again, but the
            // purchase is not resumed, so the user must tap the button again.
            boolean isWxLogin = SharedPreferencesUtil.getInstance(this).getIsWxLogin();
            //如果用户未微信登录
            if (!isWxLogin) {
                //显示浮层
                FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        //登录成功，隐藏浮层
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();

                        //重新查询用户的VIP状态信息
                        getUserVipData();
                    }
                });
                return;
            }

            //获取当前选中的充值项数据
            VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
            if (itemsBean == null) {
                return;
            }

            //不可购买时的处理
            boolean isCanNotBuy = "0".equals(itemsBean.getCanbuy());
            if (isCanNotBuy) {
                //Toast提示一下后台的buymsg即可
                String buymsg = itemsBean.getBuymsg();
                if (!TextUtils.isEmpty(buymsg)) {
                    ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                }
                return;
            }


            // Wraps order creation so it can run at once or later from the confirm float's button.
            // isCreateOrder blocks reentry: it is set before the request, cleared at once on
            // network failure, and cleared 3 seconds after any success response whatever its
            // content. Example: a tap at 0 s whose response arrives at 1 s makes further taps
            // return here until 4 s.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isCreateOrder) {
                        return;
                    }
                    isCreateOrder = true;
                    //开始创建订单
                    HashMap<String, String> mapParams = new HashMap<>();
                    // Only waresid is sent; the request carries no price.
                    mapParams.put("waresid", itemsBean.getWaresid());
                    HttpUtil.getInstance().postFormRequest(CzVipActivity.this,
                            "https://app.vipgame.example//miniapp/com/vip/pay/wx/createOrder.ashx"
                            , mapParams, "", new HttpUtil.DataCallBack() {
                                @Override
                                public void requestSuccess(String result) throws Exception {

                                    //3秒后允许再次创建订单
                                    if (mHandler != null) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isCreateOrder = false;
                                            }
                                        }, 3000);
                                    }

                                    if (TextUtils.isEmpty(result)) {
                                        return;
                                    }
                                    WxPayCreateOrderBean wxPayCreateOrderBean = mGson.fromJson(result,
                                            WxPayCreateOrderBean.class);
                                    if (wxPayCreateOrderBean == null) {
                                        return;
                                    }
                                    if (wxPayCreateOrderBean.getStatus() == 0) {
                                        WxPayCreateOrderBean.OrderDataBean orderData =
                                                wxPayCreateOrderBean.getOrderData();
                                        if (orderData == null) {
                                            return;
                                        }
                                        //微信支付处理
                                        String appid = orderData.getAppid();
                                        String partnerid = orderData.getPartnerid();
                                        String prepayid = orderData.getPrepayid();
                                        String packageValue = orderData.getPackagevalue();
                                        String noncestr = orderData.getNoncestr();
                                        String timestamp = orderData.getTimestamp();
                                        String sign = orderData.getSign();
                                        //这个是本次后台创建的订单id
                                        String orderid = orderData.getOrderid();
                                        // All eight order fields must be non-empty. If any is
                                        // missing, the payment is skipped without a message,
                                        // although the 3-second lock reset has already been
                                        // scheduled.
                                        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid)
                                                || TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(packageValue)
                                                || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)
                                                || TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderid)) {
                                            return;
                                        }
                                        //统一下单之后调起支付功能
                                        IWXAPI api = WXAPIFactory.createWXAPI(CzVipActivity.this,
                                                appid, false);

                                        //注册应用的ID到微信平台
                                        api.registerApp(appid);
                                        //调起微信APP的界面
                                        PayReq req = new PayReq();
                                        req.appId = appid;
                                        req.partnerId = partnerid;
                                        // prepayid, packagevalue and sign are URL-decoded, while
                                        // the other fields are used as received. The server order
                                        // id goes in extData.
                                        req.prepayId = URLDecoder.decode(prepayid);
                                        req.packageValue = URLDecoder.decode(packageValue);
                                        req.nonceStr = noncestr;
                                        req.timeStamp = timestamp;
                                        req.sign = URLDecoder.decode(sign);
                                        //本次创建的订单id
                                        req.extData = orderid;
                                        //调起微信支付
                                        api.sendReq(req);

                                        //设置微信支付成功的回调
                                        Activity activity = AppManager.getInstance()
                                                .getActivity(IndexActivity.class);
                                        if (activity != null) {
                                            ((IndexActivity) activity).setiOnPaySuccess(new IOnPaySuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    //设为开通状态
                                                    SharedPreferencesUtil.getInstance(CzVipActivity.this)
                                                            .setIsVip(true);
                                                    ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                                    mBooleanIsVip = true;
                                                    finish();
                                                }
                                            });
                                        }


                                    } else {
                                        //其他状态均当作请求失败处理
                                        RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this,
                                                result, true);
                                    }
                                }

                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    // A network failure releases the lock at once, so the user can
                                    // retry without the 3-second wait.
                                    isCreateOrder = false;
                                }
                            });
                }
            };
            //如果需要确认
            if ("1".equals(mStringShow_pay_confirm)) {
                //如果没有选中会员协议
                if (!mImageCheckBox.isChecked()) {
                    // In confirm mode, the agreement checkbox (unchecked in onCreate) must be
                    // ticked first. The float then shows the price and package name, and the order
                    // is created only from its button.
                    ToastUtils.showShortToast("请先同意会员服务协议");
                    return;
                }
                String nprice = itemsBean.getNprice();
                // An empty price or name is passed to the float as an empty string rather than
                // null.
                String money = "";
                if (!TextUtils.isEmpty(nprice)) {
                    money = URLDecoder.decode(nprice);
                }
                String waresname = itemsBean.getWaresname();
                String introduce = "";
                if (!TextUtils.isEmpty(waresname)) {
                    introduce = URLDecoder.decode(waresname);
                }
                FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, money,
                        introduce, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... object) {
                                payRunnable.run();
                            }
                        });
            } else {
                // Without confirm mode the order is created straight away.
                payRunnable.run();
            }


        } else if (id == R.id.tv_huiyuanxieyi || id == R.id.tv_huiyuanxieyi_confirm) {
            //会员协议
            try {
                // Both VIP-agreement links open the VIP agreement page with method WebView, while
                // the user-agreement link below uses WebViewWithoutParams with
                // UrlFianl.USER_XIEYI. A JSON error is only printed.
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();

                clickBean.setMethod("WebView");
                jsonObject.put("url", "https://app.vipgame.example//miniapp/com/page/vip_fwxy.aspx");
                clickBean.setConfig(jsonObject.toString());

                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yonghuxieyi) {
            //用户协议
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject jsonObject = new JSONObject();

                clickBean.setMethod("WebViewWithoutParams");
                jsonObject.put("url", UrlFianl.USER_XIEYI);
                clickBean.setConfig(jsonObject.toString());

                ClickUtil.click(this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works in two passes. First it restyles the previously selected card with the unselected
     * colours, then it points mFrameCurrentSelect at the tapped card, applies the selected style
     * and sets mIntSelectIndex to 0, 1 or 2. Tapping the card that is already selected resets and
     * reselects it, ending in the same state. If card 1 holds the fallback rounded background from
     * getVipWares, setBackgroundColor replaces it with a plain colour.
     */
    private void selectCz(FitSizeFrameLayout frameLayout) {
        if (mFrameCurrentSelect == mFrameCz1) {
            mFrameCz1.setBackgroundColor(Color.parseColor("#e4eeff"));
            mFrameCz1.setStroke(0, Color.parseColor("#1c1c1c"));
            mTextNameCz1.setTextColor(Color.parseColor("#2a2a2a"));
            mTextPriceFuHao1.setTextColor(Color.parseColor("#353658"));
            mTextPriceCz1.setTextColor(Color.parseColor("#353658"));
            mTextOldPriceCz1.setTextColor(Color.parseColor("#9dacc6"));
        } else if (mFrameCurrentSelect == mFrameCz2) {
            mFrameCz2.setBackgroundColor(Color.parseColor("#e4eeff"));
            mFrameCz2.setStroke(0, Color.parseColor("#1c1c1c"));
            mTextNameCz2.setTextColor(Color.parseColor("#2a2a2a"));
            mTextPriceFuHao2.setTextColor(Color.parseColor("#353658"));
            mTextPriceCz2.setTextColor(Color.parseColor("#353658"));
            mTextOldPriceCz2.setTextColor(Color.parseColor("#9dacc6"));
        } else if (mFrameCurrentSelect == mFrameCz3) {
            mFrameCz3.setBackgroundColor(Color.parseColor("#e4eeff"));
            mFrameCz3.setStroke(0, Color.parseColor("#1c1c1c"));
            mTextNameCz3.setTextColor(Color.parseColor("#2a2a2a"));
            mTextPriceFuHao3.setTextColor(Color.parseColor("#353658"));
            mTextPriceCz3.setTextColor(Color.parseColor("#353658"));
            mTextOldPriceCz3.setTextColor(Color.parseColor("#9dacc6"));
        }
        // frameLayout must be one of the three cards. Any other frame would take the highlight
        // from every card while leaving mIntSelectIndex at its old value.
        mFrameCurrentSelect = frameLayout;
        if (mFrameCurrentSelect == mFrameCz1) {
            mFrameCz1.setBackgroundColor(Color.parseColor("#ffc658"));
            mFrameCz1.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#1c1c1c"));
            mTextNameCz1.setTextColor(Color.parseColor("#1c1c1c"));
            mTextPriceFuHao1.setTextColor(Color.parseColor("#1c1c1c"));
            mTextPriceCz1.setTextColor(Color.parseColor("#1c1c1c"));
            mTextOldPriceCz1.setTextColor(Color.parseColor("#754f04"));
            mIntSelectIndex = 0;
        } else if (mFrameCurrentSelect == mFrameCz2) {
            mFrameCz2.setBackgroundColor(Color.parseColor("#ffc658"));
            mFrameCz2.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#1c1c1c"));
            mTextNameCz2.setTextColor(Color.parseColor("#1c1c1c"));
            mTextPriceFuHao2.setTextColor(Color.parseColor("#1c1c1c"));
            mTextPriceCz2.setTextColor(Color.parseColor("#1c1c1c"));
            mTextOldPriceCz2.setTextColor(Color.parseColor("#754f04"));
            mIntSelectIndex = 1;
        } else if (mFrameCurrentSelect == mFrameCz3) {
            mFrameCz3.setBackgroundColor(Color.parseColor("#ffc658"));
            mFrameCz3.setStroke(ScreenUtils.dp2px(this, 2), Color.parseColor("#1c1c1c"));
            mTextNameCz3.setTextColor(Color.parseColor("#1c1c1c"));
            mTextPriceFuHao3.setTextColor(Color.parseColor("#1c1c1c"));
            mTextPriceCz3.setTextColor(Color.parseColor("#1c1c1c"));
            mTextOldPriceCz3.setTextColor(Color.parseColor("#754f04"));
            mIntSelectIndex = 2;
        }
    }


}
