/*
 * Settings screen: each row tap saves the new value to Prefs and then calls update, which rewrites
 * every label in the saved language and recolours the screen, so the change shows at once.
 * onResume calls update too, so the screen is right when it is first shown. applyScreenTheme is
 * shared with DifficultyActivity, which uses the same header and row layout.
 */
package virtues.ag.puzzle.wordsearch.activity;

import android.LanguageDialog;
import android.LocaleHelper;
import android.Prefs;
import android.SoundPlayer;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

import virtues.ag.puzzle.wordsearch.R;

/**
 * Settings screen: language, sound and night mode. A change shows here at once, and on the other
 * screens when they next show.
 */
public class ConfigActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The tappable rows, coloured as buttons by applyScreenTheme.
     */
    private static final int[] ROWS = {R.id.language_btn, R.id.sound_btn, R.id.night_mode_btn};
    /**
     * Every label and value text in the rows, all of which take the row text colour.
     */
    private static final int[] ROW_TEXTS = {R.id.language, R.id.language_value, R.id.sound, R.id.sound_value,
            R.id.night_mode, R.id.night_mode_value};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        findViewById(R.id.back).setOnClickListener(this);
        for (int row : ROWS) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume as well as after each change, so values saved elsewhere show
        // when the user comes back.
        update();
    }

    private void update() {
        Resources res = LocaleHelper.getLocalizedResources(this);
        ((TextView) findViewById(R.id.title)).setText(res.getString(R.string.app_name));
        ((TextView) findViewById(R.id.title_2)).setText(res.getString(R.string.settings));
        ((TextView) findViewById(R.id.language)).setText(res.getString(R.string.language));
        ((TextView) findViewById(R.id.sound)).setText(res.getString(R.string.sound));
        ((TextView) findViewById(R.id.night_mode)).setText(res.getString(R.string.night_mode));

        // With no saved language, "en" is used.
        String lang = Prefs.getString(this, getString(R.string.pref_key_language), "en");
        // The code's position in language_codes picks the display name at the same position in
        // language_names, so the two arrays have to stay parallel.
        int index = Arrays.asList(getResources().getStringArray(R.array.language_codes)).indexOf(lang);
        ((TextView) findViewById(R.id.language_value)).setText(getResources().getStringArray(R.array.language_names)[index]);
        ((TextView) findViewById(R.id.sound_value)).setText(res.getString(Prefs.getBoolean(this, "sound", true) ? R.string.on : R.string.off));
        ((TextView) findViewById(R.id.night_mode_value)).setText(res.getString(Prefs.getBoolean(this, "nightModeOn", false) ? R.string.on : R.string.off));
        // Recoloured after every change, so toggling night mode restyles this screen straight
        // away.
        applyScreenTheme(this, ROWS, ROW_TEXTS);
    }

    /**
     * Colours a screen laid out like the pause screen (screen_header, then rows) for night mode or
     * day, with the pause screen's colours.
     */
    static void applyScreenTheme(Activity activity, int[] rows, int[] texts) {
        // Reads night mode each time, so callers only need to call this again after a change.
        boolean nightModeOn = Prefs.getBoolean(activity, "nightModeOn", false);
        // Colours the whole window through the decor view, not only the content layout.
        activity.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(activity, nightModeOn ? R.color.app_bg_n : R.color.app_bg));
        activity.findViewById(R.id.title_2_container).setBackgroundColor(
                ContextCompat.getColor(activity, nightModeOn ? R.color.secondary_color_n : R.color.secondary_color));
        ((TextView) activity.findViewById(R.id.title)).setTextColor(
                ContextCompat.getColor(activity, nightModeOn ? R.color.text_color_n : R.color.diff_title));
        // In day mode this colour is used twice: for the title_2 text and for the separator.
        int textColor = ContextCompat.getColor(activity, nightModeOn ? R.color.text_color_n : R.color.button_text);
        ((TextView) activity.findViewById(R.id.title_2)).setTextColor(textColor);
        activity.findViewById(R.id.separator).setBackgroundColor(
                nightModeOn ? ContextCompat.getColor(activity, R.color.stripe_n) : textColor);
        ((ImageButton) activity.findViewById(R.id.back)).setImageResource(nightModeOn ? R.drawable.arrow_left_n : R.drawable.arrow_left);
        // Rows get selector drawables, so pressed and normal states are coloured for the mode.
        for (int row : rows) {
            activity.findViewById(row).setBackgroundResource(nightModeOn ? R.drawable.btn_difficulty_selector_n : R.drawable.btn_difficulty_selector);
        }
        // Texts are passed apart from rows, because a row may be a container around several text
        // views.
        for (int text : texts) {
            ((TextView) activity.findViewById(text)).setTextColor(
                    ContextCompat.getColor(activity, nightModeOn ? R.color.text_color_n : R.color.pause_btn_color));
        }
    }

    @Override
    public void onClick(View v) {
        // The click is played before the new sound setting is saved, so switching sound off still
        // clicks once.
        SoundPlayer.playSound(this, R.raw.click);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.language_btn:
                final LanguageDialog dialog = new LanguageDialog(this);
                // The dialog reports the id name of the chosen row, which is the language code; it
                // is saved under the same key that update reads.
                dialog.setListener(code -> {
                    dialog.dismiss();
                    Prefs.setString(this, getString(R.string.pref_key_language), code);
                    update();
                });
                dialog.show();
                break;

            case R.id.sound_btn:
                // The default true matches the one update uses, so an unset value reads as on and
                // the first tap turns sound off.
                boolean soundOn = !Prefs.getBoolean(this, "sound", true);
                Prefs.setBoolean(this, "sound", soundOn);
                // Also sets SoundPlayer's flag directly, so the change takes effect without
                // SoundPlayer reading Prefs again.
                SoundPlayer.soundEnabled = soundOn;
                update();
                break;

            case R.id.night_mode_btn:
                // Flips the saved value; update then repaints with the new colours.
                Prefs.setBoolean(this, "nightModeOn", !Prefs.getBoolean(this, "nightModeOn", false));
                update();
                break;
        }
    }

    /** Closes with the reverse slide, as the pause screen does. */
    @Override
    public void onBackPressed() {
        // The animation is set right after finish, so it is the one used for leaving this screen.
        finish();
        overridePendingTransition(R.anim.slide_left_to_right_2, R.anim.slide_left_to_right_1);
    }
}
