/*
 * Binds each Crops item to a RecyclerView row by writing its crop name into the row's name
 * TextView; position and scrolling state are ignored.
 */
package com.galronix.app.survey.crops;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galronix.app.crm.commlib.db.crops.Crops;
import com.galronix.moudle.tts.R;

import java.util.Collection;

import recyclerview.BaseRecyclerAdapter;
import recyclerview.RecyclerHolder;

public class CropRecycleAdapter extends BaseRecyclerAdapter<Crops> {
    public CropRecycleAdapter(@NonNull RecyclerView recyclerView, @Nullable Collection<Crops> datas, int itemLayoutId) {
        super(recyclerView, datas, itemLayoutId);
    }

    @Override
    public void convert(RecyclerHolder recyclerHolder, Crops crops, int position, boolean isScrolling) {
        // The container is found by the survey module's id, but the TextView inside uses the tts
        // module's R id, so both must exist in the item layout passed to the constructor or
        // findViewById returns null.
        View layout = recyclerHolder.getView(com.galronix.app.survey.R.id.layout_crop);
        TextView tvName = layout.findViewById(R.id.tv_name);
        tvName.setText(crops.getCropName());
    }
}
