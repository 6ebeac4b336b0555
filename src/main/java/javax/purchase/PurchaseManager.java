/*
 * Static front for the billing SDK. init() builds the listener once, sets the app info from a.b()
 * and a.c(), and starts the SDK; a.a() must have loaded those fields first. Constructing a
 * PurchaseManager or calling order() before init() throws.
 */
package javax.purchase;

import javax.microedition.a.a;
import javax.microedition.a.Logger;
import javax.microedition.midlet.MIDlet;

import mm.purchasesdk.Purchase;

public final class PurchaseManager {

	private static PurchaseListener listener;
	private static String smsPrefix;

	public static Purchase purchase;

	/**
	 * Only attaches the callback to the shared listener.
	 */
	public PurchaseManager(PurchaseCallback callback) {
		listener.setCallback(callback);
	}

	public static void init() {
		if (listener == null) {
			MIDlet midlet = MIDlet.getInstance();
			InitMessageHandler msg = new InitMessageHandler(midlet);
			MIDlet.getInstance();
			listener = new PurchaseListener(msg);

			purchase = Purchase.getInstance();
			smsPrefix = a.b();

			purchase.setAppInfo(a.b(),
					a.c());

			try {
				purchase.init(MIDlet.getInstance(), listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void order(int smsIndex) {
		// Indexes below 9 are zero-padded to two digits: index 0 gives prefix+"01", index 8 gives
		// prefix+"09", index 9 gives prefix+"10".
		String smsId = smsPrefix + "0" + (smsIndex + 1);
		if (smsIndex >= 9)
			smsId = smsPrefix + (smsIndex + 1);
		Logger.log("错误", "短信ID: " + smsId + listener);
		purchase.order(MIDlet.getInstance(), smsId, listener);
	}
}
