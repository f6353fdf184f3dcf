/*
 * Adds no behaviour to View, and only the XML-inflation constructor exists.
 */
package com.lz.localgamexxsxgs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FitSizeView extends View {

    public FitSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
