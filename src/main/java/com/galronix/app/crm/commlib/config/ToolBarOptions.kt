/*
 * Plain mutable holder: by default it targets R.id.toolbar with navigation shown, and no title,
 * logo, background or navigation icon set.
 */
package com.galronix.app.crm.commlib.config

import android.graphics.drawable.Drawable
import com.galronix.app.crm.commlib.R

/**
 * How KtBaseActivity.setToolBar sets up a screen's toolbar.
 */
class ToolBarOptions {
    var toolbarId: Int = R.id.toolbar
    var titleId: Int = 0
    var titleString: String? = null
    var logoId: Int = 0
    var backgroundDrawable: Drawable? = null
    var isNeedNavigate: Boolean = true
    var navigateId: Int = 0
}
