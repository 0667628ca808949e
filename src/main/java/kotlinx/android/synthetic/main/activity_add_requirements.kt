// View accessors for the activity_add_requirements layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.activity_add_requirements

import kotlinx.android.synthetic.findCachedViewById

/**
 * Each getter passes its R id to findCachedViewById, which keeps one map of views per Activity
 * keyed by id. The first read calls findViewById and stores the view, and later reads return the
 * stored one until the Activity's ON_DESTROY clears the map. The receiver must also be a
 * LifecycleOwner, because findCachedViewById casts it to one.
 */
val android.app.Activity.etRequirementsName: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etRequirementsName)
val android.app.Activity.etCustomerName: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etCustomerName)
val android.app.Activity.etCropName: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etCropName)
val android.app.Activity.etContactDetails: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etContactDetails)
/**
 * The value is cast to the declared type on return, so if the view with this id is not a TextView,
 * reading tvOperationTime throws ClassCastException.
 */
val android.app.Activity.tvOperationTime: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvOperationTime)
val android.app.Activity.tvOperationType: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvOperationType)
val android.app.Activity.tvMedicationType: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvMedicationType)
val android.app.Activity.tvTitleOperationTime: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvTitleOperationTime)
val android.app.Activity.tvMemberNum: android.widget.TextView get() = findCachedViewById(com.galronix.app.survey.R.id.tvMemberNum)
/**
 * A read made before setContentView finds nothing, and that empty result is not reused, so a read
 * after the layout is set still finds the LinearLayout.
 */
val android.app.Activity.llOperationTime: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llOperationTime)
val android.app.Activity.llTeamMemberSettings: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llTeamMemberSettings)
val android.app.Activity.llMedicationType: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llMedicationType)
val android.app.Activity.llOperationType: android.widget.LinearLayout get() = findCachedViewById(com.galronix.app.survey.R.id.llOperationType)
val android.app.Activity.ivSelectCustomer: android.widget.ImageView get() = findCachedViewById(com.galronix.app.survey.R.id.ivSelectCustomer)
val android.app.Activity.ivCropName: android.widget.ImageView get() = findCachedViewById(com.galronix.app.survey.R.id.ivCropName)
/**
 * The extension is declared on every Activity, not only the one showing activity_add_requirements.
 * On another Activity it returns whatever view carries the cbRequirementType id there.
 */
val android.app.Activity.cbRequirementType: android.widget.RadioGroup get() = findCachedViewById(com.galronix.app.survey.R.id.cbRequirementType)
val android.app.Activity.rbtnQuickRequirements: android.widget.RadioButton get() = findCachedViewById(com.galronix.app.survey.R.id.rbtnQuickRequirements)
val android.app.Activity.rbtnTeamRequirements: android.widget.RadioButton get() = findCachedViewById(com.galronix.app.survey.R.id.rbtnTeamRequirements)
