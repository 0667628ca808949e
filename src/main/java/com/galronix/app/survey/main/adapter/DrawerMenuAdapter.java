/*
 * Binds menu rows, each described by a map keyed by KEY_IMG, KEY_DESC and KEY_VALUE, to an icon, a
 * description and an optional value, with a divider under every row except the last.
 */
package com.galronix.app.survey.main.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galronix.app.survey.R;

import java.util.Collection;
import java.util.Map;

import recyclerview.BaseRecyclerAdapter;
import recyclerview.RecyclerHolder;

/**
 * 菜单adapter
 */
public class DrawerMenuAdapter extends BaseRecyclerAdapter<Map<Integer, Object>> {

    public static final int KEY_IMG = 1;
    public static final int KEY_DESC = 2;
    public static final int KEY_VALUE = 3;

    public DrawerMenuAdapter(RecyclerView v, Collection<Map<Integer, Object>> datas, int itemLayoutId) {
        super(v, datas, itemLayoutId);
    }

    @Override
    public void convert(RecyclerHolder holder, Map<Integer, Object> model, int position, boolean isScrolling) {
        // The icon entry must be present and an Integer: a missing entry makes the unboxing cast
        // throw NullPointerException.
        holder.setImageResource(R.id.iv_item, (int) model.get(KEY_IMG));
        holder.setText(R.id.tv_item, (String) model.get(KEY_DESC));
        String value = (String) model.get(KEY_VALUE);
        // A null or empty value is shown as an empty string.
        holder.setText(R.id.tvValue, TextUtils.isEmpty(value) ? "" : value);

        View line = holder.getView(R.id.line);
        line.setVisibility(position == realDatas.size() - 1 ? View.GONE : View.VISIBLE);

    }
}
