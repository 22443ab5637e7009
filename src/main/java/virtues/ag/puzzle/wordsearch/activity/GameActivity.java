/*
 * Runs one game: a Puzzle built from random words of the saved language, shown in PuzzleView, with
 * one WordView per word in a list. In a timed game, a one-second Runnable on the main handler
 * counts timeLeft down and opens TimeFinishedDialog at zero, where a rewarded video can add
 * EXTRA_TIME. Hints are a count kept in Prefs across games: a hint uses one, and a finished puzzle
 * adds one. Pausing goes through PauseActivity, whose result code picks a new puzzle or home.
 */
package virtues.ag.puzzle.wordsearch.activity;

import android.DatabaseHelper;
import android.LocaleHelper;
import android.Prefs;
import android.SoundPlayer;
import android.TimeFinishedDialog;
import android.WordItem;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import virtues.ag.puzzle.wordsearch.R;
import virtues.ag.puzzle.wordsearch.game.Puzzle;
import virtues.ag.puzzle.wordsearch.game.PuzzleView;
import virtues.ag.puzzle.wordsearch.game.WordView;

/**
 * The game screen: the puzzle of the difficulty it is started with, timed or not, with hints and
 * pause.
 */
public class GameActivity extends AppCompatActivity implements View.OnClickListener, PuzzleView.OnWordFoundListener,
        RewardedVideoAdListener {
    public static final String EXTRA_DIFFICULTY = "difficulty";
    public static final String EXTRA_TIMED = "timed";
    /** Seconds to find the words in, per difficulty. */
    public static final int[] TIME_LIMITS = {180, 300, 420};
    /** Seconds that the rewarded video adds. */
    public static final int EXTRA_TIME = 60;
    /**
     * Used as the default for the saved "hints" count, so a first game starts with three hints.
     */
    public static final int START_HINTS = 3;
    /**
     * In the last ten seconds every tick also plays the tic-tac sound.
     */
    private static final int TICTAC_SECONDS = 10;
    /**
     * Request code that marks PauseActivity's result in onActivityResult.
     */
    private static final int PAUSE_REQUEST = 1;

    /**
     * Runs tick on the main thread, so tick can touch views and fields without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private int difficulty;
    private boolean timed;
    /**
     * Seconds left, shown as m:ss by updateTimer; set to the difficulty's limit by newPuzzle.
     */
    private int timeLeft;
    /**
     * True while a tick is queued; startTimer checks it so that two ticks are never queued at
     * once.
     */
    private boolean ticking;
    private Puzzle puzzle;
    private PuzzleView puzzleView;
    private ViewGroup wordList;
    private RewardedVideoAd video;
    /**
     * Kept so that onRewardedVideoAdLoaded can enable its video buttons while it is showing.
     */
    private TimeFinishedDialog timeFinishedDialog;

    /**
     * Each run takes a second off and queues the next run one second later, until time reaches
     * zero.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decremented before the check, so at timeLeft 1 this run shows 0:00 and ends the game
            // instead of queuing another tick.
            timeLeft--;
            updateTimer();
            if (timeLeft > 0) {
                // At 10 seconds left or fewer, each tick plays the tic-tac sound, ten times in a
                // full countdown.
                if (timeLeft <= TICTAC_SECONDS) {
                    SoundPlayer.playSound(GameActivity.this, R.raw.tictac);
                }
                handler.postDelayed(this, 1000);
            } else {
                // Cleared before timeUp, so a later startTimer (after a reward or a retry) can
                // queue ticks again.
                ticking = false;
                timeUp();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Defaults to 0 (easy); the value indexes TIME_LIMITS and Puzzle's arrays, so it has to
        // lie between 0 and 2.
        difficulty = getIntent().getIntExtra(EXTRA_DIFFICULTY, 0);
        timed = getIntent().getBooleanExtra(EXTRA_TIMED, false);
        puzzleView = (PuzzleView) findViewById(R.id.puzzle);
        wordList = (ViewGroup) findViewById(R.id.word_list);
        findViewById(R.id.pause_btn).setOnClickListener(this);
        findViewById(R.id.hint).setOnClickListener(this);
        // INVISIBLE keeps the timer's space in the layout when the game is untimed.
        findViewById(R.id.timer).setVisibility(timed ? View.VISIBLE : View.INVISIBLE);

        // Loading starts here so the video may be ready by the time the clock runs out.
        video = MobileAds.getRewardedVideoAdInstance(this);
        video.setRewardedVideoAdListener(this);
        video.loadAd(getString(R.string.rewarded_video_id));
        // Builds the first puzzle; the timer does not start until onResume.
        newPuzzle();
    }

    /** A new puzzle with the same settings, its words taken at random for the saved language. */
    private void newPuzzle() {
        // Opened and closed for each puzzle; getWords opens the database by itself.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // The words come back in random order and Puzzle takes them front to back, so each puzzle
        // gets a fresh random set.
        List<String> candidates = dbHelper.getWords(Prefs.getString(this, getString(R.string.pref_key_language), "en"));
        dbHelper.close();
        // Puzzle may place fewer words than the difficulty asks for if the candidates run out or
        // don't fit.
        puzzle = new Puzzle(this, difficulty, candidates, random);
        puzzleView.setPuzzle(puzzle, this);
        wordList.removeAllViews();
        // Builds one WordView per word, in the puzzle's sorted order; any views from the last
        // puzzle were removed just above.
        for (WordItem word : puzzle.words) {
            WordView view = new WordView(this);
            view.setWord(word);
            view.setPadding(16, 8, 16, 8);
            // Stored on the word so onWordFound can reach its view from the WordItem alone.
            word.view = view;
            wordList.addView(view);
        }
        // Resets the clock without stopping it; callers either stop it first or start it
        // afterwards.
        timeLeft = TIME_LIMITS[difficulty];
        updateTimer();
        updateHints();
        // Needed here because the new WordViews have not been coloured yet.
        applyTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        // Restarts the countdown after onPause. When coming back from PauseActivity,
        // onActivityResult has already run, so a new puzzle starts with a full clock.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown whenever the screen is not in front, so time spent on the pause
        // screen is not counted.
        stopTimer();
    }

    private void stopTimer() {
        handler.removeCallbacks(tick);
        ticking = false;
    }

    private void startTimer() {
        // Starts only in a timed game with time left and words still to find, and not while a tick
        // is already queued.
        if (timed && !ticking && timeLeft > 0 && !puzzle.isComplete()) {
            ticking = true;
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * Example: timeLeft 125 gives 125/60 = 2 and 125%60 = 5, shown as "2:05"; Locale.ROOT keeps
     * the digits ASCII.
     */
    private void updateTimer() {
        ((TextView) findViewById(R.id.timer)).setText(String.format(Locale.ROOT, "%d:%02d", timeLeft / 60, timeLeft % 60));
    }

    private void updateHints() {
        ((TextView) findViewById(R.id.hints_left)).setText(String.valueOf(Prefs.getInt(this, "hints", START_HINTS)));
    }

    /**
     * Public, and safe to call again; reads night mode each time and recolours the word list, the
     * timer, the hint count and the puzzle view.
     */
    public void applyTheme() {
        boolean nightModeOn = Prefs.getBoolean(this, "nightModeOn", false);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, nightModeOn ? R.color.app_bg_n : R.color.app_bg));
        ((ImageButton) findViewById(R.id.pause_btn)).setImageResource(nightModeOn ? R.drawable.pause_icon_n : R.drawable.pause_icon);
        ((ImageButton) findViewById(R.id.hint)).setImageResource(nightModeOn ? R.drawable.hint_icon_n : R.drawable.hint_icon);
        int textColor = ContextCompat.getColor(this, nightModeOn ? R.color.button_text_n : R.color.button_text);
        ((TextView) findViewById(R.id.timer)).setTextColor(textColor);
        ((TextView) findViewById(R.id.hints_left)).setTextColor(textColor);
        for (int i = 0; i < wordList.getChildCount(); i++) {
            ((TextView) wordList.getChildAt(i)).setTextColor(textColor);
        }
        // PuzzleView does its own night-mode colouring.
        puzzleView.setNightMode(nightModeOn);
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(this, R.raw.click);
        if (v.getId() == R.id.pause_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.hint) {
            useHint();
        }
    }

    /** Back opens the pause screen, as the pause button does. */
    @Override
    public void onBackPressed() {
        // Opened for a result, so PauseActivity's result code decides what happens next in
        // onActivityResult.
        startActivityForResult(new Intent(this, PauseActivity.class), PAUSE_REQUEST);
        overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 starts a fresh puzzle with the same difficulty and timing; onResume then
        // restarts the clock.
        if (requestCode == PAUSE_REQUEST && resultCode == 1) {
            newPuzzle();
        } else if (requestCode == PAUSE_REQUEST && resultCode == 2) {
            goHome();
        }
    }

    /** Marks the first letter of a random unfound, unhinted word, while hints are left. */
    private void useHint() {
        // The saved count is shared across puzzles; an unset value reads as START_HINTS.
        int hints = Prefs.getInt(this, "hints", START_HINTS);
        // Only words that are neither found nor already hinted can be hinted, so the same word is
        // never hinted twice.
        List<WordItem> candidates = new ArrayList<>();
        for (WordItem word : puzzle.words) {
            if (!word.isFound() && !word.isHinted()) {
                candidates.add(word);
            }
        }
        // With no hints left, or every word found or hinted, a failure sound plays and no hint is
        // spent.
        if (hints == 0 || candidates.isEmpty()) {
            SoundPlayer.playSound(this, R.raw.hint_finished);
            return;
        }
        candidates.get(random.nextInt(candidates.size())).setHinted(true);
        // Redraws the grid so the hinted word's first letter shows.
        puzzleView.invalidate();
        SoundPlayer.playSound(this, R.raw.hint);
        // The count drops only after a hint was actually given.
        Prefs.setInt(this, "hints", hints - 1);
        updateHints();
    }

    @Override
    public void onWordFound(WordItem word) {
        ((WordView) word.view).markFound();
        // Nothing more happens until the last word is found.
        if (!puzzle.isComplete()) {
            return;
        }
        // The countdown stops before the completion dialog, so time cannot run out behind it.
        stopTimer();
        SoundPlayer.playSound(this, R.raw.victory);
        // Finishing a puzzle earns one hint, added to the saved count.
        Prefs.setInt(this, "hints", Prefs.getInt(this, "hints", START_HINTS) + 1);
        SoundPlayer.playSound(this, R.raw.earned_hints);
        updateHints();
        Resources res = LocaleHelper.getLocalizedResources(this);
        boolean nightModeOn = Prefs.getBoolean(this, "nightModeOn", false);
        // Not cancellable, so the user has to pick a new puzzle or home.
        new AlertDialog.Builder(this, nightModeOn ? R.style.Theme_AppCompat_Dialog_Alert : R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(res.getString(R.string.puzzle_complete))
                .setMessage(res.getString(R.string.hint_earned))
                .setCancelable(false)
                .setPositiveButton(res.getString(R.string.new_puzzle), (dialog, which) -> {
                    newPuzzle();
                    // newPuzzle resets the clock but does not start it; this call starts it when
                    // the game is timed.
                    startTimer();
                })
                .setNegativeButton(res.getString(R.string.home), (dialog, which) -> goHome())
                .show();
    }

    private void timeUp() {
        SoundPlayer.playSound(this, R.raw.time_is_up);
        // If the video is not ready, the dialog opens with the video option off, and a new load is
        // started.
        boolean ready = video.isLoaded();
        timeFinishedDialog = new TimeFinishedDialog(this, ready);
        timeFinishedDialog.setListener(this::onTimeFinishedChoice);
        timeFinishedDialog.show();
        // onRewardedVideoAdLoaded enables the option later if this dialog is still open.
        if (!ready) {
            video.loadAd(getString(R.string.rewarded_video_id));
        }
    }

    /**
     * Each choice arrives under two names, with and without the "_n" suffix, and both are handled
     * the same way.
     */
    private void onTimeFinishedChoice(String name) {
        timeFinishedDialog.dismiss();
        switch (name) {
            // The added time comes only through onRewarded, not from showing the video.
            case "play_video":
            case "play_video_n":
                video.show();
                break;
            case "retry":
            case "retry_n":
                newPuzzle();
                startTimer();
                break;
            case "home":
            case "home_n":
                goHome();
                break;
            // Any other name closes the game screen.
            default:
                finish();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A video that finishes loading while no time-up dialog is open changes nothing here.
        if (timeFinishedDialog != null && timeFinishedDialog.isShowing()) {
            timeFinishedDialog.enableVideoButtons();
        }
    }

    @Override
    public void onRewarded() {
        // Example: at time up timeLeft is 0, so a reward makes it 60, and startTimer queues ticks
        // again since ticking was cleared.
        timeLeft += EXTRA_TIME;
        updateTimer();
        startTimer();
    }

    /** Back to the home screen, closing this screen and the difficulty screen. */
    private void goHome() {
        // CLEAR_TOP closes every activity above the existing IntroActivity, and SINGLE_TOP reuses
        // that instance instead of creating a new one.
        startActivity(new Intent(this, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
