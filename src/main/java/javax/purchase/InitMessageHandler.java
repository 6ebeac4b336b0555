/*
 * Handler that shows message 10000, posted by PurchaseListener once billing init ends, as a long
 * toast on the stored activity. Other message codes do nothing beyond the base Handler call.
 */
package javax.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class InitMessageHandler extends Handler {
	private Activity activity;

	public InitMessageHandler(Activity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000:
			Toast.makeText(this.activity, "初始化：" + (String) msg.obj, Toast.LENGTH_LONG)
					.show();
			return;
		}
	}
}
