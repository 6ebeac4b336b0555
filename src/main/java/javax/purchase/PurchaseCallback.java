/*
 * Notified by PurchaseListener when an order result reports success, code 102 or 104.
 */
package javax.purchase;

public interface PurchaseCallback {
	public void onFinish();
}
