/*
 * Robolectric tests of CommonWebViewWithoutParams, which takes a JSON string in its "config"
 * extra. A page the app only asks to start is opened by taking the recorded intent from the shadow
 * activity and building the activity by hand. The page is then inspected through ShadowWebView:
 * last loaded URL, back-navigation count, clients, evaluated JavaScript and the registered
 * JavaScript interface. One test also runs the local GameServer so the remote member agreement can
 * be fetched.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.server.GameServer;
import com.lz.localgamexxsxgs.utils.JsUtils.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
    /**
     * Asset page of the user agreement, and loaded URLs also carry appname and company query
     * parameters.
     */
    private static final String AGREEMENT = "file:///android_asset/yonghuxieyi.html";
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume, so onCreate has read its config
     * and loaded the page.
     */
    private static CommonWebViewWithoutParams open(Intent intent) {
        return Robolectric.buildActivity(CommonWebViewWithoutParams.class, intent).setup().get();
    }

    /**
     * config is raw JSON, and its url, backfinish and titleStatus keys drive the cases below.
     */
    private CommonWebViewWithoutParams open(String config) {
        return open(new Intent(mContext, CommonWebViewWithoutParams.class).putExtra("config", config));
    }

    private static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_common));
    }

    /**
     * The \A delimiter makes next() return the whole stream as one token, and an empty stream
     * throws instead of returning "".
     */
    private static String read(InputStream in) {
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void agreementPagesOpenWithAppNameAndCompany() throws Exception {
        // The server starts first, so the host property already points at it when the app starts,
        // and the finally block clears the property even when an assertion fails.
        GameServer server = TestSupport.startServer();
        try {
            IndexActivity index = TestSupport.startApp();
            // Built from the app's own string resources and encoded like the page URLs, so a space
            // becomes "+".
            String params = "?appname=" + URLEncoder.encode(mContext.getString(R.string.app_name), "UTF-8")
                    + "&company=" + URLEncoder.encode(mContext.getString(R.string.app_company), "UTF-8");
            TestSupport.tap(index.findViewById(R.id.tv_tab_mine));
            TestSupport.tap(index.findViewById(R.id.fl_yhxy));
            // Robolectric records the started intent instead of launching it, so the page is built
            // here from that intent.
            CommonWebViewWithoutParams page = open(shadowOf(index).getNextStartedActivity());
            assertEquals(AGREEMENT + params, web(page).getLastLoadedUrl());
            // the page's see-through WebView leaves the app's other white backgrounds opaque
            assertEquals(255, ((View) index.findViewById(R.id.tv_tab_index).getParent()).getBackground().getAlpha());
            // pull to refresh brings back the page after a link led elsewhere
            ((WebView) page.findViewById(R.id.web_common)).loadUrl("about:blank");
            // Expected to reload the configured agreement URL, not the about:blank that the
            // WebView holds now.
            page.onRefresh();
            assertEquals(AGREEMENT + params, web(page).getLastLoadedUrl());
            TestSupport.tap(index.findViewById(R.id.fl_yszc));
            assertEquals("file:///android_asset/yinsizhengce.html" + params,
                    web(open(shadowOf(index).getNextStartedActivity())).getLastLoadedUrl());
            // The shadow WebView records URLs without rendering them, so the assets' titles are
            // checked by reading the files directly.
            assertTrue(read(mContext.getAssets().open("yonghuxieyi.html")).contains("<title>用户协议</title>"));
            assertTrue(read(mContext.getAssets().open("yinsizhengce.html")).contains("<title>隐私政策</title>"));

            TestSupport.tap(index.findViewById(R.id.fl_vip_content));
            CzVipActivity vip = Robolectric.buildActivity(CzVipActivity.class,
                    shadowOf(index).getNextStartedActivity()).setup().get();
            TestSupport.tap(vip.findViewById(R.id.tv_yonghuxieyi));
            assertEquals(AGREEMENT + params, web(open(shadowOf(vip).getNextStartedActivity())).getLastLoadedUrl());
            // The member agreement comes from the server, not from the assets: its URL must start
            // with the server origin and end with the page path plus the same query.
            TestSupport.tap(vip.findViewById(R.id.tv_huiyuanxieyi));
            String url = web(open(shadowOf(vip).getNextStartedActivity())).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.getOrigin()) && url.endsWith("/miniapp/com/page/vip_fwxy.aspx" + params));
            // Fetched over HTTP from the running server, and the page must name the agreement and
            // the app's company.
            String html = read(new URL(url).openStream());
            assertTrue(html, html.contains("会员服务协议") && html.contains(mContext.getString(R.string.app_company)));
        } finally {
            TestSupport.stopServer(server);
        }
    }

    @Test
    public void backFollowsConfigAndPageWithoutUrlCloses() {
        // With no url in the config, the page finishes during setup.
        assertTrue(open("{}").isFinishing());
        // With backfinish "1", back steps through history while any exists and closes the page
        // only when none is left.
        CommonWebViewWithoutParams page = open("{\"url\":\"" + AGREEMENT + "\",\"backfinish\":\"1\"}");
        // The shadow's flag fakes history, so no real navigation is needed.
        web(page).setCanGoBack(true);
        TestSupport.tap(page.findViewById(R.id.rl_back));
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(page).setCanGoBack(false);
        TestSupport.tap(page.findViewById(R.id.rl_back));
        assertTrue(page.isFinishing());

        // Without backfinish, back closes the page even though history exists, and goBack is never
        // called.
        page = open("{\"url\":\"" + AGREEMENT + "\"}");
        web(page).setCanGoBack(true);
        TestSupport.tap(page.findViewById(R.id.rl_back));
        assertEquals(0, web(page).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeLinkIsAnsweredAndPageHidesBackButton() {
        CommonWebViewWithoutParams page = open("{\"titleStatus\":\"1\",\"url\":\"" + AGREEMENT + "\"}");
        WebView webView = page.findViewById(R.id.web_common);
        WebViewClient client = web(page).getWebViewClient();
        // Returning true means the WebView does not navigate, and args is the URL-encoded "{}".
        // The reply arrives as LDJSBridge.callback(callbackId, success, data) passed to
        // evaluateJavascript.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ldjsbridge://device/getDeviceInfo?callbackId=cb0&args=%7B%7D"));
        String js = web(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("LDJSBridge.callback(\"cb0\",true,{") && js.contains("\"appversion\":\"1.0.0\""));
        // An unknown module still gets a callback, with success false, so page code waiting on cb1
        // is answered.
        client.shouldOverrideUrlLoading(webView, "ldjsbridge://nothing/run?callbackId=cb1");
        assertTrue(web(page).getLastEvaluatedJavascript().startsWith("LDJSBridge.callback(\"cb1\",false,"));

        View back = page.findViewById(R.id.rl_back_fullsc);
        assertEquals(View.VISIBLE, back.getVisibility());
        ((JavaScriptInterface) web(page).getJavascriptInterface("android")).hideBackBtn();
        // The visibility change lands only after the main looper runs, hence the idle before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void titleWithPercentSignShowsAndPlainHttpContentIsBlocked() {
        CommonWebViewWithoutParams page = open("{\"url\":\"" + AGREEMENT + "\"}");
        WebView webView = page.findViewById(R.id.web_common);
        // Never-allow means plain http resources inside a page are not loaded.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The title must reach the view unchanged, percent sign included.
        web(page).getWebChromeClient().onReceivedTitle(webView, "正确率100%");
        assertEquals("正确率100%", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }
}
