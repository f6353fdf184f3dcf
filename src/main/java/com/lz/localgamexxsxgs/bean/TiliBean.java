/*
 * Holds one record of string-valued settings with a getter and setter pair per field and no logic,
 * so counts and day values stay text and any parsing, defaulting or null handling falls to the
 * caller.
 */
package com.lz.localgamexxsxgs.bean;

/**
 * 体力
 */

public class TiliBean {
    /**
     * Stored and returned unchanged as text, and stays null until setMax_ad_times is called;
     * nothing here checks that it is numeric.
     */
    private String max_ad_times;
    private String no_ad_days;
    //每日可赠送的最多次数
    private String day_max_ad_times;
    //场景ID
    private String scene;
    //场景名称
    private String scenename;
    /**
     * Kept as a separate string next to tl_num; the bean never relates the two, so any sum or
     * comparison of them happens outside this class.
     */
    private String tl_num_zs;
    //体力值
    private String tl_num;
    //体力恢复周期
    private String tl_reset_day;
    //父级场景ID
    private String parent_scene;

    public String getMax_ad_times() {
        return max_ad_times;
    }

    public void setMax_ad_times(String max_ad_times) {
        this.max_ad_times = max_ad_times;
    }

    public String getNo_ad_days() {
        return no_ad_days;
    }

    public void setNo_ad_days(String no_ad_days) {
        this.no_ad_days = no_ad_days;
    }

    public String getDay_max_ad_times() {
        return day_max_ad_times;
    }

    public void setDay_max_ad_times(String day_max_ad_times) {
        this.day_max_ad_times = day_max_ad_times;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

    public String getTl_num_zs() {
        return tl_num_zs;
    }

    public void setTl_num_zs(String tl_num_zs) {
        this.tl_num_zs = tl_num_zs;
    }

    public String getTl_num() {
        return tl_num;
    }

    public void setTl_num(String tl_num) {
        this.tl_num = tl_num;
    }

    public String getTl_reset_day() {
        return tl_reset_day;
    }

    public void setTl_reset_day(String tl_reset_day) {
        this.tl_reset_day = tl_reset_day;
    }

    public String getParent_scene() {
        return parent_scene;
    }

    public void setParent_scene(String parent_scene) {
        this.parent_scene = parent_scene;
    }
}
