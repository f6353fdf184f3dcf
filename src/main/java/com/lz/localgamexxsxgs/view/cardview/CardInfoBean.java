/*
 * Card content that extends CardBean so it can go straight into CardView's list. It has getters
 * only, so its fields are filled by reflection-based JSON parsing rather than by method calls.
 */
package com.lz.localgamexxsxgs.view.cardview;

/**
 * 知识卡内容, 由 assets/card/<cid>.json 解析; icon 为 mipmap 名称
 */
public class CardInfoBean extends CardBean {
    private String title;
    private String icon;
    private String content;
    private String content2;
    private String title2;
    private String intro;
    private int cardType;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getContent2() {
        return content2;
    }

    public String getTitle2() {
        return title2;
    }

    public String getIntro() {
        return intro;
    }

    public int getCardType() {
        return cardType;
    }
}
