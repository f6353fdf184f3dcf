/*
 * Walks a whole quick-practice session through KslxActivity: settings validation, saving the
 * chosen range and rule, and a ten-question round with alternating right and wrong answers. It
 * then covers the results page, a VIP-gated retry of the mistakes and the back button. Helpers
 * read and tap views of mActivity, which is set once after following the home screen's intent.
 * answer computes the expected result from the digits in the question and picks a matching or
 * non-matching option. Mistakes are checked in DbService with waitFor, since the test polls for
 * those counts.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.bean.KsxlSettingBean;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.TimeFormatUtil;
import com.lz.localgamexxsxgs.utils.db.DbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class KslxActivityTest {

    /**
     * Parallel arrays: OPTIONS[i] is the tappable frame whose label is OPTION_TEXTS[i].
     */
    private static final int[] OPTIONS = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
    private static final int[] OPTION_TEXTS = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};

    private KslxActivity mActivity;

    @Test
    public void settingsRoundResultsMistakesRetryAndBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        IndexActivity index = TestSupport.startApp();
        TestSupport.tap(index.findViewById(R.id.fl_ksxl));
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(KslxActivity.class.getName(), intent.getComponent().getClassName());
        mActivity = Robolectric.buildActivity(KslxActivity.class, intent).setup().get();

        // Default rules are + and -: both off leaves none and no round starts.
        tap(R.id.fl_setting_add);
        tap(R.id.fl_setting_cut);
        tap(R.id.tv_start_xl);
        assertEquals("请选择运算法则", ShadowToast.getTextOfLatestToast());
        assertVisible(R.id.ll_setting_page);

        // × within 50: saved at the start; answer one, then leave part-way.
        tap(R.id.fl_setting_mul);
        tap(R.id.iv_setting_fifty);
        assertVisible(R.id.iv_setting_mul_select);
        tap(R.id.tv_start_xl);
        // With the fifty button and × chosen, the saved bean holds numArea 2 and rule "2"; with +
        // it later holds "0".
        assertSaved(2, "2");
        assertVisible(R.id.ll_dt_page);
        assertTrue(question().contains("×"));
        answer(true, "×");
        assertEquals("1", text(R.id.tv_right_cnt));
        tap(R.id.iv_dt_back);
        assertVisible(R.id.ll_setting_page);
        // Leaving mid-round resets the right counter to 0, so counters belong to one round.
        assertEquals("0", text(R.id.tv_right_cnt));

        // A + round: every question (the first too) under the new settings, odd ones answered wrong.
        tap(R.id.fl_setting_mul);
        tap(R.id.fl_setting_add);
        tap(R.id.tv_start_xl);
        assertSaved(2, "0");
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            assertEquals("" + (i + 1), text(R.id.tv_level));
            // The regex fails on any -, × or ÷, confirming only + is in use; each number is then
            // bounded by the 50 range.
            assertFalse(question(), question().matches(".*[-×÷].*"));
            for (String n : numbers(question())) {
                assertTrue(question(), Integer.parseInt(n) <= 50);
            }
            if (i % 2 == 1) {
                // Odd questions (i = 1, 3, …) are answered wrong; their text without "?" is kept
                // to compare with the results page and the retry round.
                wrong.add(question().replace("?", ""));
            }
            answer(i % 2 == 0, "+");
            // After question i the right count is i/2+1 and the error count (i+1)/2, e.g. after
            // i=3 it is 2 and 2.
            assertEquals("" + (i / 2 + 1), text(R.id.tv_right_cnt));
            assertEquals("" + (i + 1) / 2, text(R.id.tv_error_cnt));
        }
        assertVisible(R.id.ll_end_page);
        assertEquals("10", text(R.id.tv_end_page_tm_cnt));
        // Five right out of ten is shown as "50".
        assertEquals("50", text(R.id.tv_end_right_rate));
        assertEquals("5", text(R.id.tv_end_error_cnt));
        assertNotEquals(TimeFormatUtil.second2TimeSecond(0), text(R.id.tv_end_time));
        assertEquals(text(R.id.tv_time), text(R.id.tv_end_time));
        int[] details = {R.id.tv_end_detail1, R.id.tv_end_detail2, R.id.tv_end_detail3, R.id.tv_end_detail4,
                R.id.tv_end_detail5, R.id.tv_end_detail6, R.id.tv_end_detail7, R.id.tv_end_detail8,
                R.id.tv_end_detail9, R.id.tv_end_detail10};
        for (int i = 0; i < 10; i++) {
            TextView detail = mActivity.findViewById(details[i]);
            assertEquals(View.VISIBLE, detail.getVisibility());
            if (i % 2 == 1) {
                // The detail line has the question's spaces removed and only "=" re-spaced, so the
                // expected prefix is rebuilt the same way.
                assertTrue(detail.getText().toString().startsWith(wrong.get(i / 2).replace(" ", "").replace("=", " = ")));
            }
            assertEquals(i % 2 == 0 ? R.mipmap.ks_ok_right : R.mipmap.ks_ok_wrong,
                    shadowOf(detail.getCompoundDrawables()[2]).getCreatedFromResId());
        }
        // Repeated wrong questions are stored once, so the expected database count is the number
        // of distinct ones.
        final int stored = new HashSet<>(wrong).size();
        TestSupport.waitFor(() -> DbService.getInstance().queryErrorMxCnt(ctx, "kslx") == stored);

        // Retry of mistakes: the VIP page for a non-VIP user, a round of only the mistakes for a VIP.
        tap(R.id.fl_end_error_again);
        // For a non-VIP the tap starts CzVipActivity for a result and the results page stays up;
        // with login and VIP flags set, the same tap starts the retry.
        Intent vip = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(CzVipActivity.class.getName(), vip.getComponent().getClassName());
        assertVisible(R.id.ll_end_page);
        SharedPreferencesUtil.getInstance(ctx).setIsWxLogin(true);
        SharedPreferencesUtil.getInstance(ctx).setIsVip(true);
        tap(R.id.fl_end_error_again);
        for (String q : wrong) {
            // The retry has five questions, one per mistake, in the order they were missed; all
            // right gives 100, hides the retry button and empties the stored mistakes.
            assertEquals("/5", text(R.id.tv_title_total_cnt));
            assertEquals(q, question().replace("?", ""));
            answer(true, "+");
        }
        assertVisible(R.id.ll_end_page);
        assertEquals("5", text(R.id.tv_end_page_tm_cnt));
        assertEquals("100", text(R.id.tv_end_right_rate));
        assertEquals(View.GONE, mActivity.findViewById(R.id.fl_end_error_again).getVisibility());
        TestSupport.waitFor(() -> DbService.getInstance().queryErrorMxCnt(ctx, "kslx") == 0);

        // Back from the results page returns to settings with counters and timer reset, and does
        // not finish the activity.
        mActivity.onBackPressed();
        assertVisible(R.id.ll_setting_page);
        assertEquals(View.GONE, mActivity.findViewById(R.id.ll_end_page).getVisibility());
        assertEquals("0", text(R.id.tv_right_cnt));
        assertEquals(TimeFormatUtil.second2TimeSecond(0), text(R.id.tv_time));
        assertFalse(mActivity.isFinishing());
    }

    private void tap(int id) {
        TestSupport.tap(mActivity.findViewById(id));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private String question() {
        return text(R.id.tv_question);
    }

    private void assertVisible(int id) {
        assertEquals(View.VISIBLE, mActivity.findViewById(id).getVisibility());
    }

    /**
     * Reads the settings JSON from SharedPreferences, so it checks what was persisted rather than
     * what is on screen.
     */
    private void assertSaved(int area, String rule) {
        KsxlSettingBean saved = new Gson().fromJson(SharedPreferencesUtil.getInstance(mActivity).getKslxSettingBean(), KsxlSettingBean.class);
        assertEquals(area, saved.getNumArea());
        assertEquals(Arrays.asList(rule), saved.getRuleList());
    }

    /**
     * Collects each run of digits in order, e.g. "12 + 7 = ?" gives ["12", "7"].
     */
    private static List<String> numbers(String s) {
        List<String> list = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(s);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /** Taps the right option (sum or product of the numbers shown) or a wrong one, then waits out the pause. */
    private void answer(boolean right, String op) {
        // The seed is 0 for a sum and 1 for a product, e.g. "6 × 7" gives 1·6·7 = 42.
        long result = "+".equals(op) ? 0 : 1;
        for (String n : numbers(question())) {
            result = "+".equals(op) ? result + Long.parseLong(n) : result * Long.parseLong(n);
        }
        int chosen = -1;
        for (int i = 0; i < 4; i++) {
            // The last option whose match with the result equals right is chosen; for a wrong
            // answer at least one option must differ, which the assert checks.
            if (("" + result).equals(text(OPTION_TEXTS[i])) == right) {
                chosen = i;
            }
        }
        assertTrue(question(), chosen >= 0);
        tap(OPTIONS[chosen]);
        assertVisible(right ? R.id.iv_right_icon : R.id.iv_error_icon);
        // The 1200 ms idle is long enough for the next question and its tv_level to appear before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }
}
