package virtues.ag.puzzle.wordsearch.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.om;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The strike-through is set in onDraw from word.f() on every pass, not stored with the word.
 */
public class WordView extends AppCompatTextView {

    private om word;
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

    public void setWord(om word) {
        this.word = word;
        if (word != null) {
            setText(word.b());
            // If word.b is already set, resetStrike arms fadePending so the next draw restores the
            // 0.2 alpha at once instead of replaying the fade.
            if (word.f() && !word.b) {
                markFound();
            } else {
                resetStrike();
            }
        }
    }

    public void markFound() {
        // Already marked, so only redraw; the 300 ms fade runs once per word.
        if (word != null && word.f() && word.b) {
            fadePending = false;
            invalidate();
            return;
        }

        if (word != null) {
            fadePending = false;
            word.b = true;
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

        if (word != null && word.f()) {
            // The flag has to be set before super.onDraw, or this pass draws without the strike.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            super.onDraw(canvas);
            if (fadePending && word.b && word.f()) {
                animate().alpha( 0.2f).setDuration(0).start();
                fadePending = false;
            }
        } else {
            fadePending = false;
            // A word without f() is drawn at full alpha, undoing an earlier dim.
            animate().alpha( 1).start();
            super.onDraw(canvas);
        }
    }

}
