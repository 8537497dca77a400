/*
 * Turns the device's screen size into card, button and text dimensions. It then builds the shared
 * text paints and decodes every button, frame and card image into static fields, scaled to those
 * dimensions. Building one Loader fills all of this state. The static lookups (connectBitmap,
 * getSoundButtonBitmap, setCardBack) read those fields afterwards, so they return null until the
 * constructor has finished. The two setBackground overloads are separate: each reads a stored
 * background choice from shared preferences and paints a view with the matching color resource.
 */
package com.ralritor.solitaire;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

/**
 * All of its state is static, so one constructed instance fills it for the whole process. A second
 * construction recomputes the sizes and decodes and replaces every bitmap and paint.
 */
public class Loader {
      
    /**
     * Layout sizes in pixels, computed once by the constructor and read by drawing code elsewhere.
     * They are always measured in portrait terms: SCREEN_WIDTH is the shorter screen side and
     * SCREEN_HEIGHT the longer, whatever orientation the caller passed in.
     */
    public static int SCREEN_WIDTH, SCREEN_HEIGHT,CARD_WIDTH,CARD_HEIGHT,BTTN_WIDTH,BTTN_SPACING,TEXT_OFFSET,TEXT_SYMBOL_WIDTH;
    /**
     * Base text size in pixels. It stays private because it is only needed to size the paints and
     * TEXT_SYMBOL_WIDTH, which the constructor derives from it.
     */
    private static int TEXT_SIZE;
    
    /**
     * Resources handle saved by the constructor. The private loaders reach it through this static
     * field instead of a parameter, which is why it must be assigned before they run.
     */
    public static Resources res;
    /**
     * All four paints use the same fill style, antialiasing and color. They differ only in text
     * size (one, two or one and a half times TEXT_SIZE) and, for TEXT_PAINT_2, in typeface.
     */
    public static Paint TEXT_PAINT,WARNING_TEXT_PAINT,TEXT_PAINT_1,TEXT_PAINT_2;
    /**
     * Nine-patch frames kept as drawables rather than bitmaps, so callers can stretch them to any
     * bounds without distorting their edges.
     */
    public static NinePatchDrawable RED_ALERT,GREEN_ALERT;
            
    /**
     * Decoded and pre-scaled images. Buttons are BTTN_WIDTH squares except BTTN_AUTO_COMPLETE,
     * which is five buttons wide; HOLDER, RECYCLE and BACK0 to BACK2 are card-sized. All stay null
     * until loadBitmaps runs.
     */
    public static Bitmap HOLDER,RECYCLE,BTTN_HOME,BTTN_NEW,BTTN_RESTART,BTTN_SETTINGS,BTTN_BG,BTTN_DUMMY,BTTN_CARD_BACK,BTTN_CARD_FRONT,BTTN_UNDO,BTTN_HINT,BTTN_SOUND_ON,BTTN_SOUND_OFF,BACK0,BACK1,BACK2,BTTN_AUTO_COMPLETE;

    /**
     * The card back currently in use. It is only assigned by setCardBack, so it stays null until
     * that is called at least once after construction.
     */
    public static Bitmap CURRENT_BACK;
    
    /**
     * Public, static and not final, so any code that writes it changes the value seen by every
     * reader in the process.
     */
    public static float ANIMATION_FRAME_LIMIT = 9;
    
