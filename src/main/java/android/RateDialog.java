/*
 * Shows a rate prompt unless the user has already opted out, themed for night mode and worded in
 * the saved language. It keeps no state of its own: the opt-out lives in Prefs.
 */
package android;

import android.app.Activity;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;

import virtues.ag.puzzle.wordsearch.R;

/**
 * The rate prompt of the home screen. Rate presses the home screen's rate button, which opens the
 * store page and saves dont_show_rate_dialog_again; No thanks only saves the flag.
 */
public class RateDialog {

    public static void show(final Activity activity) {
        // Once the flag is saved, every later call returns here and the prompt never shows again.
        if (Prefs.getBoolean(activity, "dont_show_rate_dialog_again", false)) {
            return;
        }
        Resources res = LocaleHelper.getLocalizedResources(activity);
        boolean nightMode = Prefs.getBoolean(activity, "nightModeOn", false);
        // Rate works only from an activity whose layout has rate_btn. Closing by back or an
        // outside tap saves nothing, so the prompt can come back on the next call.
        new AlertDialog.Builder(activity, nightMode ? R.style.Theme_AppCompat_Dialog_Alert : R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(res.getString(R.string.rate_title))
                .setMessage(res.getString(R.string.rate_text))
                .setPositiveButton(res.getString(R.string.rate), (dialog, which) -> activity.findViewById(R.id.rate_btn).performClick())
                .setNegativeButton(res.getString(R.string.no_thanks), (dialog, which) -> Prefs.setBoolean(activity, "dont_show_rate_dialog_again", true))
                .show();
    }
}
