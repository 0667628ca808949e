package com.galronix.app.crm.commlib.base;

import com.galronix.lib.retrofit.extension.exception.RequestException;
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse;
import com.galronix.app.crm.commlib.utils.ToastUtils;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a back-end reply: a successful code goes to onSuccess, any other code to
 * onCodeError, and a failed request to onFailure. By default both failures show a toast.
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.isSuccess()) {
            try {
                onSuccess(response);
            } catch (Exception e) {
                onError(e);
            }
        } else {
            onCodeError(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            onFailure(e, e instanceof IOException);
        } catch (Exception failure) {
            failure.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(BaseResponse<T> response) throws Exception;

    protected void onCodeError(BaseResponse<T> response) {
        ToastUtils.showShort(response.getMessage());
    }

    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
        ToastUtils.showShort(RequestException.Companion.getMessage(e));
    }
}
