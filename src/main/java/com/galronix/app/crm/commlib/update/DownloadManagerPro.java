package com.galronix.app.crm.commlib.update;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the progress and state of one download from DownloadManager.
 */
public class DownloadManagerPro {

    /**
     * The downloads of this app; a ContentObserver registered on it (with descendants) is told of
     * every progress and state change.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * @return downloaded bytes, total bytes and DownloadManager status, in that order. The total
     * is -1 while the size is not known yet. An id with no download gives {-1, -1, 0}; 0 is no
     * DownloadManager status.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * @return the DownloadManager status (DownloadManager.STATUS_*), or 0 when there is no such
     * download
     */
    public int getStatusById(long downloadId) {
        return getBytesAndStatus(downloadId)[2];
    }
}
