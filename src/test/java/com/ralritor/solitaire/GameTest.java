/*
 * Plays the game screen as a user would, through Robolectric. Every test opens GameActivity with
 * Support.openGame and may set up cards and private panel fields by name with Support.put and
 * Support.set. It then taps cards or buttons and checks stacks, score, move count, saved
 * preferences, toasts and dialogs. Stacks are picked by order number: in these tests 0–6 are the
 * tableau columns, 7–10 the foundations a won game fills, 11 the face-down deck and 12 the stack
 * that drawn cards open onto.
 */
package com.ralritor.solitaire;

import static com.ralritor.solitaire.Support.CLUBS;
import static com.ralritor.solitaire.Support.DIAMONDS;
import static com.ralritor.solitaire.Support.HEARTS;
import static com.ralritor.solitaire.Support.SPADES;
import static com.ralritor.solitaire.Support.card;
import static com.ralritor.solitaire.Support.clearBoard;
import static com.ralritor.solitaire.Support.prefs;
import static com.ralritor.solitaire.Support.put;
import static com.ralritor.solitaire.Support.score;
import static com.ralritor.solitaire.Support.settle;
import static com.ralritor.solitaire.Support.stack;
import static com.ralritor.solitaire.Support.tapButton;
import static com.ralritor.solitaire.Support.tapCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The game screen's jobs, played through the panel as the activity joins it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Indices into panel.buttons that tapButton presses. Only while the board allows it does an
     * auto-complete button appear at index 10, which is how the tests see 11 buttons instead of
     * 10.
     */
    private static final int HOME = 0, NEW = 1, HINT = 2, UNDO = 3, SETTINGS = 4, RESTART = 5, SOUND = 6, BG = 7,
            CARD_BACK = 8, CARD_FRONT = 9;

    /**
     * Renders one frame onto a 320×470 canvas, the screen size Loader is built with in these
     * tests, and collects every string drawn so the clock, move and score labels can be read back.
     * Drawing also runs the ten-second score check, as the game-loop test shows.
     */
    private static List<String> drawnTexts(GamePanel panel) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        panel.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    /** Four open tableau stacks, king down to ace in alternating colours: every card but on them. */
    static void layOutFinishedTableau(GamePanel panel) {
        clearBoard(panel);
        // Each row pairs a black and a red suit, and the first two rows use the same pair swapped,
        // so between them every spade and heart appears exactly once; the last two rows do the
        // same for clubs and diamonds.
        int[][] suits = {{SPADES, HEARTS}, {HEARTS, SPADES}, {CLUBS, DIAMONDS}, {DIAMONDS, CLUBS}};
        for (int order = 0; order < 4; order++) {
            // (13 - rank) % 2 alternates the colour from the king down: in row 0 the king (13)
            // gets index 0, spades, the queen index 1, hearts, and the ace (1) index 0 again. All
            // are put face up.
            for (int rank = 13; rank >= 1; rank--) put(panel, order, suits[order][(13 - rank) % 2], rank, true);
        }
    }

    @Test
    public void gameOpensOverTheSavedBackgroundAndClosesWithoutTheArt() {
        prefs("BG_PREFS").edit().putInt("CURRENT_BG", 4).commit();
        GameActivity game = Support.openGame();
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

        // The root holds the background image, then a colour layer showing saved background 4 as
        // purple, then the panel.
        assertEquals(3, root.getChildCount());
        assertEquals(R.drawable.bg, shadowOf(root.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(game.getResources().getColor(R.color.bg_purple),
                ((ColorDrawable) root.getChildAt(1).getBackground()).getColor());
        assertSame(game.gamePanel, root.getChildAt(2));
        assertFalse(game.isFinishing());

        // Without the home-button art the activity finishes during setup. Loader's bitmaps are
        // static and shared across tests, so the finally puts the art back.
        Bitmap home = Loader.BTTN_HOME;
        Loader.BTTN_HOME = null;
        try {
            assertTrue(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());
        } finally {
            Loader.BTTN_HOME = home;
        }
    }

    @Test
    public void dealLaysSevenStacksWithTheLastCardOpenAndTheRestInTheDeck() {
        GamePanel panel = Support.openGame().gamePanel;
        Set<Card> dealt = new HashSet<>();
        // Column n gets n + 1 cards with only the last face up; the other 24 wait face down in the
        // deck. The set catches a card dealt twice, since 28 + 24 distinct cards must come to 52.
        for (int order = 0; order < 7; order++) {
            Stack stack = stack(panel, order);
            assertEquals(order + 1, stack.cards.size());
            for (int i = 0; i <= order; i++) assertEquals(i == order, stack.cards.get(i).open);
            dealt.addAll(stack.cards);
        }
        assertEquals(24, stack(panel, 11).cards.size());
        for (Card card : stack(panel, 11).cards) assertFalse(card.open);
        dealt.addAll(stack(panel, 11).cards);
        assertEquals(52, dealt.size());
        for (int order = 7; order < 13; order++) if (order != 11) assertTrue(stack(panel, order).cards.isEmpty());
        assertEquals(1, prefs("HIGH_SCORES_PREFS").getInt("GAMES_STARTED", 0));
    }

    @Test
    public void gameLoopRunsWhileTheSurfaceLivesCountsSecondsAndTakesTwoPointsEveryTen() throws Exception {
        GamePanel panel = Support.openGame().gamePanel;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(panel).getFakeSurfaceHolder();
        // Set before the surface appears, so the loop's updates slide the settings row up, which
        // the check on the sound button's height then sees.
        Support.set(panel, "buttonsRaised", true);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        MainThread thread = Support.get(panel, "thread");
        assertTrue(thread.isAlive());
        // 1300 ms lets the loop pass 1000 ms at least once; the thread is stopped and joined
        // before its counter is read.
        Thread.sleep(1300);
        thread.setRunning(false);
        thread.join();
        assertTrue(thread.mSeconds >= 1);
        assertTrue(panel.buttons.get(SOUND).y < Loader.SCREEN_HEIGHT - Loader.BTTN_WIDTH);
        panel.startNewGame();
        assertEquals(0, thread.mSeconds);

        // At ten seconds the labels still show the score as 10, and the same draw then takes two
        // points, leaving 8.
        thread.mSeconds = 10;
        Support.set(panel, "mScore", 10);
        List<String> texts = drawnTexts(panel);
        assertTrue(texts.toString(), texts.contains("00:10"));
        assertTrue(texts.toString(), texts.contains("Moves: 0"));
        assertTrue(texts.toString(), texts.contains("Score: 10"));
        assertEquals(8, score(panel));

        // A new game counts its own ten-second marks from the start.
        panel.startNewGame();
        thread.mSeconds = 10;
        Support.set(panel, "mScore", 10);
        drawnTexts(panel);
        assertEquals(8, score(panel));

        // A second surfaceCreated starts a fresh thread; surfaceDestroyed must stop and join it
        // before returning, since it is already dead on the next check, and it clears the field.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        MainThread second = Support.get(panel, "thread");
        assertTrue(second.isAlive());
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        assertFalse(second.isAlive());
        assertNull(Support.get(panel, "thread"));
    }

    @Test
    public void touchesFlipDrawDragAndRecycle() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card closed = put(panel, 0, SPADES, 5, false);
        Card red8 = put(panel, 1, HEARTS, 8, true);
        Card black7 = put(panel, 2, SPADES, 7, true);
        Card king = put(panel, 11, HEARTS, 13, false);

        tapCard(panel, closed);
        assertTrue(closed.open);
        // Flipping a closed tableau card earns five points.
        assertEquals(5, score(panel));

        tapCard(panel, king);
        settle(panel);
        assertEquals(List.of(king), stack(panel, 12).cards);
        assertTrue(king.open);

        // Dropped 21 pixels below the red eight's top edge, over that card.
        Support.drag(panel, black7, red8.x, red8.y + 21);
        settle(panel);
        assertEquals(List.of(red8, black7), stack(panel, 1).cards);
        assertTrue(stack(panel, 2).cards.isEmpty());

        // holders.get(0) is the deck's place, now empty; tapping inside it turns stack 12 back
        // onto the deck face down. That recycle takes the score from 5 to 0, and flip, draw, drag
        // and recycle each count as one move, giving 4.
        Holder deckPlace = Support.<List<Holder>>get(panel, "holders").get(0);
        Support.tap(panel, deckPlace.x + 20, deckPlace.y + 30);
        settle(panel);
        assertEquals(List.of(king), stack(panel, 11).cards);
        assertFalse(king.open);
        assertEquals(0, score(panel));
        assertEquals(4, (int) Support.get(panel, "mMove"));
    }

    @Test
    public void hintMarksTheFirstMoveForTwoPointsOrSaysThereIsNone() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card ace = put(panel, 3, SPADES, 1, true);
        Support.set(panel, "mScore", 10);

        // With an ace open in the tableau, the hint marks it and costs two points, 10 down to 8.
        tapButton(panel, HINT);
        assertSame(ace, Support.<GreenAlert>get(panel, "greenAlert").card);
        assertEquals(8, score(panel));

        // The alert is cleared so the next check sees only what the next hint sets. A lone five
        // has no move, so no alert and the no_hint toast; with the game stopped only cant_hint
        // answers.
        Support.set(panel, "greenAlert", null);
        stack(panel, 3).cards.clear();
        put(panel, 3, SPADES, 5, true);
        tapButton(panel, HINT);
        assertNull(Support.get(panel, "greenAlert"));
        assertEquals(panel.getContext().getString(R.string.no_hint), ShadowToast.getTextOfLatestToast());

        Support.set(panel, "gameIsRunning", false);
        tapButton(panel, HINT);
        assertEquals(panel.getContext().getString(R.string.cant_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoTakesBackADrawWithTwoPointsOrSaysThereIsNothing() {
        GamePanel panel = Support.openGame().gamePanel;
        Card top = stack(panel, 11).cards.getLast();
        Support.set(panel, "mScore", 10);

        tapButton(panel, UNDO);
        assertEquals(panel.getContext().getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());

        tapCard(panel, top);
        settle(panel);
        assertSame(top, stack(panel, 12).cards.getLast());
        // Undo returns the card to the deck face down, costs two points and winds the move count
        // from 1 back to 0.
        tapButton(panel, UNDO);
        settle(panel);
        assertSame(top, stack(panel, 11).cards.getLast());
        assertTrue(stack(panel, 12).cards.isEmpty());
        assertFalse(top.open);
        assertEquals(8, score(panel));
        assertEquals(0, (int) Support.get(panel, "mMove"));

        Support.set(panel, "gameIsRunning", false);
        tapButton(panel, UNDO);
        assertEquals(panel.getContext().getString(R.string.cant_undo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeNewAndRestartAskFirstThenAct() {
        GameActivity game = Support.openGame();
        GamePanel panel = game.gamePanel;
        String warning = "warningText";

        Deck first = Support.get(panel, "deck");
        Card firstDealt = stack(panel, 0).cards.getFirst();
        // Each of restart, new game and home needs two taps: the first sets the matching prompt in
        // warningText, the second acts.
        tapButton(panel, RESTART);
        assertEquals(game.getString(R.string.restart), Support.get(panel, warning));
        tapButton(panel, RESTART);
        assertNull(Support.get(panel, warning));
        // Restart redeals the same Deck, so column 0 starts with the same card, and still counts a
        // started game.
        assertSame(first, Support.get(panel, "deck"));
        assertSame(firstDealt, stack(panel, 0).cards.getFirst());
        assertEquals(2, prefs("HIGH_SCORES_PREFS").getInt("GAMES_STARTED", 0));

        // Saved before confirming, so every card of the new Deck takes its art from set 3.
        prefs("CARD_PREFS").edit().putInt("CURRENT_CARD_FRONT", 3).commit();
        tapButton(panel, NEW);
        assertEquals(game.getString(R.string.new_game), Support.get(panel, warning));
        tapButton(panel, NEW);
        Deck second = Support.get(panel, "deck");
        assertNotSame(first, second);
        assertTrue(second.cards.contains(stack(panel, 0).cards.getFirst()));
        for (Card card : second.cards) assertSame(Loader.connectBitmap(card.suit, card.rank, 3), card.bitmap);
        assertEquals(3, prefs("HIGH_SCORES_PREFS").getInt("GAMES_STARTED", 0));

        tapButton(panel, HOME);
        assertEquals(game.getString(R.string.exit), Support.get(panel, warning));
        assertFalse(game.isFinishing());
        tapButton(panel, HOME);
        assertTrue(game.isFinishing());
    }

    @Test
    public void settingsRowTogglesSoundAndCyclesBackgroundBacksAndFronts() {
        prefs("BG_PREFS").edit().putInt("CURRENT_BG", 4).commit();
        prefs("CARD_PREFS").edit().putInt("CURRENT_CARD_BACK", 2).putInt("CURRENT_CARD_FRONT", 2).commit();
        GameActivity game = Support.openGame();
        GamePanel panel = game.gamePanel;
        assertSame(Loader.BACK2, Loader.CURRENT_BACK);
        Card card = stack(panel, 0).cards.getFirst();
        assertSame(Loader.connectBitmap(card.suit, card.rank, 2), card.bitmap);

        tapButton(panel, SETTINGS);
        // Thirty frames of update bring the settings row above the bottom edge.
        for (int frame = 0; frame < 30; frame++) panel.update();
        assertTrue(panel.buttons.get(SOUND).y < Loader.SCREEN_HEIGHT - Loader.BTTN_WIDTH);

        tapButton(panel, SOUND);
        assertFalse(prefs("SOUND_PREFS").getBoolean("SOUND_IS_ON", true));
        assertSame(Loader.BTTN_SOUND_OFF, panel.buttons.get(SOUND).bitmap);

        tapButton(panel, BG);
        // From saved background 4 one tap wraps to 0, shown green, and the next gives blue.
        assertEquals(0, prefs("BG_PREFS").getInt("CURRENT_BG", -1));
        View behind = GameActivity.getBgImagePanel();
        assertEquals(game.getResources().getColor(R.color.bg_green), ((ColorDrawable) behind.getBackground()).getColor());
        tapButton(panel, BG);
        assertEquals(game.getResources().getColor(R.color.bg_blue), ((ColorDrawable) behind.getBackground()).getColor());

        // Back 2 wraps to 0, then goes to 1, swapping Loader.CURRENT_BACK each time.
        tapButton(panel, CARD_BACK);
        assertEquals(0, prefs("CARD_PREFS").getInt("CURRENT_CARD_BACK", -1));
        assertSame(Loader.BACK0, Loader.CURRENT_BACK);
        tapButton(panel, CARD_BACK);
        assertSame(Loader.BACK1, Loader.CURRENT_BACK);

        tapButton(panel, CARD_FRONT);
        tapButton(panel, CARD_FRONT);
        // Two taps from front set 2 end at set 1, so the sets wrap after 3, and an already dealt
        // card gets the new art.
        assertEquals(1, prefs("CARD_PREFS").getInt("CURRENT_CARD_FRONT", -1));
        assertSame(Loader.connectBitmap(card.suit, card.rank, 1), card.bitmap);

        tapButton(panel, SETTINGS);
        for (int frame = 0; frame < 30; frame++) panel.update();
        assertEquals(Loader.SCREEN_HEIGHT, panel.buttons.get(SOUND).y);
    }

    @Test
    public void autoCompleteAppearsWhenAllIsOpenAndPlaysEveryCardHome() {
        GamePanel panel = Support.openGame().gamePanel;
        layOutFinishedTableau(panel);
        // Every card open and the deck empty, so one update adds the auto-complete button as the
        // eleventh.
        panel.update();
        assertEquals(11, panel.buttons.size());
        assertEquals(panel.getContext().getString(R.string.auto_complete), panel.buttons.get(10).text);

        Button autoComplete = panel.buttons.get(10);
        // Tapped three button widths in from its left edge, inside its wide art, and half a width
        // down.
        Support.tap(panel, autoComplete.x + Loader.BTTN_WIDTH * 3, autoComplete.y + Loader.BTTN_WIDTH / 2);
        // Runs until a win stops the game; the 1000-frame cap keeps a failure from looping
        // forever.
        for (int frame = 0; frame < 1000 && (boolean) Support.get(panel, "gameIsRunning"); frame++) panel.update();

        for (int order = 7; order < 11; order++) assertEquals(13, stack(panel, order).cards.size());
        // 520 is 52 cards at ten points each, the rate a foundation move earns in RulesTest.
        assertEquals(520, score(panel));
    }

    @Test
    public void finishedGameSavesScoresShowsTheDialogAndPaysTokens() {
        prefs("TOKENS_PREFS").edit().putInt("TOKENS", 3).commit();
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        // Suit n fills foundation 6 + n, so the board is already won before the first update.
        for (int suit = 1; suit <= 4; suit++) for (int rank = 1; rank <= 13; rank++) put(panel, 6 + suit, suit, rank, true);
        Support.set(panel, "mScore", 4200);
        Support.set(panel, "mSeconds", 200);
        Support.set(panel, "mMove", 120);

        panel.update();
        // Idling the main looper lets the dialog and toast that the win queues actually show.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences scores = prefs("HIGH_SCORES_PREFS");
        // 7700 is the 4200 score plus a 3500 time bonus, matching 700000 / 200 seconds as in
        // RulesTest.
        assertEquals(7700, scores.getInt("BEST_SCORE", 0));
        assertEquals(1, scores.getInt("GAMES_COMPLETED", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Score: 4200", ((TextView) dialog.findViewById(R.id.tv_more_games)).getText().toString());
        assertEquals("Time bonus: 3500", ((TextView) dialog.findViewById(R.id.tv_score_table)).getText().toString());
        assertEquals("Total: 7700", ((TextView) dialog.findViewById(R.id.tv_back)).getText().toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("7 " + panel.getContext().getString(R.string.game_over5), toast.getText().toString());
        // The win's 7 tokens come on top of the 3 saved before.
        assertEquals(10, prefs("TOKENS_PREFS").getInt("TOKENS", 0));

        // The dialog's main-menu entry closes it and leaves the new-game prompt up on the panel.
        dialog.findViewById(R.id.ll_main_menu).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(panel.getContext().getString(R.string.new_game), Support.get(panel, "warningText"));
    }
}