    /**
     * One scaled face image per card: three decks, four suits and thirteen ranks, 3 × 4 × 13 = 156
     * fields. Each name is the deck number, a suit letter and a two-digit rank. They are private,
     * and connectBitmap is the only way to read them.
     */
    private static Bitmap DECK1_S01,DECK1_S02,DECK1_S03,DECK1_S04,DECK1_S05,DECK1_S06,DECK1_S07,DECK1_S08,DECK1_S09,DECK1_S10,DECK1_S11,DECK1_S12,DECK1_S13,
                         DECK1_C01,DECK1_C02,DECK1_C03,DECK1_C04,DECK1_C05,DECK1_C06,DECK1_C07,DECK1_C08,DECK1_C09,DECK1_C10,DECK1_C11,DECK1_C12,DECK1_C13,
                         DECK1_D01,DECK1_D02,DECK1_D03,DECK1_D04,DECK1_D05,DECK1_D06,DECK1_D07,DECK1_D08,DECK1_D09,DECK1_D10,DECK1_D11,DECK1_D12,DECK1_D13,
                         DECK1_H01,DECK1_H02,DECK1_H03,DECK1_H04,DECK1_H05,DECK1_H06,DECK1_H07,DECK1_H08,DECK1_H09,DECK1_H10,DECK1_H11,DECK1_H12,DECK1_H13,
                         DECK2_S01,DECK2_S02,DECK2_S03,DECK2_S04,DECK2_S05,DECK2_S06,DECK2_S07,DECK2_S08,DECK2_S09,DECK2_S10,DECK2_S11,DECK2_S12,DECK2_S13,
                         DECK2_C01,DECK2_C02,DECK2_C03,DECK2_C04,DECK2_C05,DECK2_C06,DECK2_C07,DECK2_C08,DECK2_C09,DECK2_C10,DECK2_C11,DECK2_C12,DECK2_C13,
                         DECK2_D01,DECK2_D02,DECK2_D03,DECK2_D04,DECK2_D05,DECK2_D06,DECK2_D07,DECK2_D08,DECK2_D09,DECK2_D10,DECK2_D11,DECK2_D12,DECK2_D13,
                         DECK2_H01,DECK2_H02,DECK2_H03,DECK2_H04,DECK2_H05,DECK2_H06,DECK2_H07,DECK2_H08,DECK2_H09,DECK2_H10,DECK2_H11,DECK2_H12,DECK2_H13,
                         DECK3_S01,DECK3_S02,DECK3_S03,DECK3_S04,DECK3_S05,DECK3_S06,DECK3_S07,DECK3_S08,DECK3_S09,DECK3_S10,DECK3_S11,DECK3_S12,DECK3_S13,
                         DECK3_C01,DECK3_C02,DECK3_C03,DECK3_C04,DECK3_C05,DECK3_C06,DECK3_C07,DECK3_C08,DECK3_C09,DECK3_C10,DECK3_C11,DECK3_C12,DECK3_C13,
                         DECK3_D01,DECK3_D02,DECK3_D03,DECK3_D04,DECK3_D05,DECK3_D06,DECK3_D07,DECK3_D08,DECK3_D09,DECK3_D10,DECK3_D11,DECK3_D12,DECK3_D13,
                         DECK3_H01,DECK3_H02,DECK3_H03,DECK3_H04,DECK3_H05,DECK3_H06,DECK3_H07,DECK3_H08,DECK3_H09,DECK3_H10,DECK3_H11,DECK3_H12,DECK3_H13;
            
    /**
     * Points to the most recently completed instance. It is set as the constructor's last step, so
     * a non-null value means every field above has been filled at least once.
     */
    public static Loader loader;
    
