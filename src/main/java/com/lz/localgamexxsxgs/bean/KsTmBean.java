/*
 * Holds one mental arithmetic question: operands, operators, result, four choices and answer
 * status. getTmStr builds the display text, and equals and hashCode both use that text. Two
 * questions with the same numbers and symbols therefore count as equal, for example in a set,
 * whatever their choices, result or status.
 */
package com.lz.localgamexxsxgs.bean;

import java.util.List;

/**
 * 口算题目
 */
public class KsTmBean {
    /**
     * getTmStr reads this list, so it must be set before the text, equals or hashCode is used.
     */
    private List<Integer> arrNums;
    /**
     * Needs at least one entry when there are two or more numbers, because the fallback reads
     * index 0.
     */
    private List<String> arrSymbol;
    private int result;
    //四个选项
    private List<Integer> arrGrx;
    //0 未答 1 答对 2 答错
    private int answerStatus;

    public List<Integer> getArrNums() {
        return arrNums;
    }

    public void setArrNums(List<Integer> arrNums) {
        this.arrNums = arrNums;
    }

    public List<String> getArrSymbol() {
        return arrSymbol;
    }

    public void setArrSymbol(List<String> arrSymbol) {
        this.arrSymbol = arrSymbol;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<Integer> getArrGrx() {
        return arrGrx;
    }

    public void setArrGrx(List<Integer> arrGrx) {
        this.arrGrx = arrGrx;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    /**
     * 题目文字，如 "3 + 4 ="：数字 i 前面是符号 i-1，符号不够时用第一个符号
     */
    public String getTmStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arrNums.size(); i++) {
            if (i > 0) {
                // Example: nums [3, 4, 5] with symbols ["+"] gives "3 + 4 + 5 =", because the
                // second gap falls back to "+".
                String symbol = i - 1 < arrSymbol.size() ? arrSymbol.get(i - 1) : arrSymbol.get(0);
                builder.append(" ").append(symbol).append(" ");
            }
            builder.append(arrNums.get(i));
        }
        // A single number such as [7] gives "7 =", and no symbol is read.
        return builder.append(" =").toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Result, choices and status are ignored, so questions are compared only by their text.
        return obj instanceof KsTmBean && getTmStr().equals(((KsTmBean) obj).getTmStr());
    }

    @Override
    public int hashCode() {
        // Uses the same text as equals, keeping hash-based collections consistent.
        return getTmStr().hashCode();
    }
}
