/*
 * Shows a splash layout while a background task obtains the shared Loader sized to the screen,
 * then after a one-second delay swaps to the menu layout and wires its buttons. Each menu button
 * sets ableToShowAds before starting another screen, so onResume, on the way back, may show an
 * interstitial ad with a one-in-three chance. The sound button flips a stored preference.
 * loadStuff repaints the sound icon and token count from preferences; it runs only once loaded is
 * set, because those views exist only in the menu layout.
 */
package com.ralritor.solitaire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Kept so the delayed Runnable can hand the Activity to Loader.setBackground, since inside the
     * Runnable `this` is the Runnable.
     */
    Activity activity;
    Loader loader;
    /**
     * Set by every menu click just before another activity starts and cleared in onResume, so an
     * ad is considered once per return from a child screen and not on the first resume.
     */
    boolean ableToShowAds;
    /**
     * Becomes true only after the menu layout replaces the splash; until then loadStuff must not
     * run.
     */
    boolean loaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;

        Loader.setBackground(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Activity is passed as a parameter, but doInBackground reads the outer activity
        // directly and ignores params.
        new LoadingTask().execute(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the child screens, not only at creation.
        Loader.setBackground(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ableToShowAds) {
            ableToShowAds = false;
            // nextInt(3) yields 0, 1 or 2, so an ad is tried on one such resume in three, and only
            // if one has already loaded; a missed chance is not retried.
            int num = new Random().nextInt(3);
            Log.d("HEX", num + "");
            if (num == 0) {
                InterstitialAd ad = App.getApp().getInterstitialAd();
                if (ad.isLoaded()) {
                    ad.show();
                    // When the ad closes, App loads a fresh interstitial so a later chance has one
                    // ready.
                    ad.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            App.getApp().loadInterstitialAd();
                        }
                    });
                }
            }
        }
        // Before the delayed layout swap the menu views are not in the hierarchy, so this guard
        // keeps loadStuff from looking them up too early.
        if (loaded) {
            loadStuff();
        }
    }

    /**
     * Called right after the menu appears and on each later resume, so a token count or sound
     * setting changed on another screen shows up here.
     */
    public void loadStuff() {
        final ImageView bttn_sound = findViewById(R.id.iv_sound);
        SharedPreferences prefs = getSharedPreferences(
                NeverChangeThese.SOUND_PREFS, MODE_PRIVATE);
        // Sound counts as on when the key has never been stored.
        boolean soundOn = prefs.getBoolean(NeverChangeThese.SOUND_IS_ON,
                true);

        if (soundOn) {
            bttn_sound.setImageDrawable(getResources().getDrawable(
                    R.drawable.bttn_sound_on));
        } else {
            bttn_sound.setImageDrawable(getResources().getDrawable(
                    R.drawable.bttn_sound_off));
        }

        prefs = getSharedPreferences(NeverChangeThese.TOKENS_PREFS, MODE_PRIVATE);
        // Token count shows 0 when nothing has been stored yet.
        int tokenAmount = prefs.getInt(NeverChangeThese.TOKENS, 0);
        ((TextView)findViewById(R.id.tv_token)).setText(tokenAmount + "");
    }

    /**
     * Builds the Loader off the main thread, or returns the static Loader.loader when one already
     * exists, so later launches skip construction.
     */
    private class LoadingTask extends AsyncTask<Context, Void, Loader> {

        @Override
        protected Loader doInBackground(Context... params) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // The display size in pixels goes to the Loader constructor so its sizes follow this
            // screen.
            display.getSize(size);


            return Loader.loader == null ? new Loader(getResources(),
                    size.x, size.y) : Loader.loader;
        }

        @Override
        protected void onPostExecute(final Loader result) {
            // onPostExecute runs on the main thread, so the Handler below posts to the main
            // looper.
            loader = result;

            Handler handler = new Handler();
            // The splash stays up one more second after loading ends, then the Runnable swaps
            // layouts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Replaces the splash views; every findViewById below depends on this call
                    // coming first.
                    setContentView(R.layout.activity_main);

                    // The new layout's views need the background applied again.
                    Loader.setBackground(activity);

                    findViewById(R.id.ll_play_now).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ableToShowAds = true;
                            startActivity(new Intent(MainActivity.this,GameActivity.class));
                        }
                    });

                    ImageView img = findViewById(R.id.iv_token);
                    img.setBackgroundResource(R.drawable.token_animation);
                    AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
                    frameAnimation.start();


                    findViewById(R.id.ll_scores).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ableToShowAds = true;
                            startActivity(new Intent(MainActivity.this, ScoresActivity.class));
                        }
                    });
                    findViewById(R.id.ll_credits).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ableToShowAds = true;
                            startActivity(new Intent(MainActivity.this, CreditsActivity.class));
                        }
                    });
                    findViewById(R.id.ll_tokens).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ableToShowAds = true;
                            startActivity(new Intent(MainActivity.this, TokensActivity.class));
                        }
                    });
                    // The token image opens the same screen as the tokens row.
                    findViewById(R.id.iv_token_holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ableToShowAds = true;
                            startActivity(new Intent(MainActivity.this, TokensActivity.class));
                        }
                    });
                    findViewById(R.id.iv_help).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ableToShowAds = true;
                            startActivity(new Intent(MainActivity.this, HelpActivity.class));
                        }
                    });

                    final ImageView bttn_sound = findViewById(R.id.iv_sound);
                    final SharedPreferences prefs = getSharedPreferences(
                            NeverChangeThese.SOUND_PREFS, MODE_PRIVATE);


                    // While pressed, the icon shows a neutral image. Returning false lets the
                    // view's own touch handling continue, which fires the click listener after
                    // ACTION_UP. On ACTION_UP this restores the icon for the still-unchanged
                    // stored state, and the click handler then flips it.
                    findViewById(R.id.iv_sound).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                bttn_sound.setImageDrawable(getResources().getDrawable(
                                        R.drawable.bttn_dummy));
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                boolean soundOn = prefs.getBoolean(NeverChangeThese.SOUND_IS_ON,
                                        true);

                                if (soundOn) {
                                    bttn_sound.setImageDrawable(getResources().getDrawable(
                                            R.drawable.bttn_sound_on));
                                } else {
                                    bttn_sound.setImageDrawable(getResources().getDrawable(
                                            R.drawable.bttn_sound_off));
                                }
                            }
                            return false;
                        }
                    });

                    findViewById(R.id.iv_sound).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Reads the current state, shows the opposite icon and stores
                                    // the negation. apply() writes to disk later, but the
                                    // in-memory value changes at once, so the next touch reads the
                                    // new state.
                                    boolean soundOn = prefs
                                            .getBoolean(
                                                    NeverChangeThese.SOUND_IS_ON,
                                                    true);


                                    if (soundOn) {
                                        bttn_sound.setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.bttn_sound_off));

                                    } else {
                                        bttn_sound.setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.bttn_sound_on));
                                    }
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean(NeverChangeThese.SOUND_IS_ON,
                                            !soundOn);
                                    editor.apply();

                                }
                            });

                    // One typeface, loaded from the asset path held in a string resource, is
                    // shared by all menu labels.
                    Typeface typeFace = Typeface.createFromAsset(getAssets(),
                            getResources().getString(R.string.font_bolton));
                    ((TextView)findViewById(R.id.tv_play_now)).setTypeface(typeFace);
                    ((TextView)findViewById(R.id.tv_scores)).setTypeface(typeFace);
                    ((TextView)findViewById(R.id.tv_back)).setTypeface(typeFace);
                    ((TextView)findViewById(R.id.tv_tokens)).setTypeface(typeFace);
                    ((TextView)findViewById(R.id.tv_token)).setTypeface(typeFace);
                    // Set before the first loadStuff call so that every later onResume refreshes
                    // the menu too.
                    loaded = true;
                    loadStuff();
                }
            }, 1000);
        }
    }

}
