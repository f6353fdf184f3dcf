/*
 * Robolectric tests on a fixed 360x640 dp xhdpi screen with native graphics, so drawing the window
 * yields real pixels. Both tests start the app through TestSupport.startApp. One test checks the
 * home page and its lock icons, then prints the visible texts and saves a PNG of the window. The
 * other drives tab and home-page taps and checks which ViewPager page is current.
 */
package com.lz.localgamexxsxgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lz.localgamexxsxgs.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity, lets the splash close, prints the texts on screen and
 * writes target/start.png. Run alone with `mvn test -Dtest=StartAppTest`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    /**
     * Walks the view tree depth-first, skipping a hidden view, or one with no on-screen area,
     * together with its whole subtree. For example, visible texts "A" and "B" produce "A | B | ".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are skipped, so icon-only labels add no bare separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startShowsHomeAndWritesScreenshot() throws Exception {
        IndexActivity activity = TestSupport.startApp();
        ViewPager pager = activity.findViewById(R.id.vp_index);
        assertEquals(IndexActivity.MENU_INDEX, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.fl_ksxl).isShown());
        // as assets/scene_config.json says: dwhs and jttl ad locks, zcmj and xywt VIP locks
        assertEquals(View.GONE, activity.findViewById(R.id.iv_kslx_lock_ad).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_kslx_lock_vip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_dwhs_lock_ad).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_zcmj_lock_vip).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_lock_icon_jttl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_lock_icon_zjwt).getVisibility());

        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Screen texts: " + texts);
        // createBitmap throws for a zero size, so this relies on the window having been laid out
        // during startApp.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and its target folder must
        // already exist or the stream cannot be opened.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void tabsAndHomeLinksSwitchPages() {
        IndexActivity activity = TestSupport.startApp();
        ViewPager pager = activity.findViewById(R.id.vp_index);
        // Each tap first advances the clock by 600 ms, so the app's anti-shake check does not drop
        // taps that follow each other.
        TestSupport.tap(activity.findViewById(R.id.tv_tab_mine));
        assertEquals(IndexActivity.MENU_MINE, pager.getCurrentItem());
        // Returns to the home tab before each link, so each assertion sees that link's own page
        // change and not a page left over from before.
        TestSupport.tap(activity.findViewById(R.id.tv_tab_index));
        TestSupport.tap(activity.findViewById(R.id.iv_user_head));
        assertEquals(IndexActivity.MENU_MINE, pager.getCurrentItem());
        TestSupport.tap(activity.findViewById(R.id.tv_tab_index));
        TestSupport.tap(activity.findViewById(R.id.tv_zsd));
        assertEquals(IndexActivity.MENU_GSK, pager.getCurrentItem());
    }
}
