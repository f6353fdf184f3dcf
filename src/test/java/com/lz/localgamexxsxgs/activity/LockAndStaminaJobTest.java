/*
 * Checks how the home and answer screens gate entry. Free tiles open at once, ad-locked ones open
 * after the panel's ad button, and VIP-locked ones open only after a paid result returns; unlocks
 * persist across a relaunch. The stamina test spends rounds in one DtActivity until the panel
 * appears, then cycles ad refills until the ad button disappears. opened and paid share
 * mIntentLast: opened records the intent it consumes, and paid replies to that intent, so paid
 * must follow an opened call that saw the VIP page.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LockAndStaminaJobTest {
    /**
     * Last intent reported by opened; paid answers it.
     */
    private Intent mIntentLast;

    /** The page just started: DtActivity with its mtype, the VIP page with its request code, or "". */
    private String opened(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Clearing after each read stops an older start from being reported again by the next
        // call.
        shadowOf(activity).clearNextStartedActivities();
        if (started == null) {
            return "";
        }
        mIntentLast = started.intent;
        String mtype = started.intent.getStringExtra("mtype");
        // Strips the package, e.g. ".activity.DtActivity" becomes "DtActivity"; without an mtype
        // extra the request code is used, so the VIP page reads "CzVipActivity 1".
        return started.intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                + (mtype != null ? mtype : started.requestCode);
    }

    private void paid(Activity activity) {
        shadowOf(activity).receiveResult(mIntentLast, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    // 首页的锁：免费直接进；广告锁看完广告解锁进入；会员锁（或浮层选会员）付费后才进入；下次启动仍解锁
    @Test
    public void homeLocks() {
        IndexActivity index = TestSupport.startApp();
        shadowOf(index).clearNextStartedActivities();
        TestSupport.tap(index.findViewById(R.id.fl_zjwt));
        assertEquals("DtActivity zjwt", opened(index));

        TestSupport.tap(index.findViewById(R.id.fl_dwhs));
        assertEquals("", opened(index));
        assertEquals(View.VISIBLE, index.getmFrameFloat().getVisibility());
        TestSupport.tap(index.getmFrameFloat().findViewById(R.id.tv_float_ad));
        assertEquals("DtActivity dwhs", opened(index));
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        assertEquals(View.GONE, shown(index, R.id.iv_dwhs_lock_ad));

        TestSupport.tap(index.findViewById(R.id.fl_zcmj));
        assertEquals("CzVipActivity 1", opened(index));
        // A result with paysuccess false starts nothing and leaves the VIP lock visible.
        shadowOf(index).receiveResult(mIntentLast, Activity.RESULT_OK, new Intent().putExtra("paysuccess", false));
        assertEquals("", opened(index));
        assertEquals(View.VISIBLE, shown(index, R.id.iv_zcmj_lock_vip));
        paid(index);
        assertEquals("DtActivity zcmj", opened(index));
        assertEquals(View.GONE, shown(index, R.id.iv_zcmj_lock_vip));

        TestSupport.tap(index.findViewById(R.id.fl_jttl));
        TestSupport.tap(index.getmFrameFloat().findViewById(R.id.tv_float_vip));
        assertEquals("CzVipActivity 1", opened(index));
        assertEquals(View.VISIBLE, shown(index, R.id.iv_lock_icon_jttl));
        paid(index);
        assertEquals("DtActivity jttl", opened(index));
        assertEquals(View.GONE, index.getmFrameFloat().getVisibility());
        assertEquals(View.GONE, shown(index, R.id.iv_lock_icon_jttl));

        // The relaunch reads the unlocks back: the three unlocked icons stay hidden, while xywt,
        // never unlocked, still shows its lock.
        index = TestSupport.startApp();
        shadowOf(index).clearNextStartedActivities();
        for (int id : new int[]{R.id.iv_dwhs_lock_ad, R.id.iv_zcmj_lock_vip, R.id.iv_lock_icon_jttl}) {
            assertEquals(View.GONE, shown(index, id));
        }
        assertEquals(View.VISIBLE, shown(index, R.id.iv_lock_icon_xywt));
        TestSupport.tap(index.findViewById(R.id.fl_dwhs));
        assertEquals("DtActivity dwhs", opened(index));
    }

    /**
     * A round has started once the answer page is visible and the level reads "1".
     */
    private static void waitForRound(final DtActivity dt) {
        TestSupport.waitFor(() -> shown(dt, R.id.ll_dt_page) == View.VISIBLE
                && "1".equals(((TextView) dt.findViewById(R.id.tv_level)).getText().toString()));
    }

    // 一轮一次体力；用完出浮层：关闭后还能点，看广告补满并开始（每天 3 次后无广告按钮），会员按钮去会员页；综合练习不用体力
    @Test
    public void stamina() {
        IndexActivity index = TestSupport.startApp();
        shadowOf(index).clearNextStartedActivities();
        TestSupport.tap(index.findViewById(R.id.fl_slgx));
        assertEquals("DtActivity slgx", opened(index));
        DtActivity dt = Robolectric.buildActivity(DtActivity.class, mIntentLast).setup().get();
        TestSupport.tap(dt.findViewById(R.id.fl_start_page_selection1));
        View start = dt.findViewById(R.id.tv_start_xl);
        View floatView = dt.findViewById(R.id.fl_float);
        // The first pass plays five rounds; later passes play four after the round the ad refill
        // itself starts, so each pass uses five. The next tap then shows the panel, and closing it
        // does not block tapping again.
        for (int refill = 0; refill <= 3; refill++) {
            for (int i = refill == 0 ? 0 : 1; i < 5; i++) {
                TestSupport.tap(start);
                waitForRound(dt);
                TestSupport.tap(dt.findViewById(R.id.iv_dt_back));
            }
            TestSupport.tap(start);
            TestSupport.tap(dt.findViewById(R.id.tv_float_close));
            assertEquals(View.GONE, floatView.getVisibility());
            TestSupport.tap(start);
            assertEquals(View.VISIBLE, floatView.getVisibility());
            assertEquals(View.VISIBLE, shown(dt, R.id.ll_start_page));
            // The ad button shows on panels for refill 0 to 2 and is gone on the fourth, so three
            // ad refills are allowed.
            assertEquals(refill < 3 ? View.VISIBLE : View.GONE, shown(dt, R.id.tv_float_ad));
            if (refill == 3) {
                break;
            }
            TestSupport.tap(dt.findViewById(R.id.tv_float_ad));
            assertEquals(View.GONE, floatView.getVisibility());
            waitForRound(dt);
            TestSupport.tap(dt.findViewById(R.id.iv_dt_back));
        }
        TestSupport.tap(dt.findViewById(R.id.tv_float_vip));
        assertEquals("CzVipActivity 1", opened(dt));
        // Flags are set before the paid result so the returning screen sees a VIP and starts a
        // round; a further start also succeeds with stamina spent.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsWxLogin(true);
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsVip(true);
        paid(dt);
        assertEquals(View.GONE, floatView.getVisibility());
        waitForRound(dt);
        TestSupport.tap(dt.findViewById(R.id.iv_dt_back));
        TestSupport.tap(start);
        waitForRound(dt);
        // With VIP cleared, six fresh zhlx rounds, more than one pass's five, all reach level 1.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsVip(false);

        for (int i = 0; i < 6; i++) {
            TestSupport.tap(index.findViewById(R.id.tv_zhlx));
            assertEquals("DtActivity zhlx", opened(index));
            waitForRound(Robolectric.buildActivity(DtActivity.class, mIntentLast).setup().get());
        }
    }
}
