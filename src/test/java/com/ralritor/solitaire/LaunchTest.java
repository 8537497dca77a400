/*
 * Follows start-up from the application object to the menu, holding the splash's background work
 * on a paused executor so each stage can be checked in turn.
 */
package com.ralritor.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The README's start command: the app from its manifest's App through the splash to the menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void appSetsUpCrashReportingAndPreloadsAnInterstitial() {
        // App.getApp is the running application, and it already has an interstitial loaded before
        // any screen opens.
        assertSame(RuntimeEnvironment.getApplication(), App.getApp());
        assertTrue(App.getApp().getInterstitialAd().isLoaded());
    }

    @Test
    public void splashBuildsTheLoaderThenTheMenuReplacesIt() {
        // Clearing the static Loader makes the splash build a new one instead of reusing one left
        // by an earlier test.
        Loader.loader = null;
        Support.prefs("BG_PREFS").edit().putInt("CURRENT_BG", 1).commit();
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTasks go to this executor, which runs nothing until runAll, so the splash can be
        // seen before loading.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Before loading the menu is absent, yet saved background 1 already colours the root blue.
        assertNull(activity.findViewById(R.id.ll_play_now));
        assertEquals(activity.getResources().getColor(R.color.bg_blue),
                ((ColorDrawable) activity.findViewById(R.id.rl_root).getBackground()).getColor());

        // Runs the load: the Loader takes the default 320×470 screen and both fonts from assets.
        executor.runAll();
        Loader built = Loader.loader;
        assertNotNull(built);
        assertEquals(320, Loader.SCREEN_WIDTH);
        assertEquals(470, Loader.SCREEN_HEIGHT);
        assertEquals("fonts/bolton_sans.ttf", shadowOf(Loader.TEXT_PAINT.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/bolton.ttf", shadowOf(Loader.TEXT_PAINT_2.getTypeface()).getFontDescription().getFamilyName());
        assertNotNull(Loader.RED_ALERT);
        assertNotNull(Loader.GREEN_ALERT);
        assertNotNull(Loader.BTTN_HOME);
        assertNotNull(Loader.BTTN_AUTO_COMPLETE);
        assertNotNull(Loader.BACK2);
        assertNotNull(Loader.connectBitmap((byte) 4, (byte) 13, 3));

        // The menu replaces the splash exactly 1000 ms later: one millisecond short of that it is
        // still missing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(activity.findViewById(R.id.ll_play_now));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotNull(activity.findViewById(R.id.ll_play_now));
        assertEquals(activity.getResources().getColor(R.color.bg_blue),
                ((ColorDrawable) activity.findViewById(R.id.rl_root).getBackground()).getColor());

        // A second start reuses the Loader that is already built.
        Support.launchMenu();
        assertSame(built, Loader.loader);
    }
}
