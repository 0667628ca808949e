// View accessors for the fragment_customize_step_two layout (stands in for kotlin-android-extensions, which cannot run on Kotlin 1.9).
package kotlinx.android.synthetic.main.fragment_customize_step_two

import kotlinx.android.synthetic.findCachedViewById

val androidx.fragment.app.Fragment.mPreview: android.widget.FrameLayout get() = findCachedViewById(com.galronix.app.survey.R.id.mPreview)
/**
 * Each SeekBar has an EditText of matching name (etNum, etSpray), but nothing in these accessors
 * links a bar to its field.
 */
val androidx.fragment.app.Fragment.seekBarNum: android.widget.SeekBar get() = findCachedViewById(com.galronix.app.survey.R.id.seekBarNum)
val androidx.fragment.app.Fragment.seekBarSpray: android.widget.SeekBar get() = findCachedViewById(com.galronix.app.survey.R.id.seekBarSpray)
val androidx.fragment.app.Fragment.mRepeal: android.widget.FrameLayout get() = findCachedViewById(com.galronix.app.survey.R.id.mRepeal)
/**
 * Uses the same R.id.mConfirm as the Dialog accessor in dialog_plot_name, which is also a Button
 * but is looked up with Dialog.findViewById instead of findCachedViewById.
 */
val androidx.fragment.app.Fragment.mConfirm: android.widget.Button get() = findCachedViewById(com.galronix.app.survey.R.id.mConfirm)
val androidx.fragment.app.Fragment.etNum: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etNum)
val androidx.fragment.app.Fragment.etSpray: android.widget.EditText get() = findCachedViewById(com.galronix.app.survey.R.id.etSpray)
/**
 * The RadioButton and RadioGroup types let callers use isChecked and setOnCheckedChangeListener
 * without a cast.
 */
val androidx.fragment.app.Fragment.btnRight: android.widget.RadioButton get() = findCachedViewById(com.galronix.app.survey.R.id.btnRight)
val androidx.fragment.app.Fragment.btnLeft: android.widget.RadioButton get() = findCachedViewById(com.galronix.app.survey.R.id.btnLeft)
val androidx.fragment.app.Fragment.group: android.widget.RadioGroup get() = findCachedViewById(com.galronix.app.survey.R.id.group)
