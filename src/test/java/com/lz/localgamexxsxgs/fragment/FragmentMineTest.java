/*
 * Exercises the Mine tab against a local GameServer, started before and stopped after each test.
 * It covers login needing the agreement box and WeChat, and the user then shown. It also covers
 * logout and deregistration ending the server session, the About page and the once-per-launch
 * update offer. text and shown read mActivity, so each test first calls openMine or
 * openMineAndLogIn. ask posts straight to the server with the app's OkHttp client to confirm
 * server-side state.
 */
package com.lz.localgamexxsxgs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.activity.AboutUsActivity;
import com.lz.localgamexxsxgs.activity.AccountActivity;
import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.server.GameServer;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {
    /**
     * The same preferences the app uses, so flags written here are the ones the app reads.
     */
    private final SharedPreferencesUtil mSp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    private GameServer mServer;
    private IndexActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // JUnit runs tearDown after each test even when it fails, so the server is always stopped.
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    private void openMine() {
        mActivity = TestSupport.startApp();
        TestSupport.tap(mActivity.findViewById(R.id.tv_tab_mine));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // isShown also requires every ancestor to be visible, so a view on a hidden tab counts as
        // not shown.
        return mActivity.findViewById(id).isShown();
    }

    // With the agreement box ticked.
    private void login() {
        // installWeChat lets the WeChat check pass; the entry activity is built from the started
        // intent, and the wait lasts until it finishes and a nickname appears.
        TestSupport.installWeChat();
        TestSupport.tap(mActivity.findViewById(R.id.tv_bottom_login));
        Intent wx = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        TestSupport.waitFor(() -> entry.isFinishing() && !text(R.id.tv_top_nick_name).isEmpty());
    }

    private void openMineAndLogIn() {
        openMine();
        TestSupport.tap(mActivity.findViewById(R.id.cb_xieyi));
        login();
    }

    // The server's answer to the given action for the token, e.g. "status":2 once it no longer knows it.
    private String ask(String path, String action, String token) throws Exception {
        FormBody form = new FormBody.Builder().add("action", action).add("token", token).build();
        Request request = new Request.Builder().url(mServer.getOrigin() + path).post(form).build();
        // execute blocks until the response arrives; body().string() reads the whole body and
        // closes it.
        return HttpUtil.getInstance().getOkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void loginNeedsTheAgreementAndWeChatThenShowsTheUser() {
        openMine();
        TestSupport.tap(mActivity.findViewById(R.id.tv_bottom_login));
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        // Neither the unticked box nor missing WeChat starts an activity; each only shows a toast.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        TestSupport.tap(mActivity.findViewById(R.id.cb_xieyi));
        TestSupport.tap(mActivity.findViewById(R.id.tv_bottom_login));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // The server never answers VIP: each VIP refresh clears this flag.
        mSp.setIsVip(true);
        login();
        TestSupport.waitFor(() -> !mSp.getIsVip());
        assertTrue(mSp.getIsWxLogin());
        // The nickname is built from the stored user id, and a non-VIP sees the upgrade prompt
        // text.
        assertEquals("微信用户" + mSp.getUserid(), text(R.id.tv_top_nick_name));
        assertEquals("开通尊享特权", text(R.id.tv_vip_date));
        assertTrue(shown(R.id.tv_bottom_logout));
        assertFalse(shown(R.id.ll_bottom_not_login));
        // The version check ran at the start and found this version current.
        assertNull(ShadowDialog.getLatestDialog());

        mSp.setIsVip(true);
        // Setting the flag again and switching to the home tab shows the home tab also runs the
        // VIP refresh.
        TestSupport.tap(mActivity.findViewById(R.id.tv_tab_index));
        TestSupport.waitFor(() -> !mSp.getIsVip());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        openMineAndLogIn();
        String token = mSp.getToken();
        TestSupport.tap(mActivity.findViewById(R.id.tv_bottom_logout));
        TestSupport.waitFor(() -> shown(R.id.ll_bottom_not_login));
        assertFalse(mSp.getIsWxLogin());
        assertEquals("", text(R.id.tv_top_nick_name));
        assertFalse(shown(R.id.tv_bottom_logout));
        // Status 2 for the old token shows logout ended the session on the server too.
        assertTrue(ask("/webservice/account/UserInfo.ashx", "getUserInfo", token).contains("\"status\":2"));

        // a VIP member's stored flag gives nothing once logged out: 错题本 leads to the VIP page
        mSp.setIsVip(true);
        TestSupport.tap(mActivity.findViewById(R.id.fl_ctb));
        // Request code 1 is the one the VIP page is started with elsewhere in these tests.
        assertEquals(1, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void accountPageShowsDetailsAndDeregistrationLogsOut() throws Exception {
        openMineAndLogIn();
        String userid = mSp.getUserid();
        String token = mSp.getToken();
        TestSupport.tap(mActivity.findViewById(R.id.fl_user_head));
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        TextView info = account.findViewById(R.id.tv_account_info);
        TestSupport.waitFor(() -> info.getText().length() > 0);
        assertTrue(info.getText().toString().contains("昵称：微信用户" + userid + "\n用户ID：" + userid));
        // (?s) lets .* cross newlines, so only the last line must be the registration time in
        // yyyy-MM-dd HH:mm form.
        assertTrue(info.getText().toString().matches("(?s).*\n注册时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        TestSupport.tap(account.findViewById(R.id.tv_zhuxiao));
        TestSupport.waitFor(account::isFinishing);
        assertTrue(ask("/webservice/account/account.ashx", "getAccountInfo", token).contains("\"status\":2"));
        // Hands the account page's result code and intent back to the Mine screen, as the platform
        // would on return; only then does it switch to logged out.
        shadowOf(mActivity).receiveResult(intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        TestSupport.waitFor(() -> shown(R.id.ll_bottom_not_login));
        assertFalse(mSp.getIsWxLogin());
    }

    @Test
    public void aboutUsShowsNameVersionAndCompany() {
        openMine();
        TestSupport.tap(mActivity.findViewById(R.id.fl_gywm));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertEquals("小学数学练习", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("小学数学练习工作室", ((TextView) about.findViewById(R.id.tv_company)).getText().toString());
    }

    @Test
    public void newerVersionIsOfferedOncePerLaunchAndDownloads() {
        mServer.setLatestVersion("1.0.1");
        openMine();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.0.1"));
        TestSupport.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The install intent is read from ShadowApplication, not the activity; waitFor covers the
        // download before it is started.
        TestSupport.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        mServer.setLatestVersion("1.0.2");
        TestSupport.tap(mActivity.findViewById(R.id.tv_tab_index));
        TestSupport.tap(mActivity.findViewById(R.id.tv_tab_mine));
        // Waits a full second for any second version check to run; exactly one dialog shows that
        // 1.0.2 was not offered in the same launch.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
