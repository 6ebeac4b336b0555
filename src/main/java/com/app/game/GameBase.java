/*
 * An abstract Scene base whose four static fields give every subclass and caller one shared
 * renderer, world, interpreter and state number.
 */
package com.app.game;

import com.game.unit.HookPlayer;
import com.fenravio.main.game.GameWorld;
import javax.microedition.b.Scene;

public abstract class GameBase extends Scene {
	public static HookPlayer renderer;
	public static GameWorld resources;
	public static ScriptInterpreter screen;
	public static int currentState;
}
