/*
 * Describes one arithmetic question type: its operator symbols, one min/max range per operand, and
 * a range for the result.
 */
package com.lz.localgamexxsxgs.bean;

import java.util.List;

/**
 * 口算题型：符号与数字范围
 */
public class MtypeBean {
    private List<String> arrSymbol;
    private List<NumAreaBean> numRanges;
    private NumAreaBean resultRange;

    public List<String> getArrSymbol() {
        return arrSymbol;
    }

    public void setArrSymbol(List<String> arrSymbol) {
        this.arrSymbol = arrSymbol;
    }

    public List<NumAreaBean> getNumRanges() {
        return numRanges;
    }

    public void setNumRanges(List<NumAreaBean> numRanges) {
        this.numRanges = numRanges;
    }

    public NumAreaBean getResultRange() {
        return resultRange;
    }

    public void setResultRange(NumAreaBean resultRange) {
        this.resultRange = resultRange;
    }

    /**
     * A plain min/max pair; nothing here checks that min is not greater than max.
     */
    public static class NumAreaBean {
        private int min;
        private int max;

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }
    }
}
