/*
 * String names for the SharedPreferences files and the keys stored in them, shared by every screen
 * that reads or writes statistics, sound, tokens, background or card choices. Each *_PREFS value
 * names a file, and the other constants are keys inside it. Changing a value makes data stored
 * under the old name unreadable.
 */
package com.ralritor.solitaire;

public class NeverChangeThese 
{
	public static final String HIGH_SCORES_PREFS = "HIGH_SCORES_PREFS";
	
	public static final String BEST_TIME_SECONDS = "BEST_TIME_SECONDS";
	public static final String AVG_TIME_SECONDS = "AVG_TIME_SECONDS";
	
	public static final String BEST_SCORE = "BEST_SCORE";
	public static final String AVG_SCORE = "AVG_SCORE";
	
	public static final String LEAST_MOVES = "LEAST_MOVES";
	public static final String AVG_MOVES = "AVG_MOVES";
	
	public static final String GAMES_COMPLETED = "GAMES_COMPLETED";
	public static final String GAMES_STARTED = "GAMES_STARTED";
	
	public static final String SOUND_PREFS = "SOUND_PREFS";
	public static final String SOUND_IS_ON = "SOUND_IS_ON";
	
	public static final String TOKENS_PREFS = "TOKENS_PREFS";
	public static final String TOKENS = "TOKENS";

	public static final String BG_PREFS = "BG_PREFS";
	public static final String CARD_PREFS = "CARD_PREFS";
	
	public static final String CURRENT_BG = "CURRENT_BG";
	public static final String CURRENT_CARD_BACK = "CURRENT_CARD_BACK";
	public static final String CURRENT_CARD_FRONT = "CURRENT_CARD_FRONT";

}
