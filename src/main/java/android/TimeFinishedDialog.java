/*
 * Shows the dialog that appears when the timer runs out, with continue, retry and home buttons and
 * localized labels. The layout holds a day copy and a night copy of each button; only the set
 * matching the "nightModeOn" preference is made visible and recolored here. Every click and the
 * back key report through a LanguageDialog.OnLanguageSelectedListener: a click passes the view's
 * resource entry name, and back passes "finish". When canContinue is false, both continue buttons
 * start dimmed and disabled until enableVideoButtons runs. setListener must be called before the
 * user can click or press back.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import virtues.ag.puzzle.wordsearch.R;

public class TimeFinishedDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    /**
     * Shares the language dialog's interface. Here its string argument is a button's resource
     * entry name or "finish".
     */
    private LanguageDialog.OnLanguageSelectedListener listener;
    /**
     * When false, onCreate dims and disables both continue buttons.
     */
    private boolean canContinue;


    public TimeFinishedDialog(Context context, boolean canContinue) {
        super(context);
        this.context = context;
        this.canContinue = canContinue;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_finished_dialog);


        // The window background is made transparent so only the layout's own background drawable
        // shows. The style supplies the enter and exit animations.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.TimeLimitDialogAnimation;
        // Labels come from the saved app language, not the device locale.
        Resources res = LocaleHelper.getLocalizedResources(context);


        TextView title = (TextView) findViewById(R.id.lang_title);
        title.setText(res.getString(R.string.time_is_up));

        View center = findViewById(R.id.center);

        TextView playVideoLabel = (TextView) findViewById(R.id.play_video_label);
        TextView playVideoLabelN = (TextView) findViewById(R.id.play_video_label_n);
        View playVideo = findViewById(R.id.play_video);
        View playVideoN = findViewById(R.id.play_video_n);
        // Both the day and night continue buttons are disabled, because either one may be the
        // visible copy.
        if (!canContinue){
            playVideo.setAlpha(.3f);
            playVideo.setEnabled(false);
            playVideo.setClickable(false);
            playVideoN.setAlpha(.3f);
            playVideoN.setEnabled(false);
            playVideoN.setClickable(false);
        }
        playVideoLabel.setText(res.getString(R.string.continue_playing));
        playVideoLabelN.setText(res.getString(R.string.continue_playing));

        TextView retryLabel = (TextView) findViewById(R.id.retry_label);
        retryLabel.setText(res.getString(R.string.retry));
        TextView homeLabel = (TextView) findViewById(R.id.home_label);
        homeLabel.setText(res.getString(R.string.home));
        TextView homeLabelN = (TextView) findViewById(R.id.home_label_n);
        homeLabelN.setText(res.getString(R.string.home));


        TextView retryLabelN = (TextView) findViewById(R.id.retry_label_n);
        retryLabelN.setText(res.getString(R.string.retry));

        View retry = findViewById(R.id.retry);
        View retryN = findViewById(R.id.retry_n);
        View home = findViewById(R.id.home);
        View homeN = findViewById(R.id.home_n);


        ImageView hourglass = (ImageView) findViewById(R.id.hourglass);


        // Only the set matching this preference is made VISIBLE and recolored. The other set keeps
        // whatever visibility the layout gives it.
        boolean nightMode = Prefs.getBoolean(context,"nightModeOn",false);
        if (nightMode){
            findViewById(R.id.dialog_inner).setBackgroundResource(R.drawable.dialog_bg_n);
            center.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.diff_btn_up_n));
            ((TextView) findViewById(R.id.lang_title)).setTextColor(ContextCompat.getColor(context,R.color.text_color_n));


            playVideoN.setVisibility(View.VISIBLE);
            retryN.setVisibility(View.VISIBLE);
            homeN.setVisibility(View.VISIBLE);
            hourglass.setImageResource(R.drawable.hourglass_n);
            int color = ContextCompat.getColor(context,R.color.text_color_n);
            retryLabelN.setTextColor(color);
            playVideoLabelN.setTextColor(color);
            homeLabelN.setTextColor(color);
        }
        else {
            findViewById(R.id.dialog_inner).setBackgroundResource(R.drawable.dialog_bg);
            center.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.secondary_color_dark));

            ((TextView) findViewById(R.id.lang_title)).setTextColor(ContextCompat.getColor(context,R.color.button_text));
            playVideo.setVisibility(View.VISIBLE);
            retry.setVisibility(View.VISIBLE);
            home.setVisibility(View.VISIBLE);
            hourglass.setImageResource(R.drawable.hourglass);
            int color = ContextCompat.getColor(context,R.color.app_bg);
            playVideoLabel.setTextColor(color);
            retryLabel.setTextColor(color);
            homeLabel.setTextColor(color);
        }


        // All six buttons share this dialog as their listener, so onClick tells them apart only by
        // view id.
        playVideo.setOnClickListener(this);
        retry.setOnClickListener(this);
        playVideoN.setOnClickListener(this);
        retryN.setOnClickListener(this);
        homeN.setOnClickListener(this);
        home.setOnClickListener(this);

        // Not cancelable, so touches outside do nothing; the back key still reaches onBackPressed
        // below.
        setCancelable(false);
    }



    /**
     * Reverses the disabling from onCreate for both copies. It looks the views up again, so it
     * needs onCreate to have set the content first.
     */
    public void enableVideoButtons(){

        View playVideo = findViewById(R.id.play_video);
        View playVideoN = findViewById(R.id.play_video_n);

        playVideo.setAlpha(1f);
        playVideo.setEnabled(true);
        playVideo.setClickable(true);
        playVideoN.setAlpha(1f);
        playVideoN.setEnabled(true);
        playVideoN.setClickable(true);

    }

    @Override
    public void onClick(View v) {
        // Plays the click sound, then reports the view's entry name, e.g. "retry_n" for the night
        // retry button, so the receiver gets different names for the day and night copies. The
        // dialog stays open; closing it is left to the listener.
        SoundPlayer.playSound(this.context,R.raw.click);
        listener.onLanguageSelected(context.getResources().getResourceEntryName(v.getId()));
    }

    public void setListener(LanguageDialog.OnLanguageSelectedListener selectedListener){
        this.listener = selectedListener;
    }

    @Override
    public void onBackPressed() {
        // Dismisses before reporting "finish", unlike a click, which leaves dismissal to the
        // listener.
        dismiss();
        listener.onLanguageSelected("finish");
    }
}
