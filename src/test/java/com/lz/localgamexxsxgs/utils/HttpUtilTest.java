/*
 * Drives HttpUtil's form POST against a local GameServer that is started before and stopped after
 * each test, and checks how RequestFailStausUtil handles the replies. The post helper turns the
 * asynchronous callback into a return value by waiting until one of the callbacks has filled a
 * one-slot array. login stores the userid and token the server hands back in SharedPreferencesUtil
 * and sets the WeChat-login flag, the state the tests later check or expect to be cleared. Each
 * test keeps the order: server up, login, then the request under test.
 */
package com.lz.localgamexxsxgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.bean.UrlFianl;
import com.lz.localgamexxsxgs.server.GameServer;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private static final String USER_INFO = "https://app.service.example//webservice/account/UserInfo.ashx";
    private GameServer mServer;
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferencesUtil mSp = SharedPreferencesUtil.getInstance(mContext);

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(mServer);
    }

    // The reply on the main thread, or "failure" when the request failed.
    private String post(String url, String... kv) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments come as key, value pairs: ("action", "getUserInfo") gives the map
        // {action=getUserInfo}; an odd count throws ArrayIndexOutOfBoundsException when the last
        // key has no value.
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // A one-slot array, because the anonymous callback can only write through a captured
        // effectively final variable; null in the slot means no reply yet.
        final String[] reply = new String[1];
        HttpUtil.getInstance().postFormRequest(mContext, url, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                reply[0] = "failure";
            }
        });
        // Returns only after one of the callbacks has stored a value, so callers always read a
        // finished reply.
        TestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private void login() throws Exception {
        JSONObject account = new JSONObject(post(UrlFianl.WX_LOGIN, "code", "c1"));
        mSp.setUserid(account.getString("userid"));
        mSp.setToken(account.getString("token"));
        mSp.setIsWxLogin(true);
    }

    @Test
    public void statusOtherThanZeroShowsTheServerMessageAndKeepsTheLogin() throws Exception {
        login();
        // The server refuses an order for ware "none"; handling that reply must show the server's
        // message as a toast and leave the login flag set.
        String refused = post("https://app.vipgame.example//miniapp/com/vip/pay/wx/createOrder.ashx", "waresid", "none");
        RequestFailStausUtil.handlerRequestErrorStatus(mContext, refused, true);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(mSp.getIsWxLogin());
    }

    @Test
    public void expiredTokenEndsTheLogin() throws Exception {
        login();
        // Logging out first leaves the stored token stale, so the user-info request that follows
        // is refused as an expired login.
        post(UrlFianl.LOGINOUT);
        String result = post(USER_INFO, "action", "getUserInfo");
        RequestFailStausUtil.handlerRequestErrorStatus(mContext, result);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(mSp.getIsWxLogin());
        assertEquals("0", mSp.getUserid());
        assertEquals("", mSp.getToken());
    }

    @Test
    public void stoppedServerIsANetworkFailure() {
        // With the server gone the request fails, and post returns the "failure" marker set in
        // requestFailure.
        mServer.stop();
        assertEquals("failure", post(USER_INFO, "action", "getUserInfo"));
    }
}
