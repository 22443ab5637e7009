/*
 * Robolectric tests of IntroActivity, the home screen. On first start it takes the language from
 * the system locale, or English when there is no translation, and fills the word database. Its
 * intro reveals the title and buttons in turn. Texts and the night theme follow the stored
 * settings. The help dialog pages forward and back. The rate button and the rate prompt after the
 * intro open the store and store a flag that stops the prompt. Settings are set and checked
 * through Prefs keys for language, night mode and the rate flag.
 */
package virtues.ag.puzzle.wordsearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static virtues.ag.puzzle.wordsearch.TestSupport.*;

import android.DatabaseHelper;
import android.Prefs;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import virtues.ag.puzzle.wordsearch.activity.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Store URI the rate button and the rate prompt are expected to open.
     */
    private static final String STORE = "market://details?id=virtues.ag.puzzle.wordsearch";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "es")
    public void firstStartTakesTheSystemLanguageFillsTheDatabaseAndChainsTheIntro() throws Exception {
        IntroActivity home = startHome().get();
        assertEquals("es", Prefs.getString(app, "language", null));
        DatabaseHelper db = new DatabaseHelper(app);
        // English words are present even when Spanish was chosen, so the database holds more than
        // the chosen language.
        assertEquals(43, db.getWords("en").size());
        assertTrue(db.getWords("es").contains("MANZANA"));
        db.close();
        assertTrue(home.findViewById(R.id.play).hasOnClickListeners());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ray_container).getVisibility());

        // These views start invisible and must all be visible one second into the intro.
        int[] chained = {R.id.title, R.id.play, R.id.help_btn, R.id.config_btn, R.id.rate_btn};
        for (int view : chained) {
            assertEquals(View.INVISIBLE, home.findViewById(view).getVisibility());
        }
        idle(1000);
        for (int view : chained) {
            assertEquals(View.VISIBLE, home.findViewById(view).getVisibility());
        }
        assertTrue(home.findViewById(R.id.rays).getAnimation() instanceof RotateAnimation);
        assertEquals("Sopa de Letras", ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void firstStartWithoutTranslationTakesEnglish() throws Exception {
        startHome();
        assertEquals("en", Prefs.getString(app, "language", null));
    }

    @Test
    public void homeTextsAndThemeFollowTheSettings() throws Exception {
        Prefs.setString(app, "language", "es");
        Prefs.setBoolean(app, "nightModeOn", true);
        IntroActivity home = startHome().get();
        assertEquals("Jugar", ((TextView) home.findViewById(R.id.play)).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.app_bg_n),
                ((ColorDrawable) home.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void helpDialogPagesThroughAndCloses() throws Exception {
        Prefs.setString(app, "language", "es");
        IntroActivity home = startHome().get();
        home.findViewById(R.id.help_btn).performClick();
        idle(0);
        Dialog help = shownDialog();
        View next = help.findViewById(R.id.next);
        assertEquals("Cómo jugar", ((TextView) help.findViewById(R.id.page_1).findViewById(R.id.title)).getText().toString());
        // Two presses move from page 1 to page 3, where the next button is hidden.
        next.performClick();
        next.performClick();
        View lastPage = help.findViewById(R.id.page_3);
        assertEquals(View.VISIBLE, lastPage.getVisibility());
        assertEquals("Gana pistas", ((TextView) lastPage.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, next.getVisibility());
        help.findViewById(R.id.previous).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.page_2).getVisibility());
        help.findViewById(R.id.close).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void rateButtonOpensTheStoreOrElseTheWebPage() throws Exception {
        IntroActivity home = startHome().get();
        home.findViewById(R.id.rate_btn).performClick();
        assertEquals(STORE, shadowOf(home).getNextStartedActivity().getDataString());
        // Rating from the button also sets the flag that stops later rate prompts.
        assertTrue(Prefs.getBoolean(app, "dont_show_rate_dialog_again", false));

        String web = "https://play.google.com/store/apps/details?id=virtues.ag.puzzle.wordsearch";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web address gets a handler. With checkActivities on, starting an intent nothing
        // resolves fails, so the second click must fall back from the store URI to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.rate_btn).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** The rate prompt after the intro, answered with the given button, or cancelled for 0. */
    private void answerRatePrompt(int button) throws Exception {
        startHome();
        idle(1000);
        AlertDialog prompt = (AlertDialog) shownDialog();
        // 0 cannot be a dialog button constant, so it stands for cancelling the prompt.
        if (button == 0) {
            prompt.cancel();
        } else {
            prompt.getButton(button).performClick();
            idle(0);
        }
    }

    @Test
    public void ratePromptFollowsTheIntroUntilAnswered() throws Exception {
        // Cancelling leaves the flag unset; the negative answer sets it, and after that no prompt
        // follows the intro.
        answerRatePrompt(0);
        assertFalse(Prefs.getBoolean(app, "dont_show_rate_dialog_again", false));
        answerRatePrompt(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Prefs.getBoolean(app, "dont_show_rate_dialog_again", false));
        startHome();
        idle(1000);
        assertNull(shownDialog());

        Prefs.setBoolean(app, "dont_show_rate_dialog_again", false);
        answerRatePrompt(DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the store. This is read from the application, because the
        // prompt starts the store intent.
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
