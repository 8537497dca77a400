/*
 * Robolectric tests for the menu's secondary screens (scores, tokens, credits, help), reached as a
 * user would through Support.launchMenu and Support.open, which click a menu view and build the
 * activity that the click started. Each test writes SharedPreferences before opening a screen,
 * since a screen picks up saved values when it is built. It then checks the rendered text,
 * background colour, started intent or toast, and that the main-menu view finishes the screen. The
 * two helpers read a TextView's text and the root layout's solid colour.
 */
package com.ralritor.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Casts to TextView, so an id bound to another view type fails the test with
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Requires rl_root's background to be a plain ColorDrawable; a gradient or image background
     * would fail the cast.
     */
    private static int background(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.rl_root).getBackground()).getColor();
    }

    @Test
    public void scoresShowZerosOnAFreshInstallAndTheSavedStatsAsMinutesAndSeconds() {
        MainActivity menu = Support.launchMenu().get();
        // On a fresh install no preferences exist yet, so every count is 0 and both times read
        // 00:00.
        String fresh = text(Support.open(menu, R.id.ll_scores, ScoresActivity.class).get(), R.id.tv_text);
        assertEquals("Games started: 0\nGames completed: 0\n\nBest score: 0\nAverage score: 0\n\n"
                + "Least moves: 0\nAverage moves: 0\n\nBest time: 00:00\nAverage time: 00:00", fresh);

        // commit() writes synchronously, so the values are stored before the next screen is built
        // and reads them.
        Support.prefs("HIGH_SCORES_PREFS").edit()
                .putInt("GAMES_STARTED", 9).putInt("GAMES_COMPLETED", 4)
                .putInt("BEST_SCORE", 7700).putInt("AVG_SCORE", 5100)
                .putInt("LEAST_MOVES", 98).putInt("AVG_MOVES", 131)
                .putInt("BEST_TIME_SECONDS", 125).putInt("AVG_TIME_SECONDS", 6000).commit();
        // A new screen is opened because the first one was built before these values were written.
        ScoresActivity scores = Support.open(menu, R.id.ll_scores, ScoresActivity.class).get();
        // Times are seconds shown as mm:ss: 125 s is 2 min 5 s, giving 02:05; 6000 s is 100 min,
        // giving 100:00, so minutes are neither capped at two digits nor carried into hours.
        assertEquals("Games started: 9\nGames completed: 4\n\nBest score: 7700\nAverage score: 5100\n\n"
                + "Least moves: 98\nAverage moves: 131\n\nBest time: 02:05\nAverage time: 100:00",
                text(scores, R.id.tv_text));
        scores.findViewById(R.id.ll_main_menu).performClick();
        assertTrue(scores.isFinishing());
    }

    @Test
    public void tokensShowTheBalanceAndTheRewardedVideoMessage() {
        Support.prefs("TOKENS_PREFS").edit().putInt("TOKENS", 7).commit();
        TokensActivity tokens = Support.open(Support.launchMenu().get(), R.id.ll_tokens, TokensActivity.class).get();

        assertEquals("7", text(tokens, R.id.tv_token));
        assertTrue(((AnimationDrawable) tokens.findViewById(R.id.iv_token).getBackground()).isRunning());
        tokens.findViewById(R.id.b_rewarded_video).performClick();
        // The rewarded-video button only shows a toast and must leave the screen open.
        assertEquals(tokens.getString(R.string.rewarded_video), ShadowToast.getTextOfLatestToast());
        assertFalse(tokens.isFinishing());
        tokens.findViewById(R.id.ll_main_menu).performClick();
        assertTrue(tokens.isFinishing());
    }

    @Test
    public void moreGamesOpensTheStoreOrElseTheWebLink() {
        CreditsActivity credits = Support.open(Support.launchMenu().get(), R.id.ll_credits, CreditsActivity.class).get();
        String market = credits.getString(R.string.more_games_market);
        String web = credits.getString(R.string.more_games_web);

        credits.findViewById(R.id.b_more_games).performClick();
        // Activities are not yet checked for resolution here, so the store intent starts as is.
        assertEquals(Uri.parse(market), shadowOf(credits).getNextStartedActivity().getData());

        // With only a browser installed the store link finds no app.
        shadowOf(credits.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URI gets a resolving activity, so the store intent now finds no app and the
        // screen must start the web link instead.
        shadowOf(credits.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        credits.findViewById(R.id.b_more_games).performClick();
        assertEquals(Uri.parse(web), shadowOf(credits).getNextStartedActivity().getData());

        credits.findViewById(R.id.ll_main_menu).performClick();
        assertTrue(credits.isFinishing());
    }

    @Test
    public void helpShowsThreeTitledTexts() {
        HelpActivity help = Support.open(Support.launchMenu().get(), R.id.iv_help, HelpActivity.class).get();
        int[] ids = {R.id.tv_title1, R.id.tv_text1, R.id.tv_title2, R.id.tv_text2, R.id.tv_title3, R.id.tv_text3};
        // Each of the three title and text pairs must be non-empty.
        for (int id : ids) assertFalse(text(help, id).isEmpty());
        help.findViewById(R.id.ll_main_menu).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void everyScreenTakesTheSavedBackgroundColour() {
        MainActivity menu = Support.launchMenu().get();
        // Saved indices 0 to 4 map to green, blue, gray, yellow and purple; index 5, beyond the
        // five colours, is expected to show green.
        int[] colours = {R.color.bg_green, R.color.bg_blue, R.color.bg_gray, R.color.bg_yellow, R.color.bg_purple,
                R.color.bg_green};
        for (int saved = 0; saved < colours.length; saved++) {
            Support.prefs("BG_PREFS").edit().putInt("CURRENT_BG", saved).commit();
            int expected = menu.getResources().getColor(colours[saved]);
            // A fresh ScoresActivity is opened on each pass because the colour is read when a
            // screen is built.
            assertEquals(expected, background(Support.open(menu, R.id.ll_scores, ScoresActivity.class).get()));
        }
        assertEquals(menu.getResources().getColor(R.color.bg_green), background(menu));
        // Index 4 (purple) is checked on the three other screens so that the result differs from
        // the default green.
        Support.prefs("BG_PREFS").edit().putInt("CURRENT_BG", 4).commit();
        int purple = menu.getResources().getColor(R.color.bg_purple);
        assertEquals(purple, background(Support.open(menu, R.id.ll_tokens, TokensActivity.class).get()));
        assertEquals(purple, background(Support.open(menu, R.id.ll_credits, CreditsActivity.class).get()));
        assertEquals(purple, background(Support.open(menu, R.id.iv_help, HelpActivity.class).get()));
    }
}
