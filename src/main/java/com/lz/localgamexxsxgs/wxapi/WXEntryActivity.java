/*
 * Receives WeChat login results. onCreate hands the launching intent to the WeChat SDK, which
 * calls onResp, and a successful auth response's code is posted to the login endpoint. A
 * successful reply stores the user id, the token and the WeChat-login flag, then passes the bean
 * to the callback of the open IndexActivity. The activity stays open only until the request ends,
 * because every reply path calls finish.
 */
package com.lz.localgamexxsxgs.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.bean.UrlFianl;
import com.lz.localgamexxsxgs.bean.UserAccountBean;
import com.lz.localgamexxsxgs.interfac.IOnWxLoginOrBind;
import com.lz.localgamexxsxgs.utils.AppManager;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.RequestFailStausUtil;
import com.lz.localgamexxsxgs.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 微信登录回调：用授权code登录服务器
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * WXPayEntryActivity also reads this value, so both handlers register with the same id.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the SDK does not take the intent, no onResp follows, so the page closes right away.
        if (!WXAPIFactory.createWXAPI(this, WX_APP_ID, false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or non-login responses close the page without contacting the server.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            login(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void login(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpUtil.getInstance().postFormRequest(this, UrlFianl.WX_LOGIN, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body gives no bean, so nothing is stored and no error is shown before
                // finishing.
                UserAccountBean bean = TextUtils.isEmpty(result) ? null : new Gson().fromJson(result, UserAccountBean.class);
                if (bean != null && bean.getStatus() == 0) {
                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(WXEntryActivity.this);
                    sp.setUserid(bean.getUserid());
                    sp.setToken(bean.getToken());
                    // This flag is one of the two that UserAccountUtil.canUseVip requires.
                    sp.setIsWxLogin(true);
                    // The preferences are saved even when IndexActivity is no longer open; only
                    // the in-memory notification is skipped.
                    Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                    if (activity != null) {
                        IOnWxLoginOrBind callback = ((IndexActivity) activity).getiOnWxLoginOrBind();
                        if (callback != null) {
                            callback.onBindOrLoginResult(bean);
                        }
                    }
                } else if (bean != null) {
                    // A parsed reply with a nonzero status goes to the shared error handler along
                    // with the raw body.
                    RequestFailStausUtil.handlerRequestErrorStatus(WXEntryActivity.this, result, true);
                }
                finish();
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Uses the two-argument toast, so it does not depend on ToastUtils.init.
                ToastUtils.showShortToast(WXEntryActivity.this, "请检查当前网络!");
                finish();
            }
        });
    }
}
