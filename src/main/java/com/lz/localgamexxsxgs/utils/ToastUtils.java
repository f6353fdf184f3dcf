/*
 * Shows short toasts through a passed context or through the Application that init stores once.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    /**
     * Works only after init has stored the Application, because sContext is null before that.
     */
    public static void showShortToast(String msg) {
        showShortToast(sContext, msg);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
