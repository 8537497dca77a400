/*
 * Playing card holding suit, rank, face bitmap and screen position. drop picks a target point from
 * the destination stack's order and its top card, then splits the distance into per-frame steps
 * that update adds. draw shows the face when open and the current back otherwise.
 */
package com.ralritor.solitaire;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import static com.ralritor.solitaire.Loader.*;

public class Card {

    byte suit;
    byte rank;
    boolean open;
    int x, y;
    int destinationX, destinationY;
    Bitmap bitmap;
    Bitmap cardBack;
    boolean red;
    int dx, dy;
    int animationFrame = 0;
    Stack newStack;
    boolean dropped;

    Card(byte suit, byte rank) {
        this.suit = suit;
        this.rank = rank;

        // As built by Deck, suit runs from 1 to 4 and rank from 1 to 13; suits 3 and 4 count as
        // red.
        red = suit == 3 || suit == 4;
        bitmap = connectBitmap(suit, rank, 1);
        cardBack = CURRENT_BACK;
    }

    /**
     * The target comes from the stack's current last card, so the card lands just below it.
     */
    void drop(Stack newStack) {
        this.newStack = newStack;
        dropped = true;

        // Orders 0 to 6 are columns at order * CARD_WIDTH. An open top card gives a 0.35
        // card-height offset and a closed one gives 0.25, so CARD_HEIGHT 200 gives 70 or 50
        // pixels.
        if (newStack.order < 7) {
            if (!newStack.cards.isEmpty()) {
                this.destinationX = newStack.cards.get(newStack.cards.size() - 1).x;
                if (newStack.cards.get(newStack.cards.size() - 1).open) {
                    this.destinationY = newStack.cards.get(newStack.cards.size() - 1).y + (int) (CARD_HEIGHT * 0.35f);
                } else {
                    this.destinationY = newStack.cards.get(newStack.cards.size() - 1).y + (int) (CARD_HEIGHT * 0.25f);
                }
            } else {
                this.destinationX = newStack.order * CARD_WIDTH;
                this.destinationY = (int) (CARD_HEIGHT + CARD_HEIGHT / 2f);
            }
        } else {
            // Orders 7 to 10 sit in the top row at columns 0 to 3, order 11 at column 6 and order
            // 12 at column 5. Any order above 12 leaves the previous destination in place.
            if (newStack.order == 12) {
                this.destinationX = CARD_WIDTH * 5;
                this.destinationY = (int) (CARD_HEIGHT / 2f);
            }
            if (newStack.order == 11) {
                this.destinationX = CARD_WIDTH * 6;
                this.destinationY = (int) (CARD_HEIGHT / 2f);
            }
            if (newStack.order > 6 && newStack.order < 11) {
                this.destinationX = (newStack.order - 7) * CARD_WIDTH;
                this.destinationY = (int) (CARD_HEIGHT / 2f);
            }
        }
        // The step is truncated to whole pixels. For example, 100 pixels over 8 frames gives 12
        // per frame, or 96 after 8 updates.
        dx = (int) ((destinationX - x) / ANIMATION_FRAME_LIMIT);
        dy = (int) ((destinationY - y) / ANIMATION_FRAME_LIMIT);
    }

    public void update() {
        x += dx;
        y += dy;
    }

    public void draw(Canvas canvas) {
        if (open) {
            canvas.drawBitmap(bitmap, x, y, null);
        } else {
            // CURRENT_BACK is read at draw time rather than the cardBack field, so a newly chosen
            // back shows on every closed card at once.
            canvas.drawBitmap(CURRENT_BACK, x, y, null);
        }
    }

}
