/*
 * Fills a help page about hints each time it is attached to a window. It reads the night-mode
 * setting, then chooses the hint icon and the colour of the hints-left label to match, and finally
 * sets the page title and body text. The layout must hold views with the ids hint, hints_left,
 * title and text.
 */
package virtues.ag.puzzle.wordsearch.help;

import android.content.Context;
import android.HelpPage;
import android.Prefs;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import virtues.ag.puzzle.wordsearch.R;

public class HelpPage2 extends HelpPage {
    public HelpPage2(Context context) {
        super(context);
        // context is set in every constructor because onAttachedToWindow uses it for the setting
        // lookup and for the drawables and colours.
        this.context = context;
    }

    public HelpPage2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HelpPage2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The setting is read on every attach, so a change takes effect the next time the page is
        // attached; a missing key counts as day mode.
        boolean nightMode = Prefs.getBoolean(context, "nightModeOn", false);

        ImageView hint = (ImageView) findViewById(R.id.hint);
        TextView hintsLeft= (TextView) findViewById(R.id.hints_left);

        // Only the icon and the label colour depend on the mode, while the title and body strings
        // are the same in both branches.
        if (nightMode) {
            hint.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hint_icon_n));

            hintsLeft.setTextColor(ContextCompat.getColor(context, R.color.button_text_n));
        } else {
            hint.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.hint_icon));

            hintsLeft.setTextColor(ContextCompat.getColor(context, R.color.button_text));
        }

        ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.hints_title));
        ((TextView) findViewById(R.id.text)).setText(resources.getString(R.string.hints_text));
    }
}
