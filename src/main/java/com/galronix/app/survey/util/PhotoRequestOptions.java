/*
 * Glide options for user avatars: circle-cropped, with disk and memory caching both off, and the
 * default avatar drawable used as placeholder, on error and for a null source.
 */
package com.galronix.app.survey.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galronix.app.survey.R;

public class PhotoRequestOptions {
    /**
     * glide加载头像的配置
     */
    public static RequestOptions getUserAvator() {
        new RequestOptions();
        return RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.ic_user_avatar)
                .placeholder(R.drawable.ic_user_avatar)
                .fallback(R.drawable.ic_user_avatar);
    }
}
