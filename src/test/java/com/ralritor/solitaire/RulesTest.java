/*
 * Pins down the rules the panel's jobs build on: which card may go on which, and where taps and
 * drags send cards. It checks how each move and its undo change score and move count, the order
 * the hint tries moves in, and when auto-complete is offered. It also covers how high scores and
 * tokens are worked out and how Loader and Stack size and place things. Boards are built with
 * Support.put after clearBoard, numbered as in GameTest: 0–6 tableau, 7–10 foundations, 11 deck,
 * 12 the open stack.
 */
package com.ralritor.solitaire;

import static com.ralritor.solitaire.Support.CLUBS;
import static com.ralritor.solitaire.Support.DIAMONDS;
import static com.ralritor.solitaire.Support.HEARTS;
import static com.ralritor.solitaire.Support.SPADES;
import static com.ralritor.solitaire.Support.card;
import static com.ralritor.solitaire.Support.clearBoard;
import static com.ralritor.solitaire.Support.drag;
import static com.ralritor.solitaire.Support.put;
import static com.ralritor.solitaire.Support.score;
import static com.ralritor.solitaire.Support.settle;
import static com.ralritor.solitaire.Support.stack;
import static com.ralritor.solitaire.Support.tapButton;
import static com.ralritor.solitaire.Support.tapCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The rules that the board's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final int HINT = 2, UNDO = 3;

    /**
     * Returns the card the last hint marked, or null, and clears the alert so the next hint is
     * read on its own.
     */
    private static Card hinted(GamePanel panel) {
        GreenAlert alert = Support.get(panel, "greenAlert");
        Support.set(panel, "greenAlert", null);
        return alert == null ? null : alert.card;
    }

    private static void undo(GamePanel panel) {
        tapButton(panel, UNDO);
        settle(panel);
    }

    @Test
    public void onlyAnOpenCardOfTheOtherColourOneRankHigherTakesACard() {
        GamePanel panel = Support.openGame().gamePanel;
        Card black7 = card(panel, SPADES, 7);
        Card red8 = card(panel, HEARTS, 8);
        Card black8 = card(panel, CLUBS, 8);
        Card red9 = card(panel, DIAMONDS, 9);
        red8.open = black8.open = red9.open = true;

        // A black seven goes on a red eight and a red seven on a black eight; same colour, a gap
        // of two ranks, or a closed target each say no.
        assertTrue(panel.obeysRules(black7, red8));
        assertTrue(panel.obeysRules(card(panel, DIAMONDS, 7), black8));
        assertFalse(panel.obeysRules(black7, black8));
        assertFalse(panel.obeysRules(black7, red9));
        red8.open = false;
        assertFalse(panel.obeysRules(black7, red8));
    }

    @Test
    public void shortTapSendsAFittingCardToAFoundationForTenPoints() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card ace = put(panel, 3, HEARTS, 1, true);
        Card two = put(panel, 12, HEARTS, 2, true);
        Card seven = put(panel, 4, SPADES, 7, true);

        // A tap sends the ace to the first foundation, 7, and the two then joins it: ten points
        // and one move each.
        tapCard(panel, ace);
        settle(panel);
        assertEquals(List.of(ace), stack(panel, 7).cards);
        tapCard(panel, two);
        settle(panel);
        assertEquals(List.of(ace, two), stack(panel, 7).cards);
        assertEquals(20, score(panel));
        assertEquals(2, (int) Support.get(panel, "mMove"));

        // A card that fits nowhere goes back where it was, marked red.
        tapCard(panel, seven);
        settle(panel);
        assertEquals(List.of(seven), stack(panel, 4).cards);
        assertSame(seven, Support.<RedAlert>get(panel, "redAlert").card);
        // The refused tap adds no move.
        assertEquals(2, (int) Support.get(panel, "mMove"));
    }

    @Test
    public void dragLandsOnTheNearestLegalStackOrGoesBackToTheNearerOrigin() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card farTarget = put(panel, 0, HEARTS, 8, true);
        Card nearTarget = put(panel, 4, DIAMONDS, 8, true);
        Card seven = put(panel, 6, SPADES, 7, true);

        // Red eights lie in columns 0 and 4; dropped over column 4, the seven lands on the nearer
        // legal stack.
        drag(panel, seven, nearTarget.x, nearTarget.y + 21);
        settle(panel);
        assertEquals(List.of(nearTarget, seven), stack(panel, 4).cards);
        assertEquals(1, (int) Support.get(panel, "mMove"));

        // Dropped beside the open stack, which is nearer than the legal target.
        stack(panel, 4).cards.removeLast();
        put(panel, 12, SPADES, 7, true);
        // 25 pixels left of its spot the drop is still nearest stack 12's place at 5 card widths,
        // so the seven goes home without a red alert.
        drag(panel, seven, seven.x - 25, seven.y + 9);
        settle(panel);
        assertEquals(List.of(seven), stack(panel, 12).cards);
        assertEquals(Loader.CARD_WIDTH * 5, seven.x);
        assertNull(Support.get(panel, "redAlert"));

        // A king alone may go to an empty stack, and nothing else.
        Card king = put(panel, 3, CLUBS, 13, true);
        // A king alone fills an empty column; the red eight dropped on the next empty column is
        // refused, goes back to column 0 and is marked red.
        drag(panel, king, stack(panel, 1).x, stack(panel, 1).y);
        settle(panel);
        assertEquals(List.of(king), stack(panel, 1).cards);
        drag(panel, farTarget, king.x + Loader.CARD_WIDTH, king.y);
        settle(panel);
        assertEquals(List.of(farTarget), stack(panel, 0).cards);
        assertSame(farTarget, Support.<RedAlert>get(panel, "redAlert").card);
    }

    @Test
    public void dropsScoreByTheStacksTheyLeaveAndReach() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card red2 = put(panel, 2, HEARTS, 2, true);
        Card black4 = put(panel, 3, CLUBS, 4, true);
        Card ace = put(panel, 7, SPADES, 1, true);
        Card red3 = put(panel, 12, DIAMONDS, 3, true);
        Support.set(panel, "mScore", 20);

        // From 20 points: foundation to tableau costs 15 (down to 5), open stack to tableau earns
        // 5, and tableau to foundation earns 10, each one move.
        drag(panel, ace, red2.x, red2.y + 21);
        settle(panel);
        assertEquals(List.of(red2, ace), stack(panel, 2).cards);
        assertEquals(5, score(panel));

        drag(panel, red3, black4.x, black4.y + 21);
        settle(panel);
        assertEquals(List.of(black4, red3), stack(panel, 3).cards);
        assertEquals(10, score(panel));

        drag(panel, ace, 0, Loader.CARD_HEIGHT / 2);
        settle(panel);
        assertEquals(List.of(ace), stack(panel, 7).cards);
        assertEquals(20, score(panel));
        assertEquals(3, (int) Support.get(panel, "mMove"));
    }

    @Test
    public void undoReversesEachKindOfMoveWithItsPointsAndTwoMore() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card closed = put(panel, 0, SPADES, 5, false);
        Card nine = put(panel, 1, HEARTS, 9, true);
        put(panel, 2, CLUBS, 13, false);
        Card eight = put(panel, 2, SPADES, 8, true);
        Card seven = put(panel, 2, HEARTS, 7, true);
        Card four = put(panel, 3, CLUBS, 4, true);
        Card ace = put(panel, 4, CLUBS, 1, true);
        Card aceOfDiamonds = put(panel, 12, DIAMONDS, 1, true);
        Card three = put(panel, 12, HEARTS, 3, true);
        // Each undo below reverses the move's own points and takes two more, and the move count
        // ends back at 0.
        Support.set(panel, "mScore", 100);

        // Flip: +5 to 105, then undo to 98, which is 105 − 5 − 2.
        tapCard(panel, closed);
        assertEquals(105, score(panel));
        undo(panel);
        assertFalse(closed.open);
        assertEquals(98, score(panel));

        // Dragging the eight carries the seven on it; undo puts both back in column 2, seven's x
        // included. A tableau move has no points, so undo takes only two: 98 to 96.
        drag(panel, eight, nine.x, nine.y + 21);
        settle(panel);
        assertEquals(List.of(nine, eight, seven), stack(panel, 1).cards);
        undo(panel);
        assertEquals(List.of(eight, seven), stack(panel, 2).cards.subList(1, 3));
        assertEquals(Loader.CARD_WIDTH * 2, seven.x);
        assertEquals(96, score(panel));

        // A tap on the empty deck's place, 6 card widths across, turns the open stack over onto
        // it, reversing the order. Score is reset to 100 afterwards so the undo's own cost shows
        // alone: two points, with both cards back face up in their old order.
        Support.tap(panel, Loader.CARD_WIDTH * 6 + 20, Loader.CARD_HEIGHT / 2 + 30);
        settle(panel);
        assertEquals(List.of(three, aceOfDiamonds), stack(panel, 11).cards);
        Support.set(panel, "mScore", 100);
        undo(panel);
        assertEquals(List.of(aceOfDiamonds, three), stack(panel, 12).cards);
        assertTrue(three.open && aceOfDiamonds.open);
        assertEquals(98, score(panel));

        // Open stack to tableau earns 5 (98 to 103); undo takes 5 + 2, leaving 96.
        drag(panel, three, four.x, four.y + 21);
        settle(panel);
        assertEquals(103, score(panel));
        undo(panel);
        assertEquals(List.of(aceOfDiamonds, three), stack(panel, 12).cards);
        assertEquals(96, score(panel));

        // Tableau to foundation earns 10 (96 to 106); undo takes 10 + 2, leaving 94.
        tapCard(panel, ace);
        settle(panel);
        assertEquals(106, score(panel));
        undo(panel);
        assertEquals(List.of(ace), stack(panel, 4).cards);
        assertEquals(94, score(panel));
        assertEquals(0, (int) Support.get(panel, "mMove"));
    }

    @Test
    public void hintPrefersFlipsThenAcesThenFoundationsThenRunsThenTheOpenStackThenTheDeck() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        Card closed = put(panel, 0, CLUBS, 9, false);
        Card ace = put(panel, 1, HEARTS, 1, true);
        put(panel, 7, SPADES, 1, true);
        put(panel, 8, CLUBS, 1, true);
        Card twoOfSpades = put(panel, 2, SPADES, 2, true);
        put(panel, 3, CLUBS, 2, true);
        Card openAce = put(panel, 12, DIAMONDS, 1, true);
        Card deckTop = put(panel, 11, DIAMONDS, 13, false);
        Support.set(panel, "mScore", 100);

        // Each hint costs two points: four hints take 100 to 92, three more reach 86. A closed
        // card to flip comes first, then a tableau ace, then a tableau card that fits a foundation
        // (the spade two, onto the spade ace at 7), then the open stack's ace.
        tapButton(panel, HINT);
        assertSame(closed, hinted(panel));
        stack(panel, 0).cards.clear();
        tapButton(panel, HINT);
        assertSame(ace, hinted(panel));
        stack(panel, 1).cards.clear();
        tapButton(panel, HINT);
        assertSame(twoOfSpades, hinted(panel));
        stack(panel, 2).cards.clear();
        stack(panel, 3).cards.clear();
        tapButton(panel, HINT);
        assertSame(openAce, hinted(panel));
        assertEquals(92, score(panel));

        stack(panel, 12).cards.clear();
        Card openTwo = put(panel, 12, DIAMONDS, 2, true);
        put(panel, 4, HEARTS, 12, false);
        Card runStart = put(panel, 4, HEARTS, 6, true);
        put(panel, 4, SPADES, 5, true);
        put(panel, 5, CLUBS, 7, true);
        put(panel, 6, SPADES, 11, false);
        put(panel, 6, DIAMONDS, 6, true);
        tapButton(panel, HINT);
        // The six of hearts with the five on it can go onto the black seven, uncovering the closed
        // queen; it is hinted although the six of diamonds in column 6 also fits that seven.
        assertSame(runStart, hinted(panel));

        for (int order = 4; order < 7; order++) stack(panel, order).cards.clear();
        put(panel, 4, CLUBS, 3, true);
        tapButton(panel, HINT);
        // With the run gone, the open two of diamonds fits the black three; once nothing else is
        // left, the hint falls back to the deck's top card.
        assertSame(openTwo, hinted(panel));

        stack(panel, 4).cards.clear();
        tapButton(panel, HINT);
        assertSame(deckTop, hinted(panel));
        assertEquals(86, score(panel));
    }

    @Test
    public void collectNextCardTakesTheFirstLastCardThatFitsAFoundation() {
        GamePanel panel = Support.openGame().gamePanel;
        clearBoard(panel);
        put(panel, 0, HEARTS, 2, true);
        Card ace = put(panel, 1, SPADES, 1, true);
        Map<Card, Stack> next = panel.collectNextCard();
        // The heart two has no ace to go on, so the spade ace is the one result, bound for the
        // first empty foundation, 7.
        assertEquals(Map.of(ace, stack(panel, 7)), next);

        stack(panel, 1).cards.clear();
        put(panel, 8, SPADES, 1, true);
        Card two = put(panel, 2, SPADES, 2, true);
        put(panel, 2, DIAMONDS, 9, true);
        // The spade two lies under the nine, so nothing fits; once the nine goes, the two maps to
        // stack 8, where its ace is.
        assertTrue(panel.collectNextCard().isEmpty());
        stack(panel, 2).cards.removeLast();
        assertEquals(Map.of(two, stack(panel, 8)), panel.collectNextCard());
    }

    @Test
    public void autoCompleteIsOfferedOnlyWhileEveryCardIsOpenAndTheDeckIsEmpty() {
        GamePanel panel = Support.openGame().gamePanel;
        GameTest.layOutFinishedTableau(panel);
        Card king = stack(panel, 0).cards.getFirst();
        // One closed card is enough to withhold the button; opening it brings the eleventh button
        // back.
        king.open = false;
        panel.update();
        assertEquals(10, panel.buttons.size());

        king.open = true;
        panel.update();
        assertEquals(11, panel.buttons.size());

        Card ace = stack(panel, 0).cards.removeLast();
        // A card on the open stack withdraws it too, though every card is still face up.
        stack(panel, 12).add(ace);
        panel.update();
        assertEquals(10, panel.buttons.size());
    }

    @Test
    public void highScoresKeepRunningAveragesAndBestsAndTheBonusNeedsThirtySeconds() {
        SharedPreferences prefs = Support.prefs("HIGH_SCORES_PREFS");
        prefs.edit().putInt("GAMES_COMPLETED", 3).putInt("AVG_SCORE", 100).putInt("AVG_TIME_SECONDS", 100)
                .putInt("AVG_MOVES", 100).putInt("BEST_SCORE", 9000).putInt("BEST_TIME_SECONDS", 50)
                .putInt("LEAST_MOVES", 90).commit();
        GamePanel panel = Support.openGame().gamePanel;
        Support.set(panel, "mScore", 1400);
        Support.set(panel, "mSeconds", 20);
        Support.set(panel, "mMove", 140);

        // Averages are integer running means, (100 × 3 + new) / 4, so the score average is (300 +
        // 1400) / 4 = 425. Bests keep the better value: 20 seconds beats 50, 140 moves does not
        // beat 90, and 1400 does not beat 9000, since at 20 seconds there is no time bonus.
        panel.updateHighScores();
        panel.showMoneyToast();
        assertEquals(4, prefs.getInt("GAMES_COMPLETED", 0));
        assertEquals((300 + 1400) / 4, prefs.getInt("AVG_SCORE", 0));
        assertEquals((300 + 20) / 4, prefs.getInt("AVG_TIME_SECONDS", 0));
        assertEquals((300 + 140) / 4, prefs.getInt("AVG_MOVES", 0));
        assertEquals(9000, prefs.getInt("BEST_SCORE", 0));
        assertEquals(20, prefs.getInt("BEST_TIME_SECONDS", 0));
        assertEquals(90, prefs.getInt("LEAST_MOVES", 0));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        // The 1400 points pay one token.
        assertTrue(toast.getText().toString().startsWith("1 "));

        // At 35 seconds the bonus applies: 700000 / 35 = 20000, so 21400 becomes the best score
        // and pays 21 more tokens, while the best time stays 20.
        Support.set(panel, "mSeconds", 35);
        panel.updateHighScores();
        panel.showMoneyToast();
        assertEquals(1400 + 700000 / 35, prefs.getInt("BEST_SCORE", 0));
        assertEquals(20, prefs.getInt("BEST_TIME_SECONDS", 0));
        assertEquals(1 + 21, Support.prefs("TOKENS_PREFS").getInt("TOKENS", 0));
    }

    @Test
    public void loaderWorksOutItsSizesFromTheShorterSideOfTheScreen() {
        Resources res = Support.launchMenu().get().getResources();
        try {
            // Given 1920 by 1080, Loader takes the shorter side as the width, so it works with a
            // screen 1080 wide and 1920 tall.
            new Loader(res, 1920, 1080);
            assertEquals(1080, Loader.SCREEN_WIDTH);
            assertEquals(1920, Loader.SCREEN_HEIGHT);
            assertEquals(154, Loader.CARD_WIDTH);
            assertEquals(213, Loader.CARD_HEIGHT);
            assertEquals(154, Loader.BTTN_WIDTH);
            assertEquals(51, Loader.BTTN_SPACING);
            assertEquals(48, Loader.TEXT_OFFSET);
            assertEquals(32, Loader.TEXT_SYMBOL_WIDTH);
            // The text paints come to 49, twice that and one and a half times that; the
            // auto-complete art is five button widths, 770, and the back art is one card tall.
            assertEquals(49f, Loader.TEXT_PAINT.getTextSize(), 0f);
            assertEquals(98f, Loader.TEXT_PAINT_1.getTextSize(), 0f);
            assertEquals(73.5f, Loader.TEXT_PAINT_2.getTextSize(), 0f);
            assertEquals(770, Loader.BTTN_AUTO_COMPLETE.getWidth());
            assertEquals(213, Loader.BACK0.getHeight());
        } finally {
            // Loader's sizes are static, so the default 320×470 one is rebuilt for the tests that
            // follow.
            new Loader(res, 320, 470);
        }
    }

    @Test
    public void cardArtIsPickedBySetSuitAndRankAndBackByIndex() {
        Resources res = Support.launchMenu().get().getResources();
        String[] suits = {"s", "c", "d", "h"};
        // Each set 1–3, suit 1–4 and rank 1–13 must map to the drawable named deck<set>_<suit
        // letter><two-digit rank>, with suits 1 to 4 as s, c, d, h; the scaled bitmap is traced
        // back to its source resource.
        for (int deck = 1; deck <= 3; deck++) {
            for (byte suit = 1; suit <= 4; suit++) {
                for (byte rank = 1; rank <= 13; rank++) {
                    Bitmap scaled = Loader.connectBitmap(suit, rank, deck);
                    String name = String.format("deck%d_%s%02d", deck, suits[suit - 1], rank);
                    assertEquals(name, res.getIdentifier(name, "drawable", "com.ralritor.solitaire"),
                            shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromResId());
                }
            }
        }
        // A set, suit or rank one past its range gives null.
        assertNull(Loader.connectBitmap((byte) 1, (byte) 1, 4));
        assertNull(Loader.connectBitmap((byte) 5, (byte) 1, 1));
        assertNull(Loader.connectBitmap((byte) 1, (byte) 14, 1));

        Loader.setCardBack(1);
        assertSame(Loader.BACK1, Loader.CURRENT_BACK);
        Loader.setCardBack(2);
        assertSame(Loader.BACK2, Loader.CURRENT_BACK);
        // An index of 7 falls back to BACK0 rather than leaving the current back null.
        Loader.setCardBack(7);
        assertSame(Loader.BACK0, Loader.CURRENT_BACK);
        assertNotNull(Loader.CURRENT_BACK);
    }

    @Test
    public void stacksPlaceCardsByTheirOrder() {
        Support.launchMenu();
        // Sizes come from the 320×470 Loader the menu builds; row is where the tableau starts, 1.5
        // card heights down, and top is the upper row's y, half a card height.
        int w = Loader.CARD_WIDTH, h = Loader.CARD_HEIGHT, row = (int) (h * 1.5f), top = h / 2;

        Stack tableau = new Stack(2);
        Card first = new Card((byte) 1, (byte) 9);
        Card second = new Card((byte) 3, (byte) 8);
        // addIni puts a dealt card at its column's order × card width, each a quarter card height
        // below the one before.
        tableau.addIni(first);
        tableau.addIni(second);
        assertEquals(2 * w, first.x);
        assertEquals(row, first.y);
        assertEquals(row + (int) (.25f * h), second.y);

        Stack target = new Stack(4);
        Card king = new Card((byte) 2, (byte) 13);
        Card queen = new Card((byte) 4, (byte) 12);
        Card jack = new Card((byte) 1, (byte) 11);
        target.add(king);
        assertEquals(4 * w, king.x);
        assertEquals(row, king.y);
        target.add(queen);
        assertEquals(row + (int) (.25f * h), queen.y);
        // Through add, a card goes a quarter card height below a closed card but 0.35 of one below
        // an open card.
        queen.open = true;
        target.add(jack);
        assertEquals(queen.y + (int) (.35f * h), jack.y);
        // Once activeX and activeY are set, add puts the card there instead of working out a spot.
        target.activeX = 7;
        target.activeY = 9;
        Card ten = new Card((byte) 3, (byte) 10);
        target.add(ten);
        assertEquals(7, ten.x);
        assertEquals(9, ten.y);

        // Foundation 9 sits at 2 card widths, the deck 11 at 6 and the open stack 12 at 5, each
        // with its card on the top row.
        int[][] places = {{9, 2 * w}, {11, 6 * w}, {12, 5 * w}};
        for (int[] place : places) {
            Stack stack = new Stack(place[0]);
            Card card = new Card((byte) 1, (byte) 1);
            stack.add(card);
            assertEquals(place[1], stack.x);
            assertEquals(place[1], card.x);
            assertEquals(top, card.y);
        }
        Stack deck = new Stack(11);
        Card dealt = new Card((byte) 1, (byte) 2);
        // Dealt to the deck a card sits at y 0 rather than the top row, and addIni on the open
        // stack keeps nothing.
        deck.addIni(dealt);
        assertEquals(6 * w, dealt.x);
        assertEquals(0, dealt.y);
        Stack open = new Stack(12);
        open.addIni(dealt);
        assertTrue(open.cards.isEmpty());
    }
}
