/*
 * No-argument callback that asks the presenter's view to reload the plot list.
 */
package com.galronix.app.survey.field.list

internal  class RefreshPlotListFunction(val presenter: PlotListPresenter):(() -> Unit) {
    override fun invoke() {
        presenter.view.refrehPlotList()
    }
}
