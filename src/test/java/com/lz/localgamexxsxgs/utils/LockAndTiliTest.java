/*
 * Checks LockUtil's scene unlocking and TiLiUtil's daily stamina and ad counts under Robolectric.
 * unlock feeds a scene's current lock status into LockUtil.unLockScene, which can show a floating
 * layer inside the test's frame; tap then clicks that layer's buttons, and every success code is
 * appended to one list in call order. The stamina test edits TiLiUtil's preference file directly
 * to make the stored counts look like a past day's.
 */
package com.lz.localgamexxsxgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.interfac.IUnlockSuccess;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockAndTiliTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private Activity mActivity;
    private FrameLayout mFrameFloat;
    private final List<Integer> mListCodes = new ArrayList<>();

    @Before
    public void setUp() {
        // A fully set-up activity with the frame as its content, so the floating layer can be
        // placed in it and its buttons found by id.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mFrameFloat = new FrameLayout(mActivity);
        mActivity.setContentView(mFrameFloat);
    }

    private void unlock(String key) {
        // The status is read at call time, so a preference changed between calls changes the
        // result.
        LockUtil.unLockScene(mActivity, mFrameFloat, LockUtil.checkUnLockStatus(key), new IUnlockSuccess() {
            @Override
            public void onSuccess(int code) {
                mListCodes.add(code);
            }
        });
    }

    private void tap(int id) {
        // Looks the button up in the frame, so a floating layer must be showing there.
        TestSupport.tap(mFrameFloat.findViewById(id));
    }

    // 解锁码：免费或已解锁 0，浮层选会员 3，看完广告 1，会员锁 2，会员 4
    @Test
    public void unlockCodes() {
        unlock("kslx");
        // dwhs adds no code by itself; the two taps on its floating layer add 3 and then 1.
        unlock("dwhs");
        tap(R.id.tv_float_vip);
        tap(R.id.tv_float_ad);
        unlock("zcmj");
        // Marking zcmj unlocked turns its next result from 2 into 0.
        SharedPreferencesUtil.getInstance(mContext).setUnLock("zcmj", true);
        unlock("zcmj");
        SharedPreferencesUtil.getInstance(mContext).setIsWxLogin(true);
        // With both the WeChat login and the VIP flag set, jttl reports 4.
        SharedPreferencesUtil.getInstance(mContext).setIsVip(true);
        unlock("jttl");
        assertEquals("[0, 3, 1, 2, 0, 4]", mListCodes.toString());
    }

    // 每个场景的体力场景，数学广角共用一个，综合练习不限
    @Test
    public void sceneMapping() {
        assertEquals("tl_kslx", LockUtil.getTiliScene("kslx"));
        for (String key : new String[]{"dwhs", "slgx", "zcmj"}) {
            assertEquals("tl_" + key, LockUtil.getTiliScene(key));
        }
        for (String key : new String[]{"jttl", "zjwt", "xywt", "hbcwt", "zswt", "nlwt", "lswt", "lcwt"}) {
            assertEquals("tl_sxgj", LockUtil.getTiliScene(key));
        }
        assertEquals("", LockUtil.getTiliScene("zhlx"));
    }

    private void nextDay() {
        // The same preference file TiLiUtil keeps its counts in.
        SharedPreferences sp = mContext.getSharedPreferences(TiLiUtil.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            // Every key ending in _day gets an old day value, which the assertions expect TiLiUtil
            // to treat as a new day with fresh counts.
            if (key.endsWith("_day")) {
                editor.putString(key, "20000101");
            }
        }
        editor.commit();
    }

    // 每天 5 次体力，每天最多 3 次广告，各场景分开；第二天重新计数
    @Test
    public void staminaPerDayAndAdCap() {
        for (int i = 0; i < 5; i++) {
            assertTrue(TiLiUtil.hasTili(mContext, "tl_sxgj"));
            TiLiUtil.cutTili(mContext, "tl_sxgj");
        }
        // The sixth check fails after five cuts, while tl_kslx still has its own full count.
        assertFalse(TiLiUtil.hasTili(mContext, "tl_sxgj"));
        assertTrue(TiLiUtil.hasTili(mContext, "tl_kslx"));
        for (int i = 0; i < 3; i++) {
            TiLiUtil.addAdTimes(mContext, "tl_sxgj");
        }
        // Three ad refills in one day reach the cap.
        assertFalse(TiLiUtil.canAddByAd(mContext, "tl_sxgj"));
        nextDay();
        assertTrue(TiLiUtil.hasTili(mContext, "tl_sxgj"));
        assertTrue(TiLiUtil.canAddByAd(mContext, "tl_sxgj"));
    }
}
