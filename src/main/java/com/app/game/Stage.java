/*
 * Declares a per-frame tick, a screen-and-state setter and a layer sprite accessor.
 */
package com.app.game;

public interface Stage
{
	void tick();
	
	void setScreen(ScriptInterpreter screen, int state);
	
	Sprite getLayer();
}
