/*
 * Builds a square letter grid for a difficulty: each candidate word is tried at random spots and
 * directions, cells left empty get random letters A to Z, and the placed words are sorted. The
 * grid and words are then read by PuzzleView and GameActivity; findWord maps a dragged start and
 * end cell to a word, and isComplete reports whether all words are found. rowStep and columnStep
 * turn a Direction into grid steps and are used by placing, checking and matching alike.
 */
package virtues.ag.puzzle.wordsearch.game;

import android.Direction;
import android.WordItem;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * A grid of letters with words hidden in it. Grid size, word count and the directions words may take
 * grow with the difficulty (0 easy, 1 medium, 2 hard).
 */
public class Puzzle {
    /**
     * Grid side per difficulty: 8×8, 10×10 and 12×12.
     */
    public static final int[] SIZES = {8, 10, 12};
    /**
     * Target number of words per difficulty; a puzzle can end up with fewer.
     */
    public static final int[] WORD_COUNTS = {6, 8, 10};
    /**
     * Easy allows only left-to-right and top-to-bottom, medium adds two diagonals, and hard allows
     * every Direction, reversed ones included.
     */
    public static final Direction[][] DIRECTIONS = {
            {Direction.EAST, Direction.SOUTH},
            {Direction.EAST, Direction.SOUTH, Direction.SOUTH_EAST, Direction.NORTH_EAST},
            Direction.values()};
    /**
     * Random positions tried per word before it is skipped.
     */
    private static final int PLACEMENT_TRIES = 100;

    public final int size;
    /**
     * Indexed [row][column]; a cell holds 0 until a word or a random filler letter is written to
     * it.
     */
    public final char[][] letters;
    /** Sorted by WordItem's order. */
    public final List<WordItem> words = new ArrayList<>();

    /**
     * Takes candidates in their order, skipping any equal (by WordItem.equals) to one already taken
     * or that finds no place, until the difficulty's word count is reached.
     */
    public Puzzle(Context context, int difficulty, List<String> candidates, Random random) {
        // difficulty indexes SIZES, WORD_COUNTS and DIRECTIONS, so it has to be 0, 1 or 2.
        size = SIZES[difficulty];
        letters = new char[size][size];
        for (String candidate : candidates) {
            // Checked before each candidate, so the loop stops as soon as the target count is
            // reached; if the candidates run out first, fewer words are placed.
            if (words.size() == WORD_COUNTS[difficulty]) {
                break;
            }
            // Upper-cased with Locale.ROOT so the result does not depend on the device's locale;
            // the position 0, 0 and the null direction are overwritten when place succeeds.
            WordItem word = new WordItem(candidate.toUpperCase(Locale.ROOT), 0, 0, null, context);
            // place runs only for words not already taken, so a repeated word never writes letters
            // into the grid.
            if (!words.contains(word) && place(word, DIRECTIONS[difficulty], random)) {
                words.add(word);
            }
        }
        for (char[] row : letters) {
            for (int x = 0; x < size; x++) {
                // Only cells no word took get filler, so the placed words stay intact.
                if (row[x] == 0) {
                    row[x] = (char) ('A' + random.nextInt(26));
                }
            }
        }
        // Sorted after placement; placement order stays random, and only the list order changes.
        Collections.sort(words);
    }

    /**
     * Rows grow downward, so southward steps +1 and northward -1; for example NORTH_EAST gives -1
     * here and +1 in columnStep.
     */
    public static int rowStep(Direction direction) {
        return direction.isSouthward() ? 1 : direction.isNorthward() ? -1 : 0;
    }

    public static int columnStep(Direction direction) {
        return direction.isEastward() ? 1 : direction.isWestward() ? -1 : 0;
    }

    private boolean place(WordItem word, Direction[] directions, Random random) {
        String text = word.getWord();
        // Each try draws a new direction and start cell; if all tries fail, nothing has been
        // written and false is returned.
        for (int i = 0; i < PLACEMENT_TRIES; i++) {
            Direction direction = directions[random.nextInt(directions.length)];
            int y = random.nextInt(size);
            int x = random.nextInt(size);
            // Letters are written only after fits has checked every cell, so a failed try leaves
            // the grid unchanged.
            if (fits(text, y, x, direction)) {
                for (int k = 0; k < text.length(); k++) {
                    letters[y + k * rowStep(direction)][x + k * columnStep(direction)] = text.charAt(k);
                }
                // Stores the start cell and direction that findWord later uses to work out the
                // word's end.
                word.setY(y);
                word.setX(x);
                word.setDirection(direction);
                return true;
            }
        }
        return false;
    }

    /** Inside the grid, crossing other words only on the same letter. */
    private boolean fits(String text, int y, int x, Direction direction) {
        // Only the last cell has to be range-checked, because the cells in between lie on a
        // straight line.
        int endY = y + (text.length() - 1) * rowStep(direction);
        int endX = x + (text.length() - 1) * columnStep(direction);
        // Example: in an 8×8 grid a 5-letter EAST word at x = 4 ends at 4 + 4 = 8 and is refused,
        // while x = 3 ends at 7 and fits.
        if (endY < 0 || endY >= size || endX < 0 || endX >= size) {
            return false;
        }
        for (int k = 0; k < text.length(); k++) {
            char cell = letters[y + k * rowStep(direction)][x + k * columnStep(direction)];
            // An empty cell, or one already holding the same letter, is accepted, so words may
            // cross on a shared letter.
            if (cell != 0 && cell != text.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The placed, unfound word whose cells run from one given cell to the other, either way round,
     * or null.
     */
    public WordItem findWord(int fromY, int fromX, int toY, int toX) {
        // Works out each word's end cell from its start, length and direction, then compares it
        // with the two given cells.
        for (WordItem word : words) {
            int last = word.getWord().length() - 1;
            int endY = word.getY() + last * rowStep(word.getDirection());
            int endX = word.getX() + last * columnStep(word.getDirection());
            // Example: a 4-letter EAST word at row 2, column 1 ends at row 2, column 4, so a drag
            // from (2,4) to (2,1) matches as backward.
            boolean forward = fromY == word.getY() && fromX == word.getX() && toY == endY && toX == endX;
            boolean backward = toY == word.getY() && toX == word.getX() && fromY == endY && fromX == endX;
            // Found words are skipped, so dragging over a word a second time returns null.
            if (!word.isFound() && (forward || backward)) {
                return word;
            }
        }
        return null;
    }

    public boolean isComplete() {
        // With no words placed, nothing is unfound, so this returns true.
        for (WordItem word : words) {
            if (!word.isFound()) {
                return false;
            }
        }
        return true;
    }
}
