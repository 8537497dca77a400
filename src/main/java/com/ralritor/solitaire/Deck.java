/*
 * Builds a deck of 52 cards and keeps them in two lists: one in play order, which is shuffled, and
 * one in fixed build order. Index lookups in both directions use the fixed list.
 */
package com.ralritor.solitaire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.ralritor.solitaire.Loader.*;

public class Deck {

    List<Card> cards;
    List<Card> sortedCards;

    private Deck() {
        cards = new ArrayList<Card>();
        // Four suits times thirteen ranks gives 52 cards. In sortedCards the index is (suit-1)*13
        // + (rank-1), so suit 2, rank 1 is index 13.
        for (byte i = 1; i < 5; i++) {
            for (byte j = 1; j < 14; j++) {
                cards.add(new Card(i, j));
            }
        }
        // The copy is made before the shuffle, so it keeps build order while sharing the same Card
        // objects.
        sortedCards = new ArrayList<Card>();
        sortedCards.addAll(cards);
        shuffle(this);
    }

    public static void shuffle(Deck deck) {
        Collections.shuffle(deck.cards);
    }

    /**
     * Every card starts at column 6 of the top row, half a card height down.
     */
    public static Deck getNewDeck() {
        Deck deck = new Deck();
        for (Card card : deck.cards) {
            card.x = CARD_WIDTH * 6;
            card.y = (int) (CARD_HEIGHT / 2f);
        }
        return deck;
    }

    public Card getCard(int cardNumber) {
        return sortedCards.get(cardNumber);
    }

    public int getCardNumber(Card card) {
        return sortedCards.indexOf(card);
    }

    /**
     * Returns true for an empty list.
     */
    public boolean areAllCardsOpen() {
        for (Card card : cards) {
            if (!card.open) {
                return false;
            }
        }
        return true;
    }

}
