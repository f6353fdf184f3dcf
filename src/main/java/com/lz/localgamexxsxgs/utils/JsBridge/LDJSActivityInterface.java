/*
 * Gives bridge plugins the Context and Activity of the page that hosts the WebView.
 */
package com.lz.localgamexxsxgs.utils.JsBridge;

import android.app.Activity;
import android.content.Context;

public interface LDJSActivityInterface {
    Context getContext();

    Activity getActivity();
}
