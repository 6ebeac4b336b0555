package javax.purchase;

import android.content.DialogInterface;

import javax.microedition.midlet.MIDlet;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitDialog owner;

	ExitConfirmListener(ExitDialog ed) {
		owner = ed;
	}

	/**
	 * Calls MIDlet.getInstance() and then MIDlet.quit(), in that order.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		MIDlet.getInstance();
		MIDlet.quit();
	}
}
