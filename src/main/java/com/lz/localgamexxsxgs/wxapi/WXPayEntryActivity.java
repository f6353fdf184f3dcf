/*
 * Reports WeChat payment results: the SDK delivers the response to onResp, which shows a toast for
 * failures and, on success, only calls IndexActivity's IOnPaySuccess callback, storing nothing
 * itself.
 */
package com.lz.localgamexxsxgs.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.interfac.IOnPaySuccess;
import com.lz.localgamexxsxgs.utils.AppManager;
import com.lz.localgamexxsxgs.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：errCode为0是已支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, false).handleIntent(getIntent(), this);
        // Finishes right after handing over the intent. Toasts use the application context, so
        // they can still show while the page closes.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != 0) {
            // A code of -2 gets the cancelled message, and every other nonzero code gets the
            // generic failure message.
            ToastUtils.showShortToast(this, resp.errCode == -2 ? "支付已取消" : "支付失败");
            return;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity != null) {
            IOnPaySuccess callback = ((IndexActivity) activity).getiOnPaySuccess();
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
