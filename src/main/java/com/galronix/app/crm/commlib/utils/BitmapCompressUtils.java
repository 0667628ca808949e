/*
 * Shrinks an image file in two stages and saves it. rateCompressImg fits the picture inside a
 * target width and height and keeps its aspect ratio, using a sampled decode and then an exact
 * rescale. qualityCompressImgAndSave then lowers JPEG quality until the bytes fit a size limit and
 * writes them to a path. compressImg chains the two. readImgDegree and rotateImg are separate
 * helpers for EXIF orientation, and compressImg does not call them.
 */
package com.galronix.app.crm.commlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressUtils {
    private static String TAG = "BitmapUtils";

    private BitmapCompressUtils() {}

    /**
     * 读取照片解码角度
     */
    public static int readImgDegree(String path) {
        // If the EXIF data cannot be read, the reader stays null and the method reports 0 degrees,
        // so callers never rotate unreadable files.
        ExifInterface exifInterface = null;
        try{
            exifInterface = new ExifInterface(path);
        }catch (IOException e) {}
        if(exifInterface==null) {
            return 0;
        }
        int degree = 0;
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Orientations other than the three plain rotations, including the mirrored ones, fall
        // through and give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateImg(Bitmap bitmap, int angle) {
        // An angle of 0 hands back the same instance. Any other angle builds a new bitmap and
        // leaves the input unrecycled, so the caller owns both.
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }

    /**
     * 压缩图片尺寸返回压缩后的位图
     *
     * @param path
     * @param hopeW
     * @param hopeH
     */
    public static Bitmap rateCompressImg(String path, int hopeW, int hopeH) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        //只读取尺寸，不解码像素
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);

        int bmpW = opt.outWidth;
        int bmpH = opt.outHeight;
        float W = bmpW;
        float H = bmpH;
        float hopeWf = hopeW;//你想要的宽
        float hopeHf = hopeH;//你想要的高

        float bmpRatio = W / H;//cal the bitmap's ratio
        float hopeRatioHtoW = hopeWf / hopeHf;//W to H ratio of the target size

        // Example: a 4000x3000 source with a 1080x1920 target gives bmpRatio 1.333 against 0.5625,
        // so the width limits it: W=1080, H=810. A source already inside the target keeps its own
        // size here.
        if (W > hopeWf || H > hopeHf) {
            //go scale
            if (bmpRatio < hopeRatioHtoW) {
                //limited by hopeH
                W = hopeHf * bmpRatio;
                H = hopeHf;
            } else if (bmpRatio > hopeRatioHtoW) {
                //limited by hopeW
                W = hopeWf;
                H = W / bmpRatio;
            } else {
                W = hopeWf;
                H = hopeHf;
            }
        }

        // For the example, both ratios are about 3.7 and round to 4, so the file decodes at about
        // 1000x750. The rescale below then brings it to exactly 1080x810.
        opt.inSampleSize = computSampleSize(opt, W, H);
        opt.inJustDecodeBounds = false;
        Bitmap newbmp = null;
        try{
            // An OutOfMemoryError during the real decode is swallowed, and the method returns
            // null.
            newbmp = BitmapFactory.decodeFile(path, opt);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        if(newbmp==null) {
            return null;
        }
        //再次缩放到目标尺寸
        Bitmap recode = Bitmap.createScaledBitmap(newbmp, (int) W, (int) H,true);

        // createScaledBitmap can return its input when the size is unchanged. Recycling only a
        // distinct source keeps the returned bitmap usable.
        if (recode != newbmp) {
            newbmp.recycle();
        }
        return recode;
    }

    /**
     * 计算inSamplesize，多采样率
     *
     * @param opt
     * @param hopeW
     * @param hopeH
     */
    private static int computSampleSize(BitmapFactory.Options opt, float hopeW, float hopeH) {
        float outW = opt.outWidth;
        float outH = opt.outHeight;

        int inS = 1;
        //only sample down when the bitmap exceeds the target size
        if (outW > hopeW || outH > hopeH) {
            float swRate = outW / hopeW;
            float shRate = outH / hopeH;
            // The smaller of the two rounded ratios is used, so the decoded image stays near or
            // above the target on the tighter axis before the exact rescale.
            inS = Math.min(Math.round(swRate), Math.round(shRate));
        }

        return inS;
    }

    /**
     * 压缩图片画质并保存
     */
    public static String qualityCompressImgAndSave(Bitmap bm, String filePath, long hopeSize) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);           //quality压缩的比例，如果想要图片依然清晰不能压缩太小
        //可以查看图片是否压缩成功，判断bos.toByteArray().length大于hopeSize(KB)就继续压缩，否则就不压缩
        int len = bos.toByteArray().length;
        //循环判断如果压缩后图片是否大于hopeSize(KB),大于继续压缩
        while (len / 1024 > hopeSize) {
            bos.reset();
            quality -= 10;//每次都减少10
            quality = quality>0? quality:0;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            len = bos.toByteArray().length;
            if(quality<=0) {
                break;
            }
        }
        // The input bitmap is recycled here, before the write, so it is unusable afterward even
        // when saving fails.
        bm.recycle();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);//设置压缩后的图片路径
            BufferedOutputStream bot = new BufferedOutputStream(fos);
            bot.write(bos.toByteArray());
            bot.flush();
            // The path is returned only after the bytes are flushed. Either caught exception falls
            // through to the null at the end.
            return filePath;
        } catch (FileNotFoundException e) {
            // 保存失败时返回null
        } catch (IOException e) {
            // 保存失败时返回null
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Returns the saved path, or null if decoding or writing failed. The size fit and the JPEG
     * quality loop are applied in that order.
     */
    public static String compressImg(String filePath,
                                     int hopeW, int hopeH, String saveFilePath, long hopeSize) {
        Bitmap rateImg = rateCompressImg(filePath, hopeW, hopeH);
        if (rateImg == null) {
            return null;
        }
        return qualityCompressImgAndSave(rateImg, saveFilePath, hopeSize);
    }
}
