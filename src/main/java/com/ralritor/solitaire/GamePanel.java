/*
 * Runs one game of seven-column solitaire on a SurfaceView: it deals the cards, turns touches into
 * picks, drags, taps and button actions, animates moves, keeps score, time and moves, and persists
 * statistics and appearance settings in SharedPreferences. A press goes through pickCards and a
 * release through selectDropStack. A card handed to Card.drop joins its new stack only later, when
 * update sees its animation finish, so activeCards and activeStack hold the cards in flight
 * between those calls. Three parallel history lists record each move so UNDO can reverse it.
 * onTouchEvent, update and draw share all board state, and a won game is passed to a main-looper
 * Handler for the dialog, high scores and token toast.
 */
package com.ralritor.solitaire;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * Board view for a solitaire game. Stack orders: 0-6 are the bottom stacks, 7-10 the top stacks,
 * 11 the closed deck and 12 the open stack it is drawn onto.
 */
public class GamePanel extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * Created in surfaceCreated and discarded in surfaceDestroyed; its mSeconds field is the
     * running game clock, read by drawText and reset by startNewGame.
     */
    private MainThread thread;

    /**
     * True while the cards in activeCards follow the finger; pickCards sets it for a pick and
     * release clears it. Draws and recycles fill activeCards without setting it, so those cards
     * only animate.
     */
    private boolean dragging = false;

    /**
     * Set by selectDropStack when no legal target was found; update reads it when the cards land
     * back on their origin stack to show a red highlight, then clears it.
     */
    private boolean noDropPlace;

    /**
     * Position of the picked card when the touch began; ACTION_MOVE measures its 10-pixel jitter
     * threshold from here.
     */
    private int iniX = 0;
    private int iniY = 0;

    /**
     * Difference between the picked card's corner and the half-card-shifted touch point, kept so
     * the card stays under the finger at the spot where it was grabbed.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private Stack deckStack;
    private Stack openStack;
    private ArrayList<Stack> topStacks;
    private ArrayList<Stack> botStacks;

    /**
     * Cards currently picked, dragged or animating, in stack order; index 0 leads and the rest
     * follow it. While this is non-null, ACTION_DOWN ignores new touches and autocomplete waits.
     */
    private ArrayList<Card> activeCards;
    /**
     * Stack the active cards came from. pickCards leaves it unset for draws and recycles, and it
     * is cleared on landing. selectDropStack measures targets against it and the undo history
     * records its order.
     */
    private Stack activeStack;

    private GreenAlert greenAlert;
    private RedAlert redAlert;

    private Deck deck;
    private ArrayList<Holder> holders;
    public ArrayList<Button> buttons;

    /**
     * Copy of the clock taken by drawText while the game runs; once the game ends it holds the
     * final time for display, the dialog, the token toast and the high scores.
     */
    private int mSeconds;
    /**
     * Next clock value, in seconds, at which drawText applies the 2-point time penalty; it
     * advances by 10 each time the penalty fires.
     */
    private int mSecondScore = 10;
    /**
     * Pending confirmation prompt. A second tap on HOME, NEW or RESTART acts only while the
     * matching text is shown, and most other actions clear it.
     */
    private String warningText = null;
    /**
     * Pulsing alpha shared by the prompt and its button, stepped by 10 per draw call between 0 and
     * 255 in the direction warningTextAlphaIncrease gives.
     */
    private int warningTextAlpha = 0;
    private boolean warningTextAlphaIncrease = true;
    /**
     * Baseline of the prompt text. update slides it by BTTN_WIDTH / 12 per call between its
     * lowered and raised positions, in step with the buttons.
     */
    private int warningTextY = Loader.SCREEN_HEIGHT - Loader.BTTN_SPACING * 2 - Loader.BTTN_WIDTH;

    private int mScore;
    private int mMove;

    /**
     * Parallel undo lists with one entry per move in each. cardsHistory holds the card number from
     * deck.getCardNumber, or -1 for a recycle. stackHistory holds the origin stack order, 11 for a
     * draw from the deck, or -1 for a flip or recycle. closedCardHistory is true for flips and
     * draws.
     */
    private LinkedList<Integer> cardsHistory;
    private LinkedList<Integer> stackHistory;
    private LinkedList<Boolean> closedCardHistory;

    /**
     * nanoTime of the last press; moves and releases within maxTimeForShortTap of it are treated
     * as part of a tap.
     */
    private long preciseTouchTime;
    /**
     * 200,000,000 ns, that is 200 ms.
     */
    private long maxTimeForShortTap = 200000000;

    /**
     * Counts update calls since a drop started; -1 means no drop is animating. Cards land once the
     * count exceeds Loader.ANIMATION_FRAME_LIMIT.
     */
    private int framesPassedFromRelease = -1;

    /**
     * Toggled by SETTINGS; on each call, update slides the button rows toward the raised or
     * lowered position.
     */
    private boolean buttonsRaised;
    /**
     * False after all 52 cards reach the top stacks until the next deal; picking, hints, undo and
     * the running clock all depend on it.
     */
    private boolean gameIsRunning;
    /**
     * True while a whole open stack or deck moves at once, so update lets every active card
     * animate on its own instead of lining the rest up under the first.
     */
    private boolean recycling;
    private Context context;

    /**
     * autoCompleteReady means the AUTO_COMPLETE button is on the board; autoCompleteActive means
     * update is moving cards to the top stacks by itself.
     */
    private boolean autoCompleteReady;
    private boolean autoCompleteActive;

    /**
     * Background view taken from GameActivity; saveNextBackground repaints it.
     */
    private View bgImagePanel;

    Typeface typeFace;
    Typeface typeFace2;

    /**
     * Bound to the main looper, so the end-of-game work sent from update runs on the main thread,
     * which the dialog and toast need.
     */
    private Handler mHandler;

    /**
     * Loads the fonts and the stored card back, builds two rows of five buttons, the holders and a
     * deck with the stored card front, then deals the first game. The first row sits one button
     * height plus spacing above the bottom edge at x = spacing * k + width * (k - 1) for k = 1 to
     * 5. The second row starts at SCREEN_HEIGHT, out of view at the bottom, until SETTINGS raises
     * it.
     */
    public GamePanel(Context context) {
        super(context);

        this.context = context;

        getHolder().addCallback(this);
        setFocusable(true);

        bgImagePanel = GameActivity.getBgImagePanel();

        typeFace = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_bolton_sans));
        typeFace2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_bolton));

        int currentCardBack = context.getSharedPreferences(NeverChangeThese.CARD_PREFS, Context.MODE_PRIVATE).getInt(NeverChangeThese.CURRENT_CARD_BACK, 0);
        Loader.setCardBack(currentCardBack);

        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message message){
                updateHighScores();
                showGameOverDialog();
                showMoneyToast();
            }
        };

        buttons = new ArrayList<>();
        buttons.add(new Button(Button.Type.HOME, Loader.BTTN_SPACING,
                Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH)));
        buttons.add(new Button(Button.Type.NEW, Loader.BTTN_SPACING * 2 + Loader.BTTN_WIDTH,
                Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH)));
        buttons.add(new Button(Button.Type.HINT, Loader.BTTN_SPACING * 3 + Loader.BTTN_WIDTH * 2,
                Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH)));
        buttons.add(new Button(Button.Type.UNDO, Loader.BTTN_SPACING * 4 + Loader.BTTN_WIDTH * 3,
                Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH)));
        buttons.add(new Button(Button.Type.SETTINGS, Loader.BTTN_SPACING * 5 + Loader.BTTN_WIDTH * 4,
                Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH)));
        buttons.add(new Button(Button.Type.RESTART, Loader.BTTN_SPACING, Loader.SCREEN_HEIGHT));
        buttons.add(new Button(Button.Type.SOUND, Loader.BTTN_SPACING * 2 + Loader.BTTN_WIDTH, Loader.SCREEN_HEIGHT));
        buttons.add(new Button(Button.Type.BG, Loader.BTTN_SPACING * 3 + Loader.BTTN_WIDTH * 2, Loader.SCREEN_HEIGHT));
        buttons.add(new Button(Button.Type.CARD_BACK, Loader.BTTN_SPACING * 4 + Loader.BTTN_WIDTH * 3, Loader.SCREEN_HEIGHT));
        buttons.add(new Button(Button.Type.CARD_FRONT, Loader.BTTN_SPACING * 5 + Loader.BTTN_WIDTH * 4, Loader.SCREEN_HEIGHT));
        holders = Holder.createNewHolders();

        boolean isSoundOn = context.getSharedPreferences(NeverChangeThese.SOUND_PREFS, Context.MODE_PRIVATE).getBoolean(NeverChangeThese.SOUND_IS_ON, true);
        // Index 6 is the SOUND button, so its icon follows the stored sound setting.
        buttons.get(6).bitmap = Loader.getSoundButtonBitmap(isSoundOn);

        deck = Deck.getNewDeck();
        setCardFronts(context.getSharedPreferences(NeverChangeThese.CARD_PREFS, Context.MODE_PRIVATE).getInt(NeverChangeThese.CURRENT_CARD_FRONT, 1));

        // thread is still null here, so startNewGame skips the clock reset; surfaceCreated builds
        // the MainThread later.
        startNewGame();
    }

    /**
     * Each new surface gets a fresh MainThread, because surfaceDestroyed joins and discards the
     * previous one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        thread = new MainThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {


    }

    /**
     * Deals from the current deck order: column i receives i + 1 cards with only the last face up,
     * and the remaining cards go face down into the deck stack. RESTART calls it with the same
     * deck, while NEW replaces the deck first. It also increments the stored games-started count
     * and clears score, moves, clock and undo history.
     */
    public void startNewGame(){

        // Autocomplete lowers this to 5 to speed up its moves, so every new game stops it and
        // restores the normal 9.
        autoCompleteActive = false;
        Loader.ANIMATION_FRAME_LIMIT = 9;

        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.HIGH_SCORES_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(NeverChangeThese.GAMES_STARTED, sp.getInt(NeverChangeThese.GAMES_STARTED, 0) + 1);
        spe.apply();

        int counter = 0;

        // thread is null until surfaceCreated; once it exists, the clock restarts from zero.
        if (thread != null) thread.mSeconds = 0;
        // The first time penalty comes at 10 seconds.
        mSecondScore = 10;
        mScore = 0;
        mMove = 0;

        cardsHistory = new LinkedList<>();
        stackHistory = new LinkedList<>();
        closedCardHistory = new LinkedList<>();

        //Create 7 input card stacks and last cards open

        botStacks = new ArrayList<>();
        for (int i = 0; i < 7; i++){
            Stack stack = new Stack(i);
            // Example: column i = 3 takes four cards from counter onward, and only the fourth (u
            // == 3) is left open.
            for (int u = 0; u < i + 1; u++){
                stack.addIni(deck.cards.get(counter));
                deck.cards.get(counter).open = u == i;
                counter++;
            }
            botStacks.add(stack);
        }

        //Create 4 top stacks

        topStacks = new ArrayList<>();
        for (int i = 0; i < 4; i++){
            topStacks.add(new Stack(i + 7));
        }

        //Create deck stack which is closed

        deckStack = new Stack(11);
        // counter is 28 here, after 1 + 2 + ... + 7 dealt cards.
        for (int i = counter; i < deck.cards.size(); i++){
            deck.cards.get(i).open = false;
            deckStack.add(deck.cards.get(i));
        }

        //Create open stack

        openStack = new Stack(12);

        // Re-enables picking, hints, undo and the clock after a finished game.
        gameIsRunning = true;
    }

    /**
     * Stops the loop and waits for the thread to end, retrying after an interrupt; after 100
     * interrupted tries it gives up and leaves thread set.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        boolean retry = true;
        int counter = 0;
        while (retry && counter < 100) {
            counter++;
            try {
                thread.setRunning(false);
                thread.join();
                retry = false;
                thread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A press with nothing in flight tries pickCards first. If that starts a drag, the press
     * records the grab offset; otherwise the touch is tested against the buttons. Moves drag the
     * lead card, and a release asks selectDropStack for a target, starts the drop animation and
     * logs the move for undo. It returns true for every event so the rest of the gesture keeps
     * arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int halfCardWidth = Loader.CARD_WIDTH / 2;
        int halfCardHeight = Loader.CARD_HEIGHT / 2;

        // The touch point shifted by half a card approximates the corner of a card centred under
        // the finger; selectDropStack compares it with stack and card corners.
        int x = (int) event.getX() - halfCardWidth;
        int y = (int) event.getY() - halfCardHeight;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN : {
                // While cards are still animating, the whole press is ignored, buttons included.
                if (activeCards == null) {
                    preciseTouchTime = System.nanoTime();
                    // pickCards gets the raw point, because it hit-tests card rectangles directly.
                    if (gameIsRunning) activeCards = pickCards((int) event.getX(), (int) event.getY());
                    if (activeCards != null && dragging) {
                        offsetX = activeCards.get(0).x - x;
                        offsetY = activeCards.get(0).y - y;

                        // offsetX + x equals the card's current x, so this leaves the card in
                        // place and stores its start position in iniX and iniY.
                        iniX =  activeCards.get(0).x = offsetX + x;
                        iniY = activeCards.get(0).y = offsetY + y;
                    }else {
                        // Also runs when pickCards drew or recycled cards, since those leave
                        // dragging false. Each button is hit-tested as a BTTN_WIDTH square.
                        for (Button b : buttons) {
                            if (b.x < event.getX() && b.x + Loader.BTTN_WIDTH > event.getX())
                                if (b.y < event.getY() && b.y + Loader.BTTN_WIDTH > event.getY()) {
                                    b.pressed = true;
                                    switch (b.type) {
                                        case HOME: {
                                            // Two-step confirm: the first tap shows the exit
                                            // prompt, and a second tap while it shows finishes the
                                            // activity.
                                            if (warningText != null && warningText.equals(context.getResources().getString(R.string.exit))) {
                                                resetWarningTextAndButtonsAlpha();
                                                ((Activity) context).finish();
                                            } else {
                                                resetButtonsAlpha();
                                                warningText = context.getResources().getString(R.string.exit);
                                            }
                                            break;
                                        }
                                        case NEW: {
                                            if (warningText != null && warningText.equals(context.getResources().getString(R.string.new_game))) {
                                                resetWarningTextAndButtonsAlpha();
                                                // A new deck has no faces set yet, so the stored
                                                // front index is reapplied before dealing.
                                                deck = Deck.getNewDeck();
                                                SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.CARD_PREFS, Context.MODE_PRIVATE);
                                                int currentCardFront = sp.getInt(NeverChangeThese.CURRENT_CARD_FRONT, 1);
                                                setCardFronts(currentCardFront);
                                                startNewGame();
                                            } else {
                                                resetButtonsAlpha();
                                                warningText = context.getResources().getString(R.string.new_game);
                                            }
                                            break;
                                        }
                                        // Searches for one suggested move in a fixed priority: a
                                        // face-down card to flip, then a column card for a top
                                        // stack, then the open card for a top stack, then a run
                                        // between columns, then the open card onto a column, and
                                        // last the deck. The first match becomes greenAlert, and a
                                        // hint costs 2 points, floored at 0.
                                        case HINT: {
                                            resetWarningTextAndButtonsAlpha();
                                            if (gameIsRunning) {
                                                // Step 1: the first column whose last card is face
                                                // down, which a tap would flip.
                                                if (greenAlert == null)
                                                    for (Stack s : botStacks) {
                                                        if (!s.cards.isEmpty() && !s.cards.getLast().open) {
                                                            greenAlert = new GreenAlert(s.cards.getLast());
                                                            greenAlert.setBounds(s.cards.getLast().x, s.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                            greenAlert.warn = true;
                                                            break;
                                                        }
                                                    }

                                                // Step 2: an ace at the end of a column.
                                                if (greenAlert == null)
                                                    for (Stack s : botStacks) {
                                                        if (!s.cards.isEmpty()) {
                                                            if (s.cards.getLast().rank == 1) {
                                                                greenAlert = new GreenAlert(s.cards.getLast());
                                                                greenAlert.setBounds(s.cards.getLast().x, s.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                                greenAlert.warn = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                // Step 3: a column's last card that continues a top
                                                // stack's suit. break leaves only the inner loop, so
                                                // the greenAlert == null test in the condition keeps
                                                // the first match.
                                                if (greenAlert == null)
                                                    for (Stack s : botStacks) {
                                                        for (Stack top : topStacks) {
                                                            if (greenAlert == null && !s.cards.isEmpty() && !top.cards.isEmpty())
                                                                if (top.cards.getLast().rank + 1 == s.cards.getLast().rank)
                                                                    if (top.cards.getLast().suit == s.cards.getLast().suit) {
                                                                        greenAlert = new GreenAlert(s.cards.getLast());
                                                                        greenAlert.setBounds(s.cards.getLast().x, s.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                                        greenAlert.warn = true;
                                                                        break;
                                                                    }
                                                        }
                                                    }

                                                // Step 4: an ace on the open stack.
                                                if (greenAlert == null)
                                                    if (!openStack.cards.isEmpty())
                                                        if (openStack.cards.getLast().rank == 1) {
                                                            greenAlert = new GreenAlert(openStack.cards.getLast());
                                                            greenAlert.setBounds(openStack.cards.getLast().x, openStack.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                            greenAlert.warn = true;
                                                        }

                                                // Step 5: the open card continuing a top stack's
                                                // suit.
                                                if (greenAlert == null)
                                                    if (!openStack.cards.isEmpty()) {
                                                        for (Stack top : topStacks) {
                                                            if (!top.cards.isEmpty())
                                                                if (top.cards.getLast().rank + 1 == openStack.cards.getLast().rank)
                                                                    if (top.cards.getLast().suit == openStack.cards.getLast().suit) {
                                                                        greenAlert = new GreenAlert(openStack.cards.getLast());
                                                                        greenAlert.setBounds(openStack.cards.getLast().x, openStack.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                                        greenAlert.warn = true;
                                                                        break;
                                                                    }
                                                        }
                                                    }

                                                // Step 6: a column run that can move onto another
                                                // column's open last card, or a king-led run that
                                                // can move to an empty column.
                                                if (greenAlert == null)
                                                    for (Stack s1 : botStacks) {
                                                        if (!s1.cards.isEmpty())
                                                            for (int i = 0; i < s1.cards.size(); i++) {
                                                                if (s1.cards.get(i).open) {
                                                                    Card origin = null;
                                                                    // origin is the first open card of a run (directly
                                                                    // above a closed card, or at index 0), or any open
                                                                    // king. Only such a card is offered, so a run is
                                                                    // never suggested to be split.
                                                                    if ((i > 0 && !s1.cards.get(i - 1).open) || s1.cards.get(i).rank == 13 || i == 0) {
                                                                        origin = s1.cards.get(i);
                                                                    }
                                                                    if (origin != null && greenAlert == null) {
                                                                        for (Stack s2 : botStacks) {
                                                                            // A king already at the base of its column is
                                                                            // skipped here, since moving it would only leave an
                                                                            // empty column behind.
                                                                            if (origin.rank == 13 && s2.cards.isEmpty() && !s1.cards.get(0).equals(origin)) {
                                                                                greenAlert = new GreenAlert(origin);
                                                                                // The height covers the origin and every card above
                                                                                // it. Example: with CARD_HEIGHT 200 and two cards
                                                                                // above, 2 * 0.35 * 200 + 200 = 340.
                                                                                greenAlert.setBounds(origin.x,
                                                                                        origin.y,
                                                                                        Loader.CARD_WIDTH,
                                                                                        (int) (((s1.cards.size() - (i + 1)) * (Loader.CARD_HEIGHT * 0.35)) + Loader.CARD_HEIGHT));
                                                                                greenAlert.warn = true;
                                                                                break;
                                                                            } else if (!s2.cards.isEmpty() && !s2.equals(s1) && s2.cards.getLast().open) {
                                                                                if (obeysRules(origin, s2.cards.getLast())) {
                                                                                    greenAlert = new GreenAlert(origin);
                                                                                    greenAlert.setBounds(origin.x,
                                                                                            origin.y,
                                                                                            Loader.CARD_WIDTH,
                                                                                            (int) (((s1.cards.size() - (i + 1)) * (Loader.CARD_HEIGHT * 0.35)) + Loader.CARD_HEIGHT));
                                                                                    greenAlert.warn = true;
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                    }

                                                // Step 7: the open card onto a column's last card,
                                                // or a king from the open stack onto an empty
                                                // column.
                                                if (greenAlert == null)
                                                    if (!openStack.cards.isEmpty()) {
                                                        for (Stack s : botStacks) {
                                                            if (!s.cards.isEmpty()) {
                                                                if (obeysRules(openStack.cards.getLast(), s.cards.getLast())) {
                                                                    greenAlert = new GreenAlert(openStack.cards.getLast());
                                                                    greenAlert.setBounds(openStack.cards.getLast().x, openStack.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                                    greenAlert.warn = true;
                                                                    break;
                                                                }
                                                            } else {
                                                                if (openStack.cards.getLast().rank == 13) {
                                                                    greenAlert = new GreenAlert(openStack.cards.getLast());
                                                                    greenAlert.setBounds(openStack.cards.getLast().x, openStack.cards.getLast().y, Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                                    greenAlert.warn = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }

                                                // Step 8: if any cards remain in the deck or open
                                                // stack, the hint points at holder 0, where a tap
                                                // draws or recycles.
                                                if (greenAlert == null)
                                                    if (!openStack.cards.isEmpty() || !deckStack.cards.isEmpty()) {
                                                        if (!deckStack.cards.isEmpty())
                                                            greenAlert = new GreenAlert(deckStack.cards.getLast());
                                                        else greenAlert = new GreenAlert(openStack.cards.getLast());
                                                        greenAlert.setBounds(holders.get(0).x,
                                                                holders.get(0).y,
                                                                Loader.CARD_WIDTH, Loader.CARD_HEIGHT);
                                                        greenAlert.warn = true;
                                                    }

                                                if (greenAlert == null) {
                                                    Toast.makeText(context, context.getResources().getString(R.string.no_hint), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // The penalty applies whenever greenAlert is set at
                                                    // this point.
                                                    mScore -= 2;
                                                    if (mScore < 0) mScore = 0;
                                                }
                                            } else {
                                                Toast.makeText(context, context.getResources().getString(R.string.cant_hint), Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        }
                                        case SETTINGS: {
                                            // Only flips the raise state; update does the sliding.
                                            if (!buttonsRaised) buttonsRaised = true;
                                            else buttonsRaised = false;
                                            break;
                                        }
                                        case RESTART: {
                                            if (warningText != null && warningText.equals(context.getResources().getString(R.string.restart))) {
                                                resetWarningTextAndButtonsAlpha();
                                                // Redeals without replacing the deck.
                                                startNewGame();
                                            } else {
                                                resetButtonsAlpha();
                                                warningText = context.getResources().getString(R.string.restart);
                                            }
                                            break;
                                        }
                                        // Reverses the last history entry. stackHistory -1 with
                                        // cardsHistory -1 is a recycle, stackHistory -1 otherwise
                                        // is a flip, 11 is a draw, and any other value is a move
                                        // back to the stack with that order.
                                        case UNDO: {
                                            resetWarningTextAndButtonsAlpha();
                                            if (gameIsRunning) {
                                                if (cardsHistory.size() > 0) {
                                                    if (stackHistory.getLast().equals(-1)) {
                                                        if (cardsHistory.getLast().equals(-1)) {
                                                            activeCards = new ArrayList<>();
                                                            // Undoing a recycle sends the deck back face up,
                                                            // starting from its top, so the open stack regains
                                                            // its earlier order.
                                                            for (int i = deckStack.cards.size() - 1; i >= 0; i--) {
                                                                Card c = deckStack.cards.get(i);
                                                                c.open = true;
                                                                activeCards.add(c);
                                                                c.drop(openStack);
                                                            }
                                                            deckStack.cards.removeAll(activeCards);
                                                            // All cards animate on their own, as in the forward
                                                            // recycle.
                                                            recycling = true;
                                                            framesPassedFromRelease = 0;
                                                        } else {
                                                            // Undoing a flip turns the card face down again and
                                                            // takes back its 5 points.
                                                            Card c = deck.getCard(cardsHistory.getLast());
                                                            c.open = false;
                                                            mScore -= 5;
                                                            if (mScore < 0) mScore = 0;
                                                        }
                                                    } else {
                                                        if (stackHistory.getLast().equals(11)) {
                                                            activeCards = new ArrayList<>();
                                                            // Undoing a draw puts the open stack's last card
                                                            // back face down on the deck.
                                                            Card c = openStack.cards.getLast();
                                                            c.open = false;
                                                            activeCards.add(c);
                                                            c.drop(deckStack);
                                                            openStack.cards.remove(c);
                                                            framesPassedFromRelease = 0;
                                                        } else {
                                                            activeCards = new ArrayList<>();
                                                            // A dragged move: card is the lead card that moved,
                                                            // and stackHistory holds where it came from.
                                                            // fromStack is where the card is now; a column
                                                            // yields the card plus every card above it, and
                                                            // other stacks yield just the card.
                                                            Card card = deck.getCard(cardsHistory.getLast());
                                                            Stack fromStack = null;
                                                            Stack toStack = null;
                                                            for (Stack s : botStacks) {
                                                                if (s.cards.contains(card)) {
                                                                    fromStack = s;
                                                                    if (!s.cards.getLast().equals(card))
                                                                        for (int i = s.cards.indexOf(card); i < s.cards.size(); i++) {
                                                                            activeCards.add(s.cards.get(i));
                                                                        }
                                                                    else activeCards.add(card);
                                                                }
                                                                if (s.order == stackHistory.getLast()) toStack = s;
                                                            }
                                                            if (fromStack == null) {
                                                                for (Stack s : topStacks) {
                                                                    if (s.cards.contains(card)) fromStack = s;
                                                                }
                                                                if (openStack.cards.contains(card)) fromStack = openStack;
                                                                activeCards.add(card);
                                                            }

                                                            // Origin orders 7 to 10 match a top stack and 12
                                                            // matches the open stack.
                                                            if (toStack == null) {
                                                                for (Stack s : topStacks) {
                                                                    if (s.order == stackHistory.getLast()) toStack = s;
                                                                }
                                                                if (openStack.order == stackHistory.getLast())
                                                                    toStack = openStack;
                                                            }
                                                            // Defaults to the open stack when no stack carries
                                                            // the recorded order.
                                                            if (toStack == null) toStack = openStack;

                                                            // Takes back points the forward move earned: 10 for
                                                            // a move into a top stack, and 5 for the open stack
                                                            // to a column.
                                                            if (topStacks.contains(fromStack)) mScore -= 10;
                                                            if (botStacks.contains(fromStack)) if (openStack.equals(toStack)) mScore -= 5;
                                                            if (mScore < 0) mScore = 0;

                                                            // Only the lead card gets the drop; update lines the
                                                            // others up below it and adds them to toStack on
                                                            // landing.
                                                            card.drop(toStack);
                                                            fromStack.cards.removeAll(activeCards);
                                                            framesPassedFromRelease = 0;
                                                        }
                                                    }

                                                    // Every undo removes one move and one entry from
                                                    // each history list, and costs 2 points, floored at
                                                    // 0.
                                                    mMove--;
                                                    cardsHistory.removeLast();
                                                    stackHistory.removeLast();
                                                    closedCardHistory.removeLast();

                                                    mScore -= 2;
                                                    if (mScore < 0) mScore = 0;
                                                } else {
                                                    Toast.makeText(context, context.getResources().getString(R.string.no_undo), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(context, context.getResources().getString(R.string.cant_undo), Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        }
                                        case SOUND: {
                                            resetWarningTextAndButtonsAlpha();
                                            toggleSound();
                                            break;
                                        }
                                        case BG: {
                                            resetWarningTextAndButtonsAlpha();
                                            saveNextBackground();
                                            break;
                                        }
                                        case CARD_BACK: {
                                            resetWarningTextAndButtonsAlpha();
                                            saveNextCardBack();
                                            break;
                                        }
                                        case CARD_FRONT: {
                                            resetWarningTextAndButtonsAlpha();
                                            saveNextCardFront();
                                            break;
                                        }
                                        case AUTO_COMPLETE: {
                                            resetWarningTextAndButtonsAlpha();
                                            autoCompleteActive = true;
                                            // Lowering the frame limit to 5 makes each automatic
                                            // move land sooner.
                                            Loader.ANIMATION_FRAME_LIMIT = 5;
                                            break;
                                        }
                                    }
                                }
                        }

                        // The loop above tests only a BTTN_WIDTH square at the button's x, so the
                        // wider AUTO_COMPLETE button at index 10 also answers from x + BTTN_WIDTH
                        // to x + 4 * BTTN_WIDTH.
                        if (autoCompleteReady) {
                            if (buttons.get(10).x + Loader.BTTN_WIDTH < event.getX() && buttons.get(10).x + Loader.BTTN_WIDTH * 4 > event.getX())
                                if (buttons.get(10).y < event.getY() && buttons.get(10).y + Loader.BTTN_WIDTH > event.getY()) {
                                    buttons.get(10).pressed = true;
                                    resetWarningTextAndButtonsAlpha();
                                    autoCompleteActive = true;
                                    Loader.ANIMATION_FRAME_LIMIT = 5;
                                }
                        }
                    }

                    break;
                }else break;
            }
            case MotionEvent.ACTION_MOVE : {
                if (activeCards != null)
                    if (dragging){
                        // For the first 200 ms the card moves only once it is more than 10 pixels
                        // from its start, so a tap does not jitter it; after that it follows every
                        // move.
                        if (preciseTouchTime + maxTimeForShortTap > System.nanoTime()){
                            if (Math.sqrt((iniX - (offsetX + x))*(iniX - (offsetX + x))+
                                    (iniY - (offsetY + y))*(iniY - (offsetY + y))) > 10){
                                activeCards.get(0).x = offsetX + x;
                                activeCards.get(0).y = offsetY + y;
                            }
                        }else {
                            activeCards.get(0).x = offsetX + x;
                            activeCards.get(0).y = offsetY + y;
                        }

                    }
                break;
            }
            case MotionEvent.ACTION_UP : {
                if (activeCards != null)
                    if (dragging){
                        // Starts the landing count; update finishes the drop once the count passes
                        // ANIMATION_FRAME_LIMIT.
                        framesPassedFromRelease = 0;
                        dragging = false;

                        Stack dropStack = selectDropStack(x, y);

                        // A rejected drop also goes through drop, back onto activeStack, so the
                        // card animates home.
                        activeCards.get(0).drop(dropStack);

                        // Only real moves are logged; selectDropStack has already counted the move
                        // and the score.
                        if (dropStack != activeStack){
                            stackHistory.add(activeStack.order);
                            cardsHistory.add(deck.getCardNumber(activeCards.get(0)));
                            closedCardHistory.add(false);
                        }
                    }

                // Every release clears the pressed look of all buttons.
                for (Button b : buttons) b.pressed = false;

                break;
            }
        }
        return true;
    }

    /**
     * Finds one column card that can go to a top stack and returns it mapped to that stack, or
     * returns an empty map. Only each column's last card counts. An ace takes the first empty top
     * stack; any other card takes a top stack whose last card is its suit and one rank lower. It
     * returns at the first match, so the map never holds more than one entry.
     */
    public HashMap<Card, Stack> collectNextCard(){
        HashMap<Card, Stack> hm = new HashMap<>();
        for (Stack bot : botStacks){
            for (Card c : bot.cards){
                if (bot.cards.getLast().equals(c)) {
                    for (Stack top : topStacks){
                        if (top.cards.isEmpty() && c.rank == 1){
                            hm.put(c, top);
                            return hm;
                        }else
                        if (!top.cards.isEmpty()){
                            if (top.cards.getLast().rank + 1 == c.rank){
                                if (top.cards.getLast().suit == c.suit){
                                    hm.put(c, top);
                                    return hm;
                                }
                            }
                        }
                    }
                }
            }
        }
        return hm;
    }

    /**
     * Advances one step of everything that moves: the button rows and settings icon, autocomplete,
     * the drop animation and its landing, the hint and error highlights, the autocomplete button,
     * and the win check. Landing is where cards actually join their new stack.
     */
    public void update(){

        if (buttonsRaised){
            // Raised rows stop two rows of button height plus spacing above the bottom, and
            // AUTO_COMPLETE keeps its own place. Example: with BTTN_WIDTH 120 the rows move 10
            // pixels per call.
            if (buttons.get(0).y > Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH) * 2)
                for (Button b : buttons) if (b.type != Button.Type.AUTO_COMPLETE) b.y -= Loader.BTTN_WIDTH / 12;

            if (warningTextY > Loader.SCREEN_HEIGHT - Loader.BTTN_SPACING * 3 - Loader.BTTN_WIDTH * 2)
                warningTextY -= Loader.BTTN_WIDTH / 12;

            // The settings button turns 10 degrees per call, reaching 0 when raised and 180 when
            // lowered.
            if (buttons.get(4).angle > 0)
                buttons.get(4).angle -= 10;
            else buttons.get(4).angle = 0;
        } else {
            if (buttons.get(0).y < Loader.SCREEN_HEIGHT - (Loader.BTTN_SPACING + Loader.BTTN_WIDTH))
                for (Button b : buttons) if (b.type != Button.Type.AUTO_COMPLETE) b.y += Loader.BTTN_WIDTH / 12;

            if (warningTextY < Loader.SCREEN_HEIGHT - Loader.BTTN_SPACING * 2 - Loader.BTTN_WIDTH)
                warningTextY += Loader.BTTN_WIDTH / 12;

            if (buttons.get(4).angle < 180)
                buttons.get(4).angle += 10;
            else buttons.get(4).angle = 180;
        }

        // Autocomplete moves one card at a time: a new move starts only after the previous one has
        // landed and cleared activeCards, and each card scores 10.
        if (autoCompleteActive)
            if (activeCards == null || activeCards.isEmpty()){
                HashMap<Card, Stack> hm = collectNextCard();
                Stack from = null;
                Stack to = null;
                Card c = null;
                if (hm != null && !hm.isEmpty()) {
                    for (Map.Entry<Card, Stack> entry : hm.entrySet()){
                        c = entry.getKey();
                        to = entry.getValue();
                        for (Stack bot : botStacks){
                            if (bot.cards.contains(c)) from = bot;
                        }
                    }
                    if (c != null && from != null && to != null) {
                        activeCards = new ArrayList<>();
                        activeCards.add(c);
                        // Once removed from its column, the card lives only in activeCards until
                        // landing adds it to the top stack.
                        c.drop(to);

                        mScore += 10;

                        from.cards.remove(c);

                        framesPassedFromRelease = 0;
                    }
                }
            }

        // Counting runs only while a drop is pending.
        if (framesPassedFromRelease != -1) framesPassedFromRelease++;

        if (activeCards != null) {
            if (activeCards.size() > 1) {

                // A recycle dropped each card separately, so each one animates itself. Otherwise
                // only the lead card has a target, and the others are placed 0.35 card heights
                // apart below it.
                if (recycling) {
                    for (Card c : activeCards) {
                        c.update();
                    }
                }else {
                    activeCards.get(0).update();
                    for (int i = 1; i < activeCards.size(); i++) {
                        activeCards.get(i).x = activeCards.get(0).x;
                        activeCards.get(i).y = activeCards.get(i - 1).y + (int)(0.35f * Loader.CARD_HEIGHT);
                    }
                }
            } else activeCards.get(0).update();

            // With the limit of 9 this fires on the tenth update after release, because the
            // counter starts at 0 and rises once per call before this test; with autocomplete's 5
            // it fires on the sixth.
            if (activeCards.get(0).dropped && framesPassedFromRelease > (int) Loader.ANIMATION_FRAME_LIMIT) {

                // Snaps the lead card to its exact destination and stops its motion, then adds it,
                // followed by the rest in order, to the target stack.
                activeCards.get(0).x = activeCards.get(0).destinationX;
                activeCards.get(0).y = activeCards.get(0).destinationY;
                activeCards.get(0).dx = 0;
                activeCards.get(0).dy = 0;
                activeCards.get(0).dropped = false;
                activeCards.get(0).newStack.add(activeCards.get(0));

                if (activeStack != null) {

                    activeStack.activeX = 0;
                    activeStack.activeY = 0;
                    // A drop that ends on the stack it came from, after selectDropStack found no
                    // legal target, shows a red highlight sized to the whole run.
                    if (activeStack.equals(activeCards.get(0).newStack)) {
                        if (noDropPlace) {
                            redAlert = new RedAlert(activeCards.get(0));
                            redAlert.setBounds(activeCards.get(0).x, activeCards.get(0).y, Loader.CARD_WIDTH, (int) (((activeCards.size() - 1) * (Loader.CARD_HEIGHT * 0.35)) + Loader.CARD_HEIGHT));
                            redAlert.warn = true;
                            noDropPlace = false;
                        }
                    }
                }
                if (activeCards.size() > 1) {
                    for (int i = 1; i < activeCards.size(); i++) {
                        activeCards.get(0).newStack.add(activeCards.get(i));
                    }
                }

                // Clearing these ends the move and lets the next touch or autocomplete step begin.
                activeStack = null;
                activeCards = null;

                if (recycling) recycling = false;
                framesPassedFromRelease = -1;
            }
        }

        // Highlights follow their card on each call and are released once warn goes false.
        if (redAlert != null) {
            if (redAlert.warn) {
                redAlert.x = redAlert.card.x;
                redAlert.y = redAlert.card.y;
                redAlert.update();
            } else redAlert = null;
        }

        if (greenAlert != null){
            if (greenAlert.warn) {
                greenAlert.x = greenAlert.card.x;
                greenAlert.y = greenAlert.card.y;
                greenAlert.update();
            } else greenAlert = null;
        }


        // The autocomplete button appears only when the deck and open stack are empty, every card
        // is face up and nothing is in flight. It is appended at index 10 after the ten fixed
        // buttons, and is removed again when the condition fails.
        if (openStack.cards.isEmpty() && deckStack.cards.isEmpty() && gameIsRunning && deck.areAllCardsOpen()) {
            if (!autoCompleteReady && (activeCards == null || activeCards.isEmpty())){
                buttons.add(new Button(Button.Type.AUTO_COMPLETE, Loader.SCREEN_WIDTH / 2 - (int)(Loader.BTTN_WIDTH * 2.5f), Loader.SCREEN_HEIGHT * 2 / 3));
                buttons.get(10).text = context.getResources().getString(R.string.auto_complete);
                autoCompleteReady = true;
            }
        }else {
            if (autoCompleteReady){
                for (int i = 0; i < buttons.size(); i++){
                    if (buttons.get(i).type == Button.Type.AUTO_COMPLETE) buttons.remove(buttons.get(i));
                }
                autoCompleteReady = false;
            }
        }

        // A win needs all 52 cards on the top stacks.
        int correctCards = topStacks.get(0).cards.size() + topStacks.get(1).cards.size() + topStacks.get(2).cards.size() + topStacks.get(3).cards.size();

        if (correctCards == 52 && gameIsRunning){
            autoCompleteActive = false;
            gameIsRunning = false;

            // Setting gameIsRunning false keeps this from firing again; the handler then records
            // high scores, shows the dialog and shows the token toast on the main thread.
            mHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Cancels a pending confirmation and restores full button opacity. It does nothing when no
     * prompt is shown.
     */
    public void resetWarningTextAndButtonsAlpha() {
        if (warningText != null){
            warningText = null;
            resetButtonsAlpha();
        }
    }

    /**
     * Undoes the blink that draw gives the button of a pending prompt.
     */
    public void resetButtonsAlpha() {
        for (Button b : buttons){
            b.paint.setAlpha(255);
        }
    }

    /**
     * Clears the canvas to transparent, then paints buttons, holders, open stack, deck, top
     * stacks, columns, highlights and finally the active cards, so cards in flight appear above
     * everything. It also steps the prompt's pulse and draws the texts.
     */
    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        for (Button b : buttons) {
            if (warningText != null){
                // The button matching the prompt (HOME at 0, RESTART at 5, NEW at 1) blinks with
                // the prompt's alpha.
                if (warningText.equals(context.getResources().getString(R.string.exit))){
                    buttons.get(0).paint.setAlpha(warningTextAlpha);
                }else if(warningText.equals(context.getResources().getString(R.string.restart))){
                    buttons.get(5).paint.setAlpha(warningTextAlpha);
                }else if(warningText.equals(context.getResources().getString(R.string.new_game))){
                    buttons.get(1).paint.setAlpha(warningTextAlpha);
                }
            }
            b.draw(canvas);
        }

        for (Holder h : holders) h.draw(canvas);

        for (int i = 0; i < openStack.cards.size(); i++){
            openStack.cards.get(i).draw(canvas);
        }

        for (int i = 0; i < deckStack.cards.size(); i++){
            deckStack.cards.get(i).draw(canvas);
        }

        for (int i = 0; i < topStacks.size(); i++){
            for (int u = 0; u < topStacks.get(i).cards.size(); u++){
                topStacks.get(i).cards.get(u).draw(canvas);
            }
        }

        for (int i = 0; i < botStacks.size(); i++){
            for (int u = 0; u < botStacks.get(i).cards.size(); u++){
                botStacks.get(i).cards.get(u).draw(canvas);
            }
        }

        if (redAlert != null) redAlert.draw(canvas);
        if (greenAlert != null) greenAlert.draw(canvas);

        if (activeCards != null){
            for (Card c : activeCards){
                c.draw(canvas);
            }
        }

        if (warningText != null){
            // Alpha bounces: it rises by 10 until it passes 255 and is clamped, then falls by 10
            // until it drops below 0.
            if (warningTextAlphaIncrease){
                warningTextAlpha += 10;
                if (warningTextAlpha > 255) {
                    warningTextAlpha = 255;
                    warningTextAlphaIncrease = false;
                }
            } else {
                warningTextAlpha -= 10;
                if (warningTextAlpha < 0) {
                    warningTextAlpha = 0;
                    warningTextAlphaIncrease = true;
                }
            }
        } else warningTextAlpha = 0;

        drawText(canvas);
    }

    /**
     * Hit-tests the touch against the board, starts the matching action and returns the cards now
     * active, or null. It checks a top stack's last card first, then each column, then the deck
     * (or holder 0 when the deck is empty), then the open stack's last card. Picks for dragging
     * remove the cards from activeStack and set dragging; draws and recycles start their drop at
     * once.
     */
    ArrayList<Card> pickCards(int x, int y){
        ArrayList<Card> cards = new ArrayList<>();
        for (Stack s : topStacks){
            if (s.cards.isEmpty()) continue;
            Card c = s.cards.getLast();
            if (c.x < x && c.x + Loader.CARD_WIDTH > x){
                if (c.y < y && c.y + Loader.CARD_HEIGHT > y){
                    s.activeX = c.x;
                    s.activeY = c.y;
                    activeStack = s;
                    activeStack.cards.remove(c);
                    cards.add(c);
                    dragging = true;
                    resetWarningTextAndButtonsAlpha();
                    return cards;
                }
            }

        }

        for (Stack s : botStacks){
            if (s.cards.isEmpty()) continue;
            Card c = s.cards.getLast();
            if (c.x < x && c.x + Loader.CARD_WIDTH > x && c.y < y && c.y + Loader.CARD_HEIGHT > y){
                if (c.open) {
                    s.activeX = c.x;
                    s.activeY = c.y;
                    activeStack = s;
                    activeStack.cards.remove(c);
                    cards.add(c);
                    dragging = true;
                    resetWarningTextAndButtonsAlpha();
                    return cards;
                } else c.open = true;
                // Reached only for a face-down last card: the tap flips it, counts a move, scores
                // 5, logs a flip and returns null so no drag starts.
                mMove++;
                mScore += 5;

                resetWarningTextAndButtonsAlpha();

                cardsHistory.add(deck.getCardNumber(c));
                stackHistory.add(-1);
                closedCardHistory.add(true);
                return null;
            }else {
                // Lower cards are overlapped, so only the top half of a face-up card is its grab
                // area; grabbing takes that card and every card above it.
                for (Card b : s.cards){
                    if (b.open){
                        if (b.x < x && b.x + Loader.CARD_WIDTH > x){
                            if (b.y < y && b.y + (int)(Loader.CARD_HEIGHT * 0.5f) > y){
                                s.activeX = b.x;
                                s.activeY = b.y;

                                for (int i = s.cards.indexOf(b); i < s.cards.size(); i++){
                                    cards.add(s.cards.get(i));
                                }

                                activeStack = s;
                                activeStack.cards.removeAll(cards);
                                dragging = true;

                                resetWarningTextAndButtonsAlpha();

                                return cards;
                            }
                        }
                    }
                }
            }
        }

        // A tap on the deck draws its top card to the open stack and logs it as a draw from stack
        // 11. The card is returned but dragging stays false, so it only animates.
        if (!deckStack.cards.isEmpty()){
            Card c = deckStack.cards.getLast();
            if (c.x < x && c.x + Loader.CARD_WIDTH > x){
                if (c.y < y && c.y + Loader.CARD_HEIGHT > y){
                    deckStack.cards.remove(c);
                    c.open = true;
                    cards.add(c);
                    c.drop(openStack);
                    framesPassedFromRelease = 0;
                    mMove++;

                    resetWarningTextAndButtonsAlpha();

                    cardsHistory.add(deck.getCardNumber(c));
                    stackHistory.add(11);
                    closedCardHistory.add(true);

                    return cards;
                }
            }
        }else { Holder h = holders.get(0);
            // With the deck empty, a tap on holder 0 recycles the open stack and costs 100 points,
            // floored at 0.
            if (h.x < x && h.x + Loader.CARD_WIDTH > x) {
                if (h.y < y && h.y + Loader.CARD_HEIGHT > y) {
                    if (!openStack.cards.isEmpty()){
                        // Dropping from the top down leaves the open stack's first card on top of
                        // the deck, so draws come out in the same order again.
                        for (int i = openStack.cards.size() - 1; i >= 0; i--){
                            Card c = openStack.cards.get(i);
                            c.open = false;
                            cards.add(c);
                            c.drop(deckStack);
                        }

                        openStack.cards.removeAll(cards);

                        recycling = true;
                        framesPassedFromRelease = 0;
                        mMove++;

                        cardsHistory.add(-1);
                        stackHistory.add(-1);
                        closedCardHistory.add(false);

                        redAlert = null;
                        //Punish for recycling deck
                        mScore -= 100;
                        if (mScore < 0) mScore = 0;

                        resetWarningTextAndButtonsAlpha();

                        return cards;
                    }
                }
            }
        }

        // Last, the open stack's top card can be dragged.
        if (!openStack.cards.isEmpty()){
            Card c = openStack.cards.getLast();
            if (c.x < x && c.x + Loader.CARD_WIDTH > x){
                if (c.y < y && c.y + Loader.CARD_HEIGHT > y){
                    activeStack = openStack;
                    activeStack.activeX = c.x;
                    activeStack.activeY = c.y;
                    activeStack.cards.remove(c);
                    cards.add(c);
                    dragging = true;
                    resetWarningTextAndButtonsAlpha();
                    return cards;
                }
            }
        }

        return null;
    }

    /**
     * Chooses where the active cards land, given the half-card-shifted release point, and updates
     * moves and score for a real move. A single card released as a tap goes straight to a matching
     * top stack. Otherwise every legal target competes by distance, and the origin stack wins if
     * nothing is legal or if, after a drag, it is the nearest.
     */
    Stack selectDropStack(int x, int y){

        Stack selectedStack = null;
        // Targets farther than one screen height from the release point are never chosen.
        int bestDistance = Loader.SCREEN_HEIGHT;
        int distance;

        if (activeCards.size() == 1) {
            for (Stack top : topStacks){
                if (!activeStack.equals(top)) {
                    if (top.cards.isEmpty() && activeCards.get(0).rank == 1) {
                        // A quick tap sends an ace or next-in-suit card straight to the top stack,
                        // but only from a column or the open stack; the early return keeps the
                        // score from being counted again below.
                        if (preciseTouchTime + maxTimeForShortTap > System.nanoTime()) {
                            if (activeStack.order < 7 || activeStack.order > 10){
                                mMove++;
                                mScore += 10;
                                return top;
                            }
                        }
                        if (preciseTouchTime + maxTimeForShortTap < System.nanoTime()) {
                            distance = (int) Math.sqrt(Math.abs(x - top.x) * Math.abs(x - top.x) +
                                    Math.abs(y - top.y) * Math.abs(y - top.y));
                            if (distance < bestDistance) {
                                bestDistance = distance;
                                selectedStack = top;
                            }
                        }
                    } else if (!top.cards.isEmpty()) {
                        if (top.cards.getLast().rank + 1 == activeCards.get(0).rank) {
                            if (top.cards.getLast().suit == activeCards.get(0).suit) {
                                if (preciseTouchTime + maxTimeForShortTap > System.nanoTime()) {
                                    if (activeStack.order < 7 || activeStack.order > 10){
                                        mMove++;
                                        mScore += 10;
                                        return top;
                                    }
                                }
                                if (preciseTouchTime + maxTimeForShortTap < System.nanoTime()) {
                                    // Measured against the point x = (order - 7) * CARD_WIDTH, y =
                                    // 0, not the stack's stored corner; for order 9 that is x = 2
                                    // * CARD_WIDTH.
                                    distance = (int) Math.sqrt(Math.abs(x - (top.order - 7) * Loader.CARD_WIDTH) * Math.abs(x - (top.order - 7) * Loader.CARD_WIDTH) +
                                            Math.abs(y) * Math.abs(y));
                                    if (distance < bestDistance) {
                                        bestDistance = distance;
                                        selectedStack = top;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        for (Stack bot : botStacks) {
            if (!bot.equals(activeStack)) {
                if (!bot.cards.isEmpty()) {
                    Card openedCard = bot.cards.getLast();
                    // A column target is judged by its last card, which must be face up, one rank
                    // higher and of the other colour.
                    if (obeysRules(activeCards.get(0),  openedCard)) {
                        distance = (int) Math.sqrt(Math.abs(x - openedCard.x) * Math.abs(x - openedCard.x) +
                                Math.abs(y - openedCard.y) * Math.abs(y - openedCard.y));
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            selectedStack = bot;
                        }
                    }
                } else {
                    // An empty column takes only a king-led run.
                    if (activeCards.get(0).rank == 13){

                        distance = (int) Math.sqrt(Math.abs(x - bot.x) * Math.abs(x - bot.x) +
                                Math.abs(y - bot.y) * Math.abs(y - bot.y));
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            selectedStack = bot;
                        }
                    }
                }
            }
        }

        // With no legal target the cards go back, and update shows a red highlight when they land.
        if (selectedStack == null) {
            noDropPlace = true;
            selectedStack = activeStack;
        }

        //After a long drag, go back to the previous stack if it is the closest one
        if (preciseTouchTime + maxTimeForShortTap < System.nanoTime()) {
            // Columns measure to their last card; other stacks measure to their own corner.
            if (activeStack.order < 7 && !activeStack.cards.isEmpty()) {
                distance = (int) Math.sqrt(Math.abs(x - activeStack.cards.getLast().x) * Math.abs(x - activeStack.cards.getLast().x) +
                        Math.abs(y - activeStack.cards.getLast().y) * Math.abs(y - activeStack.cards.getLast().y));
            } else {
                distance = (int) Math.sqrt(Math.abs(x - activeStack.x) * Math.abs(x - activeStack.x) +
                        Math.abs(y - activeStack.y) * Math.abs(y - activeStack.y));
            }
            if (distance < bestDistance) selectedStack = activeStack;
        }

        // Scoring for a real move: open stack to a top stack scores 10 and to a column 5, top
        // stack to a column costs 15 (floored at 0), and column to a top stack scores 10.
        if (selectedStack != activeStack){
            mMove++;

            if (activeStack == openStack) {
                if (topStacks.contains(selectedStack)) mScore += 10;
                if (botStacks.contains(selectedStack)) mScore += 5;
            }

            if (topStacks.contains(activeStack)) if (botStacks.contains(selectedStack)) {
                mScore -= 15;
                if (mScore < 0) mScore = 0;
            }
            if (botStacks.contains(activeStack)) if (topStacks.contains(selectedStack)) mScore += 10;
        }

        return selectedStack;
    }

    /**
     * True when movingCard may sit on targetCard in a column: the target is face up, not an ace,
     * exactly one rank higher and of the other colour. Example: a red 7 on a black 8 passes; on a
     * red 8 or a black 9 it fails.
     */
    boolean obeysRules(Card movingCard, Card targetCard){
        if (targetCard.open){
            if (targetCard.rank != 1){
                if (targetCard.rank - 1 == movingCard.rank){
                    if (targetCard.red != movingCard.red) return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the end-of-game dialog with score, time bonus and total. The bonus is 700000 / seconds
     * for games of at least 30 seconds and 0 otherwise, so 350 seconds gives 2000. Tapping the
     * menu area arms the new-game prompt, so the next NEW tap deals at once, and closes the
     * dialog.
     */
    public void showGameOverDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_game_over);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvPlayNow = dialog.findViewById(R.id.tv_play_now);
        TextView tvMoreGames = dialog.findViewById(R.id.tv_more_games);
        TextView tvHelp = dialog.findViewById(R.id.tv_help);
        TextView tvScoreTable = dialog.findViewById(R.id.tv_score_table);
        TextView tvBack = dialog.findViewById(R.id.tv_back);

        tvPlayNow.setTypeface(typeFace);
        tvMoreGames.setTypeface(typeFace);
        tvHelp.setTypeface(typeFace);
        tvScoreTable.setTypeface(typeFace);
        tvBack.setTypeface(typeFace2);

        int timeGain = 0;
        if (mSeconds >= 30) timeGain = 700000 / mSeconds;

        tvMoreGames.setText(context.getResources().getString(R.string.score) + " " + mScore);
        tvScoreTable.setText(context.getResources().getString(R.string.time_bonus) + " " + timeGain);
        tvBack.setText(context.getResources().getString(R.string.total_score) + " " + (mScore + timeGain));

        LinearLayout llMenu = dialog.findViewById(R.id.ll_main_menu);
        llMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warningText == null || !warningText.equals(context.getResources().getString(R.string.new_game))) {
                    resetButtonsAlpha();
                    warningText = context.getResources().getString(R.string.new_game);
                }
                dialog.dismiss();
            }
        });

        Loader.setBackground(context, dialog.findViewById(R.id.rl_root));

        dialog.show();

        // The window is sized after show, to a square three quarters of the screen width on each
        // side.
        dialog.getWindow().setLayout(Loader.SCREEN_WIDTH * 3/4, Loader.SCREEN_WIDTH * 3/4);
    }

    /**
     * Converts the final total into tokens, one per full 1000 points, adds them to the stored
     * balance and shows a spinning custom toast. Example: a score of 500 plus a time bonus of 2000
     * gives 2 tokens.
     */
    public void showMoneyToast(){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.money_toast, findViewById(R.id.toast));

        Animation rotate = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.coin_animation);

        ImageView img = layout.findViewById(R.id.image);
        TextView text = layout.findViewById(R.id.text);
        text.setTypeface(typeFace);

        img.startAnimation(rotate);
        text.startAnimation(rotate);

        int timeGain = 0;
        if (mSeconds >= 30) timeGain = 700000 / mSeconds;

        int earnedTokens = (mScore + timeGain) / 1000;

        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.TOKENS_PREFS, Context.MODE_PRIVATE);
        int tokens = sp.getInt(NeverChangeThese.TOKENS, 0);

        text.setText(earnedTokens + " " + context.getResources().getString(R.string.game_over5));

        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(NeverChangeThese.TOKENS, tokens + earnedTokens);
        spe.apply();

        Toast mToast = new Toast(context.getApplicationContext());

        mToast.setGravity(Gravity.CENTER_VERTICAL, 0, (int)(Loader.SCREEN_HEIGHT / 3.8f));

        mToast.setDuration(Toast.LENGTH_LONG);

        mToast.setView(layout);

        mToast.show();
    }

    /**
     * Draws moves, clock and score at the top, plus the pulsing prompt when one is set. While the
     * game runs it copies the clock into mSeconds and applies the time penalty: when the clock
     * equals mSecondScore (10, 20, 30 and so on), the score drops by 2, floored at 0.
     */
    public void drawText(Canvas canvas){

        String movesString = context.getResources().getString(R.string.game_move) + " " + mMove;
        String scoreString = context.getResources().getString(R.string.game_score) + " " + mScore;

        int minutes, seconds;
        if (gameIsRunning){
            minutes = thread.mSeconds / 60;
            seconds = thread.mSeconds % 60;

            mSeconds = thread.mSeconds;

            if (thread.mSeconds == mSecondScore) {
                mSecondScore += 10;
                mScore -= 2;
                if (mScore < 0) mScore = 0;
            }
        } else {
            minutes = mSeconds / 60;
            seconds = mSeconds % 60;
        }

        String minutesString = String.format(Locale.US, "%02d", minutes);
        String secondsString = String.format(Locale.US, "%02d", seconds);
        String timeString = minutesString + ":" + secondsString;

        canvas.drawText(timeString, Loader.SCREEN_WIDTH / 2 - Loader.TEXT_SYMBOL_WIDTH * 2.45f, Loader.TEXT_OFFSET + Loader.TEXT_SYMBOL_WIDTH, Loader.TEXT_PAINT);
        canvas.drawText(movesString, Loader.TEXT_OFFSET - Loader.TEXT_SYMBOL_WIDTH, Loader.TEXT_OFFSET + Loader.TEXT_SYMBOL_WIDTH, Loader.TEXT_PAINT);
        // The score is right-aligned by estimating each character as TEXT_SYMBOL_WIDTH wide.
        canvas.drawText(scoreString, Loader.SCREEN_WIDTH - scoreString.length() * Loader.TEXT_SYMBOL_WIDTH + Loader.TEXT_SYMBOL_WIDTH * 0.5f, Loader.TEXT_OFFSET + Loader.TEXT_SYMBOL_WIDTH, Loader.TEXT_PAINT);

        if (warningText != null) {
            Loader.WARNING_TEXT_PAINT.setAlpha(warningTextAlpha);
            canvas.drawText(warningText, Loader.SCREEN_WIDTH / 2 - Loader.TEXT_SYMBOL_WIDTH * warningText.length() / 2.3f, warningTextY, Loader.WARNING_TEXT_PAINT);
        }

    }

    /**
     * Folds the finished game into stored statistics: running averages of time, total score and
     * moves, best time and least moves (0 counts as unset), best score, and completed games.
     * Averages use integer division: an average of 100 over 3 games plus a new 200 gives (300 +
     * 200) / 4 = 125.
     */
    public void updateHighScores(){

        int totalScore;

        if (mSeconds >= 30) totalScore = mScore + 700000 / mSeconds;
        else totalScore = mScore;

        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.HIGH_SCORES_PREFS, Context.MODE_PRIVATE);
        int bestTime = sp.getInt(NeverChangeThese.BEST_TIME_SECONDS, 0);
        int avgTime = sp.getInt(NeverChangeThese.AVG_TIME_SECONDS, 0);
        int bestScore = sp.getInt(NeverChangeThese.BEST_SCORE, 0);
        int avgScore = sp.getInt(NeverChangeThese.AVG_SCORE, 0);
        int leastMoves = sp.getInt(NeverChangeThese.LEAST_MOVES, 0);
        int avgMoves = sp.getInt(NeverChangeThese.AVG_MOVES, 0);
        int gamesCompleted = sp.getInt(NeverChangeThese.GAMES_COMPLETED, 0);

        SharedPreferences.Editor spe = sp.edit();

        spe.putInt(NeverChangeThese.AVG_TIME_SECONDS, (avgTime * gamesCompleted + mSeconds) / (gamesCompleted + 1));
        spe.putInt(NeverChangeThese.AVG_SCORE, (avgScore * gamesCompleted + totalScore) / (gamesCompleted + 1));
        spe.putInt(NeverChangeThese.AVG_MOVES, (avgMoves * gamesCompleted + mMove) / (gamesCompleted + 1));

        if (bestTime == 0 || bestTime > mSeconds) spe.putInt(NeverChangeThese.BEST_TIME_SECONDS, mSeconds);
        if (leastMoves == 0 || leastMoves > mMove) spe.putInt(NeverChangeThese.LEAST_MOVES, mMove);
        if (bestScore < totalScore) spe.putInt(NeverChangeThese.BEST_SCORE, totalScore);

        spe.putInt(NeverChangeThese.GAMES_COMPLETED, gamesCompleted + 1);

        spe.apply();
    }

    /**
     * Cycles the stored background index through 0 to 4, then repaints the background view.
     */
    public void saveNextBackground(){
        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.BG_PREFS, Context.MODE_PRIVATE);
        int currentBg = sp.getInt(NeverChangeThese.CURRENT_BG, 0);

        currentBg++;
        if (currentBg == 5) currentBg = 0;

        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(NeverChangeThese.CURRENT_BG, currentBg);

        spe.apply();

        Loader.setBackground(context, bgImagePanel);
    }

    /**
     * Cycles the stored card back through 0 to 2 and applies it through Loader.
     */
    public void saveNextCardBack(){
        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.CARD_PREFS, Context.MODE_PRIVATE);
        int currentCardBackIndex = sp.getInt(NeverChangeThese.CURRENT_CARD_BACK, 0);

        currentCardBackIndex++;
        if (currentCardBackIndex == 3) currentCardBackIndex = 0;

        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(NeverChangeThese.CURRENT_CARD_BACK, currentCardBackIndex);
        spe.apply();

        Loader.setCardBack(currentCardBackIndex);
    }

    /**
     * Cycles the stored card front through 1 to 3, where 1 is also the default, and rebuilds every
     * card face.
     */
    public void saveNextCardFront(){
        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.CARD_PREFS, Context.MODE_PRIVATE);
        int currentCardFrontIndex = sp.getInt(NeverChangeThese.CURRENT_CARD_FRONT, 1);

        currentCardFrontIndex++;
        if (currentCardFrontIndex == 4) currentCardFrontIndex = 1;

        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(NeverChangeThese.CURRENT_CARD_FRONT, currentCardFrontIndex);
        spe.apply();

        setCardFronts(currentCardFrontIndex);
    }

    /**
     * Gives each card in the deck the bitmap for its suit, rank and the chosen front index.
     */
    public void setCardFronts(int currentCardFrontIndex){
        for (Card c : deck.cards){
            c.bitmap = Loader.connectBitmap(c.suit, c.rank, currentCardFrontIndex);
        }
    }

    /**
     * Flips the stored sound flag, which defaults to on, and updates the SOUND button at index 6
     * to match.
     */
    public void toggleSound(){
        SharedPreferences sp = context.getSharedPreferences(NeverChangeThese.SOUND_PREFS, Context.MODE_PRIVATE);
        boolean isSoundOn = sp.getBoolean(NeverChangeThese.SOUND_IS_ON, true);

        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(NeverChangeThese.SOUND_IS_ON, !isSoundOn);
        spe.apply();

        buttons.get(6).bitmap = Loader.getSoundButtonBitmap(!isSoundOn);
    }
}
