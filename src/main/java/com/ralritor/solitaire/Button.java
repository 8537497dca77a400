/*
 * A tappable screen control that takes its bitmap from Loader constants by type and draws itself
 * on a canvas. While pressed, most types draw the BTTN_DUMMY bitmap in place of their icon. The
 * settings button is drawn rotated about its centre, and the auto-complete button also draws a
 * text label to its right.
 */
package com.ralritor.solitaire;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import static com.ralritor.solitaire.Loader.*;

public class Button {

    public enum Type{
        HOME, RESTART, NEW, HINT, UNDO, AUTO_COMPLETE, SETTINGS, CARD_BACK, CARD_FRONT, BG, SOUND;
    }

    /**
     * x and y are the top-left corner in canvas pixels. text is read only for AUTO_COMPLETE and
     * must be set before that button is drawn. angle and matrix are used only for SETTINGS.
     */
    int x, y;
    Bitmap bitmap;
    boolean pressed;
    Paint paint;
    Type type;
    String text;
    Matrix matrix;
    int angle;

    public Button(Type type, int x, int y) {
        this.x = x;
        this.y = y;
        this.type = type;
        // Only SETTINGS gets a matrix and a starting angle of 180, and draw uses the matrix only
        // on that path.
        switch (this.type) {
            case HOME:
                this.bitmap = BTTN_HOME;
                break;
            case RESTART:
                this.bitmap = BTTN_RESTART;
                break;
            case NEW:
                this.bitmap = BTTN_NEW;
                break;
            case HINT:
                this.bitmap = BTTN_HINT;
                break;
            case CARD_BACK:
                this.bitmap = BTTN_CARD_BACK;
                break;
            case CARD_FRONT:
                this.bitmap = BTTN_CARD_FRONT;
                break;
            case BG:
                this.bitmap = BTTN_BG;
                break;
            case UNDO:
                this.bitmap = BTTN_UNDO;
                break;
            case AUTO_COMPLETE:
                this.bitmap = BTTN_AUTO_COMPLETE;
                break;
            case SETTINGS:
                this.bitmap = BTTN_SETTINGS;
                this.matrix = new Matrix();
                this.angle = 180;
                break;
        }
        paint = new Paint();
    }

    public void draw(Canvas canvas) {
        if (!pressed) {
            // Moves the icon's centre to the origin, rotates it, then moves it to the button's
            // centre. With BTTN_WIDTH 100 and x, y at 0, the centre point (50,50) stays at
            // (50,50), so the icon spins in place. This assumes a square icon with sides of
            // BTTN_WIDTH.
            if (type.equals(Type.SETTINGS)) {
                matrix.reset();
                matrix.postTranslate(-(BTTN_WIDTH/2), -(BTTN_WIDTH/2));
                matrix.postRotate(angle);
                matrix.postTranslate(x + (BTTN_WIDTH/2), y + (BTTN_WIDTH/2));
                canvas.drawBitmap(bitmap, matrix, null);
            }else if(type.equals(Type.AUTO_COMPLETE)){
                canvas.drawBitmap(bitmap, x, y, null);
                // The label starts half a spacing right of the icon, and its baseline sits one
                // spacing above the icon's bottom edge.
                canvas.drawText(text, x + BTTN_WIDTH + BTTN_SPACING / 2, y + BTTN_WIDTH - BTTN_SPACING, TEXT_PAINT_2);
            }else {
                canvas.drawBitmap(bitmap, x, y, paint);
            }
        } else {
            // The settings icon looks the same pressed or not; only the other types swap to
            // BTTN_DUMMY.
            if (type.equals(Type.SETTINGS)) {
                matrix.reset();
                matrix.postTranslate(-(BTTN_WIDTH/2), -(BTTN_WIDTH/2));
                matrix.postRotate(angle);
                matrix.postTranslate(x + (BTTN_WIDTH/2), y + (BTTN_WIDTH/2));
                canvas.drawBitmap(bitmap, matrix, null);
            }else if(type.equals(Type.AUTO_COMPLETE)){
                canvas.drawBitmap(BTTN_DUMMY, x, y, null);
                canvas.drawText(text, x + BTTN_WIDTH + BTTN_SPACING / 2, y + BTTN_WIDTH - BTTN_SPACING, TEXT_PAINT_2);
            }else{
                canvas.drawBitmap(BTTN_DUMMY, x, y, null);
            }
        }
    }

}