    /**
     * Expects the app's Resources and the two screen dimensions in pixels, in either order. All
     * sizing and all bitmap decoding happen here on the calling thread, so construction cost grows
     * with the 156 card images plus the buttons.
     */
    public Loader(Resources Res, int width, int height) {
        
        // Must come first because loadBitmaps and loadCards read Loader.res rather than taking the
        // Resources as an argument.
        res = Res;
        
        // Normalises to portrait so the card layout stays the same whichever way the device is
        // held when this runs. For example, (1920, 1080) and (1080, 1920) both give a width of
        // 1080 and a height of 1920. Equal sides take the else branch, which makes no difference.
        if(height>width) {
            
            SCREEN_WIDTH = width;
            SCREEN_HEIGHT = height;
            
        } else {
            
            SCREEN_WIDTH = height;
            SCREEN_HEIGHT = width;
        }
                
        // Seven cards fit across the shorter side. With SCREEN_WIDTH 1080, 1080/7f is 154.28,
        // which the int cast truncates to 154.
        CARD_WIDTH = (int) (SCREEN_WIDTH/7f);
        // Keeps the card images at a 108:150 width-to-height shape. The float division keeps the
        // fraction until the final cast: 154/108f*150 is 213.88, stored as 213.
        CARD_HEIGHT = (int) (CARD_WIDTH/108f*150); // Ratio!
        // Uses the same formula as CARD_WIDTH, so a button is exactly as wide as a card, 154 in
        // the 1080 example.
        BTTN_WIDTH = (int) (SCREEN_WIDTH/7f);
        // A third of a button's width, e.g. 154/3f is 51.33, truncated to 51.
        BTTN_SPACING = (int) (BTTN_WIDTH/3f);
        // Scales text with the shorter screen side: 1080/22f is 49.09, which becomes 49.
        TEXT_SIZE = (int) (SCREEN_WIDTH/22f);
        // Unlike the sizes above, this offset comes from the longer side: 1920/40f is exactly 48.
        TEXT_OFFSET = (int) (SCREEN_HEIGHT/40f);
        // Derived from the already-truncated TEXT_SIZE, so 49/1.5f is 32.67 and is stored as 32.
        TEXT_SYMBOL_WIDTH = (int) (TEXT_SIZE/1.5f);
        
        // Both fonts are loaded from the app's assets folder by relative path. The first is used
        // by three of the paints, and the second only by TEXT_PAINT_2.
        Typeface tf = Typeface.createFromAsset(res.getAssets(),"fonts/bolton_sans.ttf");
        Typeface tf2 = Typeface.createFromAsset(res.getAssets(),"fonts/bolton.ttf");
        
        // Base paint at TEXT_SIZE, 49 pixels in the running example.
        TEXT_PAINT = new Paint();
        TEXT_PAINT.setStyle(Paint.Style.FILL);
        TEXT_PAINT.setTextSize(TEXT_SIZE);
        TEXT_PAINT.setTypeface(tf);
        TEXT_PAINT.setAntiAlias(true);
        TEXT_PAINT.setColor(Color.parseColor("#FFFF99"));
        
        // Starts with the same settings as TEXT_PAINT but is a separate object. Code that changes
        // this paint's color or size leaves TEXT_PAINT untouched.
        WARNING_TEXT_PAINT = new Paint();
        WARNING_TEXT_PAINT.setStyle(Paint.Style.FILL);
        WARNING_TEXT_PAINT.setTextSize(TEXT_SIZE);
        WARNING_TEXT_PAINT.setTypeface(tf);
        WARNING_TEXT_PAINT.setAntiAlias(true);
        WARNING_TEXT_PAINT.setColor(Color.parseColor("#FFFF99"));
        
        // Twice the base size: 98 in the example.
        TEXT_PAINT_1 = new Paint();
        TEXT_PAINT_1.setStyle(Paint.Style.FILL);
        TEXT_PAINT_1.setTextSize(TEXT_SIZE*2);
        TEXT_PAINT_1.setTypeface(tf);
        TEXT_PAINT_1.setAntiAlias(true);
        TEXT_PAINT_1.setColor(Color.parseColor("#FFFF99"));
        
        // One and a half times the base size with the second typeface. setTextSize takes a float,
        // so 49*1.5f keeps its fraction as 73.5.
        TEXT_PAINT_2 = new Paint();
        TEXT_PAINT_2.setStyle(Paint.Style.FILL);
        TEXT_PAINT_2.setTextSize(TEXT_SIZE*1.5f);
        TEXT_PAINT_2.setTypeface(tf2);
        TEXT_PAINT_2.setAntiAlias(true);
        TEXT_PAINT_2.setColor(Color.parseColor("#FFFF99"));
        
        // Both loaders scale to CARD_WIDTH, CARD_HEIGHT and BTTN_WIDTH. Calling them before the
        // sizes above are computed would scale everything to zero.
        loadBitmaps();
        loadCards();
        
        // Runs last, so if any decode above throws, this field keeps its earlier value even though
        // some static fields may already have been overwritten.
        loader = this;
    }
    
