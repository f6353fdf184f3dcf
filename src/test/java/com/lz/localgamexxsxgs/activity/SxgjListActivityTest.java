/*
 * Opens the scene list from home and enters each of the eight scenes in turn. It passes the ad
 * lock on jttl and the VIP lock on xywt, then checks both lock icons are gone. next reads and
 * clears the last started intent and checks its class and request code; openDt builds the
 * DtActivity from it and checks its mtype.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SxgjListActivityTest {

    /**
     * Activity.startActivity passes request code -1, so -1 means the page was started without
     * asking for a result.
     */
    private static Intent next(Activity activity, String className, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(className, started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private static DtActivity openDt(Activity list, String key) {
        Intent intent = next(list, DtActivity.class.getName(), -1);
        assertEquals(key, intent.getStringExtra("mtype"));
        return Robolectric.buildActivity(DtActivity.class, intent).setup().get();
    }

    private static void waitForRound(final DtActivity dt) {
        // Only the level is polled; "1" means the round is under way.
        TestSupport.waitFor(() -> "1".equals(((TextView) dt.findViewById(R.id.tv_level)).getText().toString()));
    }

    // 八个场景都经过锁进入答题：jttl 看广告解锁，xywt 付费后解锁；八个共用每天 5 次体力，第 6 个出体力浮层
    @Test
    public void opensEachSceneThroughItsLock() {
        IndexActivity index = TestSupport.startApp();
        shadowOf(index).clearNextStartedActivities();
        TestSupport.tap(index.findViewById(R.id.tv_sxgj_more));
        SxgjListActivity list = Robolectric.buildActivity(SxgjListActivity.class,
                next(index, SxgjListActivity.class.getName(), -1)).setup().get();
        String[] keys = {"jttl", "zjwt", "xywt", "hbcwt", "zswt", "nlwt", "lswt", "lcwt"};
        int[] ids = {R.id.fl_jttl, R.id.fl_zjwt, R.id.fl_xywt, R.id.fl_hbcwt, R.id.fl_zswt, R.id.fl_nlwt, R.id.fl_lswt, R.id.fl_lcwt};
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_jttl_lock_ad).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_xywt_lock_vip).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.iv_zjwt_lock_ad).getVisibility());
        for (int i = 0; i < keys.length; i++) {
            TestSupport.tap(list.findViewById(ids[i]));
            if ("jttl".equals(keys[i])) {
                TestSupport.tap(list.findViewById(R.id.tv_float_ad));
            } else if ("xywt".equals(keys[i])) {
                Intent vip = next(list, CzVipActivity.class.getName(), 1);
                shadowOf(list).receiveResult(vip, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
            }
            DtActivity dt = openDt(list, keys[i]);
            // Closing the panel finishes the DtActivity, so the tile is tapped again for a new
            // one, whose round is started through the ad button.
            if (i == 5) {
                TestSupport.tap(dt.findViewById(R.id.tv_float_close));
                assertTrue(dt.isFinishing());
                TestSupport.tap(list.findViewById(ids[i]));
                dt = openDt(list, keys[i]);
                TestSupport.tap(dt.findViewById(R.id.tv_float_ad));
            }
            waitForRound(dt);
        }
        assertEquals(View.GONE, list.findViewById(R.id.iv_jttl_lock_ad).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.iv_xywt_lock_vip).getVisibility());
    }
}
