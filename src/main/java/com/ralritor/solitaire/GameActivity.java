/*
 * Hosts the game screen. It stacks a plain background, a background image view and the transparent
 * game surface in one relative layout. The image view is also stored in a static field so other
 * code can change it while the game runs. Back shows an exit toast first and only finishes if
 * pressed again while that toast is still visible.
 */
package com.ralritor.solitaire;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class GameActivity extends AppCompatActivity {

    /**
     * Set in each onCreate and never cleared, so it refers to the most recently created activity's
     * view.
     */
    private static View bgImagePanel;

    GamePanel gamePanel;
    Toast toast;

    public static View getBgImagePanel() {
        return bgImagePanel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Background View
        ImageView backgroundView = new ImageView(this);
        backgroundView.setBackgroundResource(R.drawable.bg);
        // Background Image View
        ImageView bgImageView = new ImageView(this);
        Loader.setBackground(this, bgImageView);
        bgImagePanel = bgImageView;
        // Game Panel
        gamePanel = new GamePanel(this);
        // Placing the surface on top with a transparent format lets the views beneath show through
        // wherever the panel draws nothing.
        gamePanel.setZOrderOnTop(true);
        gamePanel.getHolder().setFormat(PixelFormat.TRANSPARENT);
        RelativeLayout.LayoutParams fillParentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Main container
        RelativeLayout rootPanel = new RelativeLayout(this);
        rootPanel.setLayoutParams(fillParentLayout);

        // The order of addView sets the drawing order: plain background, then chosen image, then
        // the game surface.
        rootPanel.addView(backgroundView, fillParentLayout);
        rootPanel.addView(bgImageView, fillParentLayout);
        rootPanel.addView(gamePanel, fillParentLayout);

        setContentView(rootPanel);
        toast = Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null bitmap on the first button means Loader's images are not loaded, and the screen
        // closes instead of running without them.
        if(gamePanel.buttons.get(0).bitmap == null){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Any exception while checking or showing the toast is swallowed, and then back does
        // nothing.
        try{
            if (!toast.getView().isShown()) {
                toast.show();
            } else {
                finish();
            }
        }catch(Exception e){

        }
    }
}
