/*
 * Pause menu shown during a game: Resume and the back arrow just close it, while Restart and Home
 * close it with result codes 1 and 2 for the calling activity to act on. The settings icon opens
 * the configuration screen on top, and onResume then refreshes the localized labels and day or
 * night colors so changes made there show on return. The settings icon also has a press and
 * release animation from a touch listener that leaves the click to onClick.
 */
package virtues.ag.puzzle.wordsearch.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.LocaleHelper;
import android.Prefs;
import android.SoundPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import virtues.ag.puzzle.wordsearch.R;

public class PauseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.resume_btn).setOnClickListener(this);
        findViewById(R.id.restart_btn).setOnClickListener(this);
        findViewById(R.id.home_btn).setOnClickListener(this);

        // Returns false so the touch is not consumed and the click listener set below still fires;
        // DOWN starts the press animation and UP the release.
        findViewById(R.id.settings_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int status = motionEvent.getAction();
                if (status == MotionEvent.ACTION_DOWN) {
                    LocaleHelper.animatePress(view);
                }
                if (status == MotionEvent.ACTION_UP) {
                    LocaleHelper.animateRelease(view);
                }
                return false;
            }
        });
        findViewById(R.id.settings_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays before any action, for every view routed here.
        SoundPlayer.playSound(this, R.raw.click);
        switch (v.getId()) {
            case R.id.back:
            // Back and Resume share one path that finishes without setResult, so the caller
            // receives the default RESULT_CANCELED (0), which stays apart from the codes 1 and 2
            // used below.
            case R.id.resume_btn:
                finish();
                // Left-to-right slides run after finish, the reverse of the right-to-left slide
                // used when a screen is opened.
                overridePendingTransition(R.anim.slide_left_to_right_2, R.anim.slide_left_to_right_1);
                break;

            case R.id.restart_btn:
                // setResult has to come before finish to reach the caller; code 1 stands for
                // Restart.
                setResult(1);
                finish();
                overridePendingTransition(R.anim.slide_left_to_right_2, R.anim.slide_left_to_right_1);
                break;

            case R.id.home_btn:
                // Code 2 stands for Home; no transition is overridden here, so the default closing
                // animation plays.
                setResult(2);
                finish();
                break;

            case R.id.settings_btn:
                // The config screen is stacked above this one; coming back triggers onResume,
                // which reapplies texts and theme.
                startActivity(new Intent(this, ConfigActivity.class));
                overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTexts();
        applyTheme();
    }

    /**
     * Called only from onResume on the main thread, so no runOnUiThread is needed. Strings come
     * from LocaleHelper's localized resources so the stored language applies.
     */
    public void updateTexts() {
        Resources res = LocaleHelper.getLocalizedResources(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView title2View = (TextView) findViewById(R.id.title_2);
        TextView resumeBtnView = (TextView) findViewById(R.id.resume);
        TextView restartBtnView = (TextView) findViewById(R.id.restart);
        TextView homeBtnView = (TextView) findViewById(R.id.home);

        titleView.setText(res.getString(R.string.app_name));
        title2View.setText(res.getString(R.string.paused));
        resumeBtnView.setText(res.getString(R.string.resume));
        restartBtnView.setText(res.getString(R.string.restart));
        homeBtnView.setText(res.getString(R.string.home));
    }

    /**
     * Both branches style the same views; in day mode the title uses diff_title while the subtitle
     * and separator share button_text. ic1, ic2 and ic3 get the resume, restart and home icons in
     * that order.
     */
    public void applyTheme() {
        boolean nightModeOn = Prefs.getBoolean(this, "nightModeOn", false);

        View root = getWindow().getDecorView();
        View title2Container = findViewById(R.id.title_2_container);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView title2View = (TextView) findViewById(R.id.title_2);
        View separator = findViewById(R.id.separator);
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        View resumeBtn = findViewById(R.id.resume_btn);
        View restartBtn = findViewById(R.id.restart_btn);
        View homeBtn = findViewById(R.id.home_btn);
        final TextView resumeBtnText = (TextView) findViewById(R.id.resume);
        final TextView restartBtnText = (TextView) findViewById(R.id.restart);
        final TextView homeBtnText = (TextView) findViewById(R.id.home);

        ImageView ic1 = (ImageView) findViewById(R.id.ic1);
        ImageView ic2 = (ImageView) findViewById(R.id.ic2);
        ImageView ic3 = (ImageView) findViewById(R.id.ic3);

        ImageButton settingsBtn = (ImageButton) findViewById(R.id.settings_btn);

        if (nightModeOn) {
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.app_bg_n));
            title2Container.setBackgroundColor(ContextCompat.getColor(this, R.color.secondary_color_n));

            int textColorN = ContextCompat.getColor(this, R.color.text_color_n);
            titleView.setTextColor(textColorN);
            title2View.setTextColor(textColorN);
            separator.setBackgroundColor(ContextCompat.getColor(this, R.color.stripe_n));

            backBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_left_n));
            resumeBtn.setBackgroundResource(R.drawable.btn_difficulty_selector_n);
            restartBtn.setBackgroundResource(R.drawable.btn_difficulty_selector_n);
            homeBtn.setBackgroundResource(R.drawable.btn_difficulty_selector_n);

            resumeBtnText.setTextColor(textColorN);
            restartBtnText.setTextColor(textColorN);
            homeBtnText.setTextColor(textColorN);

            ic1.setBackgroundResource(R.drawable.toolbar_btn_bg_n);
            ic2.setBackgroundResource(R.drawable.toolbar_btn_bg_n);
            ic3.setBackgroundResource(R.drawable.toolbar_btn_bg_n);

            ic1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.resume_icon_n));
            ic2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.restart_icon_n));
            ic3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_icon_n));

            settingsBtn.setBackgroundResource(R.drawable.toolbar_icon_bg_n);
            settingsBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_icon_n));
        } else {
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.app_bg));
            title2Container.setBackgroundColor(ContextCompat.getColor(this, R.color.secondary_color));

            titleView.setTextColor(ContextCompat.getColor(this, R.color.diff_title));

            int textColor = ContextCompat.getColor(this, R.color.button_text);
            title2View.setTextColor(textColor);
            separator.setBackgroundColor(textColor);

            backBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_left));

            resumeBtn.setBackgroundResource(R.drawable.btn_difficulty_selector);
            restartBtn.setBackgroundResource(R.drawable.btn_difficulty_selector);
            homeBtn.setBackgroundResource(R.drawable.btn_difficulty_selector);
            resumeBtnText.setTextColor(ContextCompat.getColor(this, R.color.pause_btn_color));
            restartBtnText.setTextColor(ContextCompat.getColor(this, R.color.pause_btn_color));
            homeBtnText.setTextColor(ContextCompat.getColor(this, R.color.pause_btn_color));

            ic1.setBackgroundResource(R.drawable.diff_icon_bg);
            ic2.setBackgroundResource(R.drawable.diff_icon_bg);
            ic3.setBackgroundResource(R.drawable.diff_icon_bg);

            ic1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.resume_icon));
            ic2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.restart_icon));
            ic3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_icon));

            settingsBtn.setBackgroundResource(R.drawable.toolbar_icon_bg);
            settingsBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.settings_icon));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_left_to_right_2, R.anim.slide_left_to_right_1);
    }

}
