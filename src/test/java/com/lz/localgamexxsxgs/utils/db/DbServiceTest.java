/*
 * Checks DbService's two tables: wrong answers of practice questions, counted per group type, and
 * exam mistakes, counted per scene and question text. Rows belong to the userid held in
 * SharedPreferencesUtil, so switching it hides them.
 */
package com.lz.localgamexxsxgs.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lz.localgamexxsxgs.bean.MyErrorExciseBean;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.lz.localgamexxsxgs.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbServiceTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final DbService mDb = DbService.getInstance();

    /**
     * Builds a jttl question whose text is 题 followed by the tid and whose answer is A.
     */
    private static TmBean tm(String tid, String group) {
        TmBean bean = new TmBean();
        bean.setTid(tid);
        bean.setMtype("jttl");
        bean.setGroupType(group);
        bean.setQuestion("题" + tid);
        bean.setAnswer("A");
        return bean;
    }

    @Test
    public void wrongQuestionTable() throws Exception {
        // Starts empty so the counts below see only this test's rows.
        mDb.clearTable(mContext);
        assertEquals(1, mDb.insertCTMX(mContext, tm("1", "sxgj")));
        // Inserting tid 1 again still returns 1, yet the group later counts two rows, so a
        // repeated tid adds no row.
        assertEquals(1, mDb.insertCTMX(mContext, tm("1", "sxgj")));
        // The pause of over a second separates the insert times of tid 1 and tid 2; the query is
        // then expected to list tid 1 first.
        Thread.sleep(1100);
        mDb.insertCTMX(mContext, tm("2", "sxgj"));
        mDb.insertCTMX(mContext, tm("3", "zhlx"));
        List<TmBean> list = mDb.queryCtMxByGroup(mContext, "sxgj");
        assertEquals(2, list.size());
        assertEquals("1", list.get(0).getTid());
        assertEquals("题2", list.get(1).getQuestion());
        assertEquals(2, mDb.queryGroupCtCnt(mContext, "sxgj"));
        // The total spans both groups: two sxgj rows plus one zhlx row.
        assertEquals(3, mDb.queryTotalCtCnt(mContext));

        assertTrue(mDb.deleteCtmx(mContext, list.get(0)));
        assertEquals(1, mDb.queryGroupCtCnt(mContext, "sxgj"));
        // another user sees none of them
        SharedPreferencesUtil.getInstance(mContext).setUserid("42");
        assertEquals(0, mDb.queryTotalCtCnt(mContext));
        SharedPreferencesUtil.getInstance(mContext).setUserid("0");
        mDb.clearTable(mContext);
        assertEquals(0, mDb.queryTotalCtCnt(mContext));
    }

    @Test
    public void examMistakeTable() {
        mDb.insertKsErrorMx(mContext, "kslx", "3 + 4 =", "{}", "8");
        mDb.insertKsErrorMx(mContext, "kslx", "3 + 4 =", "{}", "9");
        mDb.insertKsErrorMx(mContext, "kslx", "", "{}", "9");
        mDb.insertKsErrorMx(mContext, "kslx", "5 - 1 =", "{\"result\":4}", "2");
        // The same question twice with another wrong answer counts once, and the empty question
        // not at all, giving 2.
        assertEquals(2, mDb.queryErrorMxCnt(mContext, "kslx"));
        List<MyErrorExciseBean> list = mDb.queryKsToPractice(mContext, "kslx");
        assertEquals(2, list.size());
        assertEquals("{}", list.get(0).getLeveldata());

        // Deleting needs both scene and question to match, so another scene removes nothing.
        mDb.deleteKsErrorMx(mContext, "other", "3 + 4 =");
        assertEquals(2, mDb.queryErrorMxCnt(mContext, "kslx"));
        mDb.deleteKsErrorMx(mContext, "kslx", "3 + 4 =");
        assertEquals(1, mDb.queryErrorMxCnt(mContext, "kslx"));
        assertEquals("{\"result\":4}", mDb.queryKsToPractice(mContext, "kslx").get(0).getLeveldata());
    }
}
