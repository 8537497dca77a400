/*
 * Pulsing highlight drawn over a card. After a short delay, each update raises the shared
 * GREEN_ALERT drawable's alpha, then lowers it back to 0 and clears warn. Every instance writes to
 * the same drawable, so its bounds and alpha come from whichever alert was last set or updated.
 */
package com.ralritor.solitaire;

import android.graphics.Canvas;
import android.graphics.Rect;

import static com.ralritor.solitaire.Loader.*;

public class GreenAlert {

    Rect npdBounds;
    boolean warn;
    int x, y;
    public Card card;

    int alpha = 0;
    int dalpha = 20;
    int delay = 8;

    GreenAlert(Card card) {
        this.card = card;
        GREEN_ALERT.setAlpha(alpha);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        // The highlight is inset 2 pixels from each edge of the given area.
        npdBounds = new Rect(x + 2, y + 2, x + width - 2, y + height - 2);
        GREEN_ALERT.setBounds(npdBounds);
    }

    public void update() {
        // The alpha is applied before it is stepped, so draw shows the value from the previous
        // update.
        GREEN_ALERT.setAlpha(alpha);

        delay--;
        if (delay < 0) {
            alpha += dalpha;

            // Rises 20, 40 up to 220, drops to 160, falls by 20 to 0, clears warn, then starts
            // rising again.
            if (alpha >= 220) {
                dalpha = -20;
                alpha = 160;
            }
            if (alpha <= 0) {
                alpha = 0;
                dalpha = 20;
                warn = false;
            }
        }
    }

    public void draw(Canvas c) {
        GREEN_ALERT.draw(c);
    }

}
