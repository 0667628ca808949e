/*
 * Shows short and long toasts through two reused Toast instances built on the application context,
 * so a new message replaces the text of the toast already shown instead of stacking. When each
 * instance is first created, hook swaps the handler inside the toast's internal mTN object for a
 * SafeHandler that swallows exceptions from showing or hiding. Exceptions from the show methods
 * are printed and ignored.
 */
package com.galronix.app.crm.commlib.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.galronix.app.crm.commlib.config.AppConfig;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Field;

public class ToastUtils {

  /**
   * Created lazily by the first showShort call; later calls only update its text and duration.
   */
  private static Toast shortToast;
  private static Toast longToast;

  /**
   * Show short.
   *
   * @param resId the res id
   */
  public static void showShort(@StringRes int resId) {
    try {

      if (shortToast == null) {
        shortToast = Toast.makeText(AppConfig.application, resId, Toast.LENGTH_SHORT);
        hook(shortToast);
      } else {
        shortToast.setText(resId);
        shortToast.setDuration(Toast.LENGTH_SHORT);
      }
      shortToast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Show short.
   *
   * @param msg the msg
   */
  public static void showShort(String msg) {
    try {

      if (shortToast == null) {
        shortToast = Toast.makeText(AppConfig.application, msg, Toast.LENGTH_SHORT);
        hook(shortToast);
      } else {
        shortToast.setText(msg);
        shortToast.setDuration(Toast.LENGTH_SHORT);
      }
      shortToast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Show long.
   *
   * @param resId the res id
   */
  public static void showLong(@StringRes int resId) {
    try {

      if (longToast == null) {
        longToast = Toast.makeText(AppConfig.application, resId, Toast.LENGTH_LONG);
        hook(longToast);
      } else {
        longToast.setText(resId);
        longToast.setDuration(Toast.LENGTH_LONG);
      }
      longToast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Show long.
   *
   * @param msg the msg
   */
  public static void showLong(String msg) {
    try {

      if (longToast == null) {
        longToast = Toast.makeText(AppConfig.application, msg, Toast.LENGTH_LONG);
        hook(longToast);
      } else {
        longToast.setText(msg);
        longToast.setDuration(Toast.LENGTH_LONG);
      }
      longToast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads the private mTN field of Toast, then the mHandler field of that object's class, and
   * wraps the existing handler. If either field is absent, the error is logged and the toast works
   * unwrapped.
   */
  private static void hook(Toast toast) {
    try {
      Field field = Toast.class.getDeclaredField("mTN");
      field.setAccessible(true);
      Object obj = field.get(toast);
      field = field.getType().getDeclaredField("mHandler");
      field.setAccessible(true);
      field.set(obj, new SafeHandler((Handler) field.get(obj)));
    } catch (Exception e) {
      Log.e("ToastUtils", "ex:" + e.getLocalizedMessage());
    }
  }

  private static class SafeHandler extends Handler {

    /**
     * The toast's original handler, which receives each message through handleMessage.
     */
    private Handler impl;

    /**
     * Instantiates a new Safe handler.
     */
    public SafeHandler(Handler impl) {
      this.impl = impl;
    }

    /**
     * super.dispatchMessage routes messages without a callback to handleMessage below, so
     * exceptions from either path are caught here.
     */
    @Override
    public void dispatchMessage(Message msg) {
      try {
        super.dispatchMessage(msg);
      } catch (Exception e) {

      }

    }

    @Override
    public void handleMessage(Message msg) {
      try {
        impl.handleMessage(msg);
      } catch (Exception e) {

      }

    }
  }
}
