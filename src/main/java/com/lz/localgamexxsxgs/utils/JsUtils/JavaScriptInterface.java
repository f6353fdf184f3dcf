/*
 * Holds methods exposed to page JavaScript. hideBackBtn acts only when the hosting activity is a
 * CommonWebViewWithoutParams.
 */
package com.lz.localgamexxsxgs.utils.JsUtils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lz.localgamexxsxgs.activity.CommonWebViewWithoutParams;

// 以 android 名义提供给网页的方法
public class JavaScriptInterface {

    private Activity mActivity;

    public JavaScriptInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void hideBackBtn() {
        if (mActivity instanceof CommonWebViewWithoutParams) {
            // WebView calls @JavascriptInterface methods on a background thread, so the view
            // change is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CommonWebViewWithoutParams) mActivity).hideBackBtn();
                }
            });
        }
    }
}
