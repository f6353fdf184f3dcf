/*
 * An ImageView whose drawn content is clipped to a rounded rectangle covering the whole view, with
 * the radius set through setCornerRadius.
 */
package com.lz.localgamexxsxgs.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitSizeRoundedImageView extends ImageView {

    private final Path mPathClip = new Path();
    private final RectF mRectClip = new RectF();
    private float mFloatRadius;

    public FitSizeRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        mFloatRadius = radius;
        // Redraws so the new radius applies at once, and the default of 0 gives square corners.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPathClip.reset();
        mRectClip.set(0, 0, getWidth(), getHeight());
        mPathClip.addRoundRect(mRectClip, mFloatRadius, mFloatRadius, Path.Direction.CW);
        // The clip is set before super draws, and View draws the background before onDraw, so only
        // the image is rounded and the clip ignores padding.
        canvas.clipPath(mPathClip);
        super.onDraw(canvas);
    }
}
