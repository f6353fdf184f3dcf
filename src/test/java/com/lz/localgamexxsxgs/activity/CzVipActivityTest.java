/*
 * Robolectric tests of the VIP purchase page, each with a local GameServer started before it and
 * stopped after it. The first test goes from a locked scene tile through login, package choice and
 * agreement to WeChat pay. It feeds WXEntryActivity and WXPayEntryActivity from recorded intents
 * or from a bundle built from PayResp, then checks the VIP flag and the unlock, and that the scene
 * opens once the page's result reaches IndexActivity. The second test reaches the VIP page from
 * two entry points and checks customer service, the feedback web page loaded from the server, and
 * the share chooser.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.server.GameServer;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.wxapi.WXEntryActivity;
import com.lz.localgamexxsxgs.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CzVipActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private GameServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the server is stopped either way.
        TestSupport.stopServer(mServer);
    }

    private static Intent vipPageStartedBy(Activity caller) {
        // Checks that the caller started CzVipActivity for a result with request code 1. It
        // returns that intent, which receiveResult needs later to route the answer.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        return started.intent;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int color(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void paidAnswerMakesVipAndOpensLockedScene() {
        TestSupport.installWeChat();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        IndexActivity index = TestSupport.startApp();
        // Waits until the index page reports its pay-confirm value as "1" before tapping the
        // locked zcmj tile.
        TestSupport.waitFor(() -> "1".equals(index.getmStringShow_pay_confirm()));
        TestSupport.tap(index.findViewById(R.id.fl_zcmj));
        Intent vipIntent = vipPageStartedBy(index);
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class, vipIntent).setup().get();
        // The third package frame becoming visible marks the package list as filled.
        TestSupport.waitFor(() -> vip.findViewById(R.id.fl_cz3).getVisibility() == View.VISIBLE);
        assertEquals("年度会员", text(vip.findViewById(R.id.fl_cz2), R.id.tv_name_cz2));
        // The selected package's price is drawn in #1c1c1c; the first package starts selected, and
        // tapping the second moves the colour to it.
        int selected = Color.parseColor("#1c1c1c");
        assertEquals(selected, color(vip, R.id.tv_price_cz1));
        TestSupport.tap(vip.findViewById(R.id.fl_cz2));
        assertEquals(selected, color(vip, R.id.tv_price_cz2));
        assertNotEquals(selected, color(vip, R.id.tv_price_cz1));

        // logged out: the login float first; after it the page takes the VIP state from the server
        FrameLayout layer = vip.findViewById(R.id.fl_float);
        TestSupport.tap(vip.findViewById(R.id.fl_lijikaitong));
        // a stale VIP flag, which the server's answer replaces
        sp.setIsVip(true);
        TestSupport.tap(layer.findViewById(R.id.tv_float_ok));
        // The login tap records a start for WXEntryActivity; building it from that intent carries
        // the login through.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(vip).getNextStartedActivity()).setup();
        // The flag turning false shows the stale true was replaced after login.
        TestSupport.waitFor(() -> !sp.getIsVip());
        assertTrue(sp.getIsWxLogin());
        assertEquals(View.GONE, layer.getVisibility());

        TestSupport.tap(vip.findViewById(R.id.fl_cz3));
        TestSupport.tap(vip.findViewById(R.id.fl_lijikaitong));
        // The third package is refused with a toast, and nothing opens.
        assertEquals("永久会员暂未开放", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(vip.findViewById(R.id.fl_cz2));
        TestSupport.tap(vip.findViewById(R.id.fl_lijikaitong));
        // The second package needs the agreement checkbox first; after it, the float shows the
        // price and name.
        assertEquals("请先同意会员服务协议", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(vip.findViewById(R.id.cb_xieyi));
        TestSupport.tap(vip.findViewById(R.id.fl_lijikaitong));
        assertEquals("¥68", text(layer, R.id.tv_float_money));
        assertEquals("年度会员", text(layer, R.id.tv_float_content));
        // Cleared so the wait below sees only the start that the confirm tap causes.
        shadowOf(vip).clearNextStartedActivities();
        TestSupport.tap(layer.findViewById(R.id.tv_float_ok));

        // the order goes to WeChat pay, whose stand-in answers unpaid
        TestSupport.waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
        // After the unpaid answer, the VIP flag, the finish and the zcmj unlock are all still
        // false.
        assertFalse(sp.getIsVip() || vip.isFinishing() || sp.getUnLock("zcmj"));

        // a paid answer, which only test code gives
        Bundle paid = new Bundle();
        // A default PayResp is written into a bundle and delivered through a fresh
        // WXPayEntryActivity intent.
        new PayResp().toBundle(paid);
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(mContext, WXPayEntryActivity.class).putExtras(paid)).setup();
        assertEquals("VIP升级成功，已开启无限畅玩", ShadowToast.getTextOfLatestToast());
        assertTrue(sp.getIsVip() && vip.isFinishing());
        // Passes the VIP page's result back to index as the answer to vipIntent; index then starts
        // DtActivity for zcmj and has unlocked it.
        shadowOf(index).receiveResult(vipIntent, Activity.RESULT_OK, shadowOf(vip).getResultIntent());
        Intent scene = shadowOf(index).getNextStartedActivity();
        assertEquals(DtActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals("zcmj", scene.getStringExtra("mtype"));
        assertTrue(sp.getUnLock("zcmj"));
    }

    @Test
    public void customerServiceFeedbackAndShare() throws Exception {
        IndexActivity index = TestSupport.startApp();
        // The head VIP icon and the Mine VIP entry each start the VIP page; only the second one is
        // built.
        TestSupport.tap(index.findViewById(R.id.iv_head_vip));
        vipPageStartedBy(index);
        TestSupport.tap(index.findViewById(R.id.tv_tab_mine));
        TestSupport.tap(index.findViewById(R.id.fl_vip_content));
        CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class, vipPageStartedBy(index)).setup().get();
        shadowOf(vip).clearNextStartedActivities();
        TestSupport.tap(vip.findViewById(R.id.iv_kefu));
        // Without WeChat installed, the customer-service tap only shows a toast and starts
        // nothing.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vip).getNextStartedActivity());
        TestSupport.installWeChat();
        TestSupport.tap(vip.findViewById(R.id.iv_kefu));
        // With WeChat installed, the same tap starts an activity in the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(vip).getNextStartedActivity().getComponent().getPackageName());

        // feedback is the server's page
        TestSupport.tap(index.findViewById(R.id.fl_fkyj));
        CommonWebViewWithoutParams page = Robolectric.buildActivity(CommonWebViewWithoutParams.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_common)).getLastLoadedUrl();
        // The URL must point at the local server's origin and its feedback path.
        assertTrue(url, url.startsWith(mServer.getOrigin()) && url.contains("/miniapp/com/feedback.ashx?appname="));
        // The "\\A" delimiter makes Scanner return the whole body as one token, which must contain
        // the page title.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("意见反馈"));

        String shareInfo = "我在用" + mContext.getString(R.string.app_name) + "练数学，一起来挑战吧！";
        // The share text is set on index after startup, so wait until it matches the text built
        // from the app name.
        TestSupport.waitFor(() -> shareInfo.equals(index.getmStringShareInfo()));
        TestSupport.tap(index.findViewById(R.id.iv_share));
        FrameLayout layer = index.getmFrameFloat();
        assertEquals(shareInfo, text(layer, R.id.tv_float_content));
        TestSupport.tap(layer.findViewById(R.id.tv_float_ok));
        // Confirming the float opens a chooser wrapping an ACTION_SEND intent with the share text,
        // and hides the float.
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shareInfo, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, layer.getVisibility());
    }
}
