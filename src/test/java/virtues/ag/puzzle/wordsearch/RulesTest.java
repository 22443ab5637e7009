/*
 * Checks the game's rules under Robolectric. Drag angles must map to compass directions, and words
 * must count as equal when one holds the other forward or reversed. Seeded puzzles at each
 * difficulty must have the expected size, word count and allowed directions, with every word
 * spelled out in the letter grid.
 */
package virtues.ag.puzzle.wordsearch;

import static org.junit.Assert.*;

import android.DatabaseHelper;
import android.Direction;
import android.WordItem;
import android.app.Application;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import virtues.ag.puzzle.wordsearch.game.Puzzle;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dragAnglesGiveTheirDirections() {
        // Angles run from -π to π, so 3.1 and -3.1 both lie next to π and both must give WEST.
        // Positive angles turn toward NORTH, so the expected directions read counterclockwise from
        // EAST.
        float[] angles = {0, 0.5f, 1.6f, 2.4f, 3.1f, -3.1f, -2.4f, -1.6f, -0.5f};
        Direction[] directions = {Direction.EAST, Direction.NORTH_EAST, Direction.NORTH, Direction.NORTH_WEST,
                Direction.WEST, Direction.WEST, Direction.SOUTH_WEST, Direction.SOUTH, Direction.SOUTH_EAST};
        for (int i = 0; i < angles.length; i++) {
            assertEquals(directions[i], Direction.fromAngle(angles[i]));
        }
    }

    @Test
    public void wordsEqualWhenOneHoldsTheOtherEitherWayRound() {
        WordItem cat = new WordItem("CAT", 0, 0, Direction.EAST, app);
        // Start cell and direction play no part here: CAT equals CATS because CATS holds it, and
        // equals TAC because that is CAT reversed.
        assertTrue(cat.equals(new WordItem("CATS", 3, 3, Direction.SOUTH, app)));
        assertTrue(cat.equals(new WordItem("TAC", 3, 3, Direction.SOUTH, app)));
        assertFalse(cat.equals(new WordItem("DOG", 0, 0, Direction.EAST, app)));
    }

    @Test
    public void puzzlesGrowWithTheDifficultyAndHoldTheirWords() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The English word list is read once and the database closed, and every puzzle below draws
        // from this same list.
        List<String> candidates = db.getWords("en");
        db.close();
        for (int difficulty = 0; difficulty < 3; difficulty++) {
            // Seeding Random with the difficulty makes each puzzle the same on every run; the
            // expected sizes are 8, 10 and 12.
            Puzzle puzzle = new Puzzle(app, difficulty, candidates, new Random(difficulty));
            assertEquals(8 + 2 * difficulty, puzzle.size);
            assertEquals(Puzzle.WORD_COUNTS[difficulty], puzzle.words.size());
            for (int i = 0; i < puzzle.words.size(); i++) {
                WordItem word = puzzle.words.get(i);
                assertTrue(Arrays.asList(Puzzle.DIRECTIONS[difficulty]).contains(word.getDirection()));
                for (int k = 0; k < word.getWord().length(); k++) { // inside the grid, crossed only on equal letters
                    // Letter k sits at row y + k·rowStep and column x + k·columnStep, indexed
                    // letters[row][column]; a word that ran past the edge would make this throw.
                    assertEquals(word.getWord().charAt(k), puzzle.letters[word.getY() + k * Puzzle.rowStep(word.getDirection())]
                            [word.getX() + k * Puzzle.columnStep(word.getDirection())]);
                }
                for (int j = i + 1; j < puzzle.words.size(); j++) {
                    assertFalse(word.equals(puzzle.words.get(j)));
                    // With compareTo below zero against every later word, the list must be sorted
                    // strictly ascending.
                    assertTrue(word.compareTo(puzzle.words.get(j)) < 0);
                }
            }
        }
        // Difficulty 0 allows only EAST and SOUTH, while difficulty 2 allows all eight directions.
        assertEquals(Arrays.asList(Direction.EAST, Direction.SOUTH), Arrays.asList(Puzzle.DIRECTIONS[0]));
        assertEquals(8, Puzzle.DIRECTIONS[2].length);
        assertTrue(Puzzle.WORD_COUNTS[0] < Puzzle.WORD_COUNTS[1] && Puzzle.WORD_COUNTS[1] < Puzzle.WORD_COUNTS[2]);
    }
}
