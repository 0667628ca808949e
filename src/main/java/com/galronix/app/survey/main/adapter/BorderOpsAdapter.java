/*
 * Binds Border items to numbered rows that highlight one selected row and report long presses. The
 * same rows serve border points or route points, chosen by pointFlag before binding;
 * setSelectPosition changes the highlight and tells a callback only when the position actually
 * changed.
 */
package com.galronix.app.survey.main.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galronix.app.crm.commlib.listeners.End;
import com.galronix.app.crm.commlib.listeners.OnLongClickListener;
import com.galronix.app.survey.R;
import com.galronix.app.survey.main.bean.Border;
import com.galronix.app.survey.util.FieldDebug;

import java.util.Collection;

import recyclerview.BaseRecyclerAdapter;
import recyclerview.RecyclerHolder;

/**
 * 测量选项
 */
public class BorderOpsAdapter extends BaseRecyclerAdapter<Border> {

    public static final int INIT = -1;

    public static final int BORDER_POINT = 0;
    public static final int ROUTE_POINT = 1;

    /**
     * Switches the label of each row between route point and border point; rows already drawn keep
     * their old label until they are bound again.
     */
    public int pointFlag = BORDER_POINT;


    private int mSelectPosition = INIT;

    private OnLongClickListener mLongListener;

    public BorderOpsAdapter(RecyclerView v, Collection<Border> datas, int itemLayoutId, OnLongClickListener longListener) {
        super(v, datas, itemLayoutId);
        this.mLongListener = longListener;
    }

    public void setSelectPosition(int selectPosition, End<Boolean> end) {
        // Picking the already selected position does nothing and end is then not called; for a new
        // position the old row is marked for redraw first so it loses its highlight, then the new
        // one, then end receives true.
        if (selectPosition != mSelectPosition) {
            notifyItemChanged(mSelectPosition);
            this.mSelectPosition = selectPosition;
            notifyItemChanged(selectPosition);

            if (end != null) {
                end.end(true);
            }
        }
    }

    @Override
    public void convert(RecyclerHolder holder, Border model, int position, boolean isScrolling) {
        FieldDebug.d("MapViewModel", "下标:" + position);
        View view = holder.getView(R.id.cl_root);
        // The listener gets the position captured at bind time; returning false leaves the long
        // press unconsumed.
        view.setOnLongClickListener(v -> {
            mLongListener.onClick(view, position);
            return false;
        });

        holder.setBackgroundResource(R.id.cl_root, mSelectPosition == position ? R.drawable.bg_point_selected : R.drawable.bg_point_normal);
        // Sequence numbers are 1-based: position 0 shows 1.
        holder.setText(R.id.tv_sn, String.valueOf(position + 1));

        if (pointFlag == ROUTE_POINT) {
            holder.setText(R.id.tvPoint, R.string.route_point);
        } else {
            holder.setText(R.id.tvPoint, R.string.border_point);
        }


        TextView tvPoint = holder.getView(R.id.tvPoint);
        tvPoint.setTextColor(mSelectPosition == position ? getContext().getResources().getColor(R.color.color_209a75) : getContext().getResources().getColor(R.color.color_323232));

        TextView tvPointSn = holder.getView(R.id.tv_sn);
        tvPointSn.setTextColor(mSelectPosition == position ? getContext().getResources().getColor(R.color.color_209a75) : getContext().getResources().getColor(R.color.color_323232));
    }
}
