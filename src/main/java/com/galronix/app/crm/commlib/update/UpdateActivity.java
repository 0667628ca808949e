/*
 * Downloads an update APK in-app with the system DownloadManager and then installs it. launch
 * passes the version name, download URL and change notes as extras. onCreate clears the cache
 * folder, enqueues the download into the public Downloads directory and saves its id in
 * preferences. While the screen is resumed, a ContentObserver on download changes calls
 * updateView, which posts bytes and status to MyHandler to redraw the progress bar and labels.
 * When the completion broadcast for that id reports success, the screen closes and the file goes
 * to the package installer if its package name and signatures match this app.
 */
package com.galronix.app.crm.commlib.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.galronix.app.crm.commlib.R;
import com.galronix.app.crm.commlib.config.AppConfig;
import com.galronix.app.crm.commlib.utils.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateActivity extends AppCompatActivity {
    /**
     * Preference key under which the enqueued download id is saved; CompleteReceiver reads it
     * back.
     */
    public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

    /**
     * Holds 0 until enqueue returns the real id in initArguments.
     */
    private long downloadId = 0;

    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private InitApkBroadCastReceiver apkStateReceiver;
    private CompleteReceiver completeReceiver;

    private ProgressBar mProgressBar;

    private DownloadManagerPro downloadManagerPro;
    private TextView mTvProgress;
    private TextView mTvInfo;
    private TextView mTvUpdateDetail;

    /**
     * Created before DownloadChangeObserver, whose constructor passes this handler to
     * ContentObserver.
     */
    private MyHandler handler;
    /**
     * Up to two decimals with trailing zeros dropped: 1.5 prints "1.5" and 2.0 prints "2".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;

    /**
     * Used both as the subfolder of the public Downloads directory for the download and in
     * localAddress; the two must stay identical or install looks in the wrong place.
     */
    public final String DOWN_LOAD_FIELD = "EAVSurvey/cache";
    /**
     * Suffixed once in initArguments: version "1.2" gives "survey-v1.2.apk". A missing extra gives
     * "survey-vnull.apk".
     */
    public String mApkName = "survey";
    private String localAddress;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity. The extras are read
     * back as value1 (version name), value2 (URL) and value3 (update detail).
     */
    public static void launch(Context context, String versionName, String apkURL, String updateDetail) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("value1", versionName);
        intent.putExtra("value2", apkURL);
        intent.putExtra("value3", updateDetail);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // Must run before initViews, because updateView needs handler, downloadManagerPro and
        // downloadId, all set here.
        initArguments();
        initViews();

    }

    private void initArguments() {

        // Removes the whole cache folder, including earlier APKs, before the new download is
        // enqueued.
        File stepCache = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + DOWN_LOAD_FIELD);
        FileUtil.deleteFileOrDirectory(stepCache);

        mApkName += "-v" + getIntent().getStringExtra("value1") + ".apk";
        // Same folder and name as the request destination below, so install and the signature
        // check read the file the download wrote.
        localAddress = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + DOWN_LOAD_FIELD + File.separator + mApkName;

        handler = new MyHandler();
        downloadManager = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE));
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        downloadObserver = new DownloadChangeObserver();
        completeReceiver = new CompleteReceiver();
        apkStateReceiver = new InitApkBroadCastReceiver();

        downloadId = PreferencesUtils.getLong(this.getApplicationContext(), KEY_NAME_DOWNLOAD_ID);

        // Completion broadcasts arrive for every download in the system; CompleteReceiver filters
        // them by id.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));    //註冊廣播監聽系統的下載完成事件。
        registerReceiver(apkStateReceiver, new IntentFilter());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("value2")));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWN_LOAD_FIELD + File.separator + mApkName);
        request.setTitle(getString(R.string.app_name));
        request.setDescription(AppConfig.getString(R.string.in_the_updating));
        // The notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        request.setMimeType("application/cn.trinea.download.file");
        // enqueue returns the id used for progress queries and completion matching. It is saved to
        // preferences next so CompleteReceiver reads the same value.
        downloadId = downloadManager.enqueue(request);

        PreferencesUtils.putLong(getApplicationContext(), KEY_NAME_DOWNLOAD_ID, downloadId);
    }

    private void initViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvInfo = (TextView) findViewById(R.id.tvInfo);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mTvUpdateDetail = (TextView) findViewById(R.id.tvUpdateDetail);
        // Change notes come from the value3 extra.
        mTvUpdateDetail.setText(getIntent().getStringExtra("value3"));
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is observed only while the screen is resumed. The updateView call that follows
        // catches up on changes made while paused.
        getContentResolver().registerContentObserver(DownloadManagerPro.CONTENT_URI, true, downloadObserver);
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadObserver);
    }


    public void updateView() {
        // The three entries are used as downloaded bytes, total bytes and status. They go out as
        // arg1, arg2 and a boxed obj.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    /**
     * Redraws progress for message 0. It runs on the main thread because the Handler is created in
     * onCreate without a Looper argument.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (isDownloading((Integer) msg.obj)) {
                        mProgressBar.setMax(0);
                        mProgressBar.setProgress(0);
                        // A negative total, as while the size is still unknown, shows zeros
                        // instead of a ratio.
                        if (msg.arg2 < 0) {
                            mTvInfo.setText("0M/0M");
                            mTvProgress.setText("0%");
                        } else {
                            mProgressBar.setMax(msg.arg2);
                            mProgressBar.setProgress(msg.arg1);
                            mTvInfo.setText(getAppSize(msg.arg1) + "/" + getAppSize(msg.arg2));
                            mTvProgress.setText(getNotiPercent(msg.arg1, msg.arg2));
                        }
                    } else {
                        mProgressBar.setMax(0);
                        mProgressBar.setProgress(0);
                    }
                    break;
            }
        }
    }

    /**
     * Bytes to a short size label. 1572864 gives "1.5M", 2048 gives "2K", 512 gives "512B", and
     * zero or negative gives "0M".
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(
                    DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE))
                    .append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(
                    DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE))
                    .append("K");
        } else {
            return size + "B";
        }
    }

    /**
     * Truncates toward zero: 999 of 1000 gives "99%". Progress above max is capped at "100%", and
     * a zero or negative value on either side gives "0%".
     */
    public static String getNotiPercent(long progress, long max) {
        int percent = 0;

        if (progress > 0 && max > 0) {
            if (progress > max) {
                percent = 100;
            } else {
                percent = (int) (((double) progress / max) * 100);
            }
        }
        return new StringBuilder(16).append(percent).append("%").toString();
    }

    /**
     * onChange runs on the handler's thread and re-reads progress on every change under the
     * download content URI.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

    /**
     * Returns true once the installer activity has been started and false on any exception, such
     * as a path the FileProvider does not cover.
     */
    public static boolean install(Context context, String fileSavePath) {
        try {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            // From Android 7 a file address can't leave the app; the installer reads the file
            // through the app's FileProvider.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(fileSavePath))
                    : Uri.fromFile(new File(fileSavePath));
            // Lets the installer read the content URI on Android 7 and later.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ignores completion events for other downloads. A failed download leaves the screen open with
     * an empty bar.
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (completeDownLoadId == downloadId) {
                downloadId = PreferencesUtils.getLong(UpdateActivity.this.getApplicationContext(), KEY_NAME_DOWNLOAD_ID);
                updateView();
                if (downloadManagerPro.getStatusById(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    finish();
                    // Installation starts only when isSignedAsThisApp passes. Otherwise the screen
                    // just closes.
                    if (isSignedAsThisApp(localAddress)) {
                        install(context, localAddress);
                    }
                }
            }
        }
    }

    /**
     * False if either package has no signatures, if the package names differ, or if any lookup
     * throws. Otherwise the two signature sets are compared as sets, ignoring order.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back is consumed, so the user cannot leave this screen while the download runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the two registerReceiver calls in initArguments, so both receivers stop when the
        // activity is destroyed.
        unregisterReceiver(completeReceiver);
        unregisterReceiver(apkStateReceiver);
    }

    /**
     * Pending, running and paused all count as in progress; successful and failed do not.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING ||
                downloadManagerStatus == DownloadManager.STATUS_PAUSED ||
                downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }
}
