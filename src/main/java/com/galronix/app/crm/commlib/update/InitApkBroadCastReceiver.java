package com.galronix.app.crm.commlib.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cleans up after an update has been installed: once this app's package has been replaced, the
 * APK that UpdateActivity downloaded is no longer needed, so its download is removed, which also
 * deletes the file.
 */
public class InitApkBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }
        long downloadId = PreferencesUtils.getLong(context, UpdateActivity.KEY_NAME_DOWNLOAD_ID);
        if (downloadId != -1) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(downloadId);
        }
    }
}
