package com.lz.localgamexxsxgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.lz.localgamexxsxgs.activity.IndexActivity;
import com.lz.localgamexxsxgs.activity.SplashActivity;
import com.lz.localgamexxsxgs.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app's job tests share: the start, taps, waiting for background work, the server
 * stand-in and a device with WeChat.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The launcher activity with its splash closed, as a user sees it after the start. */
    public static IndexActivity startApp() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent splashIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return activity;
    }

    /** A tap as a person makes it: later than the last one, so the anti-shake check lets it through. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background threads and replies post to it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game server stand-in on a free port, with the app pointed at it. */
    public static GameServer startServer() throws Exception {
        GameServer server = GameServer.start(0);
        System.setProperty("app.host", server.getOrigin());
        return server;
    }

    public static void stopServer(GameServer server) {
        System.clearProperty("app.host");
        server.stop();
    }

    /** Makes Robolectric's package manager hold WeChat with a launcher page, as on a device that has it. */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.Launcher");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
