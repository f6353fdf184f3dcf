/*
 * Base item for CardView, where resLayout selects which registered layout delegate draws the card.
 */
package com.lz.localgamexxsxgs.view.cardview;

/**
 * 卡片数据: 卡片布局和卡片编号
 */
public class CardBean {
    private int resLayout;
    private String cardxh;

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }

    public String getCardxh() {
        return cardxh;
    }

    public void setCardxh(String cardxh) {
        this.cardxh = cardxh;
    }
}
