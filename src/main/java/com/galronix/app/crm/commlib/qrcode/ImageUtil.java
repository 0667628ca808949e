/*
 * Writes a Bitmap as a JPEG file into a "qrcode" folder at the root of external storage, then
 * broadcasts a media-scan request so gallery apps can list it.
 */
package com.galronix.app.crm.commlib.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * 把图片保存到指定文件
     */
    public static boolean saveImageToGallery(Context context, Bitmap image, String outputFile) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qrcode";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only this last folder level. If it fails, the FileOutputStream
            // constructor throws and the method returns false.
            appDir.mkdir();
        }
        File file = new File(appDir, outputFile);
        boolean result = true;
        try {
            boolean success;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 80 of 100. compress returns false when the bitmap cannot be encoded, and
                // that becomes the method's result.
                success = image.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
            }
            Uri uri = Uri.fromFile(file);
            /*
             * 通知媒体库更新文件
             */
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (success) {
                result = true;
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
