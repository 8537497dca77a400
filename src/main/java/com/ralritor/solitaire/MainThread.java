package com.ralritor.solitaire;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The game loop. GamePanel starts it in surfaceCreated and stops it in surfaceDestroyed. Each
 * frame it updates the panel and, when the surface gives a canvas, draws the panel on it, about
 * 30 times a second. mSeconds counts the whole seconds the loop has run; startNewGame sets it back
 * to 0.
 */
public class MainThread extends Thread {

    private static final int FRAME_TIME_MS = 1000 / 30;

    private final SurfaceHolder surfaceHolder;
    private final GamePanel gamePanel;
    private volatile boolean running;

    volatile int mSeconds;

    public MainThread(SurfaceHolder surfaceHolder, GamePanel gamePanel) {
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // Milliseconds run since the last whole second was counted.
        long millis = 0;
        while (running) {
            long frameStart = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (surfaceHolder) {
                    gamePanel.update();
                    if (canvas != null) gamePanel.draw(canvas);
                }
            } finally {
                if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
            }

            long wait = FRAME_TIME_MS - (System.currentTimeMillis() - frameStart);
            if (wait > 0) {
                try {
                    sleep(wait);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            millis += System.currentTimeMillis() - frameStart;
            if (millis >= 1000) {
                millis -= 1000;
                mSeconds++;
            }
        }
    }
}
