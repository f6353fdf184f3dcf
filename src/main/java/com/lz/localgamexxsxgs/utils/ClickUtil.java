/*
 * Turns a ClickBean into navigation. czVip opens the VIP page for a result, the web and feedback
 * methods open the common web page with a JSON config, and OpenWxfk launches WeChat if it is
 * installed. Any other method name does nothing.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Activity;
import android.content.Intent;

import com.lz.localgamexxsxgs.activity.CommonWebViewWithoutParams;
import com.lz.localgamexxsxgs.activity.CzVipActivity;
import com.lz.localgamexxsxgs.bean.ClickBean;
import com.lz.localgamexxsxgs.bean.UrlFianl;

public class ClickUtil {

    public static void click(Activity activity, ClickBean clickBean) {
        String method = clickBean.getMethod();
        if ("czVip".equals(method)) {
            //会员页，结果回到请求码 1
            activity.startActivityForResult(new Intent(activity, CzVipActivity.class), 1);
        } else if ("WebViewWithoutParams".equals(method) || "WebView".equals(method)) {
            // Both method names share this path, and the config string is passed on unchanged.
            openWeb(activity, clickBean.getConfig());
        } else if ("OpenFanKui".equals(method)) {
            // Builds the config by string concatenation, giving {"url":"<feedback url>"}; the URL
            // is not JSON-escaped, so it must contain no double quotes.
            openWeb(activity, "{\"url\":\"" + UrlFianl.FEEDBACK + "\"}");
        } else if ("OpenWxfk".equals(method)) {
            //微信客服
            if (ApkFile.isAPKinstall(activity, "com.tencent.mm")) {
                // getLaunchIntentForPackage can return null even for an installed package, for
                // example one with no launcher activity, which is why the null check follows.
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent != null) {
                    activity.startActivity(intent);
                }
            } else {
                ToastUtils.showShortToast(activity, "您的设备未安装微信客户端");
            }
        }
    }

    private static void openWeb(Activity activity, String config) {
        Intent intent = new Intent(activity, CommonWebViewWithoutParams.class);
        // config is passed as is and is null when the ClickBean has none.
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }
}
