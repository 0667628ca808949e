package com.galronix.app.crm.commlib.listeners;

/**
 * 通用的结果通知接口
 */
public interface OnResultListener<T> {

    /**
     * @param type  区分不同的请求
     * @param data  结果数据
     */
    void onResult(int type, T data);
}
