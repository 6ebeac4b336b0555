/*
 * Builds and shows an exit confirmation alert on the running MIDlet activity. Cancel only closes
 * it, and confirm quits through ExitConfirmListener.
 */
package javax.purchase;

import android.app.AlertDialog;

import javax.microedition.midlet.MIDlet;

public final class ExitDialog {

	/**
	 * Creates a new instance of ExitDialog
	 */
	public ExitDialog() {
	}

	public final void showExitConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.getInstance());
		builder.setMessage("确定退出游戏吗?");
		builder.setNegativeButton("取消",
				new ExitCancelListener(this));
		builder.setPositiveButton("确定",
				new ExitConfirmListener(this));
		builder.show();
	}

}
