/*
 * A dialog for picking the map provider that saves the choice in shared preferences under
 * Const.MAP_SELECTION. On construction it inflates its layout and shows either rbtng or rbtnt,
 * depending on isInChina. It then pre-checks the button that matches the stored selection and
 * wires up the buttons. Confirming maps the checked button back to a constant, saves it and
 * dismisses the dialog.
 */
package com.galronix.app.survey.main.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import base.BaseDialog
import com.blankj.utilcode.util.SPUtils
import com.galronix.app.survey.R
import com.galronix.app.survey.util.Const
import com.galronix.app.survey.util.getMapSelection
import com.galronix.app.survey.util.isInChina

class MapSelectDialog(context: Context) : BaseDialog(context) {

    /**
     * initViews must run first, because the listeners look up buttons inside the content view that
     * it sets.
     */
    init {
        initViews()
        initListeners()
    }

    fun initViews() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_map_selection, null))
        // Only an explicit false shows rbtng and hides rbtnt; any other result does the reverse,
        // and rbtnm's visibility is never changed.
        if (isInChina(context) == false) {
            findViewById<RadioButton>(R.id.rbtng).visibility = View.VISIBLE
            findViewById<RadioButton>(R.id.rbtnt).visibility = View.GONE
        } else {
            findViewById<RadioButton>(R.id.rbtng).visibility = View.GONE
            findViewById<RadioButton>(R.id.rbtnt).visibility = View.VISIBLE
        }
        // A stored value that matches none of the three constants leaves every button unchecked.
        val selection = getMapSelection(mContext)
        if (selection == Const.TIAN_DI_TU) {
            findViewById<RadioButton>(R.id.rbtnt).isChecked = true
        } else if (selection == Const.GOOGLE) {
            findViewById<RadioButton>(R.id.rbtng).isChecked = true
        } else if (selection ==Const.MAP_BOX) {
            findViewById<RadioButton>(R.id.rbtnm).isChecked = true
        }
    }

    fun initListeners() {
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // With nothing checked the group reports -1, so the else branch stores MAP_BOX.
            SPUtils.getInstance().put(Const.MAP_SELECTION, when (findViewById<RadioGroup>(R.id.rgMap).checkedRadioButtonId) {
                R.id.rbtnm -> Const.MAP_BOX
                R.id.rbtnt -> Const.TIAN_DI_TU
                R.id.rbtng -> Const.GOOGLE
                else -> Const.MAP_BOX
            })
            dismiss()
        }
    }
}
