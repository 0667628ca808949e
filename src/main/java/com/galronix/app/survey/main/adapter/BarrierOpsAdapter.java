/*
 * Binds Barrier items to rows of a list that highlights one selected row and reports long presses.
 * setSelectPosition redraws the old and new rows, and convert draws each row from its position:
 * the selected row gets the highlighted background and green text, and a barrier with fewer than
 * three path points shows its area in red.
 */
package com.galronix.app.survey.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galronix.app.crm.commlib.listeners.OnLongClickListener;
import com.galronix.app.crm.commlib.utils.LogUtils;
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil;
import com.galronix.app.survey.R;
import com.galronix.app.survey.main.bean.Barrier;

import java.util.Collection;

import recyclerview.BaseRecyclerAdapter;
import recyclerview.RecyclerHolder;

/**
 * 障碍选项
 */
public class BarrierOpsAdapter extends BaseRecyclerAdapter<Barrier> {

    /**
     * Marker for no selection; it is the starting value of mSelectPosition.
     */
    public static final int INIT = -1;

    private int mSelectPosition = INIT;


    private OnLongClickListener mLongListener;

    public BarrierOpsAdapter(RecyclerView recyclerView, Collection<Barrier> datas, int itemLayoutId, OnLongClickListener longClickListener) {
        super(recyclerView, datas, itemLayoutId);
        this.mLongListener = longClickListener;
    }

    public void setSelectPosition(int selectPosition) {
        LogUtils.d("BarrierOpsAdapter", "position---" + selectPosition);
        // The previous row is marked for redraw before the field changes, so it loses its
        // highlight.
        notifyItemChanged(mSelectPosition);
        this.mSelectPosition = selectPosition;
        notifyItemChanged(selectPosition);
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public void convert(RecyclerHolder holder, Barrier model, int position, boolean isScrolling) {
        View view = holder.getView(R.id.cl_root);
        view.setOnLongClickListener(v -> {
            mLongListener.onClick(view, position);
            // Returning false leaves the long press unconsumed, so other handling of it still
            // runs.
            return false;
        });

        holder.setBackgroundResource(R.id.cl_root, mSelectPosition == position ? R.drawable.bg_point_selected : R.drawable.bg_point_normal);
        // Labels are 1-based: position 0 is formatted into barrier_ as 1.
        holder.setText(R.id.tv_name, String.format(mContext.getString(R.string.barrier_), position + 1));

        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setTextColor(mSelectPosition == position ? getContext().getResources().getColor(R.color.color_209a75) : getContext().getResources().getColor(R.color.color_323232));

        TextView tvAreApt = holder.getView(R.id.tv_area_apt);
        tvAreApt.setText(I18nUtil.INSTANCE.conversionMuArea(model.getBarrier_area(),true));
        int barrierPathSize = model.getBarrier_path().size();

        // Red takes priority over selection: a barrier whose path holds 2 points shows red even
        // when its row is selected.
        tvAreApt.setTextColor(ContextCompat.getColor(mContext, barrierPathSize < 3 ? R.color.red : mSelectPosition == position ? R.color.color_209a75 : R.color.color_323232));
    }
}
