package com.galronix.app.survey.require.landgift

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.utils.i18n.I18nUtil
import com.galronix.app.survey.R
import com.galronix.app.survey.bean.Field2
import com.galronix.app.survey.util.Util

/**
 * Shows a field's owner record from what the field holds: its name, id, area and crop, with the
 * owner's name and phone that the caller passes (shown as "-" when empty). The record is read
 * only: editable and bindable are false from the land gift list, the one caller, and this screen
 * offers no editing or binding.
 */
class GrowersArchivesActivity : KtBaseActivity() {
    private lateinit var field: Field2
    private var ownerName = ""
    private var ownerPhone = ""

    override fun getContentViewId(): Int = R.layout.activity_growers_archives

    override fun initArguments(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.growers_archives))
        field = intent.getSerializableExtra(KEY_FIELD) as Field2
        ownerName = intent.getStringExtra(KEY_OWNER).orEmpty()
        ownerPhone = intent.getStringExtra(KEY_PHONE).orEmpty()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        line(R.id.tvArchiveFieldName, R.string.growers_field_name, field.name)
        findViewById<TextView>(R.id.tvArchiveFieldId).text = getString(R.string.plotId, field.id)
        line(R.id.tvArchiveArea, R.string.growers_area, I18nUtil.conversionMuArea(field.field_area.toFloatOrNull() ?: 0f, true))
        findViewById<TextView>(R.id.tvArchiveCrop).text = getString(R.string.crop_name, field.crop_type.orEmpty().ifEmpty { "-" })
        line(R.id.tvArchiveOwner, R.string.growers_owner, ownerName)
        line(R.id.tvArchivePhone, R.string.growers_phone, ownerPhone)
    }

    private fun line(viewId: Int, labelId: Int, value: String?) {
        findViewById<TextView>(viewId).text = getString(labelId) + ": " + value.orEmpty().ifEmpty { "-" }
    }

    companion object {
        private const val KEY_FIELD = "field"
        private const val KEY_OWNER = "owner"
        private const val KEY_PHONE = "phone"

        fun startActivity(activity: Activity, field: Field2, ownerName: String, ownerPhone: String,
                          editable: Boolean, bindable: Boolean) {
            val intent = Intent(activity, GrowersArchivesActivity::class.java)
            intent.putExtra(KEY_FIELD, field)
            intent.putExtra(KEY_OWNER, ownerName)
            intent.putExtra(KEY_PHONE, ownerPhone)
            activity.startActivity(intent)
        }
    }
}
