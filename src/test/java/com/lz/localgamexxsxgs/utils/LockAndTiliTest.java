package com.lz.localgamexxsxgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.activity.CzVipActivity;
import com.lz.localgamexxsxgs.interfac.IOnBtnClick;
import com.lz.localgamexxsxgs.interfac.IUnlockSuccess;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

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
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mFrameFloat = new FrameLayout(mActivity);
        mActivity.setContentView(mFrameFloat);
    }

    private void unlock(String key) {
        LockUtil.unLockScene(mActivity, mFrameFloat, LockUtil.checkUnLockStatus(key), new IUnlockSuccess() {
            @Override
            public void onSuccess(int code) {
                mListCodes.add(code);
            }
        });
    }

    private void tap(int id) {
        mFrameFloat.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private boolean vipPageStarted() {
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        return started != null && started.requestCode == 1
                && CzVipActivity.class.getName().equals(started.intent.getComponent().getClassName());
    }

    // 锁的解锁码：免费 0，看完广告 1，会员 4；会员锁 2、浮层选会员 3 都打开会员页
    @Test
    public void unlockCodes() {
        unlock("kslx");
        assertEquals(0, mFrameFloat.getChildCount());
        assertFalse(vipPageStarted());

        assertFalse(LockUtil.checkUnLockStatus("dwhs").isUnlock());
        unlock("dwhs");
        assertEquals(View.VISIBLE, mFrameFloat.getVisibility());
        tap(R.id.tv_float_vip);
        assertTrue(vipPageStarted());
        tap(R.id.tv_float_ad);
        assertEquals(View.GONE, mFrameFloat.getVisibility());
        assertEquals(0, mFrameFloat.getChildCount());

        unlock("zcmj");
        assertEquals(0, mFrameFloat.getChildCount());
        assertTrue(vipPageStarted());

        SharedPreferencesUtil.getInstance(mContext).setUnLock("zcmj", true);
        assertTrue(LockUtil.checkUnLockStatus("zcmj").isUnlock());
        unlock("zcmj");

        SharedPreferencesUtil.getInstance(mContext).setIsVip(true);
        unlock("jttl");
        assertFalse(vipPageStarted());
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
        assertEquals("1", LockUtil.checkUnLockStatus("dwhs").getLocktype());
        assertEquals("2", LockUtil.checkUnLockStatus("xywt").getLocktype());
        assertTrue(LockUtil.checkUnLockStatus("hbcwt").isUnlock());
    }

    private void nextDay() {
        SharedPreferences sp = mContext.getSharedPreferences(TiLiUtil.SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.endsWith("_day")) {
                editor.putString(key, "20000101");
            }
        }
        editor.commit();
    }

    // 每天 5 次体力，看广告补满，每天最多 3 次广告；第二天重新计数
    @Test
    public void staminaPerDayAndAdCap() {
        for (int i = 0; i < 5; i++) {
            assertTrue(TiLiUtil.hasTili(mContext, "tl_sxgj"));
            TiLiUtil.cutTili(mContext, "tl_sxgj");
        }
        assertFalse(TiLiUtil.hasTili(mContext, "tl_sxgj"));
        assertTrue(TiLiUtil.hasTili(mContext, "tl_kslx"));
        TiLiUtil.clearTili(mContext, "tl_sxgj");
        assertTrue(TiLiUtil.hasTili(mContext, "tl_sxgj"));
        for (int i = 0; i < 5; i++) {
            TiLiUtil.cutTili(mContext, "tl_sxgj");
        }
        nextDay();
        assertTrue(TiLiUtil.hasTili(mContext, "tl_sxgj"));

        for (int i = 0; i < 10; i++) {
            TiLiUtil.cutTili(mContext, "");
        }
        assertTrue(TiLiUtil.hasTili(mContext, ""));

        final List<Object> clicks = new ArrayList<>();
        IOnBtnClick onBtnClick = new IOnBtnClick() {
            @Override
            public void onClick(Object... objects) {
                clicks.add(objects[0]);
            }
        };
        for (int i = 0; i < 3; i++) {
            FloatShowUtil.showNoTiliFloat(mActivity, mFrameFloat, "tl_sxgj", onBtnClick);
            assertEquals(View.VISIBLE, mFrameFloat.findViewById(R.id.tv_float_ad).getVisibility());
            TiLiUtil.addAdTimes(mContext, "tl_sxgj");
        }
        FloatShowUtil.showNoTiliFloat(mActivity, mFrameFloat, "tl_sxgj", onBtnClick);
        assertEquals(View.GONE, mFrameFloat.findViewById(R.id.tv_float_ad).getVisibility());
        tap(R.id.tv_float_vip);
        tap(R.id.tv_float_close);
        assertEquals(View.GONE, mFrameFloat.getVisibility());
        assertEquals("[1, -1]", clicks.toString());
        nextDay();
        assertTrue(TiLiUtil.canAddByAd(mContext, "tl_sxgj"));
    }
}
