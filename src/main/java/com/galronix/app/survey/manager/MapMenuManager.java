/*
 * Builds and updates the map's side-menu items, keeping both the latest item list and each
 * button's selected flag in static fields shared across the app. getGroup creates a new mMenuList
 * whose entries depend on the group type and StaticObj.isUavMode and whose selected states are
 * seeded from the static flags; the set and switch methods then scan that list by MapMenuType and
 * change matching items, sometimes together with their flag. Because each getGroup call replaces
 * mMenuList, the setters affect only the most recently returned list, and getGroup must run before
 * any of them since they iterate mMenuList directly.
 */
package com.galronix.app.survey.manager;

import com.android.lib.ble.StaticObj;
import com.galronix.app.survey.R;
import com.galronix.app.survey.bean.MapMenu;
import com.galronix.app.survey.enums.MapMenuGroupType;
import com.galronix.app.survey.enums.MapMenuType;
import com.galronix.app.survey.main.adapter.MapMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class MapMenuManager {

    /**
     * Null until getGroup first runs, then replaced with a fresh list on each getGroup call.
     */
    public static List<MapMenu> mMenuList;

    public static boolean isSelectedHDMap = false;
    public static boolean isHandModeSelected = false;
    public static  boolean isSelectedDistanceVisible = false;
    private static boolean isSelectedSurveyDevice = false;
    private static boolean isSelectedCalibrate = false;
    private static boolean isSelectedRanging = false;
    private static boolean isSelectedBsLoc = false;


    /**
     * getGroup
     *
     * @param groupType
     * @return
     */
    public static List<MapMenu> getGroup(MapMenuGroupType groupType) {
        return getGroup(groupType, false);
    }


    /**
     * getGroup
     *
     * @param groupType
     * @param isSelectedSurveyMode
     * @return
     */
    public static List<MapMenu> getGroup(MapMenuGroupType groupType, boolean isSelectedSurveyMode) {
        // Example: REMOVE_DISTANCE_VISIBLE with isUavMode false yields LOC_CENTER, RANGING,
        // SURVEY_MODE and SURVEY_DEVICE, while REMOVE_SURVEY_MODE_AND_DEVICE yields LOC_CENTER,
        // RANGING and CROSSACCOUNT.
        mMenuList = new ArrayList<>();

        mMenuList.add(new MapMenu(MapMenuType.LOC_CENTER, R.drawable.ic_loc_selector, R.drawable.ic_loc_normal));
        mMenuList.add(new MapMenu(MapMenuType.RANGING, R.drawable.ic_ranging_normal, R.drawable.ic_ranging_selected,
                isSelectedRanging));
        if (groupType == MapMenuGroupType.REMOVE_SURVEY_MODE_AND_DEVICE) {
            mMenuList.add(new MapMenu(MapMenuType.CROSSACCOUNT, R.drawable.icon_send_normal, R.drawable.icon_send_pressed));
        }
        if (groupType != MapMenuGroupType.REMOVE_SURVEY_MODE_AND_DEVICE && !StaticObj.isUavMode) {
            mMenuList.add(new MapMenu(MapMenuType.SURVEY_MODE, R.drawable.ic_map_loc_normal, R.drawable.ic_map_loc_selected, isHandModeSelected));
        }
        if (groupType != MapMenuGroupType.REMOVE_SURVEY_MODE_AND_DEVICE
                && groupType != MapMenuGroupType.REMOVE_DISTANCE_VISIBLE
                && groupType != MapMenuGroupType.REMOVE_DISTANCE_VISIBLE_AND_SURVEY_DEVICE) {
            mMenuList.add(new MapMenu(MapMenuType.DISTANCE_VISIBLE, R.drawable.ic_distance_gone, R.drawable.ic_disance_visible, isSelectedDistanceVisible));
        }
        if (groupType != MapMenuGroupType.REMOVE_SURVEY_MODE_AND_DEVICE
                && groupType != MapMenuGroupType.REMOVE_SURVEY_DEVICE
                && groupType != MapMenuGroupType.REMOVE_DISTANCE_VISIBLE_AND_SURVEY_DEVICE && !StaticObj.isUavMode) {
            mMenuList.add(new MapMenu(MapMenuType.SURVEY_DEVICE, R.drawable.ic_survey_device_normal, R.drawable.ic_survey_device_selected, isSelectedSurveyDevice));
        }
        // Runs after the list is complete so setSurveyDeviceSelected can reach both the
        // SURVEY_MODE and SURVEY_DEVICE entries just added.
        if (isSelectedSurveyMode) {
            setSurveyDeviceSelected();
        }
        return mMenuList;
    }

    /**
     * setSurveyModeSelected
     * @param isSelected
     */
    public static void setSurveyModeSelected(boolean isSelected) {
        // The break only leaves the switch, so the whole list is scanned; the static flag changes
        // only if a SURVEY_MODE entry exists.
        for (MapMenu mMenu : mMenuList) {
            switch (mMenu.getType()) {
                case SURVEY_MODE:
                    isHandModeSelected = isSelected;
                    mMenu.setSelected(isSelected);
                    break;
            }

        }
    }

    /**
     * switchSurveyModeSelected
     */
    public static void switchSurveyModeSelected() {
        for (MapMenu mMenu : mMenuList) {
            switch (mMenu.getType()) {
                case SURVEY_MODE:
                    // The flag is flipped once per SURVEY_MODE entry found and left unchanged when
                    // the list has none.
                    isHandModeSelected = !isHandModeSelected;
                    mMenu.setSelected(isHandModeSelected);
                    break;
            }

        }
    }

    /**
     * switchHDMapSelected
     */
    public static void switchHDMapSelected(boolean isClick) {
        for (MapMenu mMenu : mMenuList) {
            switch (mMenu.getType()) {
                case HD_MD_CONVERT:
                    isSelectedHDMap = isClick;
                    mMenu.setSelected(isClick);
                    break;
            }

        }
    }

    /**
     * setRangingSelected
     *
     * @param selected
     */
    public static void setRangingSelected(boolean selected) {
        // Stops at the first RANGING entry; only that item's state changes, while
        // isSelectedRanging keeps its value.
        for (MapMenu mapMenu : mMenuList) {
            switch (mapMenu.getType()) {
                case RANGING:
                    mapMenu.setSelected(selected);
                    return;
            }
        }

    }

    /**
     * setBsLocSelected
     *
     * @param selected
     */
    public static void setBsLocSelected(boolean selected) {
        for (MapMenu mapMenu : mMenuList) {
            switch (mapMenu.getType()) {
                case BS_LOC:
                    mapMenu.setSelected(selected);
                    return;
            }
        }
    }

    /**
     * setShowDistanceSelected
     */
    public static void setShowDistanceSelected() {
        // Copies the public isSelectedDistanceVisible flag onto the first DISTANCE_VISIBLE item,
        // so callers set the flag before calling this.
        for (MapMenu mapMenu : mMenuList) {
            switch (mapMenu.getType()) {
                case DISTANCE_VISIBLE:
                    mapMenu.setSelected(isSelectedDistanceVisible);
                    return;
            }
        }
    }

    /**
     * setSurveyDeviceSelected
     */
    public static void setSurveyDeviceSelected() {
        // getGroup adds SURVEY_MODE before SURVEY_DEVICE, so the SURVEY_MODE case clears hand mode
        // first and the loop ends at SURVEY_DEVICE; if there is no SURVEY_DEVICE entry the
        // survey-device flag stays as it was.
        for (MapMenu mapMenu : mMenuList) {
            switch (mapMenu.getType()) {
                case SURVEY_MODE:
                    isHandModeSelected = false;
                    mapMenu.setSelected(false);
                    break;
                case SURVEY_DEVICE:
                    isSelectedSurveyDevice = true;
                    mapMenu.setSelected(true);
                    return;
            }
        }
    }

    /**
     * 设置 Survey Tab 标签状态
     *
     * @param isSurvey
     */
    public static void setSurveyStateSelected(boolean isSurvey, MapMenuAdapter mapMenuAdapter) {
        // Scans the whole list without returning and notifies the adapter once per SURVEY_DEVICE
        // entry; with none, the adapter is not notified and the flag is unchanged.
        for (MapMenu mapMenu : mMenuList) {
            if (mapMenu.getType() == MapMenuType.SURVEY_DEVICE) {
                isSelectedSurveyDevice = isSurvey;
                mapMenu.setSelected(isSurvey);
                mapMenuAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 切换校正选中状态
     * @param adapter
     */
    public static void setCalibrateSelected(MapMenuAdapter adapter) {
        // Toggles the flag and notifies on the first CALIBRATE entry, then returns; when there is
        // none the call after the loop still notifies, so the adapter is refreshed exactly once
        // either way.
        for (MapMenu mapMenu : mMenuList) {
            switch (mapMenu.getType()) {
                case CALIBRATE:
                    isSelectedCalibrate = !isSelectedCalibrate;
                    mapMenu.setSelected(isSelectedCalibrate);
                    adapter.notifyDataSetChanged();
                    return;
            }
        }
        adapter.notifyDataSetChanged();
    }
}
