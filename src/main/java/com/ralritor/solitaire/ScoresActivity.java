/*
 * Reads the stored game statistics, formats the two time values as minutes and seconds, and shows
 * everything as one multi-line text in a custom font. Keys that were never stored read as 0, so a
 * fresh install shows zeros and "00:00". The main-menu row only finishes this screen.
 */
package com.ralritor.solitaire;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Locale;

public class ScoresActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scores);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SharedPreferences prefs = getSharedPreferences(
				NeverChangeThese.HIGH_SCORES_PREFS, MODE_PRIVATE);
		int bestTimeSeconds = prefs.getInt(NeverChangeThese.BEST_TIME_SECONDS,
				0);
		int avgTimeSeconds = prefs.getInt(NeverChangeThese.AVG_TIME_SECONDS, 0);
		int bestScore = prefs.getInt(NeverChangeThese.BEST_SCORE, 0);
		int avgScore = prefs.getInt(NeverChangeThese.AVG_SCORE, 0);
		int leastMoves = prefs.getInt(NeverChangeThese.LEAST_MOVES, 0);
		int avgMoves = prefs.getInt(NeverChangeThese.AVG_MOVES, 0);
		int gamesCompleted = prefs.getInt(NeverChangeThese.GAMES_COMPLETED, 0);
		int gamesStarted = prefs.getInt(NeverChangeThese.GAMES_STARTED, 0);

		// Splits seconds into minutes and remainder: 125 gives min 2 and sec 5, shown as "02:05".
		// %02d pads to two digits but does not cap the value, so 6000 seconds shows as "100:00".
		int min = bestTimeSeconds / 60;
		int sec = bestTimeSeconds % 60;

		// Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
		String minute = String.format(Locale.ENGLISH, "%02d", min);
		String second = String.format(Locale.ENGLISH, "%02d", sec);

		String bestTime = minute + ":" + second;

		min = avgTimeSeconds / 60;
		sec = avgTimeSeconds % 60;

		minute = String.format(Locale.ENGLISH, "%02d", min);
		second = String.format(Locale.ENGLISH, "%02d", sec);

		String avgTime = minute + ":" + second;

		// Builds four groups of two lines each, for games, score, moves and time, with a blank
		// line between groups. Each line is a resource label, a space and the value.
		String text = getResources().getString(R.string.games_started) + " "
				+ gamesStarted + "\n"
				+ getResources().getString(R.string.games_completed) + " "
				+ gamesCompleted + "\n\n"

				+ getResources().getString(R.string.best_score) + " "
				+ bestScore + "\n"
				+ getResources().getString(R.string.average_score) + " "
				+ avgScore + "\n\n"

				+ getResources().getString(R.string.least_moves) + " "
				+ leastMoves + "\n"
				+ getResources().getString(R.string.average_moves) + " "
				+ avgMoves + "\n\n"

				+ getResources().getString(R.string.best_time) + " " + bestTime
				+ "\n" + getResources().getString(R.string.average_time) + " "
				+ avgTime;

		((TextView) findViewById(R.id.tv_text)).setText(text);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.font_bolton));
		Typeface typeFace2 = Typeface.createFromAsset(getAssets(),
				getResources().getString(R.string.font_bolton_sans));

		((TextView) findViewById(R.id.tv_back)).setTypeface(typeFace);
		((TextView) findViewById(R.id.tv_text)).setTypeface(typeFace2);
		
		findViewById(R.id.ll_main_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied on each start, so the background is set again whenever this screen becomes
		// visible.
		Loader.setBackground(this);
	}

}
