/*
 * Shows a dialog listing crop shape types with the current choice checked. Tapping a row reports
 * that type to the listener and closes the dialog. Construction runs initView, which inflates the
 * layout, builds the adapter, hands it the current selection, and then attaches it to the list.
 */
package com.galronix.app.survey.field

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.galronix.app.crm.commlib.listeners.OnResultListener
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.CropShapeType
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import recyclerview.WrapContentLinearLayoutManager

class CropTypeDialog(mContext: Context, var cropShapeTypes: ArrayList<CropShapeType>, var cropShapeType: CropShapeType?, var listener: OnResultListener<CropShapeType>)
    : BaseDialog(mContext) {
    private var cropTypeAdapter: CropTypeAdapter? = null

    /**
     * Constructor properties are already assigned when this runs, so initView can use them.
     */
    init {
        initView()
    }

    fun initView() {
        // Touches outside the dialog do not dismiss it, so it closes only by a tap or another
        // dismiss path.
        setCanceledOnTouchOutside(false)
        val inflate = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_cropshapetype, null)
        setContentView(inflate)
        val rvCropTypes = findViewById<RecyclerView>(R.id.rvCropType)
        cropTypeAdapter = CropTypeAdapter(rvCropTypes, cropShapeTypes, R.layout.item_croptype)
        // The selection is set before the adapter is attached, so the first bind shows it. A null
        // selection checks the first row.
        cropTypeAdapter?.setLastChecked(cropShapeType)
        cropTypeAdapter?.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<CropShapeType> {
            override fun onItemClick(view: View, type: CropShapeType, i: Int) {
                if (listener != null) {
                    // The result code is always 0, and the dialog dismisses after every tap, so
                    // one choice is made per showing.
                    listener.onResult(0, type as CropShapeType?)
                }
                dismiss()
            }
        })
        rvCropTypes.adapter = cropTypeAdapter
        rvCropTypes.layoutManager = WrapContentLinearLayoutManager(mContext)
        rvCropTypes.addItemDecoration(DividerItemDecoration(1f))
    }
}
