/*
 * Base for main-screen helpers; hands subclasses the presenter's MainActivity as mActivity.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.survey.main.MainActivity

abstract class BaseImp(mainPresenter:MainPresenter) {

    protected var mActivity:MainActivity = mainPresenter.mActivity
}
