/*
 * An activity that shows a single web page inside a WebView, configured by a JSON string passed in
 * the "config" intent extra. initView reads the title, refresh and back options from that JSON,
 * arranges the header to match, configures the WebView and its clients, creates the JS bridge
 * service and then calls loadUrl, which completes the URL with app-name and company query
 * parameters. Page lifecycle events reach the page through the bridge and JsUtil: a ready event
 * after each started load finishes, and appear and refresh events from onResume and
 * pull-to-refresh. If the config or URL is missing, or setup throws, the activity finishes.
 */
package com.lz.localgamexxsxgs.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.interfac.CustClickListener;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexxsxgs.utils.JsBridge.LDJSActivityInterface;
import com.lz.localgamexxsxgs.utils.JsBridge.LDJSService;
import com.lz.localgamexxsxgs.utils.JsUtils.JavaScriptInterface;
import com.lz.localgamexxsxgs.utils.JsUtils.JsUtil;
import com.lz.localgamexxsxgs.utils.ScreenUtils;
import com.lz.localgamexxsxgs.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamexxsxgs.utils.ToastUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Serves as the pull-to-refresh listener and as the activity side of the JS bridge, which gets its
 * context and activity through getContext and getActivity.
 */
public class CommonWebViewWithoutParams extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,LDJSActivityInterface {


    private LinearLayout mLinearLayoutRoot;
    private RelativeLayout mRelativeTitle;
    private RelativeLayout mRelativeBackFullsc;
    private TextView mTextTitle;
    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mRelativeBack;

