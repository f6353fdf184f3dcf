/*
 * Checks GiveQuestionUtil's rounds of questions. checkRound validates a round of ten, marks each
 * bean answered and returns the categories the round contains. The tests ask for every category of
 * every scene alone, for a mixed zhlx round, and for narrowed, empty or unknown selections.
 */
package com.lz.localgamexxsxgs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lz.localgamexxsxgs.bean.TmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GiveQuestionUtilTest {
    private final GiveQuestionUtil mUtil = GiveQuestionUtil.getInstance(RuntimeEnvironment.getApplication());

    private Set<String> checkRound(List<TmBean> list, String group) {
        assertEquals(10, list.size());
        Set<String> tids = new HashSet<>();
        Set<String> mtypes = new HashSet<>();
        for (TmBean bean : list) {
            tids.add(bean.getTid());
            mtypes.add(bean.getMtype());
            assertEquals(group, bean.getGroupType());
            assertEquals(0, bean.getAnswerStatus());
            String[] options = {bean.getOptiona(), bean.getOptionb(), bean.getOptionc(), bean.getOptiond()};
            // The answer letter picks the option: "C" gives index 2 and optionc, while a letter
            // outside ABCD gives -1 and fails.
            int index = "ABCD".indexOf(bean.getAnswer());
            assertTrue(bean.getTid(), index >= 0 && options[index] != null && !options[index].isEmpty());
            // marks the bean answered: a later round must still come back unanswered
            bean.setAnswerStatus(2);
        }
        // Ten distinct tids, so no question repeats within a round.
        assertEquals(10, tids.size());
        return mtypes;
    }

    @Test
    public void everyCategoryAndSceneGivesTenFreshQuestionsOfItsGroup() {
        String[] ids = {"dwhs_cd", "dwhs_mj", "dwhs_tj", "dwhs_zl", "dwhs_hb", "dwhs_sj", "slgx_fs", "slgx_bs",
                "slgx_lc", "slgx_gzl", "zcmj", "jttl", "zjwt", "xywt", "hbcwt", "zswt", "nlwt", "lswt", "lcwt"};
        for (String id : ids) {
            String scene = id.split("_")[0];
            // Group of each id: "dwhs_cd" gives dwhs, "zcmj" gives zcmj, and any other id without
            // an underscore, such as "jttl", gives sxgj.
            String group = id.contains("_") || "zcmj".equals(id) ? scene : "sxgj";
            assertEquals(Collections.singleton(id), checkRound(mUtil.getTm(scene, Collections.singletonList(id)), group));
        }
        Set<String> scenes = new HashSet<>();
        // zhlx with no selection must mix questions from more than one scene prefix.
        for (String mtype : checkRound(mUtil.getTm("zhlx", new ArrayList<String>()), "zhlx")) {
            scenes.add(mtype.split("_")[0]);
        }
        assertTrue(scenes.size() > 1);
    }

    @Test
    public void selectionLimitsCategories() {
        List<String> selection = Arrays.asList("dwhs_mj", "dwhs_hb");
        assertTrue(selection.containsAll(checkRound(mUtil.getTm("dwhs", selection), "dwhs")));
        // Two chosen categories still fill ten, while dwhs with an empty selection gives fewer and
        // an unknown scene gives none.
        assertTrue(mUtil.getTm("dwhs", new ArrayList<String>()).size() < 10);
        assertEquals(0, mUtil.getTm("xyz", new ArrayList<String>()).size());
    }
}