    /**
     * Picks between the two pre-scaled sound icons. It returns null if no Loader has been
     * constructed yet.
     */
    public static Bitmap getSoundButtonBitmap(boolean sound) { return sound ? BTTN_SOUND_ON : BTTN_SOUND_OFF; }
    
    
    // suit: 1 spades, 2 clubs, 3 diamonds, 4 hearts; rank: 1 (ace) to 13 (king)
    public static Bitmap connectBitmap(byte suit, byte rank, int deckNo)  {
        
        // Stays null when no case matches. deckNo outside 1 to 3, suit outside 1 to 4 or rank
        // outside 1 to 13 all fall through to the return, so callers must handle a null result.
        Bitmap bitmap = null;
        
        // The three deck branches have the same shape. Only the field prefix differs, so deckNo 2,
        // suit 4, rank 12 returns DECK2_H12.
        if(deckNo==1) {
            
            // The rank switch sits inside each suit case as a nested switch.
            switch(suit) {

                // The breaks inside the rank switch only leave that inner switch. The break after
                // this block is what stops case 1 from falling into case 2 and overwriting a spade
                // with the club of the same rank.
                case 1: {
                    switch(rank) {
                        // The rank equals the two-digit suffix of the field, with ace as 01 and
                        // king as 13.
                        case 1  : bitmap = DECK1_S01; break;
                        case 2  : bitmap = DECK1_S02; break;
                        case 3  : bitmap = DECK1_S03; break;
                        case 4  : bitmap = DECK1_S04; break;
                        case 5  : bitmap = DECK1_S05; break;
                        case 6  : bitmap = DECK1_S06; break;
                        case 7  : bitmap = DECK1_S07; break;
                        case 8  : bitmap = DECK1_S08; break;
                        case 9  : bitmap = DECK1_S09; break;
                        case 10 : bitmap = DECK1_S10; break;
                        case 11 : bitmap = DECK1_S11; break;
                        case 12 : bitmap = DECK1_S12; break;
                        case 13 : bitmap = DECK1_S13; break;
                    }
                }
                // Leaves the suit switch; without it spades would fall through to clubs, then
                // diamonds and hearts, and the last assignment would win.
                break;

                // Same pattern for clubs: suit 2, rank 7 gives DECK1_C07.
                case 2: {
                    switch(rank) {
                        case 1  : bitmap = DECK1_C01; break;
                        case 2  : bitmap = DECK1_C02; break;
                        case 3  : bitmap = DECK1_C03; break;
                        case 4  : bitmap = DECK1_C04; break;
                        case 5  : bitmap = DECK1_C05; break;
                        case 6  : bitmap = DECK1_C06; break;
                        case 7  : bitmap = DECK1_C07; break;
                        case 8  : bitmap = DECK1_C08; break;
                        case 9  : bitmap = DECK1_C09; break;
                        case 10 : bitmap = DECK1_C10; break;
                        case 11 : bitmap = DECK1_C11; break;
                        case 12 : bitmap = DECK1_C12; break;
                        case 13 : bitmap = DECK1_C13; break;
                    }
                }
                // Needed for the same fall-through reason as the break after spades.
                break;

                // Diamonds, suit 3.
                case 3: {
                    switch(rank) {
                        case 1  : bitmap = DECK1_D01; break;
                        case 2  : bitmap = DECK1_D02; break;
                        case 3  : bitmap = DECK1_D03; break;
                        case 4  : bitmap = DECK1_D04; break;
                        case 5  : bitmap = DECK1_D05; break;
                        case 6  : bitmap = DECK1_D06; break;
                        case 7  : bitmap = DECK1_D07; break;
                        case 8  : bitmap = DECK1_D08; break;
                        case 9  : bitmap = DECK1_D09; break;
                        case 10 : bitmap = DECK1_D10; break;
                        case 11 : bitmap = DECK1_D11; break;
                        case 12 : bitmap = DECK1_D12; break;
                        case 13 : bitmap = DECK1_D13; break;
                    }
                }
                break;

                // Hearts, suit 4. No break follows the last case, and none is needed.
                case 4: {
                    switch(rank) {
                        case 1  : bitmap = DECK1_H01; break;
                        case 2  : bitmap = DECK1_H02; break;
                        case 3  : bitmap = DECK1_H03; break;
                        case 4  : bitmap = DECK1_H04; break;
                        case 5  : bitmap = DECK1_H05; break;
                        case 6  : bitmap = DECK1_H06; break;
                        case 7  : bitmap = DECK1_H07; break;
                        case 8  : bitmap = DECK1_H08; break;
                        case 9  : bitmap = DECK1_H09; break;
                        case 10 : bitmap = DECK1_H10; break;
                        case 11 : bitmap = DECK1_H11; break;
                        case 12 : bitmap = DECK1_H12; break;
                        case 13 : bitmap = DECK1_H13; break;
                    }
                }
                break;
            }
            
        } else if(deckNo==2) {
            
            // Second deck: the same suit and rank mapping, reading the DECK2 fields.
            switch(suit) {

                case 1: {
                    switch(rank) {
                        case 1  : bitmap = DECK2_S01; break;
                        case 2  : bitmap = DECK2_S02; break;
                        case 3  : bitmap = DECK2_S03; break;
                        case 4  : bitmap = DECK2_S04; break;
                        case 5  : bitmap = DECK2_S05; break;
                        case 6  : bitmap = DECK2_S06; break;
                        case 7  : bitmap = DECK2_S07; break;
                        case 8  : bitmap = DECK2_S08; break;
                        case 9  : bitmap = DECK2_S09; break;
                        case 10 : bitmap = DECK2_S10; break;
                        case 11 : bitmap = DECK2_S11; break;
                        case 12 : bitmap = DECK2_S12; break;
                        case 13 : bitmap = DECK2_S13; break;
                    }
                }
                // Keeps deck 2 spades from falling into deck 2 clubs.
                break;

                case 2: {
                    switch(rank) {
                        case 1  : bitmap = DECK2_C01; break;
                        case 2  : bitmap = DECK2_C02; break;
                        case 3  : bitmap = DECK2_C03; break;
                        case 4  : bitmap = DECK2_C04; break;
                        case 5  : bitmap = DECK2_C05; break;
                        case 6  : bitmap = DECK2_C06; break;
                        case 7  : bitmap = DECK2_C07; break;
                        case 8  : bitmap = DECK2_C08; break;
                        case 9  : bitmap = DECK2_C09; break;
                        case 10 : bitmap = DECK2_C10; break;
                        case 11 : bitmap = DECK2_C11; break;
                        case 12 : bitmap = DECK2_C12; break;
                        case 13 : bitmap = DECK2_C13; break;
                    }
                }
                break;

                case 3: {
                    switch(rank) {
                        case 1  : bitmap = DECK2_D01; break;
                        case 2  : bitmap = DECK2_D02; break;
                        case 3  : bitmap = DECK2_D03; break;
                        case 4  : bitmap = DECK2_D04; break;
                        case 5  : bitmap = DECK2_D05; break;
                        case 6  : bitmap = DECK2_D06; break;
                        case 7  : bitmap = DECK2_D07; break;
                        case 8  : bitmap = DECK2_D08; break;
                        case 9  : bitmap = DECK2_D09; break;
                        case 10 : bitmap = DECK2_D10; break;
                        case 11 : bitmap = DECK2_D11; break;
                        case 12 : bitmap = DECK2_D12; break;
                        case 13 : bitmap = DECK2_D13; break;
                    }
                }
                break;

                case 4: {
                    switch(rank) {
                        case 1  : bitmap = DECK2_H01; break;
                        case 2  : bitmap = DECK2_H02; break;
                        case 3  : bitmap = DECK2_H03; break;
                        case 4  : bitmap = DECK2_H04; break;
                        case 5  : bitmap = DECK2_H05; break;
                        case 6  : bitmap = DECK2_H06; break;
                        case 7  : bitmap = DECK2_H07; break;
                        case 8  : bitmap = DECK2_H08; break;
                        case 9  : bitmap = DECK2_H09; break;
                        case 10 : bitmap = DECK2_H10; break;
                        case 11 : bitmap = DECK2_H11; break;
                        case 12 : bitmap = DECK2_H12; break;
                        case 13 : bitmap = DECK2_H13; break;
                    }
                }
                break;
            }
            
        } else if(deckNo==3) {
            
            // Third deck: the same mapping again, reading the DECK3 fields.
            switch(suit) {

                case 1: {
                    switch(rank) {
                        case 1  : bitmap = DECK3_S01; break;
                        case 2  : bitmap = DECK3_S02; break;
                        case 3  : bitmap = DECK3_S03; break;
                        case 4  : bitmap = DECK3_S04; break;
                        case 5  : bitmap = DECK3_S05; break;
                        case 6  : bitmap = DECK3_S06; break;
                        case 7  : bitmap = DECK3_S07; break;
                        case 8  : bitmap = DECK3_S08; break;
                        case 9  : bitmap = DECK3_S09; break;
                        case 10 : bitmap = DECK3_S10; break;
                        case 11 : bitmap = DECK3_S11; break;
                        case 12 : bitmap = DECK3_S12; break;
                        case 13 : bitmap = DECK3_S13; break;
                    }
                }
                // Keeps deck 3 spades from falling into deck 3 clubs.
                break;

                case 2: {
                    switch(rank) {
                        case 1  : bitmap = DECK3_C01; break;
                        case 2  : bitmap = DECK3_C02; break;
                        case 3  : bitmap = DECK3_C03; break;
                        case 4  : bitmap = DECK3_C04; break;
                        case 5  : bitmap = DECK3_C05; break;
                        case 6  : bitmap = DECK3_C06; break;
                        case 7  : bitmap = DECK3_C07; break;
                        case 8  : bitmap = DECK3_C08; break;
                        case 9  : bitmap = DECK3_C09; break;
                        case 10 : bitmap = DECK3_C10; break;
                        case 11 : bitmap = DECK3_C11; break;
                        case 12 : bitmap = DECK3_C12; break;
                        case 13 : bitmap = DECK3_C13; break;
                    }
                }
                break;

                case 3: {
                    switch(rank) {
                        case 1  : bitmap = DECK3_D01; break;
                        case 2  : bitmap = DECK3_D02; break;
                        case 3  : bitmap = DECK3_D03; break;
                        case 4  : bitmap = DECK3_D04; break;
                        case 5  : bitmap = DECK3_D05; break;
                        case 6  : bitmap = DECK3_D06; break;
                        case 7  : bitmap = DECK3_D07; break;
                        case 8  : bitmap = DECK3_D08; break;
                        case 9  : bitmap = DECK3_D09; break;
                        case 10 : bitmap = DECK3_D10; break;
                        case 11 : bitmap = DECK3_D11; break;
                        case 12 : bitmap = DECK3_D12; break;
                        case 13 : bitmap = DECK3_D13; break;
                    }
                }
                break;

                case 4: {
                    switch(rank) {
                        case 1  : bitmap = DECK3_H01; break;
                        case 2  : bitmap = DECK3_H02; break;
                        case 3  : bitmap = DECK3_H03; break;
                        case 4  : bitmap = DECK3_H04; break;
                        case 5  : bitmap = DECK3_H05; break;
                        case 6  : bitmap = DECK3_H06; break;
                        case 7  : bitmap = DECK3_H07; break;
                        case 8  : bitmap = DECK3_H08; break;
                        case 9  : bitmap = DECK3_H09; break;
                        case 10 : bitmap = DECK3_H10; break;
                        case 11 : bitmap = DECK3_H11; break;
                        case 12 : bitmap = DECK3_H12; break;
                        case 13 : bitmap = DECK3_H13; break;
                    }
                }
                break;
            }
        }
        
        // Returns a shared bitmap, the same object on every call, so a caller that alters or frees
        // it affects every later draw of that card.
        return bitmap;
    }
    
