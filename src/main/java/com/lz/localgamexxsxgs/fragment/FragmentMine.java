/*
 * Builds the account tab: it shows either a logged-in header (avatar, nickname, VIP expiry, logout
 * button) or a logged-out header with an agreement checkbox and a WeChat login button, chosen by
 * the stored WeChat-login flag. Each time the page becomes visible, checkUserInfo re-reads that
 * flag and redraws. When logged in, it fetches VIP and profile data over HTTP. Both paths end in
 * resumeCtbStatus, which counts error-book entries in the database on a worker thread and then
 * colours the counter and its icon on the UI thread. Every click goes through one listener to
 * onPageViewClick, which dispatches by view id. Login and logout results set the flag and call
 * checkUserInfo(true) again.
 */
package com.lz.localgamexxsxgs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.activity.AboutUsActivity;
import com.lz.localgamexxsxgs.activity.AccountActivity;
import com.lz.localgamexxsxgs.activity.CtbListActivity;
import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.UrlFianl;
import com.lz.localgamexxsxgs.bean.UserAccountBean;
import com.lz.localgamexxsxgs.bean.UserInfoBean;
import com.lz.localgamexxsxgs.bean.VipInfoBean;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.interfac.IOnSuccess;
import com.lz.localgamexxsxgs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexxsxgs.utils.AppManager;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.ClickUtil;
import com.lz.localgamexxsxgs.utils.FloatShowUtil;
import com.lz.localgamexxsxgs.utils.GlideUtils.GlideUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.JsonUtil;
import com.lz.localgamexxsxgs.utils.RequestFailStausUtil;
import com.lz.localgamexxsxgs.utils.ThreadPoolUtils;
import com.lz.localgamexxsxgs.utils.ToastUtils;
import com.lz.localgamexxsxgs.utils.UnicodeUtil;
import com.lz.localgamexxsxgs.utils.UserAccountUtil;
import com.lz.localgamexxsxgs.utils.db.DbService;
import com.lz.localgamexxsxgs.view.CheckBoxView;
import com.lz.localgamexxsxgs.utils.ApkFile;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class for mActivity, mGson and mAntiShake, and for calling initView before
 * onPageVisible.
 */
public class FragmentMine extends BaseLazyFragment {
    /**
     * The same id is used both to create the WeChat API object and to register the app with it, so
     * the two calls must stay in step.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private LinearLayout mLinearTopNotLoginInfo, mLinearTopHasLoginInfo, mLinearBottomNotLogin;
    private TextView mTextNickName, mTextVipDate, mTextBottomLogout, mTextCtbCnt, mTextCtbTi;
    private ImageView mImageTopUserHead, mImageCtbVipIcon, mImageCtbArrowIcon;
    private CheckBoxView mImageCheckBox;
    private boolean mBooleanIsFirstVisible;
    private int mIntScreenWidth;
    /**
     * Set while a logout request is in flight, so repeated taps cannot start a second request.
     * Both callbacks clear it.
     */
    private boolean mBooleanIsLogout;
    /**
     * One shared listener for every clickable view in the layout. The real dispatch happens in
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Runs on every visit, not just the first. It passes false so that a box the user ticked while
     * logged out stays ticked after switching tabs.
     */
    @Override
    protected void onPageVisible() {
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
        }

        checkUserInfo(false);
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        ImageView ivShare = view.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(mClickListener);
        FrameLayout flUserHead = view.findViewById(R.id.fl_user_head);
        flUserHead.setOnClickListener(mClickListener);
        mImageTopUserHead = view.findViewById(R.id.iv_top_user_head);
        mLinearTopNotLoginInfo = view.findViewById(R.id.ll_top_not_login_info);
        mLinearTopNotLoginInfo.setOnClickListener(mClickListener);
        mLinearTopHasLoginInfo = view.findViewById(R.id.ll_top_has_login_info);
        mLinearTopHasLoginInfo.setOnClickListener(mClickListener);
        mTextNickName = view.findViewById(R.id.tv_top_nick_name);
        FrameLayout flVipContent = view.findViewById(R.id.fl_vip_content);
        flVipContent.setOnClickListener(mClickListener);
        mTextVipDate = view.findViewById(R.id.tv_vip_date);
        FrameLayout flYHXY = view.findViewById(R.id.fl_yhxy);
        flYHXY.setOnClickListener(mClickListener);
        FrameLayout flYSZC = view.findViewById(R.id.fl_yszc);
        flYSZC.setOnClickListener(mClickListener);
        FrameLayout flFKYJ = view.findViewById(R.id.fl_fkyj);
        flFKYJ.setOnClickListener(mClickListener);
        FrameLayout flGYWM = view.findViewById(R.id.fl_gywm);
        flGYWM.setOnClickListener(mClickListener);
        mLinearBottomNotLogin = view.findViewById(R.id.ll_bottom_not_login);
        TextView tvBottomLogin = view.findViewById(R.id.tv_bottom_login);
        tvBottomLogin.setOnClickListener(mClickListener);
        mImageCheckBox = view.findViewById(R.id.cb_xieyi);
        // The consent box starts unticked whenever the view is built, so login always needs a
        // fresh tick.
        mImageCheckBox.setChecked(false);
        TextView tvYHXY = view.findViewById(R.id.tv_yonghuxieyi);
        TextView tvYSZC = view.findViewById(R.id.tv_yinsizhengce);
        tvYHXY.setOnClickListener(mClickListener);
        tvYSZC.setOnClickListener(mClickListener);

