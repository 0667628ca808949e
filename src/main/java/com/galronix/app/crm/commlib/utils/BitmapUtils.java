/*
 * Renders a View into a new Bitmap through the ViewBitmap strategy. getViewBitmap delegates to
 * whichever implementation the caller passes. DrawingCache copies the view's drawing cache,
 * CanvasDraw paints the measured view onto a fresh canvas, and WebViewBitmap paints a WebView at
 * its full scaled content height. Each returns null when it cannot produce a bitmap.
 */
package com.galronix.app.crm.commlib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

/**
 * 将webview或View转换成bitmap工具类
 */
public class BitmapUtils {

    public static Bitmap getViewBitmap(View view, ViewBitmap viewBitmap) {
        return viewBitmap.makeBitmap(view);
    }

    public interface ViewBitmap {
        Bitmap makeBitmap(View view);
    }

    /**
     * 通过getDrawingCache方式
     */
    public static class DrawingCache implements ViewBitmap {
        @Override
        public Bitmap makeBitmap(View view) {
            Bitmap bitmap = null;
            // The cache is copied with createBitmap so the result survives disabling the cache. If
            // no cache was built, null is returned and the cache stays enabled.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap drawingCache = view.getDrawingCache();
            if(drawingCache!=null) {
                bitmap = Bitmap.createBitmap(drawingCache);
                view.setDrawingCacheEnabled(false); // 必须释放资源
            }
            return bitmap;
        }
    }

    /**
     * 通过canvas draw方式
     */
    public static class CanvasDraw implements ViewBitmap {
        @Override
        public Bitmap makeBitmap(View view) {
            Bitmap bitmap = null;
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // An unmeasured view has zero size, and in that case null is returned rather than
            // creating an empty bitmap.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
            return bitmap;
        }
    }

    public static class WebViewBitmap implements ViewBitmap {
        @Override
        public Bitmap makeBitmap(View view) {
            if (view instanceof WebView) {
                WebView webView = (WebView) view;
                // Content height times the current scale gives the full page height in pixels, so
                // the capture covers content beyond the visible viewport.
                float scale = webView.getScale();
                int scaleHeight = (int) (webView.getContentHeight() * scale);
                int width = webView.getWidth();
                // Fixed fallbacks of 1080 wide and 918 high are used when the WebView has no size
                // yet, since createBitmap needs positive dimensions.
                if (width <= 0)
                    width = 1080;
                if (scaleHeight <= 0)
                    scaleHeight = 918;
                Bitmap webBmp = Bitmap.createBitmap(width, scaleHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(webBmp);
                webView.draw(canvas);
                return webBmp;
            }
            return null;
        }
    }
}
