package com.galronix.app.survey.util;

/**
 * The status report of a device or of the app, sent as JSON under these field names: who reports
 * (userId), about what (bizKey, bizType), when (reportTime, epoch milliseconds), the status bits
 * (statusInfo) and any extra JSON (extraInfo).
 */
public class StatusInfo {

    private String userId;
    private String bizKey;
    private String bizType;
    private long reportTime;
    private String statusInfo;
    private String extraInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBizKey() {
        return bizKey;
    }

    public void setBizKey(String bizKey) {
        this.bizKey = bizKey;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
