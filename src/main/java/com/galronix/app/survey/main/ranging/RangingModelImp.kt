/*
 * Applies ranging mode's enter, exit and menu actions to the shared MainViewModel. onEnter
 * switches ranging on in the map view model and sets the menu flag. onExit clears both, restores
 * the survey and distance display from MapMenuManager, and then rebuilds the UI for the current
 * main step. onItemClick maps menu positions to point actions on the map.
 */
package com.galronix.app.survey.main.ranging

import com.galronix.app.survey.enums.MapMenuGroupType
import com.galronix.app.survey.main.Constants
import com.galronix.app.survey.main.home.MainViewModel
import com.galronix.app.survey.manager.MapMenuManager

class RangingModelImp(val mMainViewModel: MainViewModel) {

    fun onExit() {
        mMainViewModel.mainPresenter.mapMenuMode.isSelectedRanging = false
        mMainViewModel.mapViewModel.rangingModel(false)
        mMainViewModel.mapViewModel.surveyActive(MapMenuManager.isHandModeSelected)
        mMainViewModel.mapViewModel.switchShowDistance(
            MapMenuManager.isSelectedDistanceVisible
        );
        // MAIN only hides the panel, while FIELD_LIST and FIELD_DETAIL reopen the container with
        // an adjusted map menu; any other step leaves the panels unchanged.
        val currentStep = mMainViewModel.mainPresenter.mainModel.currentStep
        if (currentStep == Constants.MAIN) {
            mMainViewModel.showPanel(false)
        } else if (currentStep == Constants.FIELD_LIST) {
            mMainViewModel.updateMapMenu(MapMenuGroupType.REMOVE_CALIBRATE)

            mMainViewModel.showContainer( true)
            mMainViewModel.showAddRequire()
            mMainViewModel.mainPresenter.mainModel.onSwitchFragment(Constants.INDEX_PLOT_LIST)
        } else if (currentStep == Constants.FIELD_DETAIL) {
            val lastIndex = mMainViewModel.mainPresenter.mainModel.lastIndex
            // The quick and customize step screens get the menu without the distance-visible
            // group, and every other detail screen gets all groups; then the saved lastIndex
            // fragment is shown again.
            if (lastIndex == Constants.INDEX_QUICK_STEP_ONE || lastIndex == Constants.INDEX_QUICK_STEP_TWO
                || lastIndex == Constants.INDEX_CUSTOMIZE_STEP_ONE || lastIndex == Constants.INDEX_CUSTOMIZE_STEP_TWO) {
                mMainViewModel.updateMapMenu(MapMenuGroupType.REMOVE_DISTANCE_VISIBLE)

            } else {
                mMainViewModel.updateMapMenu(MapMenuGroupType.ALL)
            }

            mMainViewModel.showContainer(true)

            mMainViewModel.mainPresenter.mainModel.onSwitchFragment(mMainViewModel.mainPresenter.mainModel.lastIndex)

        }
    }

    fun onItemClick(position: Int) {
        // Positions outside 0..2 are ignored.
        when (position) {
            0 -> mMainViewModel.mapViewModel.clearAllPoint()
            1 -> mMainViewModel.mapViewModel.addAnchor()
            2 -> mMainViewModel.mapViewModel.repealLastRangingPoint()
        }
    }

    fun onEnter() {
        mMainViewModel.mapViewModel.rangingModel(true)
        mMainViewModel.mainPresenter.mapMenuMode.isSelectedRanging = true
    }

}
