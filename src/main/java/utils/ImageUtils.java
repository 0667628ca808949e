/*
 * Loads an image from a URL into an ImageView through Glide, rounding all four corners.
 */
package utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载工具类
 */
public class ImageUtils {

    /**
     * angel is a corner radius in dp, converted to pixels with zero margin.
     */
    public static void loadRoundImage(String url, int angel, final ImageView imageView) {
        // Glide is bound to the view's context, so the request follows that context's lifecycle.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(AndroidUtils.dp2px(angel), 0, RoundedCornersTransformation.CornerType.ALL)))
                .into(imageView);
    }


}
