/*
 * Supplies reusable RxJava pieces for network calls. mayInterrupt turns a non-success response
 * code into an error, setNetUIThread subscribes on the IO scheduler and observes on the main
 * thread, and getThrowable hides the tip and toasts the error text.
 */
package com.galronix.app.crm.commlib.utils;

import android.text.TextUtils;

import com.galronix.lib.retrofit.extension.exception.RequestException;
import com.galronix.app.crm.commlib.retrofit.ResponseErrorException;
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import rallatia.Tip;

public class RxUtils {

  public static Consumer<BaseResponse> mayInterrupt(String... message) {
    return baseResponse -> {
      // Only the code "000000" passes. Any other code, including null, throws, and a non-empty
      // first message replaces the response's message before the throw.
      if (! TextUtils.equals("000000",baseResponse.getCode())) {
        if (message.length > 0 && ! TextUtils.isEmpty(message[0])) {
          baseResponse.setMessage(message[0]);
        }
        throw new ResponseErrorException(baseResponse);
      }
    };
  }

  public static <T> ObservableTransformer<T, T> setNetUIThread() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  public static Consumer<Throwable> getThrowable() {
    return throwable -> {
      Tip.dismiss();
      ToastUtils.showShort(RequestException.Companion.getMessage(throwable));
    };
  }

}
