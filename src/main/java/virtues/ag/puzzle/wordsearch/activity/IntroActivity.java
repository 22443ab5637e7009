/*
 * Shows the start screen: a loading indicator stays up while a background thread picks a first-run
 * language, opens and closes the database and loads sounds, then hands control to the main thread
 * to wire the buttons and start the entrance animation. The animation is a chain: title, then play
 * button, then the three menu icons, each step started by a delayed post or an animation-end
 * listener, with the endless ray rotation and the rate prompt last. onResume reapplies localized
 * texts and day or night colors each time the screen returns, so changes made in settings show
 * here.
 */
package virtues.ag.puzzle.wordsearch.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.DatabaseHelper;
import android.HelpDialog;
import android.LocaleHelper;
import android.Prefs;
import android.RateDialog;
import android.SoundPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

import virtues.ag.puzzle.wordsearch.R;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Length in milliseconds of each entrance step, and also the delay before the next step is
     * posted, so steps run back to back: with the 150 ms initial delay the title starts at 150 ms,
     * the play button at 350 ms and the menu icons at 550 ms.
     */
    private static int animationDuration = 200;
    /**
     * Localized resources saved by updateTexts; written only inside its UI-thread runnable.
     */
    private Resources resources;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Read here only to tint the loading indicator; the rest of the theme is set later by
        // applyTheme in onResume.
        final boolean nightModeOn = Prefs.getBoolean(this, "nightModeOn", false);

        AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) findViewById(R.id.avi);
        loadingView.setIndicatorColor(ContextCompat.getColor(this, nightModeOn ? R.color.text_color_n : R.color.secondary_color_dark));

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Do heavy initialization tasks in following order in background thread
        Thread thread = new Thread(new Runnable() {
            // The steps run in sequence on one worker thread, so setupViews is posted only after
            // the language, database and sounds are ready; the worker itself touches no views,
            // because updateTexts and setupViews both move their view work to the main thread.
            @Override
            public void run() {
                // Set locale for the first time (use the system language if a translation exists)
                if (Prefs.getString(IntroActivity.this, getResources().getString(R.string.pref_key_language), null) == null) {
                    // Reached only while no language preference is stored, so the system locale is
                    // read once and the saved choice is used from then on.
                    Configuration sysConf = getResources().getConfiguration();
                    Locale systemLocale;
                    // From API 24 the configuration holds a locale list whose first entry is the
                    // user's top choice; older versions expose only the single locale field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        systemLocale = getResources().getConfiguration().getLocales().get(0);
                    } else{
                        systemLocale = sysConf.locale;
                    }

                    // getLanguage keeps only the language part, so a regional locale such as
                    // Portuguese (Brazil) yields "pt" and is matched against language_codes by
                    // language alone.
                    String lang = systemLocale.getLanguage();

                    boolean existsTranslation = false;
                    String[] languageCodes = getResources().getStringArray(R.array.language_codes);
                    for (String code : languageCodes) {
                        if (code.equals(lang)) { // Exact match found, use it
                            existsTranslation = true;
                            break;
                        }
                    }
                    if (existsTranslation == false) lang = "en"; // No translation available for this language, default to English

                    // Set language
                    Prefs.setString(IntroActivity.this, getResources().getString(R.string.pref_key_language), lang);
                    // updateTexts wraps its work in runOnUiThread, so calling it from this worker
                    // thread is allowed; it redraws the title and play label in the language just
                    // saved.
                    updateTexts(); // Force translations
                }

                // Initialize database
                initDatabase();

                // Load sounds
                SoundPlayer.loadSounds(IntroActivity.this);

                // Setup views
                setupViews();
            }
        });
        // onCreate returns at once; the loading indicator stays visible until setupViews hides it.
        thread.start();
    }

    /**
     * Called from the worker thread, so all view work is posted to a Handler on the main looper;
     * buttons get their listeners only here, so taps made while loading is still running do
     * nothing.
     */
    private void setupViews() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Button playBtn = (Button) findViewById(R.id.play);
                // The play button gets both listeners; onTouch returns false, so the click still
                // fires after the press animation.
                playBtn.setOnTouchListener(IntroActivity.this);
                playBtn.setOnClickListener(IntroActivity.this);
                findViewById(R.id.config_btn).setOnClickListener(IntroActivity.this);
                findViewById(R.id.rate_btn).setOnClickListener(IntroActivity.this);
                findViewById(R.id.help_btn).setOnClickListener(IntroActivity.this);

                // Animations (Title -> Play -> MenuButtons -> Rays)
                findViewById(R.id.avi).setVisibility(View.GONE);
                // This Handler is created inside a main-thread runnable, so it binds to the main
                // looper; the title animation begins 150 ms after the loading indicator is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTitle();
                    }
                }, 150);

                // The rays container appears at once, but the rays only start rotating after the
                // last menu icon finishes animating.
                findViewById(R.id.ray_container).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click sound plays before the switch, for every view routed here.
        SoundPlayer.playSound(this, R.raw.click);
        switch (v.getId()) {
            case R.id.play:
                startActivity(new Intent(this, DifficultyActivity.class));
                overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
                break;

            case R.id.config_btn:
                startActivity(new Intent(this, ConfigActivity.class));
                overridePendingTransition(R.anim.slide_right_to_left_1, R.anim.slide_right_to_left_2);
                break;

            case R.id.help_btn:
                HelpDialog helpDialog = new HelpDialog(this);
                // The dialog is shown only while the activity is not finishing, since showing a
                // window for a finishing activity can fail.
                if (!isFinishing()) {
                    helpDialog.show();
                }
                break;

            case R.id.rate_btn:
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market URI opens the store app; if no app handles it, the
                    // ActivityNotFoundException branch opens the web store page for the same
                    // package instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Don't show the rate dialog again
                Prefs.setBoolean(this, "dont_show_rate_dialog_again", true);
                break;
        }
    }

    /**
     * Opens and at once closes the database on the worker thread, so whatever openDatabase does is
     * done before the menu becomes usable and no connection stays open afterwards.
     */
    private void initDatabase() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        dbHelper.openDatabase();

        // Close database
        dbHelper.close();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Runs on first start and after every return, for example from the settings screen, so
        // language and theme changes made there appear here.
        super.onResume();
        updateTexts();
        applyTheme();
    }

    /**
     * Wrapped in runOnUiThread so it works from both the worker thread and the main thread: on the
     * main thread it runs at once, otherwise it is queued. Text comes from LocaleHelper's
     * resources, not the activity's own, so the stored language applies.
     */
    public void updateTexts() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView titleView = (TextView) findViewById(R.id.title);
                Button playBtn = (Button) findViewById(R.id.play);

                resources = LocaleHelper.getLocalizedResources(IntroActivity.this);

                titleView.setText(resources.getString(R.string.app_name));
                playBtn.setText(resources.getString(R.string.play));
            }
        });
    }

    /**
     * Called from onResume on the main thread; both branches set the same seven views, so
     * switching modes fully replaces the earlier look.
     */
    public void applyTheme() {
        boolean nightModeOn = Prefs.getBoolean(this, "nightModeOn", false);

        View root = getWindow().getDecorView();
        ImageView rays = (ImageView) findViewById(R.id.rays);
        TextView titleView = (TextView) findViewById(R.id.title);
        Button playBtn = (Button) findViewById(R.id.play);
        ImageButton rateBtn = (ImageButton) findViewById(R.id.rate_btn);
        ImageButton configBtn = (ImageButton) findViewById(R.id.config_btn);
        ImageButton helpBtn = (ImageButton) findViewById(R.id.help_btn);

        int titleTextColorN = ContextCompat.getColor(this, R.color.home_title_n);
        int titleTextColor = ContextCompat.getColor(this, R.color.home_title);

        if (nightModeOn) {
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.app_bg_n));
            rays.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.rays_n));
            titleView.setTextColor(titleTextColorN);
            playBtn.setTextColor(ContextCompat.getColor(this, R.color.button_text_n));
            playBtn.setBackgroundResource(R.drawable.play_btn_rect_n);
            rateBtn.setImageResource(R.drawable.btn_rate_selector_n);
            configBtn.setImageResource(R.drawable.btn_config_selector_n);
            helpBtn.setImageResource(R.drawable.btn_help_home_selector_n);
        } else {
            root.setBackgroundColor(ContextCompat.getColor(this, R.color.app_bg));
            rays.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.rays));
            titleView.setTextColor(titleTextColor);
            playBtn.setTextColor(ContextCompat.getColor(this, R.color.button_text));
            playBtn.setBackgroundResource(R.drawable.play_btn_rect);
            rateBtn.setImageResource(R.drawable.btn_rate_selector);
            configBtn.setImageResource(R.drawable.btn_config_selector);
            helpBtn.setImageResource(R.drawable.btn_help_home_selector);
        }
    }


    /**
     * The id check limits the press and release animations to the play button; returning false
     * leaves the event unconsumed, so onClick still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int status = motionEvent.getAction();
        if (view.getId() == R.id.play) {
            if (status == MotionEvent.ACTION_DOWN) {
                LocaleHelper.animatePress(view);
            }
            if (status == MotionEvent.ACTION_UP) {
                LocaleHelper.animateRelease(view);
            }
        }
        return false;
    }


    // Animation controller
    private void animateTitle() {
        // First link of the chain: before starting its own fade and scale it posts
        // animatePlayButton animationDuration ms later, so the next step starts as this one ends.
        View titleView = findViewById(R.id.title);
        // Alpha
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeIn.setDuration(animationDuration);

        // Scale up
        ScaleAnimation expand = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .0f);
        // The scale pivot is the horizontal center (0.5) and top edge (0.0) of the view, so the
        // title grows down and outward from its top middle.
        expand.setInterpolator(new AccelerateDecelerateInterpolator());
        expand.setDuration(animationDuration);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                animatePlayButton();
            }
        }, animationDuration);

        // Visibility is set just before the animation starts, so the view first appears at alpha 0
        // and scale 0.
        titleView.setVisibility(View.VISIBLE);
        // With false, each child keeps its own interpolator, which is why both children set their
        // interpolator and duration themselves.
        AnimationSet titleAnim = new AnimationSet(false);
        titleAnim.addAnimation(fadeIn);
        titleAnim.addAnimation(expand);
        titleView.startAnimation(titleAnim);
    }

    /**
     * With true, the children share the set's interpolator and take its duration. The pivot is a
     * horizontal fraction of the view's width: 1 grows from the right edge, 0.5 from the center, 0
     * from the left edge; vertically it always grows from the top.
     */
    public AnimationSet createIconAnimation(float pivot) {
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(animationDuration);

        // Alpha
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);

        // Scale up
        ScaleAnimation expand = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, .0f);

        anim.addAnimation(fadeIn);
        anim.addAnimation(expand);

        return anim;
    }

    /**
     * Second link of the chain, built like animateTitle: it posts startMenuAnimation
     * animationDuration ms later, then fades and scales the play button in.
     */
    private void animatePlayButton() {
        View playButton = findViewById(R.id.play);
        // Alpha
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeIn.setDuration(animationDuration);

        // Scale up
        ScaleAnimation expand = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .0f);
        expand.setInterpolator(new AccelerateDecelerateInterpolator());
        expand.setDuration(animationDuration);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                startMenuAnimation();
            }
        }, animationDuration);

        playButton.setVisibility(View.VISIBLE);
        AnimationSet playAnim = new AnimationSet(false);
        playAnim.addAnimation(fadeIn);
        playAnim.addAnimation(expand);
        playButton.startAnimation(playAnim);
    }

    private void startMenuAnimation() {
        animateMenuButtons();
    }

    /**
     * All three icons start together: help grows from its right edge, config from its center and
     * rate from its left edge. They share one duration, so the rate icon's end listener alone
     * marks the end of the menu step.
     */
    private void animateMenuButtons() {
        View helpBtn = findViewById(R.id.help_btn);
        helpBtn.setVisibility(View.VISIBLE);
        helpBtn.startAnimation(createIconAnimation(1f));

        View configBtn = findViewById(R.id.config_btn);
        configBtn.setVisibility(View.VISIBLE);
        configBtn.startAnimation(createIconAnimation(.5f));

        View rateBtn = findViewById(R.id.rate_btn);
        AnimationSet rateBtnAnim = createIconAnimation(.0f);
        rateBtnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startRayRotation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rateBtn.setVisibility(View.VISIBLE);
        rateBtn.startAnimation(rateBtnAnim);
    }

    /**
     * Turns the rays 180 degrees about their center in 50000 ms, about 3.6 degrees per second, at
     * constant speed; each repeat starts again from 0 with no end.
     */
    private void startRayRotation() {
        View rays = findViewById(R.id.rays);
        RotateAnimation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(50000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        rays.startAnimation(anim);

        // Reached only after the whole entrance chain has finished, so the rate prompt comes after
        // all the animations.
        RateDialog.show(this);
    }
}
