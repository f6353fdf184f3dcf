/*
 * Draws a rounded-corner background from one shared GradientDrawable. The constructor moves a
 * plain XML colour background into it, and later colour or stroke changes edit the same drawable
 * and install it again.
 */
package com.lz.localgamexxsxgs.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lz.localgamexxsxgs.utils.ScreenUtils;

// 圆角背景的 FrameLayout，背景色和描边可单独修改
public class FitSizeFrameLayout extends FrameLayout {

    private final GradientDrawable mDrawableBg = new GradientDrawable();

    public FitSizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawableBg.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 5));
        // Only a ColorDrawable is converted. Any other XML background stays as inflated, without
        // rounded corners, until one of the setters runs.
        if (getBackground() instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) getBackground()).getColor());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mDrawableBg.setColor(color);
        setBackground(mDrawableBg);
    }

    public void setStroke(int width, int color) {
        mDrawableBg.setStroke(width, color);
        setBackground(mDrawableBg);
    }
}
