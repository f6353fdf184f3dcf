/*
 * Pairs two strings, tjid and tjpath, with plain getters and setters; both stay null until set and
 * nothing here validates them.
 */
package com.lz.localgamexxsxgs.bean;

public class TjPointBean {
    private String tjid;
    private String tjpath;

    public String getTjid() {
        return tjid;
    }

    public void setTjid(String tjid) {
        this.tjid = tjid;
    }

    public String getTjpath() {
        return tjpath;
    }

    public void setTjpath(String tjpath) {
        this.tjpath = tjpath;
    }
}
