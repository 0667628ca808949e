/*
 * Empty view and presenter contracts for the divide screen.
 */
package com.galronix.app.survey.field.divide

import com.galronix.app.crm.commlib.base.BasePresenter
import com.galronix.app.crm.commlib.base.BaseView

interface DivideContract {

    interface View : BaseView {

    }

    interface Presenter : BasePresenter {

    }

}
