package com.ralritor.solitaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void appStartsThroughSplashToMenu() {
        assertNotNull(App.getApp());
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.ll_play_now));
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(activity.findViewById(R.id.ll_play_now));
        assertNotNull(Loader.loader);
        assertNotNull(Loader.BTTN_HOME);
        assertNotNull(Loader.connectBitmap((byte) 4, (byte) 12, 3));
        assertNotNull(Loader.RED_ALERT);
        System.out.println("SIZE " + Loader.SCREEN_WIDTH + "x" + Loader.SCREEN_HEIGHT + " card " + Loader.CARD_WIDTH + "x" + Loader.CARD_HEIGHT + " bmp " + Loader.BTTN_HOME.getWidth());
    }
}
