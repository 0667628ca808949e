/*
 * Two kinds of survey as plain constants without fields or methods.
 */
package com.galronix.app.survey.enums;

public enum SurveyType {
    BORDER, BARRIER
}
