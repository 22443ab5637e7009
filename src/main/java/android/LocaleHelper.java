/*
 * Builds a Resources object for the language saved in preferences instead of the device locale, so
 * dialogs can show text in the app's chosen language. Also holds a pair of spring-eased scale
 * animations that give buttons press and release feedback.
 */
package android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.Locale;

import virtues.ag.puzzle.wordsearch.R;

public class LocaleHelper {

    public static Resources getLocalizedResources(Context context) {
        Resources resources = context.getResources();
        AssetManager am = resources.getAssets();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Works on a copy, so setting the locale leaves the context's own configuration unchanged.
        Configuration conf = new Configuration(resources.getConfiguration());

        // Falls back to "en" when nothing is stored, and the stored string is used directly as the
        // language code.
        String lang = Prefs.getString(context,context.getResources().getString(R.string.pref_key_language),"en");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(new Locale(lang));
        } else {
            conf.locale = new Locale(lang);
        }
        // From API 17 on, a configuration context supplies the resources; older devices build them
        // from the same assets and display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(conf);
            resources = context.getResources();
        } else {
            resources = new Resources(am, dm, conf);
        }
        return resources;
    }


    /**
     * Shrinks the view to 90% around its centre over 850 ms on a spring curve. Fill-after keeps it
     * shrunk until animateRelease runs.
     */
    public static void animatePress(View btn) {
        ScaleAnimation anim = new ScaleAnimation(1.0f, .9f, 1.0f, .9f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(850);
        anim.setInterpolator(new SpringInterpolator(0.2,20));
        anim.setFillAfter(true);
        btn.startAnimation(anim);
    }

    public static void animateRelease(View btn) {
        // Starts at the 0.9 scale that animatePress leaves behind, so calling the two in order
        // avoids a visible jump.
        ScaleAnimation anim = new ScaleAnimation(.9f, 1f, .9f, 1.0f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(850);
        anim.setInterpolator(new SpringInterpolator(0.2,20));
        anim.setFillAfter(true);
        btn.startAnimation(anim);

    }
}
