/*
 * Builds and holds the home screen's collaborators, each given this presenter so they can reach
 * the view and each other through its fields. Construction order matters: mActivity comes from the
 * view first, the models follow, and locating starts only once every field is assigned.
 */
package com.galronix.app.survey.main.home

import com.galronix.app.survey.main.MainActivity
import com.galronix.app.survey.main.ble.BlePrensenter
import com.galronix.app.survey.main.map.MapMenuImp
import com.galronix.app.survey.main.map.MapModelImp

class MainPresenter(val mainView: MainViewModel) {

    var mActivity:MainActivity
    var mainModel: MainModelImp
    var drawerMenuImp: DrawerMenuImp
    var mapMode: MapModelImp
    var mapMenuMode:MapMenuImp
    var blePrensenter:BlePrensenter
    var locationModelImp:LocationModelImp

    init {
        mActivity=mainView.mActivity
        mainModel= MainModelImp(this)
        drawerMenuImp= DrawerMenuImp(this)
        // The !! throws if the view's map menu adapter is still null, so the view must create it
        // before this presenter.
        mapMode= MapModelImp(this, mainView.mMapMenuAdapter!!)
        mapMenuMode= MapMenuImp(this)
        blePrensenter= BlePrensenter(this)
        locationModelImp= LocationModelImp(this)
        locationModelImp.locate()
    }
}