        mTextBottomLogout = view.findViewById(R.id.tv_bottom_logout);
        mTextBottomLogout.setOnClickListener(mClickListener);

        FrameLayout flCtbGame = view.findViewById(R.id.fl_ctb);
        flCtbGame.setOnClickListener(mClickListener);
        mImageCtbVipIcon = view.findViewById(R.id.iv_ctb_vip_icon);
        mImageCtbArrowIcon = view.findViewById(R.id.iv_ctb_arrow);
        mTextCtbCnt = view.findViewById(R.id.tv_ctb_cnt);
        mTextCtbTi = view.findViewById(R.id.tv_ctb_ti);
        ScrollView scrollViewMine = view.findViewById(R.id.scrollview);
        // Adds an overscroll bounce effect to the page's ScrollView.
        OverScrollDecoratorHelper.setUpOverScroll(scrollViewMine);
    }

    /**
     * changeStatus only matters in the logged-out branch, where true clears the consent box. After
     * a logout, checkUserInfo(true) unticks it, so the user must agree again before the next
     * login. The logged-in branch always unticks it.
     */
    private void checkUserInfo(boolean changeStatus) {
        if (SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
            mLinearTopNotLoginInfo.setVisibility(View.GONE);
            mLinearTopHasLoginInfo.setVisibility(View.VISIBLE);
            mTextBottomLogout.setVisibility(View.VISIBLE);
            mLinearBottomNotLogin.setVisibility(View.GONE);
            mImageCheckBox.setChecked(false);
            // The two requests run independently. The error-book counter is refreshed only from
            // the VIP reply, after the VIP flag has been stored, not here.
            getUserVipData();
            getUserData();
        } else {
            //未登录
            mImageTopUserHead.setImageResource(R.mipmap.mine_mr);
            mTextNickName.setText("");
            mLinearTopHasLoginInfo.setVisibility(View.GONE);
            mLinearTopNotLoginInfo.setVisibility(View.VISIBLE);
            // Resets the VIP line to its default prompt text, the same text getUserVipData writes
            // for non-VIP users.
            mTextVipDate.setText("开通尊享特权");

            if (changeStatus) {
                mImageCheckBox.setChecked(false);
            }

            mLinearBottomNotLogin.setVisibility(View.VISIBLE);
            mTextBottomLogout.setVisibility(View.GONE);

            // No VIP request is made when logged out, so the counter is refreshed directly.
            resumeCtbStatus();
        }
    }

    /**
     * Adds the total error count to the error count stored under "kslx". For example, 3 + 2 gives
     * 5: dark text and, for a VIP, the mine_gn_jt arrow. With 0 the text turns grey and a VIP sees
     * mine_ctb_jt. A non-VIP always sees the VIP badge instead of the arrow.
     */
    private void resumeCtbStatus() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The database queries run off the UI thread. The resulting sum is only read
                // inside the posted runnable.
                int totalCtCnt = DbService.getInstance().queryTotalCtCnt(mActivity);
                int kslxCnt = DbService.getInstance().queryErrorMxCnt(mActivity, "kslx");
                int ctbCnt = totalCtCnt + kslxCnt;
                // View changes must happen on the UI thread, so the result is handed back through
                // runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextCtbCnt.setText("" + ctbCnt);
                        if (ctbCnt > 0) {
                            mTextCtbCnt.setTextColor(Color.parseColor("#1c1c1c"));
                            mTextCtbTi.setTextColor(Color.parseColor("#1c1c1c"));
                        } else {
                            mTextCtbCnt.setTextColor(Color.parseColor("#a0a0a0"));
                            mTextCtbTi.setTextColor(Color.parseColor("#a0a0a0"));
                        }

                        if (UserAccountUtil.canUseVip(mActivity)) {
                            mImageCtbArrowIcon.setVisibility(View.VISIBLE);
                            mImageCtbVipIcon.setVisibility(View.GONE);

                            if (ctbCnt > 0) {
                                mImageCtbArrowIcon.setImageResource(R.mipmap.mine_gn_jt);
                            } else {
                                mImageCtbArrowIcon.setImageResource(R.mipmap.mine_ctb_jt);
                            }
                        } else {
                            mImageCtbArrowIcon.setVisibility(View.GONE);
                            mImageCtbVipIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends action=getUserVipInfo. An empty body leaves everything unchanged. Status 0 stores the
     * VIP flag and updates the expiry line. Any other status hands the raw body to the shared
     * error handler.
     */
    private void getUserVipData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//miniapp/com/vip/vip.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                VipInfoBean vipInfoBean = mGson.fromJson(result, VipInfoBean.class);
                if (vipInfoBean.getStatus() == 0) {
                    String isvip = vipInfoBean.getIsvip();
                    // Only the exact string "1" counts as VIP. Any other value, including null,
                    // stores false.
                    SharedPreferencesUtil.getInstance(mActivity).setIsVip("1".equals(isvip));

                    if ("1".equals(isvip)) {
                        String expire_date = vipInfoBean.getExpire_date();
                        // For a VIP, the expiry line shows the server's date string followed by
                        // the "到期" suffix.
                        mTextVipDate.setText(expire_date + " 到期");
                    } else {
                        mTextVipDate.setText("开通尊享特权");
                    }

                    // Called after the flag is stored, so the arrow-or-badge choice uses the
                    // answer just received.
                    resumeCtbStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Sends action=getUserInfo. Each field is applied only when non-empty, so a blank avatar or
     * nickname keeps what is currently shown.
     */
    public void getUserData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//webservice/account/UserInfo.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                UserInfoBean userInfoBean = mGson.fromJson(result, UserInfoBean.class);
                if (userInfoBean.getStatus() == 0) {
                    String headurl = userInfoBean.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        // The avatar address is URL-decoded before being loaded as a circular
                        // image.
                        GlideUtil.loadCircleBitmap(mActivity, mImageTopUserHead, URLDecoder.decode(headurl));
                    }
                    String nickname = userInfoBean.getNickname();
                    if (!TextUtils.isEmpty(nickname)) {
                        // The nickname is URL-decoded first, then passed through UnicodeUtil for
                        // display.
                        mTextNickName.setText(UnicodeUtil.unicodeToString(URLDecoder.decode(nickname)));
                    }
                    // Re-asserts the logged-in header, matching what checkUserInfo already set.
                    mLinearTopHasLoginInfo.setVisibility(View.VISIBLE);
                    mLinearTopNotLoginInfo.setVisibility(View.GONE);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    /**
     * Each click first passes through mAntiShake.check. When it returns true, the click is
     * dropped.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_share) {
            FloatShowUtil.showShareFloat(mActivity, mActivity.getmFrameFloat(), mActivity.getmStringShareInfo());
        } else if (id == R.id.fl_ctb) {
            //错题本
            if (!UserAccountUtil.canUseVip(mActivity)) {
                //不是vip
                mActivity.setmRunnableAfterBuyVip(new Runnable() {
                    @Override
                    public void run() {
                        //购买成功以后执行
                        Intent intent = new Intent(mActivity, CtbListActivity.class);
                        startActivity(intent);
                    }
                });
                ClickBean clickBean = new ClickBean();
                clickBean.setMethod("czVip");
                ClickUtil.click(mActivity, clickBean);
                return;
            }
            startActivity(new Intent(mActivity, CtbListActivity.class));
        } else if (id == R.id.fl_vip_content) {
            //vip
            mActivity.setmRunnableAfterBuyVip(null);
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("czVip");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.tv_bottom_login || id == R.id.ll_top_not_login_info) {
            //微信登录
            if (!mImageCheckBox.isChecked()) {
                ToastUtils.showShortToast(mActivity, "请先勾选同意用户协议与隐私政策");
                return;
            }
            if (!ApkFile.isAPKinstall(mActivity, "com.tencent.mm")) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }

            // The result callback is registered on IndexActivity before the request is sent, so it
            // is in place when the login result arrives. If IndexActivity cannot be found, no
            // callback is set, and the page updates on its next visit.
            Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
            if (indexActivity != null) {
                ((IndexActivity) indexActivity).setiOnWxLoginOrBind(new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        //登录结果回调
                        SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(true);
                        // Passing true also unticks the consent box.
                        checkUserInfo(true);
                    }
                });
            }

            // 通过WXAPIFactory工厂获取IWXAPI的实例
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, false);
            // 将应用的appid注册到微信
            api.registerApp(WX_APP_ID);

            // A second install check through the SDK itself, after registration.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShortToast(mActivity, "您的设备未安装微信客户端");
                return;
            }
            // 发送授权登录信息
            SendAuth.Req req = new SendAuth.Req();
            // 授权读取用户信息
            req.scope = "snsapi_userinfo";
            // 自定义信息，可以写入何种逻辑请求的微信登录
            req.state = "wechat_sdk_login";
            // 向微信发送请求
            api.sendReq(req);
        } else if (id == R.id.tv_bottom_logout) {
            // Only a confirmed server logout clears the local flag. On failure the user stays
            // shown as logged in.
            logout(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    SharedPreferencesUtil.getInstance(mActivity).setIsWxLogin(false);
                    checkUserInfo(true);
                }
            });
        } else if (id == R.id.tv_yonghuxieyi || id == R.id.fl_yhxy) {
            //用户协议
            try {
                // Opens the agreement page through the shared click dispatcher, with a config of
                // the form {"url": USER_XIEYI}.
                ClickBean clickBean = new ClickBean();
                JSONObject object = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                object.put("url", UrlFianl.USER_XIEYI);

                clickBean.setConfig(object.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.tv_yinsizhengce || id == R.id.fl_yszc) {
            //隐私政策
            try {
                // Same pattern as the user agreement above, but with USER_ZHENGCE.
                ClickBean clickBean = new ClickBean();
                JSONObject object = new JSONObject();
                clickBean.setMethod("WebViewWithoutParams");
                object.put("url", UrlFianl.USER_ZHENGCE);

                clickBean.setConfig(object.toString());
                ClickUtil.click(mActivity, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.fl_fkyj) {
            // Dispatched by method name only, with no config.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenFanKui");
            ClickUtil.click(mActivity, clickBean);
        } else if (id == R.id.fl_gywm) {
            startActivity(new Intent(mActivity, AboutUsActivity.class));
        } else if (id == R.id.ll_top_has_login_info) {
            // The logged-in header is clickable even when hidden, so the flag is checked again
            // here.
            if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
                return;
            }

            //进入安全账户管理界面
            Intent intent = new Intent(mActivity, AccountActivity.class);
            // Started from the host activity with request code 0, so any result goes to the
            // activity, not this fragment.
            mActivity.startActivityForResult(intent, 0);
        } else if (id == R.id.fl_user_head) {
            // A tap on the avatar is routed to whichever top block matches the login state. When
            // logged out, it goes through the full login path, including the consent check.
            if (!SharedPreferencesUtil.getInstance(mActivity).getIsWxLogin()) {
                // performClick re-enters onPageViewClick through mClickListener and goes through
                // mAntiShake again.
                mLinearTopNotLoginInfo.performClick();
                return;
            }
            mLinearTopHasLoginInfo.performClick();
        }
    }

    /**
     * Sends no form parameters.
     */
    private void logout(IOnSuccess iOnSuccess) {
        if (mBooleanIsLogout) {
            return;
        }
        mBooleanIsLogout = true;
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//webservice/account/LoginOut.ashx", null, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared whatever the reply, so a refusal or an unreadable body does not lock the
                // logout button.
                mBooleanIsLogout = false;
                // A body that is not JSON makes this throw out of requestSuccess after the flag
                // was already cleared. A missing "status" defaults to -1 and is treated as
                // failure.
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    //登出成功
                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Shows a network-error toast and clears the flag so the user can retry.
                ToastUtils.showShortToast("请检查当前网络!");
                mBooleanIsLogout = false;
            }
        });
    }

    /**
     * Runs logout by simulating a tap on the logout button, so it goes through anti-shake, the
     * in-flight guard and the server request. The null check covers calls made before initView has
     * run.
     */
    public void onZhuXiaoSuccess() {
        if (mTextBottomLogout != null) {
            mTextBottomLogout.performClick();
        }
    }
}
