// Stand-in for the cn.like NightModel library (not served by any registry): only the members this app calls.
package cn.like.nightmodel;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Day/night switching handed on to AppCompat's night mode. The app only ever asks for day mode,
 * so attach and detach (which hook the library's view recolouring) have nothing to do here.
 */
public class NightModelManager {
    private static final NightModelManager INSTANCE = new NightModelManager();

    private NightModelManager() {
    }

    public static NightModelManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void attach(AppCompatActivity activity) {
    }

    public void detach(AppCompatActivity activity) {
    }

    public void applyDayModel(AppCompatActivity activity) {
        activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
