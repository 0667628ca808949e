/*
 * Plain mutable holder of two strings, a full picture address and a local display path, read and
 * written through getters and setters.
 */
package com.galronix.app.crm.commlib.retrofit.bean;

/**
 * 免登上传文件的下载相关URL
 */
public class ImageResult {
    //图片访问路径（全量路径）
    private String pictureUrl;

    //图片本地操作路径
    private String showUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }
}
