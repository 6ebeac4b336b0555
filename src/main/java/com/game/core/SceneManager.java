/*
 * Static stack of the scenes shown over the root scene: push either replaces the whole stack or
 * adds to the top, pop removes the top, and top and getPrevious read the last two entries.
 */
package com.game.core;

import java.util.Vector;

import javax.microedition.b.Scene;

/**
 * The scenes stacked above the root scene (the MIDlet holds the root), bottom to top.
 */
public final class SceneManager
{

	/**
	 * Shared by all callers; index 0 is the bottom and the last element is the scene in front.
	 */
	private static final Vector stack = new Vector();

	public static int size() {
		return stack.size();
	}

	public static Scene get(int index) {
		// An index outside 0 to size()-1 makes Vector throw ArrayIndexOutOfBoundsException.
		return (Scene) stack.elementAt(index);
	}

	/**
	 * The top scene, or null when none is stacked.
	 */
	public static Scene top() {
		return stack.isEmpty() ? null : (Scene) stack.lastElement();
	}

	/**
	 * keep false switches screens: the stack is cleared first. keep true opens a popup on top.
	 */
	public static void push(Scene scene, boolean keep) {
		if (!keep) {
			// Example: with [A, B], push(C, false) leaves [C], while push(C, true) gives [A, B,
			// C].
			stack.removeAllElements();
		}
		stack.addElement(scene);
	}

	/**
	 * The scene just below the top, or null.
	 */
	public static Scene getPrevious() {
		return stack.size() > 1 ? (Scene) stack.elementAt(stack.size() - 2) : null;
	}

	public static void pop() {
		// Popping an empty stack does nothing.
		if (!stack.isEmpty()) {
			stack.removeElementAt(stack.size() - 1);
		}
	}

	/**
	 * Loading is done: every stacked scene closes, so the root shows.
	 */
	public static void finishLoading() {
		stack.removeAllElements();
	}
}
