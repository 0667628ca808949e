/*
 * Binds SurveyTab entries to tab rows and highlights the row at mSelectedIndex with a tinted
 * background, the selected icon and green text; setSelectedIndex moves the highlight and redraws
 * every row.
 */
package com.galronix.app.survey.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galronix.app.survey.R;
import com.galronix.app.survey.main.bean.SurveyTab;

import java.util.Collection;

import recyclerview.BaseRecyclerAdapter;
import recyclerview.RecyclerHolder;

//调查页面adapter
public class SurveyTabAdapter extends BaseRecyclerAdapter<SurveyTab> {

    /**
     * Starts at 0, so the first tab is highlighted until setSelectedIndex is called.
     */
    private int mSelectedIndex;//select index
    private Context mContext;

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public SurveyTabAdapter(RecyclerView v, Collection<SurveyTab> datas, int itemLayoutId) {
        super(v, datas, itemLayoutId);
        // Colors are resolved through the RecyclerView's context, held here for convert.
        mContext = v.getContext();
    }

    @Override
    public void convert(RecyclerHolder holder, SurveyTab item, int position, boolean isScrolling) {
        View view = holder.getView(R.id.ll_root);
        view.setBackgroundColor(ContextCompat.getColor(mContext, mSelectedIndex == position ? R.color.color_d5efe8 : R.color.white));

        // Every other row falls back to its normal icon, white background and dark text.
        holder.setImageResource(R.id.iv_icon, mSelectedIndex == position ? item.getSelectedImgId() : item.getNormalImgId());
        TextView tv = holder.getView(R.id.tv_name);
        tv.setText(item.getTabName());
        tv.setTextColor(ContextCompat.getColor(mContext, mSelectedIndex == position ? R.color.green_main : R.color.black_3));
    }
}
