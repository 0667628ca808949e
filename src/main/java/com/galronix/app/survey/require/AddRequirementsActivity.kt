/*
 * Screen for creating a new requirement. initViews sets input limits, defaults and click handlers,
 * onClick opens option pickers, a date dialog or child screens, and onActivityResult copies back
 * team groups or a chosen customer. The submit menu action runs submit, which validates the form,
 * gathers field values and then, depending on DataInfo.mode, either posts them through RequireApi
 * or, for quick requirements only, inserts a Require row into the local database. mTeamMembers
 * links the team settings screen, the member count label and the member id string sent to the
 * server. A successful save on either path sets Const.RESULT_REFRESH and finishes.
 */
package com.galronix.app.survey.require

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.qqtheme.framework.picker.OptionPicker
import com.galronix.app.crm.commlib.base.BaseObserver
import com.galronix.app.crm.commlib.base.KtBaseActivity
import com.galronix.app.crm.commlib.db.UserDataBase
import com.galronix.app.crm.commlib.db.require.Require
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse
import com.galronix.app.crm.commlib.utils.ToastUtils
import com.galronix.app.crm.commlib.utils.UniqueID
import com.galronix.app.survey.R
import com.galronix.app.survey.api.RequireApi
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.require.team.activity.SearchCustomerActivity
import com.galronix.app.survey.require.team.activity.TeamMemberSettingsActivity
import com.galronix.app.survey.require.team.bean.CustomerInfo
import com.galronix.app.survey.require.team.bean.MemberInfo
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.Util
import com.galronix.app.util.extensions.applyScherdulers
import com.galronix.app.util.extensions.lifecycle
import com.galronix.lib.retrofit.extension.exception.RequestException
import com.loper7.date_time_picker.StringUtils
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import io.reactivex.Observable
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_add_requirements.*
import rallatia.Tip
import utils.InputFilterUtils

class AddRequirementsActivity : KtBaseActivity(), View.OnClickListener {
    /**
     * Request codes tell onActivityResult which child screen is returning; both are compared only
     * against results of this activity's own launches.
     */
    private val REQUEST_CODE_TEAM_MEMBER = 1
    private val REQUEST_CODE_SELECT_CUSTOMER = 2

    /**
     * Team members grouped into sections, one inner list per group; it is replaced wholesale by
     * each team settings result and handed back to that screen when it is reopened.
     */
    private val mTeamMembers = ArrayList<ArrayList<MemberInfo>>()

