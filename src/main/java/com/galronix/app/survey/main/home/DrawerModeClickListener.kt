/*
 * Switches DataInfo.mode between 0 and 1 on a drawer item click, whatever the item or view. With
 * no current device the mode flips at once. With a device, a coroutine on the activity sends the
 * local mode command and shows a loading tip until the reply. It flips the mode only when
 * commandResp is 0, otherwise it shows a failure dialog. Any other mode value does nothing.
 */
package com.galronix.app.survey.main.home

import android.view.View
import com.android.lib.ble.api.DevManager
import com.android.lib.ble.extensions.sendLocalModeCommand
import com.galronix.app.survey.R
import com.galronix.app.survey.offline.DataInfo
import com.galronix.app.survey.offline.DrawerMenu
import dialog.ConfirmDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import rallatia.Tip
import recyclerview.BaseRecyclerAdapter

class DrawerModeClickListener(private val model: MainViewModel) : BaseRecyclerAdapter.OnItemClickListener<DrawerMenu> {

	override fun onItemClick(view: View?, t: DrawerMenu?, position: Int) {
		when (DataInfo.mode) {
			0 -> {
				if (DevManager.currentDev == null) {
					DataInfo.changeMode(1)
				} else {
					model.mActivity.launch { enableLocalMode() }
				}
			}
			1 -> {
				when (DevManager.currentDev) {
					null -> DataInfo.changeMode(0)
					else -> model.mActivity.launch { disableLocalMode() }
				}
			}
		}
	}

	private suspend fun enableLocalMode() {
		Tip.showLoading(model.mActivity, model.mActivity.getString(R.string.set_local_mode))
		// Command 1 enables local mode and command 2 disables it. A null result counts as a
		// failure, the same as a nonzero commandResp.
		val deverResult = model.mActivity.async { DevManager.currentDev!!.sendLocalModeCommand(1) }
		val result = deverResult.await()
		Tip.dismiss()
		if (result?.commandResp == 0) {
			DataInfo.changeMode(1)
		} else {
			ConfirmDialog.newBuilder(model.mActivity).setMessage(R.string.enable_mode_failure).build().show()
		}
	}

	private suspend fun disableLocalMode() {
		Tip.showLoading(model.mActivity, model.mActivity.getString(R.string.set_local_mode))
		val deverResult = model.mActivity.async { DevManager.currentDev!!.sendLocalModeCommand(2) }
		val result = deverResult.await()
		Tip.dismiss()
		if (result?.commandResp == 0) {
			DataInfo.changeMode(0)
		} else {
			ConfirmDialog.newBuilder(model.mActivity).setMessage(R.string.disable_mode_failure).build().show()
		}
	}
}
