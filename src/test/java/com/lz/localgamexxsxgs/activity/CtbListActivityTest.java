/*
 * Robolectric tests of the mistake book. They drive the Mine tab of IndexActivity either to the
 * VIP gate or to CtbListActivity, check the per-category counts and tile styling, then open
 * CtDetailActivity or KsCtbActivity and answer questions to see which mistakes leave the DbService
 * store. Each test seeds the store directly, with insertCTMX for question-bank items and storeKs
 * for mental-arithmetic items, under the fresh user id that newUser sets. A tap only records an
 * intent on the shadow, so openMine, openBook and openFrom build each next activity from that
 * recorded intent. After a practice page closes, list.pause().resume() brings the list back and
 * the test waits for its counts to change.
 */
package com.lz.localgamexxsxgs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.TestSupport;
import com.lz.localgamexxsxgs.bean.KsTmBean;
import com.lz.localgamexxsxgs.bean.KsxlSettingBean;
import com.lz.localgamexxsxgs.bean.MyErrorExciseBean;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexxsxgs.utils.KsGiveQuestionUtil;
import com.lz.localgamexxsxgs.utils.db.DbService;
import com.lz.localgamexxsxgs.view.GiveQuestionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CtbListActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final DbService mDb = DbService.getInstance();

    /** DbService outlives each test's application; a user of its own starts with an empty book. */
    @Before
    public void newUser() {
        // The id is the nanosecond clock modulo 1,000,000,000 as a string. For example,
        // 1234567890123 becomes "567890123".
        SharedPreferencesUtil.getInstance(mContext).setUserid("" + System.nanoTime() % 1000000000);
    }

    @Test
    public void nonVipGoesToVipPageAndBookOpensOnlyAfterPaidResult() {
        // "0" is the Mine total for the new, empty user.
        IndexActivity index = openMine("0");
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_ctb_vip_icon).getVisibility());
        TestSupport.tap(index.findViewById(R.id.fl_ctb));
        ShadowActivity.IntentForResult vip = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(CzVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(1, vip.requestCode);
        // Clears the recorded starts so the null check below sees only what receiveResult
        // triggers.
        shadowOf(index).clearNextStartedActivities();

        // RESULT_OK alone does not open the book: with paysuccess false nothing is started.
        shadowOf(index).receiveResult(vip.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", false));
        assertNull(shadowOf(index).getNextStartedActivity());
        shadowOf(index).receiveResult(vip.intent, Activity.RESULT_OK, new Intent().putExtra("paysuccess", true));
        assertEquals(CtbListActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupCountsPracticeRemovesRightAnswersAndEmptyGroupCloses() {
        Map<String, TmBean> stored = new HashMap<>();
        // A null filter takes from the whole zhlx bank; subList(0, 2) needs at least two items.
        List<TmBean> zhlx = GiveQuestionUtil.getInstance(mContext).getTm("zhlx", null).subList(0, 2);
        List<TmBean> dwhs = GiveQuestionUtil.getInstance(mContext).getTm("dwhs", Arrays.asList("dwhs_cd")).subList(0, 1);
        for (TmBean tm : zhlx) {
            mDb.insertCTMX(mContext, tm);
            // Keyed by question text, so the test can look up the answer to whichever question the
            // detail page shows first.
            stored.put(tm.getQuestion(), tm);
        }
        mDb.insertCTMX(mContext, dwhs.get(0));
        storeKs(2);
        SharedPreferencesUtil.getInstance(mContext).setIsVip(true);

        // 5 is 2 zhlx + 1 dwhs + 2 kslx mistakes, all seeded above.
        IndexActivity index = openMine("5");
        assertEquals(Color.parseColor("#1c1c1c"), ((TextView) index.findViewById(R.id.tv_ctb_cnt)).getCurrentTextColor());
        // the VIP flag counts only for a logged-in user; logged in, the Mine page waits for the server's VIP answer
        assertEquals(View.GONE, index.findViewById(R.id.iv_ctb_arrow).getVisibility());
        // Login is set only after the Mine page has shown, so the book tile now opens the list
        // directly.
        SharedPreferencesUtil.getInstance(mContext).setIsWxLogin(true);
        ActivityController<CtbListActivity> list = openBook(index);
        CtbListActivity book = list.get();
        // Tiles with mistakes show the count in #ef6c60, the title in #1c1c1c and the mine_gn_jt
        // arrow; tiles with none are grey #a0a0a0 with mine_ctb_jt.
        assertTile(book, R.id.tv_zhlx_cnt, R.id.tv_zhlx_ti, R.id.iv_zhlx_icon, "2", "#ef6c60", "#1c1c1c", R.mipmap.mine_gn_jt);
        assertTile(book, R.id.tv_ksxl_cnt, R.id.tv_ksxl_ti, R.id.iv_ksxl_icon, "2", "#ef6c60", "#1c1c1c", R.mipmap.mine_gn_jt);
        assertTile(book, R.id.tv_dwhs_cnt, R.id.tv_dwhs_ti, R.id.iv_dwhs_icon, "1", "#ef6c60", "#1c1c1c", R.mipmap.mine_gn_jt);
        assertTile(book, R.id.tv_slgx_cnt, R.id.tv_slgx_ti, R.id.iv_slgx_icon, "0", "#a0a0a0", "#a0a0a0", R.mipmap.mine_ctb_jt);
        assertTile(book, R.id.tv_zcmj_cnt, R.id.tv_zcmj_ti, R.id.iv_zcmj_icon, "0", "#a0a0a0", "#a0a0a0", R.mipmap.mine_ctb_jt);
        assertTile(book, R.id.tv_sxgj_cnt, R.id.tv_sxgj_ti, R.id.iv_sxgj_icon, "0", "#a0a0a0", "#a0a0a0", R.mipmap.mine_ctb_jt);

        CtDetailActivity detail = (CtDetailActivity) openFrom(book, R.id.fl_zhlx, CtDetailActivity.class);
        TextView question = detail.findViewById(R.id.tv_question);
        // The question text is filled in after setup, so wait for it before reading.
        TestSupport.waitFor(() -> question.getText().length() > 0);
        // "/2" is the group's two stored zhlx mistakes.
        assertEquals("/2", ((TextView) detail.findViewById(R.id.tv_total_level)).getText().toString());
        // The first question is answered right, using the stored bean found by its text.
        TestSupport.tap(detail.findViewById(optionId(stored.get(question.getText().toString()).getAnswer())));
        TestSupport.tap(detail.findViewById(R.id.tv_ct_mode_next_level));
        TmBean second = stored.get(question.getText().toString());
        // The second question is answered wrong: "A" unless its answer is "A", then "B".
        TestSupport.tap(detail.findViewById(optionId("A".equals(second.getAnswer()) ? "B" : "A")));
        TestSupport.tap(detail.findViewById(R.id.tv_ct_mode_next_level));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_end_page).getVisibility());
        // The store is updated in the background; only the right-answered item is removed, so the
        // one left must carry the second question's tid.
        TestSupport.waitFor(() -> mDb.queryGroupCtCnt(mContext, "zhlx") == 1);
        assertEquals(second.getTid(), mDb.queryCtMxByGroup(mContext, "zhlx").get(0).getTid());
        TestSupport.tap(detail.findViewById(R.id.tv_back_ct_list));
        assertTrue(detail.isFinishing());

        // Brings the list back to the foreground, then waits for the zhlx tile to drop from 2 to
        // 1.
        list.pause().resume();
        TestSupport.waitFor(() -> "1".equals(((TextView) book.findViewById(R.id.tv_zhlx_cnt)).getText().toString()));
        // slgx has no mistakes, so the detail page opened from it finishes by itself.
        Activity empty = openFrom(book, R.id.fl_slgx, CtDetailActivity.class);
        TestSupport.waitFor(empty::isFinishing);
    }

    @Test
    public void mentalArithmeticRightAnswersLeaveWrongOnesStay() {
        // Only two kslx mistakes are stored, hence the Mine total of "2" below.
        Map<String, KsTmBean> stored = storeKs(2);
        SharedPreferencesUtil.getInstance(mContext).setIsVip(true);
        IndexActivity index = openMine("2");
        SharedPreferencesUtil.getInstance(mContext).setIsWxLogin(true);
        ActivityController<CtbListActivity> list = openBook(index);
        KsCtbActivity ks = (KsCtbActivity) openFrom(list.get(), R.id.fl_ksxl, KsCtbActivity.class);
        TextView question = ks.findViewById(R.id.tv_question);
        TestSupport.waitFor(() -> question.getText().length() > 0);
        assertEquals("/2", ((TextView) ks.findViewById(R.id.tv_total_level)).getText().toString());

        // The bean for the shown question, found before answering so its result is known.
        KsTmBean first = shown(stored, question);
        TestSupport.tap(grx(ks, "" + first.getResult(), true));
        // Answering right removes that mistake, so the kslx count falls from 2 to 1.
        TestSupport.waitFor(() -> mDb.queryErrorMxCnt(mContext, "kslx") == 1);
        // Idles 1200 ms of main-looper time before the next question is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        KsTmBean second = shown(stored, question);
        // grx with false taps the first option whose text is not the result, giving a wrong
        // answer.
        TestSupport.tap(grx(ks, "" + second.getResult(), false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, ks.findViewById(R.id.ll_end_page).getVisibility());
        // The wrong-answered item stays for practice; its stored JSON decodes to the second
        // question.
        List<MyErrorExciseBean> left = mDb.queryKsToPractice(mContext, "kslx");
        assertEquals(1, left.size());
        assertEquals(second.getTmStr(), new Gson().fromJson(left.get(0).getLeveldata(), KsTmBean.class).getTmStr());
        TestSupport.tap(ks.findViewById(R.id.tv_back_ct_list));
        assertTrue(ks.isFinishing());

        list.pause().resume();
        TestSupport.waitFor(() -> "1".equals(((TextView) list.get().findViewById(R.id.tv_ksxl_cnt)).getText().toString()));
    }

    /** Stores mistakes from a mental-arithmetic round as KslxActivity does; keyed by question text. */
    private Map<String, KsTmBean> storeKs(int cnt) {
        Map<String, KsTmBean> stored = new HashMap<>();
        Gson gson = new Gson();
        while (stored.size() < cnt) {
            KsTmBean bean = KsGiveQuestionUtil.getTm(new KsxlSettingBean());
            bean.setAnswerStatus(2);
            // The last argument is one more than the result. For example, a result of 7 is stored
            // as "8".
            mDb.insertKsErrorMx(mContext, "kslx", bean.getTmStr(), gson.toJson(bean), "" + (bean.getResult() + 1));
            stored.put(bean.getTmStr(), bean);
        }
        return stored;
    }

    /**
     * Starts the app, switches to Mine and waits until the mistake count text equals total;
     * callers use this to know the counts are loaded.
     */
    private IndexActivity openMine(String total) {
        IndexActivity index = TestSupport.startApp();
        TestSupport.tap(index.findViewById(R.id.tv_tab_mine));
        TextView count = index.findViewById(R.id.tv_ctb_cnt);
        TestSupport.waitFor(() -> total.equals(count.getText().toString()));
        return index;
    }

    /**
     * Asserts the tile's recorded intent targets CtbListActivity, builds it, and waits until the
     * sxgj count has text before returning the controller.
     */
    private ActivityController<CtbListActivity> openBook(IndexActivity index) {
        TestSupport.tap(index.findViewById(R.id.fl_ctb));
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(CtbListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CtbListActivity> list = Robolectric.buildActivity(CtbListActivity.class, intent).setup();
        TextView count = list.get().findViewById(R.id.tv_sxgj_cnt);
        TestSupport.waitFor(() -> count.getText().length() > 0);
        return list;
    }

    /**
     * Taps a tile, checks that the recorded intent targets page, and builds and sets up that page
     * from the intent.
     */
    private Activity openFrom(Activity from, int tile, Class<? extends Activity> page) {
        TestSupport.tap(from.findViewById(tile));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * The arrow check compares the resource id that the icon's drawable was created from.
     */
    private void assertTile(Activity book, int cnt, int ti, int icon, String text, String cntColor, String tiColor, int arrow) {
        TextView cntView = book.findViewById(cnt);
        assertEquals(text, cntView.getText().toString());
        assertEquals(Color.parseColor(cntColor), cntView.getCurrentTextColor());
        assertEquals(Color.parseColor(tiColor), ((TextView) book.findViewById(ti)).getCurrentTextColor());
        assertEquals(arrow, shadowOf(((ImageView) book.findViewById(icon)).getDrawable()).getCreatedFromResId());
    }

    private static int optionId(String letter) {
        // The letter's index in "ABCD" picks the frame. For example, "C" gives index 2, which is
        // fl_optionc; a letter outside ABCD gives -1 and an ArrayIndexOutOfBoundsException.
        return new int[]{R.id.fl_optiona, R.id.fl_optionb, R.id.fl_optionc, R.id.fl_optiond}["ABCD".indexOf(letter)];
    }

    private static KsTmBean shown(Map<String, KsTmBean> stored, TextView question) {
        String text = question.getText().toString();
        // Drops the last character of the shown text to match the stored tmStr; a shown text of
        // length 5 looks up its first 4 characters.
        return stored.get(text.substring(0, text.length() - 1));
    }

    /** The option frame whose text is (or, with right false, is not) the given answer. */
    private static View grx(Activity ks, String answer, boolean right) {
        int[] texts = {R.id.tv_grx1, R.id.tv_grx2, R.id.tv_grx3, R.id.tv_grx4};
        int[] frames = {R.id.fl_grx1, R.id.fl_grx2, R.id.fl_grx3, R.id.fl_grx4};
        // Returns the first of the four frames whose text-equals-answer test matches right.
        for (int i = 0; i < 4; i++) {
            if (answer.equals(((TextView) ks.findViewById(texts[i])).getText().toString()) == right) {
                return ks.findViewById(frames[i]);
            }
        }
        // No frame matched; for example, with right false all four texts equal the answer.
        throw new AssertionError("no option for " + answer);
    }
}
