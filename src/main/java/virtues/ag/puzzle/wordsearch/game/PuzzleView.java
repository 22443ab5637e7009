/*
 * Draws a square letter grid with marks for found and hinted words, and turns a one-finger drag
 * into a straight selection of cells. A down touch picks the start cell. Each move derives a
 * direction from the drag angle and a step count from the larger of the two distances. On release
 * the puzzle is asked for a word between the start and end cells, and a match is marked found and
 * reported to the listener. The start cell, direction and steps are shared by drawing and touch
 * handling, and nothing draws or reacts until setPuzzle has run.
 */
package virtues.ag.puzzle.wordsearch.game;

import android.Direction;
import android.WordItem;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import virtues.ag.puzzle.wordsearch.R;

/**
 * The letter grid of a puzzle. Dragging from a letter selects the cells from it in the Direction of
 * the drag; on release, a selection that covers an unfound word makes it found.
 */
public class PuzzleView extends View {

    public interface OnWordFoundListener {
        void onWordFound(WordItem word);
    }

    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Puzzle puzzle;
    private OnWordFoundListener listener;
    /**
     * Also says whether a drag is in progress: -1 means no selection, and any value from 0 up
     * makes onDraw paint the live selection bar.
     */
    private int startY = -1;
    private int startX;
    private Direction direction = Direction.EAST;
    /**
     * Counts cells beyond the start cell, so a selection covers steps + 1 cells and 0 is the start
     * cell alone.
     */
    private int steps;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 density-independent pixels, so at density 2 it is 6 px wide.
        hintPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setPuzzle(Puzzle puzzle, OnWordFoundListener listener) {
        this.puzzle = puzzle;
        this.listener = listener;
        // Drops any drag left from the previous puzzle, whose cells may not exist in the new grid.
        startY = -1;
        invalidate();
    }

    public void setNightMode(boolean nightMode) {
        Context c = getContext();
        letterPaint.setColor(ContextCompat.getColor(c, nightMode ? R.color.text_color_n : R.color.button_text));
        foundPaint.setColor(ContextCompat.getColor(c, nightMode ? R.color.stripe_n : R.color.secondary_color));
        selectionPaint.setColor(ContextCompat.getColor(c, nightMode ? R.color.home_title_n : R.color.home_title));
        // setColor also replaces the alpha, so the alpha has to be set after it; 128 of 255 lets
        // found marks beneath the selection show through.
        selectionPaint.setAlpha(128);
        hintPaint.setColor(ContextCompat.getColor(c, nightMode ? R.color.home_title_n : R.color.diff_title));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced to equal the width whatever the height spec says, so one cell size
        // serves both axes.
        setMeasuredDimension(width, width);
    }

    private float cellSize() {
        // Needs a non-null puzzle; callers check first. For example, a 720 px wide view with size
        // 12 gives 60 px cells.
        return (float) getWidth() / puzzle.size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzle == null) {
            return;
        }
        float cell = cellSize();
        // Marks are painted before the letters so the letters stay on top of them.
        for (WordItem word : puzzle.words) {
            if (word.isFound()) {
                // The word's length minus one is the step count, because drawMark covers steps + 1
                // cells.
                drawMark(canvas, word.getY(), word.getX(), word.getDirection(), word.getWord().length() - 1, foundPaint);
            } else if (word.isHinted()) {
                canvas.drawCircle((word.getX() + .5f) * cell, (word.getY() + .5f) * cell, cell * .42f, hintPaint);
            }
        }
        if (startY >= 0) {
            drawMark(canvas, startY, startX, direction, steps, selectionPaint);
        }
        letterPaint.setTextSize(cell * .6f);
        for (int y = 0; y < puzzle.size; y++) {
            for (int x = 0; x < puzzle.size; x++) {
                // Centre alignment places x at mid-cell, and a baseline at 0.72 of the cell lowers
                // the glyphs so they sit about mid-cell vertically.
                canvas.drawText(String.valueOf(puzzle.letters[y][x]), (x + .5f) * cell, (y + .72f) * cell, letterPaint);
            }
        }
    }

    /** A rounded bar over steps + 1 cells, drawn along the direction's angle. */
    private void drawMark(Canvas canvas, int y, int x, Direction direction, int steps, Paint paint) {
        float cell = cellSize();
        float centerX = (x + .5f) * cell;
        float centerY = (y + .5f) * cell;
        // Diagonal neighbours are √2 cells apart: with 60 px cells, 3 steps measure 180 px
        // straight and about 254.6 px diagonally.
        float length = steps * cell * (direction.isDiagonal() ? (float) Math.sqrt(2) : 1);
        float radius = cell * .42f;
        canvas.save();
        // Rotating around the first cell's centre lets one horizontal rectangle serve every
        // direction. The rectangle reaches radius past both end centres to give rounded caps, and
        // save/restore keeps the rotation off later drawing.
        canvas.rotate(direction.getAngle(), centerX, centerY);
        canvas.drawRoundRect(new RectF(centerX - radius, centerY - radius, centerX + length + radius, centerY + radius),
                radius, radius, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (puzzle == null) {
            return false;
        }
        float cell = cellSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clamping maps a touch on or just past the grid edge to the nearest cell.
                startY = Math.min(puzzle.size - 1, Math.max(0, (int) (event.getY() / cell)));
                startX = Math.min(puzzle.size - 1, Math.max(0, (int) (event.getX() / cell)));
                direction = Direction.EAST;
                steps = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - (startX + .5f) * cell;
                float dy = event.getY() - (startY + .5f) * cell;
                // dy is negated because screen y grows downward, while atan2 measures angles
                // counterclockwise from east with y pointing up.
                direction = Direction.fromAngle((float) Math.atan2(-dy, dx));
                // For example, with 60 px cells a drag 130 px right and 70 px down gives round(130
                // / 60) = 2 steps.
                steps = Math.round(Math.max(Math.abs(dx), Math.abs(dy)) / cell);
                // Shortens the selection until its end cell lies inside the grid. The start cell
                // is clamped, so at 0 steps the end is in range and the loop ends.
                while (!inside(endY()) || !inside(endX())) {
                    steps--;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The end cell comes from the last move's steps, not from the up event's
                // coordinates.
                WordItem word = puzzle.findWord(startY, startX, endY(), endX());
                // The selection is cleared whether or not a word matched.
                startY = -1;
                if (word != null) {
                    word.setFound(true);
                    listener.onWordFound(word);
                }
                break;
            default:
                // Cancel and any other action drop the selection without looking for a word.
                startY = -1;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private int endY() {
        return startY + steps * Puzzle.rowStep(direction);
    }

    private int endX() {
        return startX + steps * Puzzle.columnStep(direction);
    }

    /**
     * Works for both row and column indices, because the grid is square.
     */
    private boolean inside(int index) {
        return index >= 0 && index < puzzle.size;
    }
}
