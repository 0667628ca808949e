/*
 * Serializable value holder for one survey tab: a SurveyType paired with three ints, one image id
 * for the normal state, one for the selected state, and the tab name, which is kept as an int
 * rather than text. All four are set together by the constructor and can each be replaced later
 * through its setter.
 */
package com.galronix.app.survey.main.bean;

import com.galronix.app.survey.enums.SurveyType;

import java.io.Serializable;

/**
 * <p>
 * SurveyTab
 */
public class SurveyTab implements Serializable {
    private SurveyType type;
    private int normalImgId;
    private int selectedImgId;
    private int tabName;

    public SurveyTab(SurveyType type, int normalImgId, int selectedImgId, int tabName) {
        this.type = type;
        this.normalImgId = normalImgId;
        this.selectedImgId = selectedImgId;
        this.tabName = tabName;
    }

    public SurveyType getType() {
        return type;
    }

    public void setType(SurveyType type) {
        this.type = type;
    }

    public int getNormalImgId() {
        return normalImgId;
    }

    public void setNormalImgId(int normalImgId) {
        this.normalImgId = normalImgId;
    }

    public int getSelectedImgId() {
        return selectedImgId;
    }

    public void setSelectedImgId(int selectedImgId) {
        this.selectedImgId = selectedImgId;
    }

    public int getTabName() {
        return tabName;
    }

    public void setTabName(int tabName) {
        this.tabName = tabName;
    }
}
