/*
 * Abstract click listener that forwards every onClick to onViewClick, giving subclasses one method
 * to implement.
 */
package com.lz.localgamexxsxgs.interfac;

import android.view.View;

public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    protected abstract void onViewClick(View view);
}
