/*
 * Helpers for the screen tests. They start the home screen and poll until its loading view is
 * gone, read a TextView's text and run due main-looper tasks. They also fetch the dialog on show
 * and reset SoundPlayer through reflection on its private static loader, soundPool and soundIds
 * fields, so that a test can check which sounds were played.
 */
package virtues.ag.puzzle.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.SoundPlayer;
import android.app.Activity;
import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import virtues.ag.puzzle.wordsearch.activity.IntroActivity;

/** Starts screens as the app does and waits for what they do on other threads. */
class TestSupport {

    /** The home screen once its setup thread is done and its views are wired. */
    static ActivityController<IntroActivity> startHome() throws Exception {
        ActivityController<IntroActivity> home = Robolectric.buildActivity(IntroActivity.class).setup();
        waitForSetup(home.get());
        return home;
    }

    static void waitForSetup(Activity home) throws InterruptedException {
        View loading = home.findViewById(R.id.avi);
        // Polls at most 1000 times 10 ms, about ten seconds, and returns without failing if the
        // view never hides; idle(0) each round lets UI work posted by the setup thread run.
        for (int i = 0; i < 1000 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle(long millis) {
        // Runs only tasks already due; with 0 ms the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one was dismissed, so a caller's next
        // call on it throws.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Loads SoundPlayer's sounds anew, waits until all are loaded, so that nothing counts as played. */
    static void loadSounds() throws Exception {
        Thread loader = (Thread) staticField("loader").get(null);
        // Waiting for the previous loader first keeps it from writing the fields after they are
        // cleared.
        if (loader != null) loader.join();
        staticField("soundPool").set(null, null);
        staticField("soundIds").set(null, null);
        SoundPlayer.loadSounds(RuntimeEnvironment.getApplication());
        // Waits at most about ten seconds until soundIds holds 26 entries, the count this helper
        // expects once loading is done.
        for (int i = 0; i < 1000 && (staticField("soundIds").get(null) == null || ((Map<?, ?>) staticField("soundIds").get(null)).size() < 26); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50); // the loader reads the sound setting last
    }

    static boolean played(int sound) throws Exception {
        SoundPool pool = (SoundPool) staticField("soundPool").get(null);
        // The shadow pool records each resource played, which is how played tells whether a sound
        // went out.
        return shadowOf(pool).wasResourcePlayed(sound);
    }

    private static Field staticField(String name) throws NoSuchFieldException {
        Field field = SoundPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
