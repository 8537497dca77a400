/*
 * Holds a pile of cards in a list and places each added card at screen coordinates chosen by the
 * stack's order. Orders 0–6 form a row of columns starting 1.5 card heights down, at x = order ×
 * card width. Orders 7–10 sit left to right at half a card height. Orders 11 and 12 sit in columns
 * 6 and 5 of that upper row. Any other order leaves x and y at 0.
 */
package com.ralritor.solitaire;

import java.util.LinkedList;

public class Stack 
{
	LinkedList<Card> cards;
	int x, y;
	int activeX, activeY;
	int order;
	public Stack(int order)
	{
		this.order = order;
		if (order >= 0 && order < 7)
		{
			y  = (int) (Loader.CARD_HEIGHT + Loader.CARD_HEIGHT / 2.f);
			x = order * Loader.CARD_WIDTH;
		}
		else if (order >= 7 && order < 11)
		{
			y  = (int) (Loader.CARD_HEIGHT / 2.f);
			x = (order - 7) * Loader.CARD_WIDTH;
		}
		else if (order == 11)
		{
			y  = (int) (Loader.CARD_HEIGHT / 2.f);
			x = 6 * Loader.CARD_WIDTH;
		}
		else if (order == 12)
		{
			y  = (int) (Loader.CARD_HEIGHT / 2.f);
			x = 5 * Loader.CARD_WIDTH;
		}
		
        cards = new LinkedList<Card>();
    }
    /**
     * Fans every card down by a quarter height whatever its face: with CARD_HEIGHT 100, cards land
     * at y 150, 175 and 200. Order 11 puts the card at y 0, unlike add, and orders 7–10 and 12 add
     * nothing here.
     */
    public void addIni(Card newCard)
    { 
    	if (order < 7)
    	{
	    	if (!cards.isEmpty())
	    		newCard.y = cards.getLast().y + (int) (.25f * Loader.CARD_HEIGHT);
	        else
	        {
	        	newCard.y  = (int) (Loader.CARD_HEIGHT + Loader.CARD_HEIGHT / 2.f);
	        }
	
	        newCard.x = order * Loader.CARD_WIDTH;
	
	        cards.add(newCard);
    	}
    	else if (order == 11)
    	{
    		cards.add(newCard); 
    		newCard.x = 6 * Loader.CARD_WIDTH;
    		newCard.y = 0;
    	}
    }
    
    public void add(Card newCard)
    { 
    	if (order < 7)
    	{
	    	// Both values at 0 means no override; otherwise the card goes exactly at (activeX,
	    	// activeY), which the caller must have set.
	    	if (activeX == 0 && activeY == 0)
	    	{
		    	if (!cards.isEmpty())
		    	{
		    		Card topCard = cards.getLast();
		    		
		    		// Cards under an open card spread further: with height 100, after an open card
		    		// at y 200 the next lands at 235, and after a closed one at 225.
		    		if (topCard.open)
		    			newCard.y = topCard.y + (int) (.35f * Loader.CARD_HEIGHT);
		    		else
		    			newCard.y = topCard.y + (int) (.25f * Loader.CARD_HEIGHT);
		    	}
		        else
		        {
		        	newCard.y  = (int) (Loader.CARD_HEIGHT + Loader.CARD_HEIGHT / 2.f);
		        }
		
		        newCard.x = order * Loader.CARD_WIDTH;
		
		        cards.add(newCard);
	    	}
	    	else
	    	{
	    		newCard.x = activeX;
	    		newCard.y = activeY;
	    		
	    		cards.add(newCard);
	    	}
    	}
    	else if (order > 6 && order < 11)
    	{
    		newCard.x = (order - 7) * Loader.CARD_WIDTH;
    		newCard.y = (int) (Loader.CARD_HEIGHT / 2.f);
    		
    		cards.add(newCard);
    	}
    	else if (order == 11)
    	{
    		newCard.x = 6 * Loader.CARD_WIDTH;
    		newCard.y = (int) (Loader.CARD_HEIGHT / 2.f);
    		cards.add(newCard);
    	}
    	else if (order == 12)
    	{
    		newCard.x = 5 * Loader.CARD_WIDTH;
    		newCard.y = (int) (Loader.CARD_HEIGHT / 2.f);
    		cards.add(newCard);
    	}
    }
}
