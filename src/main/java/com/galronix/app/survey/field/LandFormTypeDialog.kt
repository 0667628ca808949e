/*
 * Shows the given LandFormType list in a dialog with the previous choice marked. Tapping a row
 * reports it to the listener and closes the dialog. The whole view is built from the constructor's
 * init block.
 */
package com.galronix.app.survey.field

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import base.BaseDialog
import com.galronix.app.crm.commlib.db.crops.LandFormType
import com.galronix.app.crm.commlib.listeners.OnResultListener
import com.galronix.app.survey.R
import recyclerview.BaseRecyclerAdapter
import recyclerview.DividerItemDecoration
import recyclerview.WrapContentLinearLayoutManager

class LandFormTypeDialog(
    mContext: Context,
    var landFormTypes: ArrayList<LandFormType>,
    var landFormType: LandFormType?,
    var listener: OnResultListener<LandFormType>,
) : BaseDialog(mContext) {
    /**
     * Declared above init on purpose: Kotlin runs initializers in order, so placed below init this
     * null would overwrite the adapter that initView creates.
     */
    private var landFormTypeAdapter: LandFormTypeAdapter? = null
    init {
        initView()
    }
    fun initView() {
        // Taps outside the dialog do not close it, so a row tap is the only path to the listener
        // shown here.
        setCanceledOnTouchOutside(false)
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_cropshapetype, null)
        setContentView(rootView)
        val rvCropType = findViewById<RecyclerView>(R.id.rvCropType)

        landFormTypeAdapter = LandFormTypeAdapter(rvCropType, landFormTypes, R.layout.item_croptype)
        // The previous choice is set before the adapter is attached, so the first binding already
        // marks it.
        landFormTypeAdapter!!.setLastChecked(landFormType)
        landFormTypeAdapter?.addOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<LandFormType> {
            override fun onItemClick(view: View?, type: LandFormType?, position: Int) {
                // Passes result code 0 and the tapped item. The check mark is never moved, because
                // the dialog closes immediately.
                listener?.onResult(0, type)
                this@LandFormTypeDialog.dismiss()
            }
        })
        rvCropType.adapter = landFormTypeAdapter
        rvCropType.layoutManager = WrapContentLinearLayoutManager(mContext)
        rvCropType.addItemDecoration(DividerItemDecoration(1.0f))
    }
}
