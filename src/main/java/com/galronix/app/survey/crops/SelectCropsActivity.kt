/*
 * Shows the crop list and hands the picked crop to the rest of the app over EventBus. On start it
 * creates the presenter, wires the adapter to a shared mutable list, and only then asks the
 * presenter to load. updateContent refills that list. A tap translates the crop's name into the
 * device language, stores it in sub_type, posts the crop and closes the screen.
 */
package com.galronix.app.survey.crops

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.config.ToolBarOptions
import com.galronix.app.crm.commlib.db.crops.Crops
import com.galronix.app.crm.commlib.listeners.RecyclerItemClickListener
import com.galronix.app.survey.R
import com.tencent.mars.xlog.Log
import org.greenrobot.eventbus.EventBus
import recyclerview.WrapContentLinearLayoutManager
import java.util.Locale

class SelectCropsActivity : KtBaseActivity(), SelectCropContract.View {

    /**
     * Backing list shared with the adapter; it is mutated in place rather than replaced, so
     * notifyDataSetChanged picks up the new items.
     */
    private val mCropsList = mutableListOf<Crops>()
    private lateinit var selectCropPresenter: SelectCropContract.Presenter
    private var mContentAdapter: CropRecycleAdapter?=null

    override fun getContentViewId(): Int {
        return R.layout.activity_select_crops
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        val toolBarOptions=ToolBarOptions()
        toolBarOptions.titleId= R.string.title_select_crops
        setToolBar(toolBarOptions)
    }


    override fun initViews(savedInstanceState: Bundle?) {

        selectCropPresenter= SelectCropPresenter(this)
        // The adapter must exist before loading starts, because updateContent dereferences it with
        // !!.
        initCropRecycle()
        selectCropPresenter.getCropsList()

    }

    private fun initCropRecycle() {
        val mContentRecycler= findViewById<RecyclerView>(R.id.rv_content)
        mContentRecycler.layoutManager= WrapContentLinearLayoutManager(mContentRecycler.context)
        mContentAdapter= CropRecycleAdapter(findViewById(R.id.rv_content),mCropsList,R.layout.activity_select_crops_content_item)
        mContentRecycler.adapter=mContentAdapter
        mContentRecycler.addOnItemTouchListener(RecyclerItemClickListener(mContentRecycler.context,object : RecyclerItemClickListener.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {

                val mCrops=mCropsList[position]
                // Japanese and English go through PlotUtil, so with language "ja" a crop named
                // "玉米" is posted as "コーン". Any other language keeps the stored name.
                val lang = when (Locale.getDefault().language){
                    Locale.JAPAN.language -> {
                        PlotUtil.getJpCropName(mCrops.sub_type)
                    }
                    Locale.ENGLISH.language -> {
                        PlotUtil.getEnCropName(mCrops.sub_type)
                    }
                    else ->{
                        mCrops.sub_type
                    }
                }

                // This changes the Crops object held in the list itself before it is posted.
                mCrops.sub_type = lang
                EventBus.getDefault().post(mCrops)

                finish()
            }
        }))

    }

    override fun updateContent(cropsList: List<Crops>) {

        val thread = Thread.currentThread()
        Log.e("SelectCrops", "thread:" + thread.name)

        mCropsList.clear()
        mCropsList.addAll(cropsList)

        // sub_type is reset from cropName on every load, so the tap handler translates from the
        // original name and not from an earlier translation.
        for (crops in cropsList) {
            crops.sub_type = crops.cropName
        }

        //刷新界面
        mContentAdapter!!.notifyDataSetChanged()
    }


    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SelectCropsActivity::class.java))
        }
    }
}
