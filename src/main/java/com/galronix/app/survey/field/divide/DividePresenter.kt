/*
 * Presenter for the divide screen; start does nothing.
 */
package com.galronix.app.survey.field.divide

class DividePresenter(val view: DivideContract.View) : DivideContract.Presenter {
    override fun start() {

    }

}
