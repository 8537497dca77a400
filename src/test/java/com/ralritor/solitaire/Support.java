package com.ralritor.solitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Starts the app as a user does and reaches into the board's own fields. */
final class Support {

    static final int SPADES = 1, CLUBS = 2, DIAMONDS = 3, HEARTS = 4;

    private Support() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /** Launches MainActivity and lets its loading task and the 1 s splash delay run. */
    static ActivityController<MainActivity> launchMenu() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return menu;
    }

    /** Clicks a view of the activity and starts the screen that the click asked for. */
    static <T extends Activity> ActivityController<T> open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static GameActivity openGame() {
        return open(launchMenu().get(), R.id.ll_play_now, GameActivity.class).get();
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Orders 0-6 the tableau, 7-10 the foundations, 11 the closed deck, 12 the open stack. */
    static Stack stack(GamePanel panel, int order) {
        if (order < 7) return Support.<List<Stack>>get(panel, "botStacks").get(order);
        if (order < 11) return Support.<List<Stack>>get(panel, "topStacks").get(order - 7);
        return get(panel, order == 11 ? "deckStack" : "openStack");
    }

    static Card card(GamePanel panel, int suit, int rank) {
        return Support.<Deck>get(panel, "deck").getCard((suit - 1) * 13 + rank - 1);
    }

    static void clearBoard(GamePanel panel) {
        for (int order = 0; order < 13; order++) stack(panel, order).cards.clear();
    }

    /** Lays a card of the panel's deck onto a stack, placed as the stack places it. */
    static Card put(GamePanel panel, int order, int suit, int rank, boolean open) {
        Card card = card(panel, suit, rank);
        card.open = open;
        stack(panel, order).add(card);
        return card;
    }

    static int score(GamePanel panel) {
        return get(panel, "mScore");
    }

    static void touch(GamePanel panel, int action, int x, int y) {
        panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void tap(GamePanel panel, int x, int y) {
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_UP, x, y);
    }

    static void tapCard(GamePanel panel, Card card) {
        tap(panel, card.x + Loader.CARD_WIDTH / 2, card.y + Loader.CARD_HEIGHT / 2);
    }

    static void tapButton(GamePanel panel, int index) {
        Button button = panel.buttons.get(index);
        tap(panel, button.x + Loader.BTTN_WIDTH / 2, button.y + Loader.BTTN_WIDTH / 2);
    }

    /**
     * Takes a card (and the cards over it) by its top edge, held longer than a short tap, and lets
     * go with the finger where the centre of a card with its top-left corner at (x, y) would be.
     */
    static void drag(GamePanel panel, Card card, int x, int y) {
        int halfWidth = Loader.CARD_WIDTH / 2, halfHeight = Loader.CARD_HEIGHT / 2;
        touch(panel, MotionEvent.ACTION_DOWN, card.x + halfWidth, card.y + 5);
        set(panel, "preciseTouchTime", System.nanoTime() - 1_000_000_000L);
        touch(panel, MotionEvent.ACTION_MOVE, x + halfWidth, y + halfHeight);
        touch(panel, MotionEvent.ACTION_UP, x + halfWidth, y + halfHeight);
    }

    /** Runs frames as MainThread does until every card in flight has landed. */
    static void settle(GamePanel panel) {
        for (int frame = 0; frame < 40 && get(panel, "activeCards") != null; frame++) panel.update();
    }
}
