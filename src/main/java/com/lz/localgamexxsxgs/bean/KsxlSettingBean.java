/*
 * Practice settings: operand count, number range and operator codes. The defaults are 0, 0 and
 * ["0", "1"], meaning random count, within 10, addition and subtraction.
 */
package com.lz.localgamexxsxgs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 口算练习设置
 */
public class KsxlSettingBean {
    //0 随机 1 两个数 2 三个数
    private int bishu;
    //0 10以内 1 20以内 2 50以内 3 100以内
    private int numArea;
    //运算法则 "0"加 "1"减 "2"乘 "3"除
    private List<String> ruleList = new ArrayList<>();

    public KsxlSettingBean() {
        ruleList.add("0");
        ruleList.add("1");
    }

    public int getBishu() {
        return bishu;
    }

    public void setBishu(int bishu) {
        this.bishu = bishu;
    }

    public int getNumArea() {
        return numArea;
    }

    public void setNumArea(int numArea) {
        this.numArea = numArea;
    }

    /**
     * Returns the live list, so callers change the rules by editing it directly.
     */
    public List<String> getRuleList() {
        return ruleList;
    }
}
