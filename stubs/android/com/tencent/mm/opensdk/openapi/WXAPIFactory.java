// Stand-in for the WeChat SDK (sign-in and billing): answers by starting the app's wxapi activities; pay is never paid.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Always true here with appId and checkSignature unused, where the WeChat SDK can
                // return false, such as when WeChat is missing.
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp;
                String entry;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    // No WeChat app is asked: sign-in answers at once with a random code through
                    // the app's own entry activity, where the SDK hands the request to WeChat.
                    authResp.code = UUID.randomUUID().toString().replace("-", "");
                    authResp.state = ((SendAuth.Req) req).state;
                    resp = authResp;
                    entry = ".wxapi.WXEntryActivity";
                } else if (req instanceof PayReq) {
                    PayResp payResp = new PayResp();
                    payResp.errCode = -2;
                    payResp.extData = ((PayReq) req).extData;
                    resp = payResp;
                    entry = ".wxapi.WXPayEntryActivity";
                } else {
                    return false;
                }
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                Intent intent = new Intent().setClassName(context, context.getPackageName() + entry).putExtras(extras);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = BaseResp.fromBundle(intent.getExtras());
                if (resp == null) {
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
