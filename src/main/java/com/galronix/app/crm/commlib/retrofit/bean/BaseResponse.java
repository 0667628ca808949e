package com.galronix.app.crm.commlib.retrofit.bean;

/**
 * The envelope of every back-end reply: a code ("000000" on success), a message and the result.
 */
public class BaseResponse<T> {

    private String code;

    private String message;

    public T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return "000000".equals(code);
    }
}
