/*
 * Binds each TmBean of a finished round to a cell labelled with its 1-based question number and
 * coloured by its answer status.
 */
package com.lz.localgamexxsxgs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.lz.localgamexxsxgs.R;
import com.lz.localgamexxsxgs.bean.TmBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Result grid of a round: one cell per question, green when answered right, red otherwise.
 */
public class DtEndPageAdapter extends CommonAdapter<TmBean> {

    public DtEndPageAdapter(Context context, int layoutId, List<TmBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, TmBean tmBean, int position) {
        TextView textItem = holder.getView(R.id.tv_end_item);
        // Position 0 is labelled 第1题, position 1 is labelled 第2题, and so on.
        textItem.setText("第" + (position + 1) + "题");
        // Only status 1 is green; both unanswered (0) and wrong (2) show red.
        textItem.setBackgroundColor(Color.parseColor(tmBean.getAnswerStatus() == 1 ? "#6cc24a" : "#fb6c62"));
    }
}
