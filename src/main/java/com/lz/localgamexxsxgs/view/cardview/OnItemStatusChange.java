/*
 * Callbacks that CardView invokes: subclasses must bind each card in onCardItemConvert, while the
 * position and end-of-list hooks default to doing nothing.
 */
package com.lz.localgamexxsxgs.view.cardview;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * CardView 的回调
 */
public abstract class OnItemStatusChange {

    protected abstract void onCardItemConvert(ViewHolder holder, CardBean item, int position);

    /**
     * 最前面的卡片变化; isFromTouchBottom 为 true 表示数据刷新带来的变化, 不是用户翻动
     */
    public void onItemPositionChanged(int position, boolean isFromTouchBottom) {
    }

    /**
     * 翻到第一张卡片
     */
    public void onLoadLastPage(int position) {
    }

    /**
     * 翻到最后一张卡片
     */
    public void onLoadNextPage(int position) {
    }
}
