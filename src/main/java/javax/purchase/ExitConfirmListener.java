/*
 * Positive-button handler for ExitDialog: any click calls MIDlet.quit(), whatever dialog and
 * button index are passed.
 */
package javax.purchase;

import android.content.DialogInterface;

import javax.microedition.midlet.MIDlet;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitDialog owner;

	ExitConfirmListener(ExitDialog ed) {
		owner = ed;
	}

	/**
	 * Calls MIDlet.quit().
	 */
	public final void onClick(DialogInterface dialog, int which) {
		MIDlet.quit();
	}
}
