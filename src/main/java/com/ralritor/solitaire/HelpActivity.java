/*
 * Help screen that shows three title and text pairs in one font and its back label in another.
 * Tapping the main-menu row closes the screen, and each start applies the shared background again.
 */
package com.ralritor.solitaire;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Here typeFace loads font_bolton_sans and typeFace2 loads font_bolton, the reverse of the
        // credits screen. createFromAsset throws if either asset is missing.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bolton_sans));
        Typeface typeFace2 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bolton));
        TextView bttnBack = findViewById(R.id.tv_bttn_back);
        bttnBack.setTypeface(typeFace2);
        TextView tvTitle1 = findViewById(R.id.tv_title1);
        tvTitle1.setTypeface(typeFace);
        TextView tvText1 = findViewById(R.id.tv_text1);
        tvText1.setTypeface(typeFace);
        TextView tvTitle2 = findViewById(R.id.tv_title2);
        tvTitle2.setTypeface(typeFace);
        TextView tvText2 = findViewById(R.id.tv_text2);
        tvText2.setTypeface(typeFace);
        TextView tvTitle3 = findViewById(R.id.tv_title3);
        tvTitle3.setTypeface(typeFace);
        TextView tvText3 = findViewById(R.id.tv_text3);
        tvText3.setTypeface(typeFace);

        // finish closes only this screen and returns to whichever activity opened it.
        findViewById(R.id.ll_main_menu).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the background is set again whenever the screen comes back
        // into view.
        Loader.setBackground(this);
    }
}
