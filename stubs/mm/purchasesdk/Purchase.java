// Stand-in for the operator billing SDK, which cannot be had: written from this project's callers only.
// It never charges: every order answers unpaid, unless a test has called setPaidForTest(true).
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase
{

	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 101;
	public static final int ORDER_PAID = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase instance;
	private static boolean paid;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * Test only: makes later orders answer paid.
	 */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/**
	 * The stub drops appKey, and a non-empty id alone gives INIT_OK; the operator SDK takes both.
	 */
	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		final int code = (appId != null && appId.length() > 0) ? INIT_OK : INIT_NO_APP_INFO;
		handler.post(() -> listener.onInitFinish(code));
	}

	/**
	 * Answers ORDER_UNPAID (or ORDER_PAID under setPaidForTest) with the pay code in the map.
	 */
	public void order(Context context, String payCode, final OnPurchaseListener listener) {
		final HashMap result = new HashMap();
		result.put("Paycode", payCode);
		final int code = paid ? ORDER_PAID : ORDER_UNPAID;
		handler.post(() -> listener.onBillingFinish(code, result));
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "billing stand-in ready (no operator billing)";
		case INIT_NO_APP_INFO:
			return "no app id";
		case ORDER_PAID:
			return "paid (test)";
		case ORDER_UNPAID:
			return "not paid: operator billing is not available";
		}
		return "unknown code " + code;
	}
}
