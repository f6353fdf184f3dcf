/*
 * Robolectric tests of the question page DtActivity. They cover a 10-question round with chosen
 * wrong levels, the end-page statistics and review grid, category choice for the dwhs round, and
 * retrying mistakes through CtAgainActivity. playRound drives each question by reading the answer
 * label, tapping an option and idling the main looper 600 ms twice; it returns the questions and
 * leaves the round time in mLongRoundMillis. retry stores the intent it started in mIntentRetry,
 * so returnFrom must follow the retry whose page it closes.
 */
package com.lz.localgamexxsxgs.activity;

import static com.lz.localgamexxsxgs.TestSupport.tap;
import static com.lz.localgamexxsxgs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.TimeFormatUtil;
import com.lz.localgamexxsxgs.utils.db.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DtActivityTest {
    private static final int[] OPTIONS = {R.id.fl_optiona, R.id.fl_optionb, R.id.fl_optionc, R.id.fl_optiond};
    private static final int[] ICONS = {R.id.iv_icon_optiona, R.id.iv_icon_optionb, R.id.iv_icon_optionc, R.id.iv_icon_optiond};
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The intent of the latest retry start; returnFrom passes it to receiveResult.
     */
    private Intent mIntentRetry;
    /**
     * Holds the start uptime during a round, then the elapsed time once the round ends.
     */
    private long mLongRoundMillis;

    @Test
    public void roundShowsResultsReviewStoresMistakesAndContinues() {
        // Clears stored mistakes so the zhlx check below sees only this round's two.
        DbService.getInstance().clearTable(mContext);
        IndexActivity index = TestSupport.startApp();
        DtActivity dt = open(index, R.id.tv_zhlx);
        // Wrong at levels 2 and 5.
        List<String> questions = playRound(dt, 2, 5);

        assertTrue(dt.findViewById(R.id.ll_end_page).isShown());
        assertEquals("10", text(dt, R.id.tv_end_page_tm_cnt));
        // 8 right out of 10 gives a rate of "80", with 2 errors.
        assertEquals("80", text(dt, R.id.tv_end_right_rate));
        assertEquals("2", text(dt, R.id.tv_end_error_cnt));
        // The expected time is the elapsed whole seconds, formatted; for example, 7300 ms gives 7
        // seconds.
        assertEquals(TimeFormatUtil.second2TimeSecond(mLongRoundMillis / 1000), text(dt, R.id.tv_end_time));
        RecyclerView grid = dt.findViewById(R.id.recycler_end_page);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Position 4 is question 5, answered wrong, so its cell is red #fb6c62.
        TextView cell = (TextView) grid.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("第5题", cell.getText().toString());
        assertEquals(Color.parseColor("#fb6c62"), ((ColorDrawable) cell.getBackground()).getColor());

        // Tapping a cell reopens that question for review with both marks shown, the wrong pick
        // and the right answer.
        tap(cell);
        assertTrue(dt.findViewById(R.id.ll_dt_page).isShown());
        assertEquals("5", text(dt, R.id.tv_level));
        assertEquals(questions.get(4), text(dt, R.id.tv_question));
        assertEquals(2, shownIcons(dt));
        tap(dt.findViewById(R.id.iv_dt_back));
        assertTrue(dt.findViewById(R.id.ll_end_page).isShown());

        // Mistakes are saved in the background; the saved set must be exactly questions 2 and 5.
        waitFor(() -> DbService.getInstance().queryCtMxByGroup(mContext, "zhlx").size() == 2);
        Set<String> stored = new HashSet<>();
        for (TmBean bean : DbService.getInstance().queryCtMxByGroup(mContext, "zhlx")) {
            stored.add(bean.getQuestion());
        }
        assertEquals(new HashSet<>(Arrays.asList(questions.get(1), questions.get(4))), stored);

        // Continue starts a new round at level 1 with no option marks shown.
        tap(dt.findViewById(R.id.tv_end_continue));
        waitFor(() -> dt.findViewById(R.id.ll_dt_page).isShown());
        assertEquals("1", text(dt, R.id.tv_level));
        assertEquals(0, shownIcons(dt));
    }

    @Test
    public void categoriesMustBeChosenFilterTheRoundAndAreRestored() throws Exception {
        // Unlocks dwhs so its start page opens without the VIP page.
        SharedPreferencesUtil.getInstance(mContext).setUnLock("dwhs", true);
        IndexActivity index = TestSupport.startApp();
        DtActivity slgx = open(index, R.id.fl_slgx);
        // slgx uses four categories, so selections 5 and 6 are hidden.
        assertEquals("工作量", text(slgx, R.id.tv_start_page_selection4));
        assertEquals(View.GONE, slgx.findViewById(R.id.fl_start_page_selection5).getVisibility());
        assertEquals(View.GONE, slgx.findViewById(R.id.fl_start_page_selection6).getVisibility());
        tap(slgx.findViewById(R.id.iv_start_page_back));

        DtActivity dwhs = open(index, R.id.fl_dwhs);
        assertTrue(dwhs.findViewById(R.id.ll_start_page).isShown());
        assertEquals("时间单位", text(dwhs, R.id.tv_start_page_selection6));
        assertTrue(dwhs.findViewById(R.id.fl_start_page_selection6).isShown());
        tap(dwhs.findViewById(R.id.tv_start_xl));
        assertEquals("请选择一个或多个单位", ShadowToast.getTextOfLatestToast());
        // After 2 s of looper time the start page is still shown; the round did not start without
        // a choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dwhs.findViewById(R.id.ll_start_page).isShown());

        // Picks selections 2 and 6; the bank read below keeps only the questions of the two
        // matching mtypes.
        tap(dwhs.findViewById(R.id.fl_start_page_selection2));
        tap(dwhs.findViewById(R.id.fl_start_page_selection6));
        tap(dwhs.findViewById(R.id.tv_start_xl));
        Set<String> allowed = new HashSet<>();
        List<TmBean> bank = new Gson().fromJson(new InputStreamReader(mContext.getAssets().open("tm/dwhs.json"), "UTF-8"),
                new TypeToken<List<TmBean>>() {
                }.getType());
        for (TmBean bean : bank) {
            if ("dwhs_mj".equals(bean.getMtype()) || "dwhs_sj".equals(bean.getMtype())) {
                allowed.add(bean.getQuestion());
            }
        }
        // Every question played must come from the allowed set.
        assertTrue(allowed.containsAll(playRound(dwhs)));
        tap(dwhs.findViewById(R.id.iv_end_back));
        tap(dwhs.findViewById(R.id.iv_start_page_back));

        DtActivity again = open(index, R.id.fl_dwhs);
        int[] marks = {R.id.iv_start_page_selection1, R.id.iv_start_page_selection2, R.id.iv_start_page_selection3,
                R.id.iv_start_page_selection4, R.id.iv_start_page_selection5, R.id.iv_start_page_selection6};
        for (int i = 0; i < 6; i++) {
            // On reopening, only selections 2 and 6 (indices 1 and 5) show their marks, so the
            // choice was kept.
            assertEquals(i == 1 || i == 5, again.findViewById(marks[i]).isShown());
        }
        tap(again.findViewById(R.id.tv_start_xl));
        waitFor(() -> again.findViewById(R.id.ll_dt_page).isShown());
        assertTrue(allowed.contains(text(again, R.id.tv_question)));
    }

    @Test
    public void retryNeedsVipAndCountsOnlyTheMistakesAgain() {
        IndexActivity index = TestSupport.startApp();
        DtActivity dt = open(index, R.id.tv_zhlx);
        // Wrong at levels 3 and 7, so the retry holds those two questions.
        List<String> questions = playRound(dt, 3, 7);
        // Without VIP, retry opens the VIP page for a result with request code 1.
        tap(dt.findViewById(R.id.fl_end_error_again));
        ShadowActivity.IntentForResult vip = shadowOf(dt).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(1, vip.requestCode);

        SharedPreferencesUtil.getInstance(mContext).setIsWxLogin(true);
        SharedPreferencesUtil.getInstance(mContext).setIsVip(true);
        CtAgainActivity ct = retry(dt);
        assertEquals("/2", text(ct, R.id.tv_total_level));
        assertEquals(questions.get(2), text(ct, R.id.tv_question));
        tap(ct.findViewById(OPTIONS[wrongOption(ct)]));
        // 下一题 tapped at once: the right-option mark of the last question must not land on this one
        ct.findViewById(R.id.tv_ct_mode_next_level).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the page shows question 7 with no marks carried over.
        assertEquals(questions.get(6), text(ct, R.id.tv_question));
        assertEquals(0, shownIcons(ct));
        tap(ct.findViewById(OPTIONS[rightOption(ct)]));
        // The button label changes after the last question is answered.
        assertEquals("已完成", text(ct, R.id.tv_ct_mode_next_level));
        tap(ct.findViewById(R.id.tv_ct_mode_next_level));
        returnFrom(ct, dt);
        // The retry result replaces the end-page figures: 2 questions, 1 right, giving "50" and 1
        // error.
        assertEquals("2", text(dt, R.id.tv_end_page_tm_cnt));
        assertEquals("50", text(dt, R.id.tv_end_right_rate));
        assertEquals("1", text(dt, R.id.tv_end_error_cnt));
        assertEquals(2, ((RecyclerView) dt.findViewById(R.id.recycler_end_page)).getAdapter().getItemCount());

        CtAgainActivity last = retry(dt);
        // Only the one question still wrong is offered again.
        assertEquals("/1", text(last, R.id.tv_total_level));
        tap(last.findViewById(OPTIONS[rightOption(last)]));
        tap(last.findViewById(R.id.tv_ct_mode_next_level));
        returnFrom(last, dt);
        assertEquals("1", text(dt, R.id.tv_end_page_tm_cnt));
        assertEquals("100", text(dt, R.id.tv_end_right_rate));
        // At 100 percent there is nothing left to retry, so the button is hidden.
        assertEquals(View.GONE, dt.findViewById(R.id.fl_end_error_again).getVisibility());

        // a new round shows its 10 in two columns again
        tap(dt.findViewById(R.id.tv_end_continue));
        playRound(dt);
        RecyclerView grid = dt.findViewById(R.id.recycler_end_page);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    private DtActivity open(IndexActivity index, int cardId) {
        tap(index.findViewById(cardId));
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(DtActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DtActivity.class, intent).setup().get();
    }

    /** Answers the 10 questions, wrong at the given levels; returns the questions in order. */
    private List<String> playRound(DtActivity dt, Integer... wrongLevels) {
        List<String> questions = new ArrayList<>();
        for (int level = 1; level <= 10; level++) {
            String levelText = "" + level;
            // Waits until the question page is shown at this level, since the previous answer's
            // delay moves the level on.
            waitFor(() -> dt.findViewById(R.id.ll_dt_page).isShown() && levelText.equals(text(dt, R.id.tv_level)));
            questions.add(text(dt, R.id.tv_question));
            if (level == 1) {
                // Timing starts once the first question is on screen.
                mLongRoundMillis = SystemClock.uptimeMillis();
            }
            int right = rightOption(dt);
            boolean wrong = Arrays.asList(wrongLevels).contains(level);
            int picked = wrong ? wrongOption(dt) : right;
            tap(dt.findViewById(OPTIONS[picked]));
            // Right after the tap only the picked option has a mark: the wrong icon or the right
            // icon.
            assertEquals(wrong ? R.mipmap.play_icon_wrong : R.mipmap.play_icon_right, iconRes(dt, picked));
            assertEquals(1, shownIcons(dt));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // After 600 ms the right option is marked while the level is unchanged; the next 600
            // ms moves to the next question.
            assertEquals(R.mipmap.play_icon_right, iconRes(dt, right));
            assertEquals(levelText, text(dt, R.id.tv_level));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        waitFor(() -> dt.findViewById(R.id.ll_end_page).isShown());
        mLongRoundMillis = SystemClock.uptimeMillis() - mLongRoundMillis;
        return questions;
    }

    private CtAgainActivity retry(DtActivity dt) {
        tap(dt.findViewById(R.id.fl_end_error_again));
        // A retry with VIP starts CtAgainActivity with request code 2.
        ShadowActivity.IntentForResult next = shadowOf(dt).getNextStartedActivityForResult();
        assertEquals(CtAgainActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
        mIntentRetry = next.intent;
        // across processes the list arrives as a copy, as here
        Parcel parcel = Parcel.obtain();
        next.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(CtAgainActivity.class, copy).setup().get();
    }

    private void returnFrom(Activity ct, DtActivity dt) {
        assertTrue(ct.isFinishing());
        // Forwards the retry page's result code and intent to dt as the answer to mIntentRetry.
        shadowOf(dt).receiveResult(mIntentRetry, shadowOf(ct).getResultCode(), shadowOf(ct).getResultIntent());
    }

    private static int rightOption(Activity activity) {
        // Strips the label prefix and maps the letter to an index. For example, a label ending in
        // "C" gives 2.
        return "ABCD".indexOf(text(activity, R.id.tv_answer).replace("答案：", ""));
    }

    private static int wrongOption(Activity activity) {
        int right = rightOption(activity);
        // Returns the first visible option that is not the right one; if none is visible, the
        // index runs past OPTIONS and throws.
        for (int i = 0; ; i++) {
            if (i != right && activity.findViewById(OPTIONS[i]).isShown()) {
                return i;
            }
        }
    }

    private static int iconRes(Activity activity, int option) {
        ImageView icon = activity.findViewById(ICONS[option]);
        // The mark must be visible before its drawable's resource id is read.
        assertTrue(icon.isShown());
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int shownIcons(Activity activity) {
        // Counts the visible option marks, from 0 to 4.
        int cnt = 0;
        for (int id : ICONS) {
            cnt += activity.findViewById(id).isShown() ? 1 : 0;
        }
        return cnt;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