    /**
     * Fills the frame, button, pile and card-back images from the static sizes, so it must run
     * only after the constructor has set them.
     */
    private void loadBitmaps() {
        
        // The casts require these resources to decode as nine-patch drawables; any other drawable
        // type makes the cast throw a ClassCastException here.
        RED_ALERT = (NinePatchDrawable) Loader.res.getDrawable(R.drawable.frame_red);
        GREEN_ALERT = (NinePatchDrawable) Loader.res.getDrawable(R.drawable.frame_green);
        
        // Each button is decoded at its resource size and scaled to a BTTN_WIDTH square with
        // filtering on. Only the scaled result is stored. In the example every button becomes 154
        // by 154.
        BTTN_HOME = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_home), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_NEW = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_new), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_RESTART = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_restart), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_CARD_BACK = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_card_back), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_CARD_FRONT = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_card_front), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_DUMMY = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_dummy), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_SETTINGS = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_settings), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_HINT = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_hint), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_UNDO = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_undo), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_BG = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_bg), BTTN_WIDTH, BTTN_WIDTH, true);
        // The sound on and sound off icons are the pair that getSoundButtonBitmap chooses between.
        BTTN_SOUND_ON = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_sound_on), BTTN_WIDTH, BTTN_WIDTH, true);
        BTTN_SOUND_OFF = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_sound_off), BTTN_WIDTH, BTTN_WIDTH, true);
        // The only non-square button: five button widths by one, e.g. 770 by 154 when BTTN_WIDTH
        // is 154.
        BTTN_AUTO_COMPLETE = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.bttn_auto_collect), BTTN_WIDTH*5, BTTN_WIDTH, true);
        
        // Pile images are card-sized, 154 by 213 in the example, so they line up exactly under
        // cards drawn at the same spot.
        RECYCLE = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.recycle), CARD_WIDTH, CARD_HEIGHT, true);
        HOLDER = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.holder), CARD_WIDTH, CARD_HEIGHT, true);

        // The three backs match setCardBack's cases: 1 and 2 choose BACK1 and BACK2, and any other
        // value chooses BACK0.
        BACK0 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.back0), CARD_WIDTH, CARD_HEIGHT, true);
        BACK1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.back1), CARD_WIDTH, CARD_HEIGHT, true);
        BACK2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.back2), CARD_WIDTH, CARD_HEIGHT, true);


    }
    
    /**
     * Decodes all 156 face images at CARD_WIDTH by CARD_HEIGHT, in deck, suit and rank order. It
     * is the largest share of the constructor's work and memory.
     */
    private void loadCards() {
        
        // Deck 1 spades, ace to king, read by connectBitmap with deckNo 1 and suit 1.
        DECK1_S01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_S13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_s13), CARD_WIDTH, CARD_HEIGHT, true);
                       
        // Deck 1 clubs, suit 2 in connectBitmap.
        DECK1_C01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_C13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_c13), CARD_WIDTH, CARD_HEIGHT, true);
                
        // Deck 1 diamonds, suit 3.
        DECK1_D01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_D13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_d13), CARD_WIDTH, CARD_HEIGHT, true);
                
        // Deck 1 hearts, suit 4.
        DECK1_H01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK1_H13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck1_h13), CARD_WIDTH, CARD_HEIGHT, true);
        
        // Deck 2 begins here, in the same suit order as deck 1.
        DECK2_S01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_S13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_s13), CARD_WIDTH, CARD_HEIGHT, true);
                       
        // Deck 2 clubs.
        DECK2_C01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_C13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_c13), CARD_WIDTH, CARD_HEIGHT, true);
                
        // Deck 2 diamonds.
        DECK2_D01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_D13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_d13), CARD_WIDTH, CARD_HEIGHT, true);
                
        // Deck 2 hearts.
        DECK2_H01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK2_H13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck2_h13), CARD_WIDTH, CARD_HEIGHT, true);
        
        // Deck 3 begins here, in the same suit order.
        DECK3_S01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_S13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_s13), CARD_WIDTH, CARD_HEIGHT, true);
                       
        // Deck 3 clubs.
        DECK3_C01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_C13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_c13), CARD_WIDTH, CARD_HEIGHT, true);
                
        // Deck 3 diamonds.
        DECK3_D01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_D13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_d13), CARD_WIDTH, CARD_HEIGHT, true);
                
        // Deck 3 hearts, the last group; after this every card field has a bitmap.
        DECK3_H01 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h01), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H02 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h02), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H03 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h03), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H04 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h04), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H05 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h05), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H06 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h06), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H07 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h07), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H08 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h08), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H09 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h09), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H10 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h10), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H11 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h11), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H12 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h12), CARD_WIDTH, CARD_HEIGHT, true);
        DECK3_H13 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Loader.res, R.drawable.deck3_h13), CARD_WIDTH, CARD_HEIGHT, true);

    }
    
    /**
     * Independent of the constructor, so it works before any Loader exists. It needs the
     * activity's current layout to contain the rl_root view; if not, findViewById returns null and
     * the color call throws.
     */
    public static void setBackground(Activity activity) {

        View layout = activity.findViewById(R.id.rl_root);
        
        // Reads the saved choice through the application context. A missing preference gives the
        // default 0, which has no case below, so a fresh install shows green.
        int backgroundColor = activity.getApplicationContext().getSharedPreferences(NeverChangeThese.BG_PREFS, Context.MODE_PRIVATE).getInt(NeverChangeThese.CURRENT_BG, 0);
        
        // Values 1 to 4 pick blue, gray, yellow and purple. Every other value, including 0,
        // negatives and anything above 4, falls to green.
        switch(backgroundColor) {

            // Colors are looked up from resources on each call rather than cached, so changing a
            // color resource takes effect the next time this runs.
            case 1: layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_blue));break;
            case 2: layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));break;
            case 3: layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_yellow));break;
            case 4: layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_purple));break;
            default: layout.setBackgroundColor(activity.getResources().getColor(R.color.bg_green)); break;

        }
        
    }
    
    /**
     * Variant for callers that already hold the target view, such as one not found under rl_root.
     * It uses the same preference file, key and color mapping as the Activity version.
     */
    public static void setBackground(Context context, View layout) {

        // Reads the preferences through the given context rather than its application context. The
        // file name and mode are the same, so within one app both overloads see the same stored
        // value.
        int backgroundColor = context.getSharedPreferences(NeverChangeThese.BG_PREFS, Context.MODE_PRIVATE).getInt(NeverChangeThese.CURRENT_BG, 0);
        
        // Same mapping as the overload above: 1 to 4 give blue, gray, yellow and purple, and any
        // other value gives green.
        switch(backgroundColor) {
            
            case 1: layout.setBackgroundColor(context.getResources().getColor(R.color.bg_blue));break;
            case 2: layout.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));break;
            case 3: layout.setBackgroundColor(context.getResources().getColor(R.color.bg_yellow));break;
            case 4: layout.setBackgroundColor(context.getResources().getColor(R.color.bg_purple));break;
            default: layout.setBackgroundColor(context.getResources().getColor(R.color.bg_green)); break;
            
        } 
    }
    
    /**
     * Selects the shared card back by number. It copies a reference to one of the loaded backs, so
     * calling it before the constructor has run leaves CURRENT_BACK null.
     */
    public static void setCardBack(int deck) {
    
        // 1 and 2 map to BACK1 and BACK2, and 0 or any unknown number falls back to BACK0, so a
        // bad stored value still yields a drawable back.
        switch(deck) {
            
            case 1: Loader.CURRENT_BACK = Loader.BACK1; break;
            case 2: Loader.CURRENT_BACK = Loader.BACK2; break;
            default: Loader.CURRENT_BACK = Loader.BACK0; break;
            
        }
        
    }
}
