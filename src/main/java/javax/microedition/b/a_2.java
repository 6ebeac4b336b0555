/*
 * Abstract act screen that hands itself to a new PurchaseManager as callback, forwards onFinish to
 * the subclass's a_, and places orders through the static PurchaseManager.order.
 */
package javax.microedition.b;

import javax.purchase.PurchaseCallback;
import javax.purchase.PurchaseManager;

/**
 * A shop screen that orders through PurchaseManager; a finished purchase calls a_().
 */
public abstract class a_2 extends ActScreen implements PurchaseCallback
{

	public a_2(String name, byte scale) {
		loadAct(name, scale);
		new PurchaseManager(this);
	}

	public abstract void a_();

	@Override
	public void onFinish() {
		a_();
	}

	/**
	 * Orders tier i, pay code 01 for tier 0.
	 */
	public final void c(int tier) {
		PurchaseManager.order(tier);
	}

}
