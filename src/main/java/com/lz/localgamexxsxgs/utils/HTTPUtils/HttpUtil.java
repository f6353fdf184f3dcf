/*
 * A singleton around one OkHttpClient that sends form posts and delivers the results on the main
 * thread. Each post carries the caller's params plus userid, token and appname from
 * SharedPreferencesUtil. Its URL goes through hostUrl, which can point requests at the host set in
 * the app.host system property. A successful body string goes to DataCallBack.requestSuccess, and
 * a failure or non-2xx status goes to requestFailure, both posted through a main-looper Handler.
 * The same client is also exposed for other callers, such as the APK download.
 */
package com.lz.localgamexxsxgs.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单请求，回调在主线程。系统属性 app.host 设置时，请求发往该地址（保留原路径）
 */
public class HttpUtil {
    private static HttpUtil mHttpUtil;
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily under the class lock, so first calls from several threads still share one
     * client.
     */
    public static synchronized HttpUtil getInstance() {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil();
        }
        return mHttpUtil;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static String hostUrl(String url) {
        String host = System.getProperty("app.host");
        int start = url.indexOf("://");
        if (host == null || host.isEmpty() || start < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', start + 3);
        return pathStart < 0 ? host : host + url.substring(pathStart);
    }

    /**
     * tag：请求标记（可为空）
     */
    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, DataCallBack callBack) {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // These fields are added after the caller's params. FormBody.Builder.add appends, so a
        // caller key with the same name is sent twice rather than replaced.
        builder.add("userid", sp.getUserid());
        builder.add("token", sp.getToken());
        builder.add("appname", sp.getAppName());
        Request request = new Request.Builder().url(hostUrl(url)).tag(tag).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // A non-2xx status is reported to requestFailure as an IOException whose
                    // message is "HTTP " plus the code.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    response.close();
                    return;
                }
                // string() blocks while it reads the whole body, so the body is read here on the
                // worker thread and only the finished string is posted.
                String result = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // requestSuccess may throw, as its signature allows. The exception is
                        // caught and printed so it cannot escape the main-thread Runnable.
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void setWebViewUserAgent(WebView webView) {
        WebSettings settings = webView.getSettings();
        String appName = SharedPreferencesUtil.getInstance(webView.getContext()).getAppName();
        // Adds " appname/<name>" to the WebView's default user agent. The name is form-encoded, so
        // "my app" becomes "my+app" and stays a single token.
        settings.setUserAgentString(settings.getUserAgentString() + " appname/" + URLEncoder.encode(appName));
    }

    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }
}
