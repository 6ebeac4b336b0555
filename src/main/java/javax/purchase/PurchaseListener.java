/*
 * Receives billing SDK results. The init outcome goes as message 10000 to InitMessageHandler,
 * which shows it as a toast. A successful order fires the PurchaseCallback and logs an analytics
 * event with the pay code, and a failure logs an event with the code. Query and order summaries
 * are only printed. setCallback must be called before a successful order arrives.
 */
package javax.purchase;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.chinaMobile.MobileAgent;

import java.util.HashMap;

import javax.microedition.a.Logger;
import javax.microedition.midlet.MIDlet;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener implements OnPurchaseListener {
	
	private final String tag = "IAPListener";
	private Activity activity;
	private InitMessageHandler messageHandler;
	/**
	 * Null until setCallback runs.
	 */
	private PurchaseCallback callback;

	public PurchaseListener(InitMessageHandler handler) {
		this.activity = MIDlet.getInstance();
		this.messageHandler = handler;
	}
	
	public final void setCallback(PurchaseCallback callback) {
		this.callback = callback;
	}

	public final void onAfterApply() {
	}

	public final void onAfterDownload() {
	}

	public final void onBeforeApply() {
	}

	public final void onBeforeDownload() {
	}

	/**
	 * Codes 102 and 104 count as success. Any other code is a failure whose text comes from
	 * Purchase.getReason.
	 */
	public final void onBillingFinish(final int code, final HashMap arg1) {
		Log.d(tag, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		Message msg = this.messageHandler.obtainMessage(10001);
		String payCode = "";
		switch (code) {
		case 102:
		case 104:
			// Runs before the extras are read, so it fires even when arg1 is null; a null callback
			// throws here.
			callback.onFinish();
			if (arg1 != null) {
				// Each non-blank extra is appended to the summary, and missing or blank ones are
				// skipped.
				String tmpCode = (String) arg1.get("LeftDay");
				if ((tmpCode != null) && (tmpCode.trim().length() != 0)) {
					result += ",剩余时间 ： " + tmpCode;
				}
				tmpCode = (String) arg1.get("OrderId");
				if ((tmpCode != null) && (tmpCode.trim().length() != 0)) {
					result += ",OrderID ： " + tmpCode;
				}
				tmpCode = (String) arg1.get("Paycode");
				// payCode stays "" when arg1 is null and becomes null when the Paycode entry is
				// missing, giving event ids "smsOK_" or "smsOK_null".
				payCode = tmpCode;

				if ((tmpCode != null) && (tmpCode.trim().length() != 0)) {
					result += ",Paycode:" + tmpCode;
				}

				tmpCode = (String) arg1.get("TradeID");
				if ((tmpCode != null) && (tmpCode.trim().length() != 0)) {
					result += ",tradeID:" + tmpCode;
				}
				
				tmpCode = (String) arg1.get("OrderType");
				if ((tmpCode != null) && (tmpCode.trim().length() != 0)) {
					result += ",ORDERTYPE:" + tmpCode;
				}
			}

			String eventId = "smsOK_" + payCode;
			MobileAgent.onEvent(MIDlet.getInstance(), eventId);
			break;
		default:
			Logger.log("错误", "错误代码"+ code);
			// Failure events carry the numeric code, so code 5 gives "smsFail_5".
			String id = "smsFail_" + code;
			MobileAgent.onEvent(MIDlet.getInstance(), id);
			result = "订购结果：" + Purchase.getReason(code);
		}
		System.out.println(result);
	}

	/**
	 * Passes the readable init outcome to the handler as message 10000, which InitMessageHandler
	 * shows as a toast on its own looper thread.
	 */
	public final void onInitFinish(int code) {
		Log.d(tag, "Init finish, status code = " + code);
		Message msg = this.messageHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	public final void onQueryFinish(int code, HashMap arg1) {
		Log.d(tag, "license finish, status code = " + code);
		Message msg = this.messageHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		switch (code) {
		case 101:
			// Extras are read only for code 101, and arg1 must be non-null then or this line
			// throws.
			String values2 = (String) arg1.get("LeftDay");
			if ((values2 != null) && (values2.trim().length() != 0)) {
				result += ",剩余时间 ： " + values2;
			}
			values2 = (String) arg1.get("OrderId");
			if ((values2 != null) && (values2.trim().length() != 0)) {
				result += ",OrderID ： " + values2;
			}
			values2 = (String) arg1.get("Paycode");
			if ((values2 != null) && (values2.trim().length() != 0)) {
				result += ",Paycode:" + values2;
			}
			break;
		default:
			result = "查询结果：" + Purchase.getReason(code);
		}

		System.out.println(result);
	}

	public final void onUnsubscribeFinish(int code) {
	}
}
