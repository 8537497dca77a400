/*
 * Pulses the shared Loader.RED_ALERT drawable. Starting at 0, alpha rises by 20 per update to 160,
 * falls back to 0 and clears warn, so each pulse takes 16 updates.
 */
package com.ralritor.solitaire;

import android.graphics.Canvas;
import android.graphics.Rect;

public class RedAlert
{
	Rect npdBounds;
	int x, y;
	int alpha = 0;
	int dalpha = 20;
	boolean warn;
	public Card card;
	
	RedAlert(Card card)
	{
		this.card = card;
		Loader.RED_ALERT.setAlpha(alpha);
	}

	/**
	 * The drawable is inset 2 pixels on each side of the given rectangle.
	 */
	public void setBounds(int _x, int _y, int width, int height)
	{
		x = _x;
		y = _y;
		npdBounds = new Rect(_x + 2, _y + 2, _x + width - 2, _y + height - 2);
		Loader.RED_ALERT.setBounds(npdBounds);
	}
	
	public void update()
	{
		Loader.RED_ALERT.setAlpha(alpha);
		alpha += dalpha;

		if (alpha >= 160)
		{
			dalpha = -20;
			alpha = 160;
		}
		if (alpha <= 0)
		{
			alpha = 0;
			dalpha = 20;
			warn = false;
		}
	}

	public void draw(Canvas canvas)
	{
		Loader.RED_ALERT.draw(canvas);
	}
}
