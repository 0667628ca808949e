/*
 * A dialog subclass of BaseDialog that adds no members of its own.
 */
package com.galronix.app.gs.state.viewmodel

import android.content.Context

import com.galronix.app.dgps.ble.view.BaseDialog

class BSPositionListDialog(context: Context) : BaseDialog(context) {
}
