package com.galronix.app.crm.commlib.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes into bitmaps.
 */
public class QRCodeUtil {

    /**
     * Encodes content as a width x height QR code bitmap.
     *
     * @param characterSet         e.g. "utf-8"; null or empty keeps zxing's default (ISO-8859-1)
     * @param errorCorrectionLevel "L", "M", "Q" or "H"; null or empty keeps zxing's default ("L")
     * @param margin               quiet zone in modules, as text such as "2"; null or empty keeps
     *                             zxing's default (4)
     * @param colorBlack           color of the dark modules
     * @param colorWhite           color of the light modules and the margin
     * @param logoBitmap           drawn in the middle when not null
     * @param logoPercent          logo width as a share of the code width, between 0 and 1
     *                             exclusive; outside that range no logo is drawn
     * @param bitmapBlack          when not null, scaled to the code size and shown through the
     *                             dark modules instead of colorBlack
     * @return the bitmap, or null for empty content, a size that is not positive, or options that
     * zxing rejects
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrectionLevel, String margin, int colorBlack,
                                            int colorWhite, Bitmap logoBitmap, float logoPercent,
                                            Bitmap bitmapBlack) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        // zxing reads the error correction level and the margin from their text forms.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (!TextUtils.isEmpty(errorCorrectionLevel)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            // IllegalArgumentException covers an unknown level, a non-numeric margin and an
            // unsupported character set.
            e.printStackTrace();
            return null;
        }

        int[] pixels = new int[width * height];
        int[] blackPixels = null;
        if (bitmapBlack != null) {
            blackPixels = new int[width * height];
            Bitmap.createScaledBitmap(bitmapBlack, width, height, false)
                    .getPixels(blackPixels, 0, width, 0, 0, width, height);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                if (bitMatrix.get(x, y)) {
                    pixels[i] = blackPixels != null ? blackPixels[i] : colorBlack;
                } else {
                    pixels[i] = colorWhite;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
            // The logo keeps its aspect ratio and is centred on the code.
            float logoWidth = width * logoPercent;
            float logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
            float left = (width - logoWidth) / 2;
            float top = (height - logoHeight) / 2;
            new Canvas(bitmap).drawBitmap(logoBitmap, null,
                    new RectF(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
