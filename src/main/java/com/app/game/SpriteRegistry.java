/*
 * Keeps one static, shared list of the stage's sprites. drawAll walks it in insertion order,
 * paints the live sprites and removes the finished ones as it goes, so finished sprites are
 * cleared only during drawing.
 */
package com.app.game;

import java.util.Vector;

import javax.microedition.b.Graphics;

/**
 * The sprites of the running stage, drawn in the order they were added.
 */
public final class SpriteRegistry {
	/**
	 * Static, so every caller shares one list until clear empties it.
	 */
	private static Vector sprites = new Vector();

	public static void add(Sprite sprite) {
		sprites.addElement(sprite);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public static Vector getAll() {
		return sprites;
	}

	/**
	 * The first sprite whose debugId matches, or null.
	 */
	public static Sprite find(int id) {
		// Linear scan; when debugIds repeat, the sprite added first wins.
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = (Sprite) sprites.elementAt(i);
			if (sprite.debugId == id) {
				return sprite;
			}
		}
		return null;
	}

	/**
	 * Finished sprites are dropped instead of drawn.
	 */
	public static void drawAll(Graphics g) {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite sprite = (Sprite) sprites.elementAt(i);
			if (sprite.isFinished()) {
				// Stepping i back after a removal re-checks the slot the next sprite moved into:
				// with a finished A before B, i drops to -1, then B at 0 is painted.
				sprites.removeElementAt(i--);
			} else {
				sprite.paint(g);
			}
		}
	}

	public static void clear() {
		sprites.removeAllElements();
	}
}
