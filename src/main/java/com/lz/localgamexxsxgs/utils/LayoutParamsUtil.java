/*
 * Changes a view's width, height and margins in place through the layout params of its parent's
 * type, with one method each for LinearLayout, FrameLayout and RelativeLayout parents. Each method
 * edits the view's current params and sets them back on the view.
 */
package com.lz.localgamexxsxgs.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * set属性工具类
 */
public class LayoutParamsUtil {

    /**
     * Sizes greater than this value are applied; -1 or anything smaller keeps the current size, so
     * Android's MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be set through these methods.
     */
    public final static int ORIGINAL_SIZE = -1;

    /**
     * 设置View的宽高和Margin
     * @param view
     * @param width
     * @param height
     * @param margin 设置左上右下的Margin 可选 也可以不传
     */
    public static void setLinearLayoutParams(View view, int width, int height, int[] margin) {
        if (view == null) {
            return;
        }
        // The cast needs the view's current params to be LinearLayout.LayoutParams, as for a child
        // of a LinearLayout; any other type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (width > LayoutParamsUtil.ORIGINAL_SIZE) {
            layoutParams.width = width;
        }
        if (height > LayoutParamsUtil.ORIGINAL_SIZE) {
            layoutParams.height = height;
        }
        // Margins are read in left, top, right, bottom order and only as many as given are
        // applied; {8, 4} sets left 8 and top 4 and leaves right and bottom unchanged.
        if (margin != null) {
            if (margin.length > 0) {
                layoutParams.leftMargin = margin[0];
            }
            if (margin.length > 1) {
                layoutParams.topMargin = margin[1];
            }
            if (margin.length > 2) {
                layoutParams.rightMargin = margin[2];
            }
            if (margin.length > 3) {
                layoutParams.bottomMargin = margin[3];
            }
        }
        // Passing the edited params back makes the view request a new layout.
        view.setLayoutParams(layoutParams);
    }


    /**
     * 设置View的宽高和Margin
     * @param view
     * @param width
     * @param height
     * @param margin 设置左上右下的Margin 可选 也可以不传
     */
    public static void setFrameLayoutParams(View view, int width, int height, int[] margin) {
        if (view == null) {
            return;
        }
        // The view must be a FrameLayout child here, or this cast throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (width > LayoutParamsUtil.ORIGINAL_SIZE) {
            layoutParams.width = width;
        }
        if (height > LayoutParamsUtil.ORIGINAL_SIZE) {
            layoutParams.height = height;
        }
        if (margin != null) {
            if (margin.length > 0) {
                layoutParams.leftMargin = margin[0];
            }
            if (margin.length > 1) {
                layoutParams.topMargin = margin[1];
            }
            if (margin.length > 2) {
                layoutParams.rightMargin = margin[2];
            }
            if (margin.length > 3) {
                layoutParams.bottomMargin = margin[3];
            }
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置View的宽高和Margin
     * @param view
     * @param width
     * @param height
     * @param margin 设置左上右下的Margin 可选 也可以不传
     */
    public static void setRelativeLayoutParams(View view, int width, int height, int[] margin) {
        if (view == null) {
            return;
        }
        // The view must be a RelativeLayout child here, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width > LayoutParamsUtil.ORIGINAL_SIZE) {
            layoutParams.width = width;
        }
        if (height > LayoutParamsUtil.ORIGINAL_SIZE) {
            layoutParams.height = height;
        }
        if (margin != null) {
            if (margin.length > 0) {
                layoutParams.leftMargin = margin[0];
            }
            if (margin.length > 1) {
                layoutParams.topMargin = margin[1];
            }
            if (margin.length > 2) {
                layoutParams.rightMargin = margin[2];
            }
            if (margin.length > 3) {
                layoutParams.bottomMargin = margin[3];
            }
        }
        view.setLayoutParams(layoutParams);
    }

}
