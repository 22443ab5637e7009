/*
 * Builds the language list from rows already in the layout: it labels each from language_names,
 * colours it for night mode, and hands the tapped row's id name to the listener set by
 * setListener. A choice does not dismiss the dialog; the listener has to, as ConfigActivity's
 * does.
 */
package android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import virtues.ag.puzzle.wordsearch.R;

/**
 * The language chooser: one row per code in language_codes, whose id is that code. A tap reports the
 * row's id entry name to the listener; back only dismisses.
 */
public class LanguageDialog extends Dialog implements View.OnClickListener {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String name);
    }

    private Context context;
    /**
     * Has to be set before the first tap, because onClick calls it without a check.
     */
    private OnLanguageSelectedListener listener;

    public LanguageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.language_dialog);
        // The transparent window background lets the dialog_inner drawable set the visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.TimeLimitDialogAnimation;

        TextView title = (TextView) findViewById(R.id.lang_title);
        title.setText(LocaleHelper.getLocalizedResources(context).getString(R.string.language));
        // Night mode is read once, in onCreate, so the colours keep the mode the dialog was
        // created under.
        boolean nightMode = Prefs.getBoolean(context, "nightModeOn", false);
        findViewById(R.id.dialog_inner).setBackgroundResource(nightMode ? R.drawable.dialog_bg_n : R.drawable.dialog_bg);
        title.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.text_color_n : R.color.button_text));

        // Row i gets names[i], so the layout rows have to follow the order of language_names, and
        // the array needs at least as many entries as there are rows.
        String[] names = context.getResources().getStringArray(R.array.language_names);
        LinearLayout list = (LinearLayout) findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row's first child is taken as its label.
            TextView name = (TextView) ((ViewGroup) row).getChildAt(0);
            name.setText(names[i]);
            row.setOnClickListener(this);
            row.setBackgroundResource(nightMode ? R.drawable.btn_lang_item_selector_n : R.drawable.btn_lang_item_selector);
            name.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.text_color_n : R.color.app_bg));
        }
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(context, R.raw.click);
        // The entry name of the row's id is passed on, so a row declared with a language code as
        // its id reports that code.
        listener.onLanguageSelected(context.getResources().getResourceEntryName(v.getId()));
    }

    public void setListener(OnLanguageSelectedListener selectedListener) {
        this.listener = selectedListener;
    }

    /**
     * Back closes the dialog without calling the listener, so the saved language stays as it was.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }
}
