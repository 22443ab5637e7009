/*
 * Difficulty screen: tapping a difficulty opens TimeLimitDialog, and its choice starts
 * GameActivity with the difficulty index and a timed flag. Labels and colours are reapplied in
 * onResume, so language or night-mode changes made in settings show when the user comes back.
 */
package virtues.ag.puzzle.wordsearch.activity;

import android.LocaleHelper;
import android.SoundPlayer;
import android.TimeLimitDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import virtues.ag.puzzle.wordsearch.R;

/**
 * Difficulty screen: a difficulty, then timed or untimed in TimeLimitDialog, starts the game.
 */
public class DifficultyActivity extends AppCompatActivity implements View.OnClickListener {
    /** In the order of the difficulties: easy, medium, hard. */
    private static final int[] BUTTONS = {R.id.easy, R.id.medium, R.id.hard};
    /**
     * Parallel to BUTTONS: the label at index i goes to the button at index i.
     */
    private static final int[] LABELS = {R.string.easy, R.string.medium, R.string.hard};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_difficulty);
        findViewById(R.id.back).setOnClickListener(this);
        for (int button : BUTTONS) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so a language changed in settings is picked up on
        // return.
        Resources res = LocaleHelper.getLocalizedResources(this);
        ((TextView) findViewById(R.id.title)).setText(res.getString(R.string.app_name));
        ((TextView) findViewById(R.id.title_2)).setText(res.getString(R.string.difficulty));
        for (int i = 0; i < BUTTONS.length; i++) {
            ((TextView) findViewById(BUTTONS[i])).setText(res.getString(LABELS[i]));
        }
        // The buttons are their own text views, so the same array is passed as both rows and
        // texts.
        ConfigActivity.applyScreenTheme(this, BUTTONS, BUTTONS);
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(this, R.raw.click);
        // Returns early so back is never checked against the difficulty buttons.
        if (v.getId() == R.id.back) {
            onBackPressed();
            return;
        }
        // The position in BUTTONS is the difficulty passed on, so it indexes
        // GameActivity.TIME_LIMITS and Puzzle's arrays: 0 easy, 1 medium, 2 hard.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                chooseTimeMode(i);
            }
        }
    }

    private void chooseTimeMode(final int difficulty) {
        final TimeLimitDialog dialog = new TimeLimitDialog(this);
        // The listener is handed the chosen option's name; only "time_limited" starts a timed
        // game, and every other name starts an untimed one.
        dialog.setListener(name -> {
            dialog.dismiss();
            startActivity(new Intent(this, GameActivity.class)
                    .putExtra(GameActivity.EXTRA_DIFFICULTY, difficulty)
                    .putExtra(GameActivity.EXTRA_TIMED, name.equals("time_limited")));
            // The forward slide plays as the game screen opens.
            overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
        });
        dialog.show();
    }

    /** Back to the home screen with the reverse slide. */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_left_to_right_2, R.anim.slide_left_to_right_1);
    }
}
