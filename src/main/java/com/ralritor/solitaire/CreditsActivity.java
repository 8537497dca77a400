/*
 * Credits screen that applies two asset fonts to its labels and closes when the main-menu row is
 * tapped. Its more-games button opens a store link, or a web link when no app can handle the store
 * link. The shared background is applied again on each start.
 */
package com.ralritor.solitaire;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both font paths come from string resources, and createFromAsset throws if the asset is
        // missing.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bolton));
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bolton_sans));
        TextView tvBack = findViewById(R.id.tv_back);
        tvBack.setTypeface(typeFace);
        TextView tvMoreGames = findViewById(R.id.tv_more_games);
        tvMoreGames.setTypeface(typeFace);
        TextView tvText = findViewById(R.id.tv_text);
        tvText.setTypeface(typeFace2);

        findViewById(R.id.ll_main_menu).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        findViewById(R.id.b_more_games).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // If no installed app handles the store URI, startActivity throws
                // ActivityNotFoundException and the web URI is tried instead. A failure on that
                // second call is not caught.
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_games_market))));
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_games_web))));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so the background is set again each time
        // the screen comes back into view.
        Loader.setBackground(this);
    }
}
