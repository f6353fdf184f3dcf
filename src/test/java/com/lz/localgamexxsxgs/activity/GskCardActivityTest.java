/*
 * Drives the card-set screen under Robolectric. One test taps a home tile and follows the started
 * intent into the card activity. It checks the first card, swipes to the second, then reopens the
 * screen to see that the position and background colour are kept. The other test parses each
 * bundled card set from assets and checks its titles and icon names. The helpers read state only
 * from views, so open must run before front, rootColor or swipeLeft can observe anything.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.view.cardview.CardInfoBean;
import com.lz.localgamexxsxgs.view.cardview.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GskCardActivityTest {

    @Test
    public void setOpensSwipesOneCardAndReopensAtLastCard() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Idling lets posted setup work finish; clearing the started-activity queue afterwards
        // means the next intent read comes from the tap, not from launch.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(index).clearNextStartedActivities();
        index.findViewById(R.id.fl_zc_mj_tj).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(GskCardActivity.class.getName(), intent.getComponent().getClassName());

        GskCardActivity activity = open(intent);
        CardView cardView = activity.findViewById(R.id.card_view);
        // Card 0 has no iv_gezi_bg view and card 1 does, so the two cards use different layouts;
        // the root colour follows whichever card is in front.
        assertEquals(0, front(cardView));
        View card = cardView.getLayoutManager().findViewByPosition(0);
        assertEquals("长方形的周长", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertNull(card.findViewById(R.id.iv_gezi_bg));
        assertEquals(Color.parseColor("#474b87"), rootColor(activity));

        swipeLeft(cardView);
        assertEquals(1, front(cardView));
        assertNotNull(cardView.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_gezi_bg));
        assertEquals(Color.parseColor("#327e8d"), rootColor(activity));
        activity.finish();

        // The same intent builds a fresh activity; opening on card 1 with card 1's colour shows
        // that the last position survives finish().
        GskCardActivity again = open(intent);
        assertEquals(1, front((CardView) again.findViewById(R.id.card_view)));
        assertEquals(Color.parseColor("#327e8d"), rootColor(again));
    }

    @Test
    public void everySetParsesAndEveryIconIsAMipmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each cid names the asset card/<cid>.json; the cid is the failure message if the set is
        // empty, a title is empty or an icon name has no mipmap.
        String[] cids = {"card_class_zc_mj_tj", "card_class_dwhs", "card_class_slgx", "card_class_ssfm", "card_class_sxgj"};
        for (String cid : cids) {
            List<CardInfoBean> cards = new Gson().fromJson(new InputStreamReader(context.getAssets().open("card/" + cid + ".json"), "UTF-8"),
                    new TypeToken<List<CardInfoBean>>() {
                    }.getType());
            assertFalse(cid, cards.isEmpty());
            for (CardInfoBean card : cards) {
                assertFalse(cid, card.getTitle().isEmpty());
                if (card.getIcon() != null) {
                    // getIdentifier returns 0 when no resource of that name and type exists, so a
                    // non-zero id proves the icon resolves; cards with a null icon are skipped.
                    assertNotEquals(card.getIcon(), 0, context.getResources().getIdentifier(card.getIcon(), "mipmap", context.getPackageName()));
                }
            }
        }
    }

    /**
     * The card list is filled after setup, so waitFor blocks until the adapter holds items; the
     * extra second of idle lets queued scroll and colour updates land.
     */
    private GskCardActivity open(Intent intent) {
        GskCardActivity activity = Robolectric.buildActivity(GskCardActivity.class, intent).setup().get();
        final CardView cardView = activity.findViewById(R.id.card_view);
        TestSupport.waitFor(() -> cardView.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Synthetic horizontal drag at the vertical middle: down at x=300, five moves 50 px apart
     * ending at x=50, then up at x=50, spanning 60 ms; the two-second idle lets the snap settle.
     */
    private void swipeLeft(View view) {
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 300 - i * 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Only a completely visible item counts, so a card half-scrolled into view is not reported as
     * the front one.
     */
    private int front(CardView cardView) {
        return ((LinearLayoutManager) cardView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private int rootColor(GskCardActivity activity) {
        // Casts the root background to ColorDrawable, so a background of any other drawable type
        // makes this throw.
        return ((ColorDrawable) activity.findViewById(R.id.ll_root).getBackground()).getColor();
    }
}
