/*
 * Outline markers drawn at the top row's empty card spots. Type 1 draws HOLDER, type 2 draws
 * RECYCLE, and any other type draws nothing.
 */
package com.ralritor.solitaire;

import android.graphics.Canvas;

import java.util.ArrayList;

import static com.ralritor.solitaire.Loader.*;

public class Holder {

    int x, y;
    private int type;

    public Holder(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public void draw(Canvas c) {
        if (type == 1) {
            c.drawBitmap(HOLDER, x, y, null);
        } else if (type == 2) {
            c.drawBitmap(RECYCLE, x, y, null);
        }
    }

    /**
     * Index 0 is the type-2 marker at column 6, where Deck places new cards. Indexes 1 to 4 are
     * type-1 markers at columns 0 to 3, the spots Card.drop targets for orders 7 to 10.
     */
    public static ArrayList<Holder> createNewHolders() {
        ArrayList<Holder> holders = new ArrayList<Holder>();
        holders.add(new Holder(CARD_WIDTH * 6, (int) (CARD_HEIGHT / 2f), 2));
        holders.add(new Holder(0, (int) (CARD_HEIGHT / 2f), 1));
        holders.add(new Holder(CARD_WIDTH, (int) (CARD_HEIGHT / 2f), 1));
        holders.add(new Holder(CARD_WIDTH * 2, (int) (CARD_HEIGHT / 2f), 1));
        holders.add(new Holder(CARD_WIDTH * 3, (int) (CARD_HEIGHT / 2f), 1));
        return holders;
    }

}
