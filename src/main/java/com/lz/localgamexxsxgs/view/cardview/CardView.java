/*
 * A horizontal RecyclerView that snaps to one card per page. setAdapter registers one view-type
 * delegate per layout id and adds a scroll listener. When scrolling settles, the snapped card's
 * position goes through changePosition, which records it and tells the OnItemStatusChange about
 * the change and about reaching either end. setAdapter must run before scrollToPosition or
 * notifyDataSetChanged, because changePosition reads the adapter and the callback that setAdapter
 * sets.
 */
package com.lz.localgamexxsxgs.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;

import java.util.List;

/**
 * 横向卡片视图: 一次显示一张卡片, 每次滑动翻一张
 */
public class CardView extends RecyclerView {
    private PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private MultiItemTypeAdapter<CardBean> mAdapter;
    private OnItemStatusChange mOnItemStatusChange;
    /**
     * Starts at 0, so settling on card 0 right after setup counts as no change and fires nothing.
     */
    private int mIntCurrentPosition;

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mSnapHelper.attachToRecyclerView(this);
    }

    /**
     * layouts 为全部卡片布局, 每张卡片按 getResLayout 选择布局
     */
    public void setAdapter(int[] layouts, List<CardBean> listData, OnItemStatusChange onItemStatusChange) {
        mOnItemStatusChange = onItemStatusChange;
        mAdapter = new MultiItemTypeAdapter<>(getContext(), listData);
        // Each delegate claims the items whose resLayout equals its layout id, so every card's
        // layout must appear in layouts.
        for (final int layout : layouts) {
            mAdapter.addItemViewDelegate(new ItemViewDelegate<CardBean>() {
                @Override
                public int getItemViewLayoutId() {
                    return layout;
                }

                @Override
                public boolean isForViewType(CardBean item, int position) {
                    return item.getResLayout() == layout;
                }

                @Override
                public void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, CardBean item, int position) {
                    mOnItemStatusChange.onCardItemConvert(holder, item, position);
                }
            });
        }
        // The single-argument call goes to RecyclerView's own setAdapter, not to this overload.
        setAdapter(mAdapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state counts, so drags and flings still in progress report
                // nothing.
                if (newState != SCROLL_STATE_IDLE) {
                    return;
                }
                View view = mSnapHelper.findSnapView(getLayoutManager());
                if (view != null) {
                    changePosition(getChildAdapterPosition(view), false);
                }
            }
        });
    }

    /**
     * Refreshes the views and reports the current card again as a data-driven change, even when
     * the position is unchanged.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        changePosition(mIntCurrentPosition, true);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        changePosition(position, false);
    }

    private void changePosition(int position, boolean isFromTouchBottom) {
        // For example, with 5 cards, settling on 4 reports position 4 and then onLoadNextPage(4).
        // Settling on 0 from elsewhere reports 0 and then onLoadLastPage(0).
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        if (!isFromTouchBottom && position == mIntCurrentPosition) {
            return;
        }
        mIntCurrentPosition = position;
        mOnItemStatusChange.onItemPositionChanged(position, isFromTouchBottom);
        // Data refreshes stop here, so they never trigger the end-of-list callbacks.
        if (isFromTouchBottom) {
            return;
        }
        if (position == 0) {
            mOnItemStatusChange.onLoadLastPage(position);
        }
        if (position == mAdapter.getItemCount() - 1) {
            mOnItemStatusChange.onLoadNextPage(position);
        }
    }
}