    companion object {
        fun launcher(activity: Activity) {
            // The caller receives request code 1 in its own onActivityResult, with
            // Const.RESULT_REFRESH as the result code after a successful save.
            activity.startActivityForResult(Intent(activity, AddRequirementsActivity::class.java), 1)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_add_requirements

    override fun initArguments(savedInstanceState: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setToolBar(Util.createOptions(R.string.new_requirements))

        // Each text field gets a character filter from InputFilterUtils plus a length cap: 50
        // characters for the requirement and crop names, 10 for the customer name.
        etRequirementsName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etRequirementsName.filters = arrayOf(InputFilterUtils.letterChineses, InputFilter.LengthFilter(50))

        etCustomerName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etCustomerName.filters = arrayOf(InputFilterUtils.letterChineses, InputFilter.LengthFilter(10))

        etCropName.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        etCropName.filters = arrayOf(InputFilterUtils.letterChineses, InputFilter.LengthFilter(50))

        // The operation time starts as today's date in the same yyyy-MM-dd form the date dialog
        // writes, so the value submitted keeps one format whichever way it was set.
        tvOperationTime.text = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        // The operation type defaults to the first array entry, which submit later maps to code
        // "1".
        tvOperationType.text = resources.getStringArray(R.array.operation_type)[0]

        llOperationTime.setOnClickListener(this)
        llTeamMemberSettings.setOnClickListener(this)
        llMedicationType.setOnClickListener(this)
        llOperationType.setOnClickListener(this)

        ivSelectCustomer.setOnClickListener(this)
        ivCropName.setOnClickListener(this)

        tvMemberNum.text = String.format(getString(R.string.member_num), 1)

        cbRequirementType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == rbtnQuickRequirements.id) {
                rbtnQuickRequirements.isChecked = true
                llTeamMemberSettings.visibility = View.GONE
            } else {
                rbtnTeamRequirements.isChecked = true
                llTeamMemberSettings.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_submit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_submit -> {
                submit()
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View?) {
        v?.run {
            when (id) {
                R.id.llMedicationType -> {
                    // Every picker is styled by applyWheelViewStyle and only copies the chosen
                    // item text into its field; the index is not kept.
                    OptionPicker(this@AddRequirementsActivity, resources.getStringArray(R.array.medication_type))
                        .apply(::applyWheelViewStyle)
                        .apply {
                            setOnOptionPickListener { index, item ->
                                tvMedicationType.text = item
                            }
                        }
                        .show()
                }
                R.id.llOperationType -> {
                    OptionPicker(this@AddRequirementsActivity, resources.getStringArray(R.array.operation_type))
                        .apply(::applyWheelViewStyle)
                        .apply {
                            setOnOptionPickListener { index, item ->
                                tvOperationType.text = item
                            }
                        }
                        .show()
                }
                R.id.llOperationTime -> {
                    val types = ArrayList<Int>().apply { add(0);add(1);add(2) }
                    CardDatePickerDialog.builder(this@AddRequirementsActivity)
                        .setTitle(tvTitleOperationTime.text.toString())
                        .setDisplayType(types)
                        .setMinTime(System.currentTimeMillis())
                        .setBackGroundModel(2)
                        .showBackNow(false)
                        .setDefaultTime(System.currentTimeMillis())
                        .setWrapSelectorWheel(false)
                        .setOnChoose(getString(R.string.choose)) {
                            // The chosen timestamp replaces the label text, which submit then
                            // reads back as the work date.
                            tvOperationTime.text = StringUtils.conversionTime(it, "yyyy-MM-dd")
                        }
                        .setOnCancel(getString(R.string.close)){}
                        .build()
                        .show()
                }
                R.id.llTeamMemberSettings -> {
                    // The current groups are passed along so the settings screen receives the
                    // existing selection; its result comes back under REQUEST_CODE_TEAM_MEMBER.
                    TeamMemberSettingsActivity.launcher(this@AddRequirementsActivity, mTeamMembers, REQUEST_CODE_TEAM_MEMBER)
                }
                R.id.ivSelectCustomer -> {
                    SearchCustomerActivity.launcher(this@AddRequirementsActivity, REQUEST_CODE_SELECT_CUSTOMER)
                }
                R.id.ivCropName -> {
                    OptionPicker(this@AddRequirementsActivity, resources.getStringArray(R.array.crop_name))
                        .apply(::applyWheelViewStyle)
                        .apply {
                            setOnOptionPickListener { index, item ->
                                etCropName.setText(item)
                            }
                        }
                        .show()
                }
                else -> {

                }
            }
        }
    }

    /**
     * 应用选择器样式
     */
    private fun applyWheelViewStyle(picker: OptionPicker): OptionPicker {
        // Shared by the three option pickers and returned unchanged so it can sit in the apply
        // chain; selectedIndex 0 makes each picker open on its first entry whatever the field
        // currently shows.
        val color = ContextCompat.getColor(context, R.color.colorAccent)
        picker.setCanceledOnTouchOutside(false)
        picker.setDividerRatio(0f)
        picker.setShadowColor(Color.GREEN, 10)
        picker.selectedIndex = 0
        picker.setCycleDisable(true)
        picker.setTextSize(18)
        picker.setDividerColor(color)
        picker.setTopLineColor(color)
        picker.setTextColor(color)
        picker.setCancelTextColor(color)
        picker.setSubmitTextColor(color)

        return picker
    }

    private fun submit() {
        // The name is trimmed only for this emptiness check; the untrimmed text is what gets
        // saved.
        if (etRequirementsName.text.trim().isEmpty()) {
            ToastUtils.showLong(R.string.please_enter_requirements_name)
            return
        }

        if (tvOperationTime.text.trim().isEmpty()) {
            ToastUtils.showLong(R.string.please_enter_operation_time)
            return
        }

        // Without a current user nothing is sent or stored, because the request needs the user's
        // id and website id.
        val currentUserInfo = UserInfoDataSourse.getInstance().currentUserInfo
        if (currentUserInfo == null) {
            ToastUtils.showLong(R.string.get_user_info_faild)
            return
        }

        val id = currentUserInfo.id
        // Only the first comma-separated entry of servs is used; for "a,b" websiteId becomes "a".
        val websiteId = currentUserInfo.servs!!.split(",")[0]
        // These string codes also decide the offline branch below, where only "1" may be saved
        // locally.
        val requireType = if (rbtnQuickRequirements.isChecked) "1" else "2"
        val requireName = etRequirementsName.text.toString()

        val workTarget = tvMedicationType.text.toString()
        val workDate = tvOperationTime.text.toString()
        val contactName = etCustomerName.text.toString()
        val contactPhone = etContactDetails.text.toString()
        val cropType = etCropName.text.toString()
        val operationTypes = resources.getStringArray(R.array.operation_type)
        var operationType = ""
        // The operation type is sent as the 1-based position of the shown text in the array, so
        // the second entry gives "2"; text matching no entry leaves it empty.
        operationTypes.forEachIndexed { index, item ->
            if (tvOperationType.text.toString() == item) {
                operationType = (index + 1).toString()
            }
        }
        // One bracketed section of op_id values per group, each section followed by a comma, all
        // inside outer brackets; with no groups the result is "[]".
        val memberIds = StringBuilder("[")
        mTeamMembers.forEach { list ->
            val section = StringBuilder("")
            list.forEach {
                section.append("${it.op_id},")
            }
            memberIds.append("[$section],")
        }
        memberIds.append("]")

        // The loading indicator is dismissed in each outcome of both branches below: success,
        // failure and the team-requirement warning.
        Tip.showLoading(this, R.string.in_the_save)
        when (DataInfo.mode) {
            0 -> {
                // The request is bound to this activity's lifecycle; on failure the screen stays
                // open with the form intact, so the user can submit again.
                RetrofitFactory.getInstance().getCrmService(RequireApi::class.java)
                    .addRequirement(id, websiteId, requireType,requireName,
                    workTarget, workDate, contactName, contactPhone,
                    cropType,operationType,
                    memberIds.toString()).lifecycle(this)
                    .applyScherdulers()
                    .subscribe(object : BaseObserver<String>() {
                        override fun onSuccess(t: BaseResponse<String>?) {
                            Tip.dismiss()
                            ToastUtils.showLong(R.string.create_success)
                            setResult(Const.RESULT_REFRESH)
                            finish()
                        }
                        override fun onFailure(e: Throwable?, isNetWorkError: Boolean) {
                            Tip.dismiss()
                            // A null error dismisses the loading indicator but shows no message.
                            e?.run {
                                ToastUtils.showLong(RequestException.getMessage(this))
                            }
                        }

                    })
            }

            1 -> {
                // Team requirements are refused in this mode before anything touches the database.
                if (requireType == "2") {
                    Tip.dismiss()
                    ToastUtils.showShort(R.string.cache_team_require_warn)
                } else if (requireType == "1") {
                    val requireInfoDao = UserDataBase.getInatance().requireInfoDao
                    // The DAO read and insert run inside map, on the schedulers that
                    // applyScherdulers sets, rather than directly in this click path.
                    Observable
                        .just(Require())
                        .map { require ->
                            // offline requirements get negative ids, one below the smallest existing one
                            val offlineRequires = requireInfoDao.getAllRequires().filter {
                                !TextUtils.isEmpty(it.requirement_id) && it.requirement_id.toInt() < 0
                            }
                            require.requirement_id = when (offlineRequires.isEmpty()) {
                                true -> "-1"
                                // Existing offline ids -1 and -3 sort to [-3, -1], so the new id
                                // is -3 - 1 = -4; with none it is -1.
                                false -> (offlineRequires.map { it.requirement_id.toInt() }.sorted()[0] - 1).toString()
                            }
                            require.contract_type = "0"
                            require.requirement_name = requireName
                            val info = UserInfoDataSourse.getInstance().currentUserInfo
                            // The code joins the user id, UniqueID.get() and the current
                            // milliseconds with underscores.
                            require.requirementCode = info!!.id + "_" + UniqueID.get() + "_" + System.currentTimeMillis()
                            require.r_type = Constants.COMMON_REQUIRE

                            require.work_date = workDate
                            require.contact_name = contactName
                            require.contact_tel = contactPhone
                            require.crop_type = cropType

                            // from_page marks this row as created offline, set alongside its
                            // negative requirement_id.
                            require.from_page = Require.OFFLINE_REQUIRE
                            require.status = require.requirement_state.toInt()
                            require.create_at = System.currentTimeMillis()
                            requireInfoDao.insertRequire(require)
                        }
                        .applyScherdulers()
                        .lifecycle(this)
                        .doFinally {
                            Tip.dismiss()
                        }
                        .subscribe({
                            ToastUtils.showShort(R.string.create_offline_require)
                            setResult(Const.RESULT_REFRESH)
                            finish()
                        },{
                            // Insert errors are shown as a message, and the screen stays open.
                            ToastUtils.showLong(RequestException.getMessage(it))
                        })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results or results without data leave the current groups and customer fields
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_TEAM_MEMBER) {
                // Clearing first makes the returned groups replace the previous selection instead
                // of appending to it.
                mTeamMembers.clear()
                mTeamMembers.addAll(data.getSerializableExtra("obj") as ArrayList<ArrayList<MemberInfo>>)

                // The label shows the total across all groups; groups of 2 and 3 members give 5.
                var memberNum = 0
                mTeamMembers.forEach {
                    memberNum += it.size
                }
                tvMemberNum.text = String.format(getString(R.string.member_num), memberNum)
            } else if (requestCode == REQUEST_CODE_SELECT_CUSTOMER) {
                // The chosen customer's name and phone overwrite both fields, and both stay
                // editable afterwards.
                val customer = data.getSerializableExtra("obj") as CustomerInfo
                etCustomerName.setText(customer.c_name)
                etContactDetails.setText(customer.c_tel)
            }
        }
    }
}
