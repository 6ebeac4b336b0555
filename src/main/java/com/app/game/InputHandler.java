/*
 * A callback contract for menu and dialog results, plus a count query.
 */
package com.app.game;

public interface InputHandler {
	void onMenuAction(Controller ui, int actionCode);

	void onDialogAction(FieldRef dialog, int result);

	int getCount();
}