    /**
     * Click handler shared by the title-bar back button and the full-screen back button; both
     * clicks go through onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * "1" selects full-screen mode with no title bar. Any other value, including this default,
     * shows the title bar.
     */
    private String mStringTitleStatus = "0";
    private String mStringUrl;
    /**
     * "2" disables pull-to-refresh and "1" lets the page handle the refresh itself. Any other
     * value, including null, reloads the URL.
     */
    private String mStringRefreshStatus;
    /**
     * When this is "1", back first walks the WebView history. Otherwise back closes the activity
     * at once.
     */
    private String mStringIsFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        ScreenUtils.hideSystemUI(CommonWebViewWithoutParams.this);
        StatusBarUtils.setTranslucentStatusBar(CommonWebViewWithoutParams.this);
        StatusBarUtils.setStatusBarFontColor(CommonWebViewWithoutParams.this, true);
        initView();
    }

    private void initView() {
        try {
            // Config is JSON with the optional keys titleStatus, url, refreshStatus and
            // backfinish. All values are read as strings, so a key holding a number is compared as
            // its text form.
            String config = getIntent().getStringExtra("config");
            if (TextUtils.isEmpty(config)) {
                finish();
                return;
            }
            JSONObject jsonObject = new JSONObject(config);
            if (jsonObject.has("titleStatus")) {
                mStringTitleStatus = jsonObject.getString("titleStatus");
            }
            if (jsonObject.has("url")) {
                mStringUrl = jsonObject.getString("url");
            }
            if (jsonObject.has("refreshStatus")) {
                mStringRefreshStatus = jsonObject.getString("refreshStatus");
            }
            if(jsonObject.has("backfinish")){
                mStringIsFinish = jsonObject.getString("backfinish");
            }
            // Checked before any view is touched, so a config without a url closes the activity
            // and leaves mWebView null; onResume and the other null checks rely on this.
            if (TextUtils.isEmpty(mStringUrl)) {
                finish();
                return;
            }
            // The url in the config may be percent-encoded and is decoded once here; loadUrl later
            // re-encodes only the parameters it appends.
            mStringUrl = URLDecoder.decode(mStringUrl);

            mLinearLayoutRoot = findViewById(R.id.ll_root);
            mRelativeTitle = findViewById(R.id.rl_tile);
            mRelativeBackFullsc = findViewById(R.id.rl_back_fullsc);
            mTextTitle = findViewById(R.id.tv_title);
            mSwipeRefreshLayout = findViewById(R.id.sw_web);
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ffc33e"));
            mRelativeBack = findViewById(R.id.rl_back);
            mRelativeBack.setOnClickListener(mClickListener);
            // The listener is registered only when refreshing is enabled, so onRefresh never runs
            // for refreshStatus "2".
            if ("2".equals(mStringRefreshStatus)) {
                mSwipeRefreshLayout.setEnabled(false);
            } else {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(CommonWebViewWithoutParams.this);
            }
            // In full-screen mode the root gets no top padding, so the page draws under the
            // translucent status bar. The floating back button is pushed down by the status bar
            // height so it stays below it.
            if ("1".equals(mStringTitleStatus)) {
                mLinearLayoutRoot.setPadding(0, 0, 0, 0);
                mRelativeTitle.setVisibility(View.GONE);
                mRelativeBackFullsc.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRelativeBackFullsc.getLayoutParams();
                layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(CommonWebViewWithoutParams.this);
                mRelativeBackFullsc.setLayoutParams(layoutParams);
                mRelativeBackFullsc.setOnClickListener(mClickListener);
            } else {
                // With a title bar, the whole layout is padded down by the status bar height
                // instead.
                mLinearLayoutRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(CommonWebViewWithoutParams.this), 0, 0);
                mRelativeTitle.setVisibility(View.VISIBLE);
            }
            mWebView = findViewById(R.id.web_common);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.getBackground().setAlpha(0); //设置填充透明度 范围：0-255
            WebSettings webSettings = mWebView.getSettings();
            HttpUtil.getInstance().setWebViewUserAgent(mWebView);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // Every load skips the HTTP cache, so a refresh that calls loadUrl always fetches the
            // page again.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setTextZoom(100);
            try {
                // The mixed-content setting exists only from API 21, hence the version check; on
                // older versions the call is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // Page titles are shown only in title-bar mode, because in full-screen mode
                    // the title view is hidden.
                    if(!"1".equals(mStringTitleStatus)) {
                        if (mTextTitle != null && !TextUtils.isEmpty(title)) {
                            if (!TextUtils.isEmpty(view.getUrl())) {
                                String url = URLDecoder.decode(view.getUrl());
                                String decodedTitle = title;
                                try {
                                    decodedTitle = URLDecoder.decode(title);
                                } catch (IllegalArgumentException e) {
                                    // 标题中的%不是转义时按原文比较
                                }
                                // 标题不是URL的一部分时才显示
                                if (!url.contains(decodedTitle)) {
                                    mTextTitle.setText(title);
                                }
                            }
                        }
                    }
                }
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // A JavaScript alert() becomes a short toast. Confirming at once lets the
                    // page's alert call return without a dialog.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast(CommonWebViewWithoutParams.this, message);
                    }
                    result.confirm();
                    return true;
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs with the ldjsbridge scheme are commands for the native bridge. They are
                    // passed to jsBridgeService and never loaded; all other URLs use the default
                    // handling.
                    if (url.startsWith("ldjsbridge")) {
                        jsBridgeService.handleURLFromWebview(url);
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels that load rather than proceeding.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Marks a load as begun, so the next onPageFinished knows it belongs to a
                    // started load.
                    isWebviewStarted = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished can fire without a matching onPageStarted. The flag makes
                    // sure the bridge gets one finished notice, one "LDJSBridgeServiceReady" event
                    // and one "pageViewDidLoaded" call per started load.
                    if (isWebviewStarted) {
                        jsBridgeService.onWebPageFinished();
                        jsBridgeService.readyWithEventName("LDJSBridgeServiceReady");
                        JsUtil.webLoadJs(mWebView, "pageViewDidLoaded");
                    }
                    // Whether or not the bridge was notified, a finished load always clears the
                    // flag and stops the refresh spinner.
                    isWebviewStarted = false;
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            /* 1. Initialize JSService with: mWebView. */
            if (jsBridgeService == null)
                jsBridgeService = new LDJSService(mWebView, this, "PluginConfig.json");

            // android上的方法
            mWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");

            // The load starts last because the WebView clients use jsBridgeService, which must
            // exist before the first callback can arrive.
            loadUrl();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Created once in initView with the WebView, this activity and the "PluginConfig.json" name.
     * Both the WebViewClient callbacks and URL interception use it.
     */
    protected LDJSService jsBridgeService;
    /**
     * Set by onPageStarted and cleared by onPageFinished on the main thread; it pairs each finish
     * with its start.
     */
    private boolean isWebviewStarted = false;

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.hideSystemUI(CommonWebViewWithoutParams.this);
        StatusBarUtils.setTranslucentStatusBar(CommonWebViewWithoutParams.this);
        StatusBarUtils.setStatusBarFontColor(CommonWebViewWithoutParams.this, true);
        // mWebView is null when initView finished early. onResume also runs right after onCreate,
        // so "pageViewDidAppear" can reach the page before it has finished loading.
        if (mWebView != null) {
            JsUtil.webLoadJs(mWebView, "pageViewDidAppear");
        }
    }

    private void loadUrl() {
        if (TextUtils.isEmpty(mStringUrl)) {
            return;
        }
        if (!mStringUrl.startsWith("file://")) {
            if (!mStringUrl.startsWith("http://") && !mStringUrl.startsWith("https://")) {
                // A relative path gets a fixed https base prefix, so for example "page.html"
                // becomes base + "page.html".
                mStringUrl = "https://app.example/" + mStringUrl;
            }
            // The check for an existing encoded appname parameter stops repeated refreshes from
            // appending the parameters again, since mStringUrl keeps the appended form.
            if (!mStringUrl.contains("appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppName()))) {
                // The separator follows whether a query string already exists. For example
                // "a.html" becomes "a.html?appname=X&company=Y" and "a.html?id=1" becomes
                // "a.html?id=1&appname=X&company=Y".
                if (mStringUrl.contains("?")) {
                    mStringUrl += "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppCompany());
                } else {
                    mStringUrl += "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppCompany());
                }
            }
            if (mWebView != null) {
                mWebView.loadUrl(HttpUtil.hostUrl(mStringUrl));
            }
        } else {
            if (!mStringUrl.contains("appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppName()))) {
                if (mStringUrl.contains("?")) {
                    mStringUrl += "&appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppCompany());
                } else {
                    mStringUrl += "?appname=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppName()) + "&company=" + URLEncoder.encode(SharedPreferencesUtil.getInstance(CommonWebViewWithoutParams.this).getAppCompany());
                }
            }
            if (mWebView != null) {
                mWebView.loadUrl(mStringUrl);
            }
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRefresh() {
        // The spinner is forced off after this delay even if no page load finishes, and
        // onPageFinished may turn it off sooner.
        int delayMillis = 2500;
        // In mode "1" the page is told to refresh itself through the "onRefresh" call and the
        // spinner stops after 1000 ms. Any other mode reloads the whole URL and waits 2500 ms.
        if ("1".equals(mStringRefreshStatus)) {
            if (mWebView != null) {
                JsUtil.webLoadJs(mWebView, "onRefresh");
                delayMillis = 1000;
            }
        } else {
            loadUrl();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, delayMillis);
    }

    private void onPageViewClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            // With backfinish "1", back steps through WebView history and closes only when there
            // is none left; any other value closes at once.
            if("1".equals(mStringIsFinish)) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }else{
                finish();
            }
        } else if (id == R.id.rl_back_fullsc) {
            // The full-screen back button reuses the title-bar button's logic by simulating a
            // click on it, so both follow the same backfinish rule.
            mRelativeBack.performClick();
        }
    }

    /**
     * Can be called to remove the floating back button, which is visible only in full-screen mode.
     */
    public void hideBackBtn(){
        if(mRelativeBackFullsc!=null){
            mRelativeBackFullsc.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
