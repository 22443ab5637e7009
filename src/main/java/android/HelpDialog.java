/*
 * Shows three help pages in one dialog, one at a time. The theme, background and page-1 and button
 * texts are taken from the saved night mode and language when the dialog is built. page holds the
 * shown index, which the previous and next buttons move by one through showPage.
 */
package android;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import virtues.ag.puzzle.wordsearch.R;

/**
 * The help dialog: how to play, then HelpPage2 and HelpPage3, one page at a time. Its theme follows
 * night mode, so the pages' texts take that theme's colours.
 */
public class HelpDialog extends Dialog implements View.OnClickListener {
    private static final int[] PAGES = {R.id.page_1, R.id.page_2, R.id.page_3};
    private int page;

    /**
     * The theme is chosen once here, so a night-mode change while the dialog is open does not
     * restyle it.
     */
    public HelpDialog(Activity activity) {
        super(activity, Prefs.getBoolean(activity, "nightModeOn", false)
                ? R.style.Theme_AppCompat_Dialog : R.style.Theme_AppCompat_Light_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_dialog);
        // The transparent window background lets the dialog_inner drawable set the visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.TimeLimitDialogAnimation;
        boolean nightMode = Prefs.getBoolean(getContext(), "nightModeOn", false);
        findViewById(R.id.dialog_inner).setBackgroundResource(nightMode ? R.drawable.dialog_bg_n : R.drawable.dialog_bg);

        // Texts come from the localized resources, as in HelpPage, so they follow the saved
        // language; only page 1 and the buttons are filled here.
        Resources res = LocaleHelper.getLocalizedResources(getContext());
        View firstPage = findViewById(R.id.page_1);
        ((TextView) firstPage.findViewById(R.id.title)).setText(res.getString(R.string.how_to_play_title));
        ((TextView) firstPage.findViewById(R.id.text)).setText(res.getString(R.string.how_to_play_text));
        // buttons and labels are parallel arrays: the label at index i goes to the button at index
        // i.
        int[] buttons = {R.id.previous, R.id.next, R.id.close};
        int[] labels = {R.string.previous, R.string.next, R.string.close};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) findViewById(buttons[i]);
            button.setText(res.getString(labels[i]));
            button.setOnClickListener(this);
        }
        showPage(0);
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(getContext(), R.raw.click);
        if (v.getId() == R.id.close) {
            dismiss();
        } else {
            // Any click other than close steps the page: next adds 1 and previous subtracts 1.
            showPage(page + (v.getId() == R.id.next ? 1 : -1));
        }
    }

    private void showPage(int index) {
        page = index;
        for (int i = 0; i < PAGES.length; i++) {
            findViewById(PAGES[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // At either end the arrow is made INVISIBLE rather than GONE, so it keeps its space and
        // the other buttons stay put. A hidden arrow can't be tapped, so page stays between 0 and
        // 2.
        findViewById(R.id.previous).setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.next).setVisibility(index < PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
