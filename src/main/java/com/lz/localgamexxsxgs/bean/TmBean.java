/*
 * One multiple-choice question with four option texts, the correct letter, an explanation and its
 * wrong-book group. answerStatus and fillAnswer record the user's attempt. Because the class is
 * Serializable, a whole question can go into an Intent or Bundle. DtEndPageAdapter colours the
 * result cells from answerStatus.
 */
package com.lz.localgamexxsxgs.bean;

import java.io.Serializable;

/**
 * 题目
 */
public class TmBean implements Serializable {
    private String tid;
    private String mtype;
    private String question;
    private String optiona;
    private String optionb;
    private String optionc;
    private String optiond;
    //正确选项 A B C D
    private String answer;
    private String jiexi;
    //错题本分组
    private String groupType;
    //0 未答 1 答对 2 答错
    private int answerStatus;
    //用户选择的选项
    private String fillAnswer;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptiona() {
        return optiona;
    }

    public void setOptiona(String optiona) {
        this.optiona = optiona;
    }

    public String getOptionb() {
        return optionb;
    }

    public void setOptionb(String optionb) {
        this.optionb = optionb;
    }

    public String getOptionc() {
        return optionc;
    }

    public void setOptionc(String optionc) {
        this.optionc = optionc;
    }

    public String getOptiond() {
        return optiond;
    }

    public void setOptiond(String optiond) {
        this.optiond = optiond;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getJiexi() {
        return jiexi;
    }

    public void setJiexi(String jiexi) {
        this.jiexi = jiexi;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getFillAnswer() {
        return fillAnswer;
    }

    public void setFillAnswer(String fillAnswer) {
        this.fillAnswer = fillAnswer;
    }
}
