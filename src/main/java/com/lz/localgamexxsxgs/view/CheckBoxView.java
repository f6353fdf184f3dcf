/*
 * An image checkbox: the constructor starts it unchecked and installs a click listener that flips
 * the state, and setChecked keeps the drawable in step with the flag.
 */
package com.lz.localgamexxsxgs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lz.localgamexxsxgs.R;

// 点击切换勾选状态的图片勾选框
public class CheckBoxView extends ImageView {

    private boolean mBooleanChecked;

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
        // A later setOnClickListener call replaces this listener, and clicks then stop toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mBooleanChecked);
            }
        });
    }

    public void setChecked(boolean checked) {
        mBooleanChecked = checked;
        setImageResource(checked ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
    }

    public boolean isChecked() {
        return mBooleanChecked;
    }
}
