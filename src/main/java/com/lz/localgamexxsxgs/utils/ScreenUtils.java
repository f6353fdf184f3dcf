/*
 * Screen helpers that hide the system bars, read the screen size in pixels and convert dp to
 * pixels, either by screen density or by scaling to the width of a 375dp design.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ScreenUtils {

    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The flags are OR'd onto the existing ones. The sticky immersive flag lets a swipe show
        // the bars for a moment before they hide again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 按 375dp 宽的设计稿换算成当前屏幕宽度下的像素
    public static int getFitScreenSizeDp2Px(Context context, float dp) {
        // For example, on a screen 1080px wide, 100 becomes 100 * 1080 / 375 = 288, plus 0.5,
        // which casts to 288.
        return (int) (dp * getScreenWidth(context) / 375f + 0.5f);
    }
}
