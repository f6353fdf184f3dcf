/*
 * Switches the bottom menu of IndexActivity. The activity passed in must be an IndexActivity, or
 * the cast throws ClassCastException.
 */
package com.lz.localgamexxsxgs.utils;

import android.app.Activity;

import com.lz.localgamexxsxgs.activity.IndexActivity;

public class PageUtils {

    //切换首页底部的页面
    public static void selectPage(Activity activity, int menu, String extra) {
        ((IndexActivity) activity).selectMenu(menu);
    }
}
