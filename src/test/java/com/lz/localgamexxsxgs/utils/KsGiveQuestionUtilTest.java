/*
 * Checks KsGiveQuestionUtil's exam questions by recomputing each one from its text with evaluate.
 * The first test sweeps every number range, operand count and non-empty set of the four rules,
 * checking answer, options and bounds of 50 questions per combination. The second checks where the
 * wrong options of results above the range fall.
 */
package com.lz.localgamexxsxgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lz.localgamexxsxgs.bean.KsTmBean;
import com.lz.localgamexxsxgs.bean.KsxlSettingBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KsGiveQuestionUtilTest {

    /** The value of "a op b [op c] =", × and ÷ first; a division must be exact. */
    private static int evaluate(String tmStr) {
        // Tokens must be separated by single spaces: "12 + 3 × 4 =" becomes 12, +, 3, ×, 4.
        String[] parts = tmStr.replace("=", "").trim().split(" ");
        List<Integer> terms = new ArrayList<>();
        List<String> ops = new ArrayList<>();
        terms.add(Integer.parseInt(parts[0]));
        // × and ÷ fold into the latest term at once while + and - start a new term; for the
        // example the terms become 12 and 12 with op +, so the value is 24.
        for (int i = 1; i < parts.length; i += 2) {
            int n = Integer.parseInt(parts[i + 1]);
            int last = terms.size() - 1;
            if ("×".equals(parts[i])) {
                terms.set(last, terms.get(last) * n);
            } else if ("÷".equals(parts[i])) {
                // A division with a remainder fails the test, with the question text as its
                // message.
                assertEquals(tmStr, 0, terms.get(last) % n);
                terms.set(last, terms.get(last) / n);
            } else {
                ops.add(parts[i]);
                terms.add(n);
            }
        }
        int value = terms.get(0);
        // Applies the remaining terms left to right; any op other than + is taken as -.
        for (int i = 0; i < ops.size(); i++) {
            value = "+".equals(ops.get(i)) ? value + terms.get(i + 1) : value - terms.get(i + 1);
        }
        return value;
    }

    @Test
    public void everyRangeCountAndOperationSetGivesRightResultAndOptions() {
        for (int numArea = 0; numArea < 4; numArea++) {
            for (int bishu = 1; bishu <= 2; bishu++) {
                // Bits 0 to 3 of set pick the rules, so 1 to 15 covers every non-empty subset: set
                // 5, binary 0101, gives rules "0" and "2".
                for (int set = 1; set < 16; set++) {
                    KsxlSettingBean setting = new KsxlSettingBean();
                    // Cleared first so that only the chosen rules are in the list, whatever the
                    // bean starts with.
                    setting.getRuleList().clear();
                    for (int rule = 0; rule < 4; rule++) {
                        if ((set & (1 << rule)) != 0) {
                            setting.getRuleList().add("" + rule);
                        }
                    }
                    setting.setNumArea(numArea);
                    setting.setBishu(bishu);
                    // numArea 0 to 3 selects the largest number allowed: 10, 20, 50 or 100.
                    int max = new int[]{10, 20, 50, 100}[numArea];
                    for (KsTmBean tm : KsGiveQuestionUtil.generateTmByCnt(setting, 50)) {
                        String tmStr = tm.getTmStr();
                        // bishu operators mean bishu + 1 numbers; 4 ranges × 2 counts × 15 sets ×
                        // 50 gives 6000 questions checked.
                        assertEquals(tmStr, bishu + 1, tm.getArrNums().size());
                        assertTrue(tmStr, tmStr.endsWith("="));
                        assertEquals(tmStr, tm.getResult(), evaluate(tmStr));
                        assertTrue(tmStr, tm.getResult() >= 0);
                        // Four distinct options, one of which is the result.
                        assertEquals(tmStr, 4, new HashSet<>(tm.getArrGrx()).size());
                        assertTrue(tmStr, tm.getArrGrx().contains(tm.getResult()));
                        // every number written lies in the range, and so does the answer of a sum or difference
                        for (int number : tm.getArrNums()) {
                            assertTrue(tmStr, number >= 1 && number <= max);
                        }
                        // Products and quotients may leave the range, so only results with a + or
                        // - are bounded.
                        if (tmStr.contains("+") || tmStr.contains("-")) {
                            assertTrue(tmStr, tm.getResult() <= max);
                        }
                    }
                }
            }
        }
    }

    @Test
    public void nearWrongAnswersOfAProductAboveTheRangeSpreadAroundIt() {
        KsxlSettingBean setting = new KsxlSettingBean();
        setting.getRuleList().clear();
        // Only rule "2", numbers up to 20 and two numbers per question; 300 questions are drawn.
        setting.getRuleList().add("2");
        setting.setNumArea(1);
        setting.setBishu(1);
        Set<Integer> offsets = new HashSet<>();
        for (KsTmBean tm : KsGiveQuestionUtil.generateTmByCnt(setting, 300)) {
            // Sums and differences stay within 20, so results above 25 come from the other
            // operations; the offsets of all their options are pooled.
            if (tm.getResult() > 25) {
                for (int option : tm.getArrGrx()) {
                    offsets.add(option - tm.getResult());
                }
            }
        }
        // Passes if any option of any such question lies 1 to 5 above its result; an empty pool,
        // with no result over 25, fails.
        assertTrue(offsets.toString(), offsets.contains(1) || offsets.contains(2) || offsets.contains(3) || offsets.contains(4) || offsets.contains(5));
    }
}
