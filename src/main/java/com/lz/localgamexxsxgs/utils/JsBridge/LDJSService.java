package com.lz.localgamexxsxgs.utils.JsBridge;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 网页与原生的桥。网页通过 LDJSBridge.call(plugin, method, args, callback) 发出
 * ldjsbridge://plugin/method?callbackId=..&args=<json> 地址，结果经 LDJSBridge.callback(id, ok, data) 回传。
 */
public class LDJSService {

    /**
     * The script keeps a counter for callback ids and a map of pending callbacks. callback removes
     * the entry before invoking it, so each callback fires at most once.
     */
    private static final String BRIDGE_JS = "window.LDJSBridge||(window.LDJSBridge={n:0,cbs:{},"
            + "call:function(p,m,a,cb){var id='cb'+(this.n++);this.cbs[id]=cb;"
            + "location.href='ldjsbridge://'+p+'/'+m+'?callbackId='+id+'&args='+encodeURIComponent(JSON.stringify(a||{}));},"
            + "callback:function(id,ok,d){var f=this.cbs[id];delete this.cbs[id];if(f)f(ok,d);}});";

    private WebView mWebView;
    private LDJSActivityInterface mActivityInterface;
    private JSONObject mJsonPluginConfig;
    private Map<String, LDJSPlugin> mMapPlugin = new HashMap<>();

    public LDJSService(WebView webView, LDJSActivityInterface activityInterface, String configAsset) {
        mWebView = webView;
        mActivityInterface = activityInterface;
        // The "\\A" delimiter makes Scanner read the whole asset as one token. If the asset is
        // missing, empty or not JSON, the config becomes an empty object, and each later plugin
        // lookup ends in an error callback instead of failing here.
        try (InputStream in = activityInterface.getContext().getAssets().open(configAsset)) {
            mJsonPluginConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
            mJsonPluginConfig = new JSONObject();
        }
    }

    public void handleURLFromWebview(String url) {
        Uri uri = Uri.parse(url);
        String callbackId = uri.getQueryParameter("callbackId");
        boolean ok = true;
        Object result;
        try {
            String name = uri.getHost();
            LDJSPlugin plugin = mMapPlugin.get(name);
            if (plugin == null) {
                // The config maps a plugin name to a class name, and that class needs a
                // no-argument constructor. A name missing from the config throws JSONException,
                // which the catch below reports.
                plugin = (LDJSPlugin) Class.forName(mJsonPluginConfig.getString(name)).getDeclaredConstructor().newInstance();
                mMapPlugin.put(name, plugin);
            }
            String args = uri.getQueryParameter("args");
            result = plugin.execute(uri.getLastPathSegment(),
                    args == null ? new JSONObject() : new JSONObject(args), mActivityInterface);
        } catch (Exception e) {
            ok = false;
            // A failure becomes ok=false with the exception message, and a null message is sent as
            // the string "null".
            result = String.valueOf(e.getMessage());
        }
        if (callbackId != null) {
            // String results are quoted as JS string literals. Other results are inserted as their
            // toString, so a JSONObject arrives as an object literal. A call without a callbackId
            // gets no reply.
            evaluate("LDJSBridge.callback(" + JSONObject.quote(callbackId) + "," + ok + ","
                    + (result instanceof String ? JSONObject.quote((String) result) : String.valueOf(result)) + ")");
        }
    }

    public void onWebPageFinished() {
        evaluate(BRIDGE_JS);
    }

    public void readyWithEventName(String eventName) {
        // Dispatches a DOM event named eventName on document. The name is quoted as a JS string
        // literal.
        evaluate("document.dispatchEvent(new Event(" + JSONObject.quote(eventName) + "))");
    }

    private void evaluate(String js) {
        // WebView expects evaluateJavascript to be called on its UI thread, so each method that
        // uses this must be called from that thread.
        mWebView.evaluateJavascript(js, null);
    }
}
