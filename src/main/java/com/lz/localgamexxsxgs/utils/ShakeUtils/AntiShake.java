/*
 * Filters out repeated taps on the same view within 500ms of the last accepted tap.
 */
package com.lz.localgamexxsxgs.utils.ShakeUtils;

import android.os.SystemClock;
import android.view.View;

public class AntiShake {

    private View mViewLast;
    private long mLongLastTime;

    // 同一个控件在上次有效点击后 500ms 内再次点击时返回 true
    public boolean check(View view) {
        long now = SystemClock.elapsedRealtime();
        // A tap on a different view is always accepted and becomes the new reference. A rejected
        // tap does not update the time, so the window counts from the last accepted tap.
        if (view == mViewLast && now - mLongLastTime < 500) {
            return true;
        }
        mViewLast = view;
        mLongLastTime = now;
        return false;
    }
}
