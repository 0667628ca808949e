/*
 * An activity subclass of KtBaseActivity that overrides its content view, argument and view setup
 * hooks.
 */
package com.galronix.app.survey

import android.os.Bundle

import com.galronix.app.crm.commlib.base.KtBaseActivity

class TestMapActivity : KtBaseActivity() {

    override fun getContentViewId(): Int {
        TODO("not implemented")
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        TODO("not implemented")
    }

    override fun initViews(savedInstanceState: Bundle?) {
        TODO("not implemented")
    }
}
