/*
 * Shows a choice between timed and untimed play, with text in the saved app language and day or
 * night styling from the "nightModeOn" preference. Each RelativeLayout row inside the list layout
 * becomes a button. A click plays the click sound and passes the row's resource entry name to the
 * listener given by setListener. Back only dismisses the dialog and reports nothing, so
 * setListener is needed only before a row can be clicked.
 */
package android;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import virtues.ag.puzzle.wordsearch.R;

public class TimeLimitDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private LanguageDialog.OnLanguageSelectedListener listener;


    public TimeLimitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_limit_dialog);


        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        getWindow().getAttributes().windowAnimations = R.style.TimeLimitDialogAnimation;

        // The same saved-language lookup the other dialogs use, so the labels follow the app
        // setting, not the device locale.
        Resources res = LocaleHelper.getLocalizedResources(context);


        TextView title = (TextView) findViewById(R.id.lang_title);
        title.setText(res.getString(R.string.time_mode_title));
        TextView time_limit_txt = (TextView) findViewById(R.id.time_limited_txt);
        time_limit_txt.setText(res.getString(R.string.time_limited_option));
        TextView no_time_limit_txt = (TextView) findViewById(R.id.no_time_limit_txt);
        no_time_limit_txt.setText(res.getString(R.string.no_time_limit_option));


        boolean nightMode = Prefs.getBoolean(context,"nightModeOn",false);
        if (nightMode){
            findViewById(R.id.dialog_inner).setBackgroundResource(R.drawable.dialog_bg_n);
            ((TextView) findViewById(R.id.lang_title)).setTextColor(ContextCompat.getColor(context,R.color.text_color_n));
        }
        else {
            findViewById(R.id.dialog_inner).setBackgroundResource(R.drawable.dialog_bg);
            ((TextView) findViewById(R.id.lang_title)).setTextColor(ContextCompat.getColor(context,R.color.button_text));
        }


        // Only RelativeLayout children are treated as options; any other child of the list gets no
        // listener and no styling.
        LinearLayout ll = (LinearLayout) findViewById(R.id.list);
        for(int i = 0; i < ll.getChildCount();i++){
            View vw = (ll.getChildAt(i));
            if (vw instanceof RelativeLayout){
                vw.setOnClickListener(this);
                // Each option row's first child has to be the TextView label; any other view there
                // would throw a ClassCastException.
                TextView btn = (TextView) ((RelativeLayout)vw).getChildAt(0);
                if (nightMode){
                    vw.setBackgroundResource(R.drawable.btn_lang_item_selector_n);
                    btn.setTextColor(ContextCompat.getColor(context,R.color.text_color_n));
                }
                else {
                    vw.setBackgroundResource(R.drawable.btn_lang_item_selector);
                    btn.setTextColor(ContextCompat.getColor(context,R.color.app_bg));
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(this.context,R.raw.click);

        // The row's id entry name is the only thing passed on. The dialog stays open until the
        // listener closes it.
        listener.onLanguageSelected(context.getResources().getResourceEntryName(v.getId()));

    }

    public void setListener(LanguageDialog.OnLanguageSelectedListener selectedListener){
        this.listener = selectedListener;
    }

    @Override
    public void onBackPressed() {
        // Unlike the time-up dialog, back sends nothing to the listener, so the caller gets no
        // choice at all.
        dismiss();
    }
}
