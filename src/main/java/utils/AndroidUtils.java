package utils;

import android.content.res.Resources;

/**
 * 尺寸换算工具
 */
public class AndroidUtils {

    /**
     * dp to px with the system display density, rounded to the nearest pixel, e.g. 20 at
     * density 3 gives 60.
     */
    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
