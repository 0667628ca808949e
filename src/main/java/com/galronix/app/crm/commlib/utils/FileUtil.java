package com.galronix.app.crm.commlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * 文件相关工具
 */
public class FileUtil {

    /**
     * Deletes a file, or a folder with everything in it. A missing path does nothing.
     */
    public static void deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        file.delete();
    }

    /**
     * The folder named type (e.g. Environment.DIRECTORY_PICTURES) in the app's external cache,
     * or in the internal cache when external storage is not mounted. It is created if missing.
     */
    public static File getCacheDirectory(Context context, String type) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new unique file name with the given suffix, e.g. "3f2a…9c.jpg" for "jpg".
     */
    public static String generateFileName(String suffix) {
        return UUID.randomUUID().toString().replace("-", "") + "." + suffix;
    }

    /**
     * Writes the bitmap to path, as PNG when the path ends in ".png" and as JPEG otherwise,
     * replacing any file there. Returns false when the file cannot be written.
     */
    public static boolean saveImageFile(Bitmap bitmap, String path) {
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
