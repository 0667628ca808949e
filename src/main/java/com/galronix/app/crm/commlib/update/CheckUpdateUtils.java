/*
 * Asks the server through CheckApi whether an update exists and, if so, shows a forced or optional
 * update dialog. Accepting the dialog opens the download URL in another app, falling back to the
 * in-app UpdateActivity when no app can open it. A manual check also shows a toast when the app is
 * current and reports failures; an automatic check stays silent in those cases. Create one
 * instance per check with the host activity and the manual flag, then call doCheckNewVersionTask.
 */
package com.galronix.app.crm.commlib.update;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.widget.Toast;

import com.galronix.app.crm.commlib.R;
import com.galronix.app.crm.commlib.base.BaseObserver;
import com.galronix.app.crm.commlib.base.KtBaseActivity;
import com.galronix.app.crm.commlib.config.AppConfig;
import com.galronix.app.crm.commlib.db.user.UserInfo;
import com.galronix.app.crm.commlib.db.user.UserInfoDataSourse;
import com.galronix.app.crm.commlib.retrofit.RetrofitFactory;
import com.galronix.app.crm.commlib.retrofit.bean.BaseResponse;
import com.galronix.app.crm.commlib.utils.AndroidUtils;
import com.galronix.app.crm.commlib.utils.ToastUtils;
import com.tencent.mars.xlog.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckUpdateUtils {

    /**
     * Server version name, stored by isNewestVersion before the dialog appears. downloadApkByOther
     * reads it later to name the in-app download.
     */
    private String mVersionName;
    private KtBaseActivity mActivity;
    private boolean isManualCheck;//是否手动检查

    public CheckUpdateUtils(KtBaseActivity activity, boolean isManualCheck) {
        this.mActivity = activity;
        this.isManualCheck = isManualCheck;
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread, where the toast
     * and the dialog must be shown.
     */
    public void doCheckNewVersionTask() {
        Log.e("CheckUpdateUtils", "currrent version code: " + AndroidUtils.getVersionCode(mActivity));
        //获取当前用户信息
        UserInfo userInfo = UserInfoDataSourse.getInstance().getCurrentUserInfo();
        // With no stored user the id is sent as an empty string.
        String current_user_id = userInfo != null ? userInfo.getId() : "";
        // On the login screen an empty id is sent even if a user is stored. The match is on the
        // exact simple class name "LoginActivity".
        String userID = mActivity.getClass().getSimpleName().equals("LoginActivity") ? "" : current_user_id;

        Observable<BaseResponse<Version>> versionResultObservable = RetrofitFactory.Companion.getInstance().
                getManagerService(CheckApi.class).checkVersion(AndroidUtils.getVersionCode(mActivity), userID, AppConfig.versionType);
        versionResultObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Version>() {
            @Override
            protected void onSuccess(BaseResponse<Version> response) throws Exception {
                //是不是最新的版本
                boolean isNewestVersion = isNewestVersion(response.result);


                // Only a manual check announces that the app is current; an automatic check shows
                // nothing.
                if (isNewestVersion && isManualCheck) {
                    ToastUtils.showShort(R.string.soft_update_no);
                }
                // The same class-name test as above decides whether the "hasCheckVersion"
                // preference is set to true.
                if (!isNewestVersion && mActivity.getClass().getSimpleName().equals("LoginActivity")){
                    //检测非最新版本且在登陆页,则修改sp中的参数
                    PreferencesUtils.putBoolean(mActivity,"hasCheckVersion",true);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                // A failure, including a network error, is logged and not reported as up to date;
                // a manual check shows the failure message instead.
                Log.e("CheckUpdateUtils", "check version failed, network error: " + isNetWorkError + ", " + e);
                if (isManualCheck) {
                    super.onFailure(e, isNetWorkError);
                }
            }
        });
    }

    /**
     * Returns true for a null result. Any parsed non-null Version counts as an update: no version
     * numbers are compared here, a dialog is shown and false is returned.
     */
    private boolean isNewestVersion(Version appResult) {
        if (appResult == null) {
            return true;
        }
        boolean result = true;
        try {
            String size = appResult.getSize();
            String apkURL = appResult.getDownloadUrl();
            String mustUpdate = appResult.getMustUpdate();
            String serverVersionName = appResult.getName();
            // Stored before mustUpdate is parsed, so the name is kept even when parsing fails
            // below.
            mVersionName = serverVersionName;
            String updateDetail = appResult.getContent();
            // Integer.valueOf throws on null or non-numeric text. The catch then logs it, no
            // dialog appears and the result stays true, so the app is treated as current. For
            // example, "1" gives the forced dialog, while "0" or "2" gives the optional one.
            int intMustUpdate = Integer.valueOf(mustUpdate);//1为强制,0为非强制
            if (intMustUpdate == 1) {
                // Both branches format the same content string with name, size and detail. Only
                // the forced flag and the second button's label differ.
                showUpdateDialog(true, mActivity.getString(R.string.soft_update_title), String.format(mActivity.getString(R.string.soft_update_force_content), serverVersionName, size, updateDetail), mActivity.getString(R.string.soft_update), mActivity.getString(R.string.exit_app), apkURL);
            } else {
                showUpdateDialog(false, mActivity.getString(R.string.soft_update_title), String.format(mActivity.getString(R.string.soft_update_force_content), serverVersionName, size, updateDetail), mActivity.getString(R.string.soft_update), mActivity.getString(R.string.soft_update_later), apkURL);
            }
            // Reached only after a dialog has been shown.
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param isForce        是否强制更新
     * @param content        更新提示信息
     */
    protected void showUpdateDialog(final boolean isForce, String title, String content, String positive, String nagetive, final String apkURL) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(content);
        // This button is labelled with the nagetive text (exit or later). For a forced update it
        // finishes the activity and kills the process, so the old version cannot keep running.
        builder.setPositiveButton(nagetive, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (isForce) {
                mActivity.finish();
                Process.killProcess(Process.myPid());
            }
        });
        // This button is labelled with the positive text and starts the download. For a forced
        // update the process is killed right after the URL is handed off.
        builder.setNegativeButton(positive, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (isForce) {
                //强制更新的时候,点击立即升级并且退出
                downloadApkByOther(apkURL, content);
                mActivity.finish();
                Process.killProcess(Process.myPid());
            } else {
                downloadApkByOther(apkURL, content);
            }
        });

        android.app.AlertDialog softUpdateDialog = builder.create();
        // A forced dialog cannot be dismissed with Back or an outside touch. An optional one
        // blocks only outside touches, so Back still closes it.
        if (isForce) {
            softUpdateDialog.setCancelable(false);
        } else {
            softUpdateDialog.setCanceledOnTouchOutside(false);
        }
        softUpdateDialog.show();
    }

    /**
     * 通过手机自带其他应用进行下载
     */
    private void downloadApkByOther(String apkURL,String updateDetail){
        // Opens the URL with ACTION_VIEW. NEW_TASK lets another app, typically a browser, handle
        // it in its own task.
        try {
            Intent ii = new Intent();
            ii.setAction("android.intent.action.VIEW");
            ii.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ii.setData(Uri.parse(apkURL));
            mActivity.startActivity(ii);
        }catch (Exception e){
            UpdateActivity.launch(mActivity, mVersionName, apkURL,updateDetail);
        }
    }
}
