// Stand-in for the operator billing SDK, which cannot be had: written from this project's callers only.
package mm.purchasesdk;

import java.util.HashMap;

/**
 * Results of the billing calls, delivered on the main thread.
 */
public interface OnPurchaseListener
{

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int code, HashMap result);

	void onInitFinish(int code);

	void onQueryFinish(int code, HashMap result);

	void onUnsubscribeFinish(int code);
}
