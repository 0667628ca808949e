/*
 * Handles a click by checking Bluetooth: when it is disabled it prompts and speaks a warning,
 * otherwise it connects the survey device through the view model.
 */
package com.galronix.app.survey.main.home

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.clj.fastble.BleManager
import com.galronix.app.survey.R
import com.galronix.moudle.tts.TTSSpeech
import dialog.ConfirmDialog

private class BluetoothCheckClick(private val model: MainViewModel) : (View) -> Unit {
	override fun invoke(p0: View) {
		if (!BleManager.getInstance().isBlueEnable) {
			ConfirmDialog.newBuilder(model.mActivity).setMessage(R.string.tts_no_bluetooth_enabled).setOnConfirmClickListener({
				model.mActivity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
				true
			}).build().show()
			// The speech starts right after show(), so the spoken warning plays while the dialog
			// is open.
			TTSSpeech.speak(R.string.tts_no_bluetooth_enabled)
		} else {
			BluetoothAdapter.getDefaultAdapter().enable()
			model.connetSurveyDevice(true)
		}
	}

}
