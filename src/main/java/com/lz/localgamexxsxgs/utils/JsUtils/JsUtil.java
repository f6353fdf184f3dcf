/*
 * Calls a global page function by name only if the page defines it, so calling a missing name has
 * no effect.
 */
package com.lz.localgamexxsxgs.utils.JsUtils;

import android.webkit.WebView;

public class JsUtil {

    // 页面定义了该函数时调用它
    public static void webLoadJs(WebView webView, String function) {
        webView.evaluateJavascript("typeof " + function + "==='function'&&" + function + "()", null);
    }
}
