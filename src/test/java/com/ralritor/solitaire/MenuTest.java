/*
 * Checks MainActivity's menu: it shows the saved token count and sound flag and rereads tokens on
 * resume. The sound icon toggles the saved flag, with a pressed look while touched, and each entry
 * opens its own screen. Returning to the menu sometimes shows the interstitial and then loads the
 * next one.
 */
package com.ralritor.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Gives the resource id an ImageView's drawable was made from, so icons compare with
     * R.drawable ids.
     */
    private static int iconOf(MainActivity menu, int id) {
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuShowsSavedTokensAndSoundAndRefreshesOnReturn() {
        Support.prefs("TOKENS_PREFS").edit().putInt("TOKENS", 12).commit();
        Support.prefs("SOUND_PREFS").edit().putBoolean("SOUND_IS_ON", false).commit();
        ActivityController<MainActivity> controller = Support.launchMenu();
        MainActivity menu = controller.get();

        assertEquals("12", ((TextView) menu.findViewById(R.id.tv_token)).getText().toString());
        assertEquals(R.drawable.bttn_sound_off, iconOf(menu, R.id.iv_sound));
        assertTrue(((AnimationDrawable) menu.findViewById(R.id.iv_token).getBackground()).isRunning());
        Typeface font = ((TextView) menu.findViewById(R.id.tv_play_now)).getTypeface();
        assertEquals("fonts/bolton.ttf", shadowOf(font).getFontDescription().getFamilyName());

        // Changed while the menu is up; the count shown changes only after the pause and resume.
        Support.prefs("TOKENS_PREFS").edit().putInt("TOKENS", 20).commit();
        controller.pause().resume();
        assertEquals("20", ((TextView) menu.findViewById(R.id.tv_token)).getText().toString());
    }

    @Test
    public void soundIconFlipsTheSavedFlagAndShowsThePressedState() {
        MainActivity menu = Support.launchMenu().get();
        ImageView sound = menu.findViewById(R.id.iv_sound);
        SharedPreferences prefs = Support.prefs("SOUND_PREFS");

        // While pressed the icon shows bttn_dummy; the release, once the looper idles, sets
        // SOUND_IS_ON to false and shows the off icon.
        sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.bttn_dummy, iconOf(menu, R.id.iv_sound));
        sound.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("SOUND_IS_ON", true));
        assertEquals(R.drawable.bttn_sound_off, iconOf(menu, R.id.iv_sound));

        // A plain click flips the flag back on.
        sound.performClick();
        assertTrue(prefs.getBoolean("SOUND_IS_ON", false));
        assertEquals(R.drawable.bttn_sound_on, iconOf(menu, R.id.iv_sound));
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity menu = Support.launchMenu().get();
        Support.open(menu, R.id.ll_play_now, GameActivity.class);
        Support.open(menu, R.id.ll_scores, ScoresActivity.class);
        Support.open(menu, R.id.ll_credits, CreditsActivity.class);
        Support.open(menu, R.id.ll_tokens, TokensActivity.class);
        Support.open(menu, R.id.iv_token_holder, TokensActivity.class);
        Support.open(menu, R.id.iv_help, HelpActivity.class);
    }

    @Test
    public void aboutOneReturnInThreeShowsTheInterstitialAndAsksForTheNext() {
        ActivityController<MainActivity> controller = Support.launchMenu();
        InterstitialAd ad = App.getApp().getInterstitialAd();
        controller.pause().resume();
        // A pause and resume without opening another screen logs no roll under HEX.
        assertTrue(ShadowLog.getLogsForTag("HEX").isEmpty());

        // 200 returns bound the random wait for a zero roll.
        for (int returns = 0; returns < 200; returns++) {
            controller.get().findViewById(R.id.ll_scores).performClick();
            controller.pause().resume();
            // Each return after opening the scores screen logs exactly one roll; a roll of "0"
            // shows the ad, which leaves it not loaded until the next one is requested.
            List<ShadowLog.LogItem> rolls = ShadowLog.getLogsForTag("HEX");
            assertEquals(returns + 1, rolls.size());
            if (rolls.get(returns).msg.equals("0")) {
                assertFalse(ad.isLoaded());
                // The stand-in closes the shown ad; the app then asks for the next one.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(ad.isLoaded());
                return;
            }
        }
        throw new AssertionError("no ad in 200 returns");
    }
}
