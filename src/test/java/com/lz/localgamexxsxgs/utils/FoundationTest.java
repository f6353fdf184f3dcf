package com.lz.localgamexxsxgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.activity.BaseActivity;
import com.lz.localgamexxsxgs.activity.CommonWebViewWithoutParams;
import com.lz.localgamexxsxgs.utils.JsBridge.LDJSActivityInterface;
import com.lz.localgamexxsxgs.utils.JsBridge.LDJSService;
import com.lz.localgamexxsxgs.utils.JsUtils.JavaScriptInterface;
import com.lz.localgamexxsxgs.utils.ShakeUtils.AntiShake;
import com.lz.localgamexxsxgs.view.CheckBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void antiShakeDropsQuickRepeatOnSameView() {
        View a = new View(mContext);
        AntiShake shake = new AntiShake();
        assertFalse(shake.check(a));
        assertTrue(shake.check(a));
        assertFalse(shake.check(new View(mContext)));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(shake.check(a));
    }

    @Test
    public void checkBoxTogglesOnTap() {
        CheckBoxView box = new CheckBoxView(mContext, null);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void appManagerKnowsLiveActivity() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        assertSame(controller.get(), AppManager.getInstance().getActivity(BaseActivity.class));
        controller.destroy();
        assertNull(AppManager.getInstance().getActivity(BaseActivity.class));
    }

    @Test
    public void unicodeEscapesBecomeCharacters() {
        assertEquals("小明a", UnicodeUtil.unicodeToString("\\u5c0f\\u660ea"));
    }

    @Test
    public void bridgeAnswersPageThroughCallback() {
        WebView webView = new WebView(mContext);
        LDJSService service = new LDJSService(webView, new LDJSActivityInterface() {
            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public Activity getActivity() {
                return null;
            }
        }, "PluginConfig.json");
        service.handleURLFromWebview("ldjsbridge://device/getDeviceInfo?callbackId=cb0&args=%7B%7D");
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("LDJSBridge.callback(\"cb0\",true,{") && js.contains("\"appversion\":\"1.0.0\""));
        service.handleURLFromWebview("ldjsbridge://nothing/run?callbackId=cb1");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().startsWith("LDJSBridge.callback(\"cb1\",false,"));
    }

    @Test
    public void pageHidesFullScreenBackButton() {
        Intent intent = new Intent(mContext, CommonWebViewWithoutParams.class)
                .putExtra("config", "{\"titleStatus\":\"1\",\"url\":\"file:///android_asset/PluginConfig.json\"}");
        Activity activity = Robolectric.buildActivity(CommonWebViewWithoutParams.class, intent).setup().get();
        View back = activity.findViewById(R.id.rl_back_fullsc);
        assertEquals(View.VISIBLE, back.getVisibility());
        new JavaScriptInterface(activity).hideBackBtn();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, back.getVisibility());
    }
}
