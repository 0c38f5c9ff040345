// Stand-in for the store's in-app billing helper: a plain stand-in that answers unpaid, used
// because the store's billing service can't be had here. Only a test's own call records a purchase.
package lotus.lotus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String[] DESCRIPTIONS = {
            "0:OK",
            "1:User Canceled",
            "2:Unknown (service unavailable)",
            "3:Billing Unavailable",
            "4:Item unavailable",
            "5:Invalid API call (developer error)",
            "6:Fatal Error",
            "7:Item Already Owned",
            "8:Item not owned",
    };

    private static final List<Purchase> recorded = new ArrayList<Purchase>();

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context) {
    }

    /** "code:description" for a billing response code; "code:Unknown" for any other code. */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < DESCRIPTIONS.length) {
            return DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }

    /** Answers at once: success, with only the purchases a test recorded. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory;
        synchronized (recorded) {
            inventory = new Inventory(new ArrayList<Purchase>(recorded));
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    /** Always answers at once that billing is unavailable, with no purchase. */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(3, "Billing is not available here."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Test-only: records a purchase of sku in the store's record. */
    public static void recordPurchaseForTest(String sku) {
        synchronized (recorded) {
            recorded.add(new Purchase(sku));
        }
    }

    /** Test-only: forgets every recorded purchase. */
    public static void clearPurchasesForTest() {
        synchronized (recorded) {
            recorded.clear();
        }
    }
}
