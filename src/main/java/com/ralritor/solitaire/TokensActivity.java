/*
 * Shows the stored token count next to an animated token image, with labels set in two custom
 * fonts. The rewarded-video button only shows a short toast message from resources, and the
 * main-menu row finishes the screen. The count is read once, in onCreate, and shows 0 when nothing
 * is stored.
 */
package com.ralritor.solitaire;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class TokensActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tokens);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		Typeface typeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bolton));
		Typeface typeFace2 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bolton_sans));

		((TextView)findViewById(R.id.tv_token)).setTypeface(typeFace);
		((TextView)findViewById(R.id.tv_back)).setTypeface(typeFace);
		((TextView)findViewById(R.id.tv_rewarded_video)).setTypeface(typeFace);
		((TextView)findViewById(R.id.tv_text)).setTypeface(typeFace2);

		SharedPreferences prefs = getSharedPreferences(NeverChangeThese.TOKENS_PREFS, MODE_PRIVATE);
		int tokenAmount = prefs.getInt(NeverChangeThese.TOKENS, 0);
		((TextView)findViewById(R.id.tv_token)).setText(tokenAmount + "");

		ImageView img = findViewById(R.id.iv_token);
		img.setBackgroundResource(R.drawable.token_animation);
		// The cast relies on token_animation inflating to an AnimationDrawable; start() then runs
		// its frames.
		AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();

		findViewById(R.id.ll_main_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.b_rewarded_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(TokensActivity.this, getResources().getString(R.string.rewarded_video), Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Applied on every start, matching the other screens, so the background is set again
		// whenever this screen becomes visible.
		Loader.setBackground(this);
	}
}
