/*
 * Declares index lookup, selection, labelling, canvas and style access, visibility, and per-frame
 * update operations, with no behaviour of its own.
 */
package com.app.game;

public interface Controller
{
	int findKey(String key);
	
	void reset();
	
	void select(int index);
	
	void setLabel(String text, int value);
	
	Sprite getCanvas();
	
	ArgReader getStyle();
	
	void show();
	
	void hide();
	
	void update();
	
	boolean isActive();
}
