/*
 * Plain response holder for an uploaded file, carrying a display URL, a storage key and the file
 * size as a string.
 */
package com.galronix.app.survey.main.log;

/**
 * <p>接口返回类</p>
 */

public class UploadFileResponse  {

    private String showUrl;
    private String ossKey;
    /**
     * Starts as the string "0" until a setter replaces it.
     */
    private String fileSize = "0";

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
