/*
 * When the map page finishes loading, notifies the map mode. One second later, on the main thread,
 * it dismisses the map loading dialog if the activity is still alive.
 */
package com.galronix.app.survey.main.home

import android.webkit.WebView
import com.galronix.app.survey.navigate.NavigateWebViewClient
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MapWebViewClient(private val model: MainViewModel) : NavigateWebViewClient() {

	override fun onPageFinished(view: WebView, url: String) {
		super.onPageFinished(view, url)
		model.mainPresenter.mapMode.onPageFinished()
		AndroidSchedulers.mainThread().scheduleDirect({
			if (!model.mActivity.isFinishing && !model.mActivity.isDestroyed)
				model.mapLoading?.dismiss()
		}, 1000, TimeUnit.MILLISECONDS
		)
	}
}
