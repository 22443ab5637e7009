package virtues.ag.puzzle.wordsearch.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.WordItem;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The strike-through is set in onDraw from word.isFound() on every pass, not stored with the word.
 */
public class WordView extends AppCompatTextView {

    private WordItem word;
    private boolean fadePending;

    public WordView(Context context) {
        super(context);
    }

    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWord(WordItem word) {
        this.word = word;
        if (word != null) {
            setText(word.getWord());
            // If word.isHighlighted is already set, resetStrike arms fadePending so the next draw restores the
            // 0.2 alpha at once instead of replaying the fade.
            if (word.isFound() && !word.isHighlighted) {
                markFound();
            } else {
                resetStrike();
            }
        }
    }

    public void markFound() {
        // Already marked, so only redraw; the 300 ms fade runs once per word.
        if (word != null && word.isFound() && word.isHighlighted) {
            fadePending = false;
            invalidate();
            return;
        }

        if (word != null) {
            fadePending = false;
            word.isHighlighted = true;
            animate().alpha( 0.2f).setDuration(300).start();
        }
    }

    public void resetStrike() {
        fadePending = true;
        setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (word != null && word.isFound()) {
            // The flag has to be set before super.onDraw, or this pass draws without the strike.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            super.onDraw(canvas);
            if (fadePending && word.isHighlighted && word.isFound()) {
                animate().alpha( 0.2f).setDuration(0).start();
                fadePending = false;
            }
        } else {
            fadePending = false;
            // A word without isFound() is drawn at full alpha, undoing an earlier dim.
            animate().alpha( 1).start();
            super.onDraw(canvas);
        }
    }

}
