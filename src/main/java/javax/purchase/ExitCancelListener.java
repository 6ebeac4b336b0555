package javax.purchase;

import android.content.DialogInterface;

/**
 * Handler for the negative button; it does nothing, so the dialog simply closes.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	final ExitDialog owner;

	ExitCancelListener(ExitDialog ed) {
		owner = ed;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Dismissing the dialog is all that is needed.
	}
}
