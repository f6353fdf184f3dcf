/*
 * Adds no behaviour to TextView, and only the XML-inflation constructor exists.
 */
package com.lz.localgamexxsxgs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FitSizeTextView extends TextView {

    public FitSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
