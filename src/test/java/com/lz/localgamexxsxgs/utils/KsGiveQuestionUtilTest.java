package com.lz.localgamexxsxgs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lz.localgamexxsxgs.bean.KsTmBean;
import com.lz.localgamexxsxgs.bean.KsxlSettingBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class KsGiveQuestionUtilTest {

    /** The value of "a op b [op c] =", × and ÷ first; a division must be exact. */
    private static int evaluate(String tmStr) {
        String[] parts = tmStr.replace("=", "").trim().split(" ");
        List<Integer> terms = new ArrayList<>();
        List<String> ops = new ArrayList<>();
        terms.add(Integer.parseInt(parts[0]));
        for (int i = 1; i < parts.length; i += 2) {
            int n = Integer.parseInt(parts[i + 1]);
            int last = terms.size() - 1;
            if ("×".equals(parts[i])) {
                terms.set(last, terms.get(last) * n);
            } else if ("÷".equals(parts[i])) {
                assertEquals(tmStr, 0, terms.get(last) % n);
                terms.set(last, terms.get(last) / n);
            } else {
                ops.add(parts[i]);
                terms.add(n);
            }
        }
        int value = terms.get(0);
        for (int i = 0; i < ops.size(); i++) {
            value = "+".equals(ops.get(i)) ? value + terms.get(i + 1) : value - terms.get(i + 1);
        }
        return value;
    }

    @Test
    public void everyRangeCountAndOperationSetGivesRightResultAndOptions() {
        for (int numArea = 0; numArea < 4; numArea++) {
            for (int bishu = 1; bishu <= 2; bishu++) {
                for (int set = 1; set < 16; set++) {
                    KsxlSettingBean setting = new KsxlSettingBean();
                    setting.getRuleList().clear();
                    for (int rule = 0; rule < 4; rule++) {
                        if ((set & (1 << rule)) != 0) {
                            setting.getRuleList().add("" + rule);
                        }
                    }
                    setting.setNumArea(numArea);
                    setting.setBishu(bishu);
                    for (KsTmBean tm : KsGiveQuestionUtil.generateTmByCnt(setting, 10)) {
                        String tmStr = tm.getTmStr();
                        assertEquals(tmStr, bishu + 1, tm.getArrNums().size());
                        assertTrue(tmStr, tmStr.endsWith("="));
                        assertEquals(tmStr, tm.getResult(), evaluate(tmStr));
                        assertTrue(tmStr, tm.getResult() >= 0);
                        assertEquals(tmStr, 4, new HashSet<>(tm.getArrGrx()).size());
                        assertTrue(tmStr, tm.getArrGrx().contains(tm.getResult()));
                    }
                }
            }
        }
    }
}
