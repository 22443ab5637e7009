/*
 * Robolectric tests that drive the game through its screens: the difficulty and time-mode choice,
 * the sorted word list and finding words by dragging, completing puzzles, spending hints, the
 * time-limit dialog, and pausing. startGame builds GameActivity at difficulty 0 with or without a
 * timer. puzzle reads the activity's private puzzle by reflection, so the tests know where the
 * words lie. drag replays a three-event touch gesture on the grid view, so words are found through
 * the same path a finger takes.
 */
package virtues.ag.puzzle.wordsearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static virtues.ag.puzzle.wordsearch.TestSupport.*;

import android.Prefs;
import android.WordItem;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import virtues.ag.puzzle.wordsearch.activity.DifficultyActivity;
import virtues.ag.puzzle.wordsearch.activity.GameActivity;
import virtues.ag.puzzle.wordsearch.activity.IntroActivity;
import virtues.ag.puzzle.wordsearch.activity.PauseActivity;
import virtues.ag.puzzle.wordsearch.game.Puzzle;
import virtues.ag.puzzle.wordsearch.game.WordView;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static ActivityController<GameActivity> startGame(boolean timed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(GameActivity.EXTRA_DIFFICULTY, 0).putExtra(GameActivity.EXTRA_TIMED, timed);
        // setup takes the activity through create, start and resume, so its views are laid out and
        // the clock is running when the test begins.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static Puzzle puzzle(GameActivity game) throws Exception {
        // A renamed field makes getDeclaredField throw, which fails every test that uses this
        // helper.
        Field field = GameActivity.class.getDeclaredField("puzzle");
        field.setAccessible(true);
        return (Puzzle) field.get(game);
    }

    /** Drags a finger on the grid over the word's cells, from its first letter or its last. */
    private static void drag(GameActivity game, WordItem word, int length, boolean backward) throws Exception {
        View grid = game.findViewById(R.id.puzzle);
        // Uses the same width / size formula as PuzzleView, so grid coordinates land on the same
        // cells.
        float cell = (float) grid.getWidth() / puzzle(game).size;
        // The 0.5 offsets aim at cell centres; a word at x 3, y 1 starts at (3.5, 1.5) cells.
        float[] from = {word.getX() + .5f, word.getY() + .5f};
        // Moves length - 1 steps along the word's direction, so passing a length one short stops
        // one cell before the last letter.
        float[] to = {from[0] + (length - 1) * Puzzle.columnStep(word.getDirection()), from[1] + (length - 1) * Puzzle.rowStep(word.getDirection())};
        // The up event repeats the move point, because PuzzleView picks the word from the steps
        // set by the last move. Backward starts on the last letter and ends on the first.
        float[][] points = backward ? new float[][]{to, from, from} : new float[][]{from, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down time, event time and meta state are all 0.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], points[i][0] * cell, points[i][1] * cell, 0));
        }
    }

    @Test
    public void difficultyAndTimeModeStartTheGame() throws Exception {
        IntroActivity home = startHome().get();
        home.findViewById(R.id.play).performClick();
        DifficultyActivity difficulty = Robolectric.buildActivity(DifficultyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        difficulty.findViewById(R.id.hard).performClick();
        Dialog timeModes = shownDialog();
        timeModes.findViewById(R.id.time_limited).performClick();
        // Picking a time mode closes the dialog before the game starts.
        assertFalse(timeModes.isShowing());
        Intent game = shadowOf(difficulty).getNextStartedActivity();
        assertEquals(2, game.getIntExtra(GameActivity.EXTRA_DIFFICULTY, -1));
        assertTrue(game.getBooleanExtra(GameActivity.EXTRA_TIMED, false));
        difficulty.findViewById(R.id.back).performClick();
        assertTrue(difficulty.isFinishing());
    }

    @Test
    public void puzzleShowsItsWordsSortedAndDraggingFindsThem() throws Exception {
        GameActivity game = startGame(false).get();
        Puzzle puzzle = puzzle(game);
        ViewGroup list = game.findViewById(R.id.word_list);
        assertEquals(puzzle.words.size(), list.getChildCount());
        for (int i = 0; i < puzzle.words.size(); i++) {
            assertEquals(puzzle.words.get(i).getWord(), ((TextView) list.getChildAt(i)).getText().toString());
        }
        WordItem word = puzzle.words.get(0);
        // A drag one cell short covers part of the word only, so it must not count.
        drag(game, word, word.getWord().length() - 1, false);
        assertFalse(word.isFound());
        // A full drag from the last letter back to the first does find the word, so either end may
        // start the selection.
        drag(game, word, word.getWord().length(), true);
        assertTrue(word.isFound());
        assertTrue(word.isHighlighted);
        assertTrue(word.view instanceof WordView);
    }

    @Test
    public void completingEarnsAHintAndOffersANewPuzzleOrHome() throws Exception {
        loadSounds();
        GameActivity game = startGame(false).get();
        // The first round takes the positive button for a new puzzle. The second takes the
        // negative one, which leads home.
        for (int round = 0; round < 2; round++) {
            Puzzle puzzle = puzzle(game);
            for (WordItem word : puzzle.words) {
                drag(game, word, word.getWord().length(), false);
            }
            assertTrue(played(R.raw.victory));
            assertTrue(played(R.raw.earned_hints));
            // Each completed puzzle adds one hint: START_HINTS + 1 after the first round and
            // START_HINTS + 2 after the second.
            assertEquals(String.valueOf(GameActivity.START_HINTS + 1 + round), text(game, R.id.hints_left));
            AlertDialog choice = (AlertDialog) shownDialog();
            choice.getButton(round == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs the tasks the button posted, so the new puzzle or the home intent exists before
            // the checks.
            idle(0);
            if (round == 0) {
                assertNotSame(puzzle, puzzle(game));
            }
        }
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void hintsMarkAWordUntilNoneAreLeft() throws Exception {
        loadSounds();
        // Stored before the activity starts, so the game begins with exactly one hint.
        Prefs.setInt(RuntimeEnvironment.getApplication(), "hints", 1);
        GameActivity game = startGame(false).get();
        game.findViewById(R.id.hint).performClick();
        assertTrue(played(R.raw.hint));
        assertEquals("0", text(game, R.id.hints_left));
        // With none left, the click plays a different sound and hints no further word, so only one
        // word ends up hinted.
        game.findViewById(R.id.hint).performClick();
        assertTrue(played(R.raw.hint_finished));
        assertEquals(1, puzzle(game).words.stream().filter(WordItem::isHinted).count());
    }

    @Test
    public void timeUpOffersMoreTimeRetryHomeOrClosing() throws Exception {
        loadSounds();
        GameActivity game = startGame(true).get();
        // Stops five seconds before the limit, the point where the ticking sound is expected.
        idle((GameActivity.TIME_LIMITS[0] - 5) * 1000L);
        assertEquals("0:05", text(game, R.id.timer));
        assertTrue(played(R.raw.tictac));
        idle(5000);
        assertTrue(played(R.raw.time_is_up));
        Dialog timeUp = shownDialog();
        assertTrue(timeUp.findViewById(R.id.play_video).isEnabled());
        // Taking the video offer closes the dialog and restarts the clock with extra time, which
        // shows as 0:59 one second later.
        timeUp.findViewById(R.id.play_video).performClick();
        assertFalse(timeUp.isShowing());
        idle(1000);
        assertEquals("0:59", text(game, R.id.timer));

        idle(GameActivity.EXTRA_TIME * 1000L - 2000);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the last second: the video is asked for only now
        timeUp = shownDialog();
        // The video button stays disabled until the pending task runs, then becomes enabled.
        assertFalse(timeUp.findViewById(R.id.play_video).isEnabled());
        idle(0);
        assertTrue(timeUp.findViewById(R.id.play_video).isEnabled());
        Puzzle puzzle = puzzle(game);
        timeUp.findViewById(R.id.retry).performClick();
        assertNotSame(puzzle, puzzle(game));
        // Retry builds a new puzzle and resets the clock to the full limit for difficulty 0, which
        // shows as 3:00.
        assertEquals("3:00", text(game, R.id.timer));

        idle(GameActivity.TIME_LIMITS[0] * 1000L);
        shownDialog().findViewById(R.id.home).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        GameActivity closed = startGame(true).get();
        idle(GameActivity.TIME_LIMITS[0] * 1000L);
        // Backing out of the time-up dialog finishes a second, fresh game.
        shownDialog().onBackPressed();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void pauseStopsTheTimeAndItsResultIsFollowed() throws Exception {
        ActivityController<GameActivity> controller = startGame(true);
        GameActivity game = controller.get();
        game.onBackPressed();
        Intent pause = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
        // Pausing the controller stands in for the pause screen covering the game; five idle
        // seconds leave the clock at 3:00.
        controller.pause();
        idle(5000);
        assertEquals("3:00", text(game, R.id.timer));
        // A cancelled result resumes the same puzzle, and the clock runs again.
        shadowOf(game).receiveResult(pause, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle(1000);
        assertEquals("2:59", text(game, R.id.timer));

        Puzzle puzzle = puzzle(game);
        game.findViewById(R.id.pause_btn).performClick();
        // Result code 1 brings a new puzzle, and result code 2 below finishes the game.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, 1, null);
        assertNotSame(puzzle, puzzle(game));
        game.findViewById(R.id.pause_btn).performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, 2, null);
        assertTrue(game.isFinishing());
    }
}
