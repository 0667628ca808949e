/*
 * Binds MapMenu entries to a vertical button strip whose first, middle and last rows get different
 * rounded backgrounds, each in a selected or normal form taken from the entry's isSelected flag,
 * with the icon chosen the same way.
 */
package com.galronix.app.survey.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galronix.app.survey.R;
import com.galronix.app.survey.bean.MapMenu;

import java.util.Collection;

import recyclerview.BaseRecyclerAdapter;
import recyclerview.RecyclerHolder;

public class MapMenuAdapter extends BaseRecyclerAdapter<MapMenu> {

    private int mSelectPosition = -1;
    public MapMenuAdapter(RecyclerView v, Collection<MapMenu> datas, int itemLayoutId) {
        super(v, datas, itemLayoutId);
    }

    public void setSelectPosition(int selectPosition) {
        // Position 0 is ignored; any other position is stored and all rows are redrawn.
        if (selectPosition == 0) {
            return;
        }
        this.mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(RecyclerHolder holder, MapMenu model, int position, boolean isScrolling) {
        // With one entry, position 0 is also the last, and the top shape wins because this branch
        // is tested first.
        if (position == 0) {
            holder.setBackgroundResource(R.id.rl, model.isSelected() ? R.drawable.bg_top_17_radius_selected : R.drawable.bg_top_17_radius_normal);
        } else if (position == realDatas.size() - 1) {
            holder.setBackgroundResource(R.id.rl, model.isSelected() ? R.drawable.bg_bottom_17_radius_selected : R.drawable.bg_bottom_17_radius_normal);
        } else {
            holder.setBackgroundResource(R.id.rl, model.isSelected() ? R.drawable.bg_middle_17_radius_selected : R.drawable.bg_middle_17_radius_normal);
        }
        holder.setImageResource(R.id.imageView, model.isSelected() ? model.getSelectedImgResId() : model.getNormalImgResId());
    }
}
