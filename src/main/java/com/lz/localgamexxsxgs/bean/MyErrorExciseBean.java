/*
 * A wrong answer saved for review: question type, question JSON, question text and the user's
 * answer, all as strings.
 */
package com.lz.localgamexxsxgs.bean;

/**
 * 口算错题
 */
public class MyErrorExciseBean {
    private String mtype;
    //题目的json
    private String leveldata;
    private String tmstr;
    //用户的错误答案
    private String answer;

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public String getLeveldata() {
        return leveldata;
    }

    public void setLeveldata(String leveldata) {
        this.leveldata = leveldata;
    }

    public void setTmstr(String tmstr) {
        this.tmstr = tmstr;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
