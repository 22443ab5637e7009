/*
 * Drives the settings screen from the home and pause screens and checks that language, sound and
 * night mode are stored in Prefs and shown. The settings screen must show a change at once, and
 * the screen below it must show it once that screen resumes. Robolectric does not launch started
 * activities, so openSettings takes the recorded intent and builds the settings screen from it.
 * The pause tests also check the result code each pause button finishes with.
 */
package virtues.ag.puzzle.wordsearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static virtues.ag.puzzle.wordsearch.TestSupport.*;

import android.Prefs;
import android.SoundPlayer;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import androidx.core.content.ContextCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import virtues.ag.puzzle.wordsearch.activity.ConfigActivity;
import virtues.ag.puzzle.wordsearch.activity.IntroActivity;
import virtues.ag.puzzle.wordsearch.activity.PauseActivity;

@RunWith(RobolectricTestRunner.class)
/** The settings screen, and the pause screen that opens it. */
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int background(Activity activity) {
        // The cast assumes the window background is a plain colour; any other drawable makes it
        // throw ClassCastException.
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    /** Opens the settings screen that the given screen's button starts. */
    private static ConfigActivity openSettings(Activity from, int button) {
        from.findViewById(button).performClick();
        // Robolectric only records the started intent, and building ConfigActivity from that
        // intent keeps any extras the button put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
    }

    @Test
    public void languageChangesTheSettingsAndHomeScreens() throws Exception {
        ActivityController<IntroActivity> homeController = startHome();
        IntroActivity home = homeController.get();
        // Stored before the settings screen opens, so that its language label starts from a known
        // value.
        Prefs.setString(app, "language", "en");
        ConfigActivity settings = openSettings(home, R.id.config_btn);
        assertEquals("English", text(settings, R.id.language_value));

        settings.findViewById(R.id.language_btn).performClick();
        // Leaving the language dialog with back must keep the stored language.
        shownDialog().onBackPressed();
        assertEquals("en", Prefs.getString(app, "language", null));

        settings.findViewById(R.id.language_btn).performClick();
        Dialog languages = shownDialog();
        // Choosing Spanish must close the dialog, store es and relabel the open settings screen
        // without restarting it.
        languages.findViewById(R.id.es).performClick();
        assertFalse(languages.isShowing());
        assertEquals("es", Prefs.getString(app, "language", null));
        assertEquals("Español", text(settings, R.id.language_value));
        assertEquals("Idioma", text(settings, R.id.language));

        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        // Home was only paused behind settings, so the new language must be applied when it
        // resumes; idle(0) runs the work posted to the main looper.
        homeController.pause().resume();
        idle(0);
        assertEquals("Sopa de Letras", text(home, R.id.title));
        assertEquals("Jugar", text(home, R.id.play));
    }

    @Test
    public void soundCanBeTurnedOffAndOn() throws Exception {
        loadSounds();
        ConfigActivity settings = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Turning sound off sets both the stored preference and SoundPlayer's static flag, and a
        // sound requested afterwards must not reach the pool.
        settings.findViewById(R.id.sound_btn).performClick();
        assertFalse(Prefs.getBoolean(app, "sound", true));
        assertFalse(SoundPlayer.soundEnabled);
        SoundPlayer.playSound(app, R.raw.victory);
        assertFalse(played(R.raw.victory));

        // A second click turns sound back on, and the same sound is then played.
        settings.findViewById(R.id.sound_btn).performClick();
        assertTrue(Prefs.getBoolean(app, "sound", false));
        SoundPlayer.playSound(app, R.raw.victory);
        assertTrue(played(R.raw.victory));
    }

    @Test
    public void nightModeShowsAtOnceAndOnThePauseScreenWhenItResumes() throws Exception {
        ActivityController<PauseActivity> pauseController = Robolectric.buildActivity(PauseActivity.class).setup();
        PauseActivity pause = pauseController.get();
        assertEquals(ContextCompat.getColor(app, R.color.app_bg), background(pause));
        ConfigActivity settings = openSettings(pause, R.id.settings_btn);
        // Pausing by hand puts the pause screen in the state it would have behind the settings
        // screen.
        pauseController.pause();

        // Night mode recolours the settings screen at once, and the Spanish choice that follows is
        // made while the pause screen is still paused.
        settings.findViewById(R.id.night_mode_btn).performClick();
        assertTrue(Prefs.getBoolean(app, "nightModeOn", false));
        assertEquals(ContextCompat.getColor(app, R.color.app_bg_n), background(settings));
        settings.findViewById(R.id.language_btn).performClick();
        shownDialog().findViewById(R.id.es).performClick();

        // Only on resume does the pause screen pick up both the night background and the Spanish
        // title.
        pauseController.resume();
        assertEquals(ContextCompat.getColor(app, R.color.app_bg_n), background(pause));
        assertEquals("En pausa", text(pause, R.id.title_2));
    }

    @Test
    public void pauseTextsAndThemeFollowTheSettings() {
        // Stored before the screen is built, so that its creation already reads Spanish and night
        // mode.
        Prefs.setString(app, "language", "es");
        Prefs.setBoolean(app, "nightModeOn", true);
        PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
        assertEquals("Reiniciar", text(pause, R.id.restart));
        assertEquals(ContextCompat.getColor(app, R.color.app_bg_n), background(pause));
    }

    @Test
    public void eachPauseButtonLeavesWithItsResult() {
        int[] buttons = {R.id.resume_btn, R.id.back, R.id.restart_btn, R.id.home_btn};
        // Results match buttons by index: resume and back cancel, restart finishes with 1 and home
        // with 2. Each round builds a fresh screen because each click finishes it.
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_CANCELED, 1, 2};
        for (int i = 0; i < buttons.length; i++) {
            PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
            pause.findViewById(buttons[i]).performClick();
            assertTrue(pause.isFinishing());
            assertEquals(results[i], shadowOf(pause).getResultCode());
        }
    }
}
