package com.galronix.app.survey.field.list

import io.reactivex.functions.Action
import rallatia.Tip

/**
 * Wraps Tip.dismiss as an Rx Action for passing to operators.
 */
internal object TipDismissAction:Action{
    override fun run() {
        Tip.dismiss()
    }

}
