// Stand-in for the Play Store's in-app billing service (bound with the intent
// "com.android.vending.billing.InAppBillingService.BIND", package com.android.vending), which
// does not exist off a real device. It answers as for a user who has bought nothing: the ad-free
// item is for sale, nothing is owned, and a buy ends as a user cancel (RESPONSE_CODE 1, no
// BUY_INTENT), so BillingManager.purchase returns null and PurchaseActivity starts nothing.
package com.cydedor.filedrop.standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BillingStandInService extends Service {

    /** Id of the ad-free item, as built by the app's AdFreeSaleItemFactory. */
    public static final String AD_FREE_ID = "ads_free";
    public static final String AD_FREE_TITLE = "Remove ads";
    public static final String AD_FREE_DESCRIPTION = "Removes all advertisements from the app.";
    public static final String AD_FREE_PRICE = "$0.99";

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    /**
     * Product ids reported as owned by getPurchases. Always empty unless a test fills it: nothing
     * in the app or the stand-ins adds to it.
     */
    public static final Set<String> OWNED_PRODUCT_IDS = new CopyOnWriteArraySet<>();

    private final IInAppBillingService.Stub binder = new StandInBilling();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The binder a host may hand out directly, without starting the service. */
    public static IInAppBillingService.Stub newBinder() {
        return new StandInBilling();
    }

    static final class StandInBilling extends IInAppBillingService.Stub {

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> requested =
                    skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            ArrayList<String> details = new ArrayList<>();
            if ("inapp".equals(type) && (requested == null || requested.contains(AD_FREE_ID))) {
                details.add(adFreeDetails());
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> owned = new ArrayList<>();
            if ("inapp".equals(type)) {
                owned.addAll(OWNED_PRODUCT_IDS);
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            // No payment can happen here: the buy ends as if the user cancelled the Play dialog.
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE",
                    AD_FREE_ID.equals(sku) ? RESULT_USER_CANCELED : RESULT_ITEM_UNAVAILABLE);
            return result;
        }

        private static String adFreeDetails() {
            try {
                JSONObject json = new JSONObject();
                json.put("productId", AD_FREE_ID);
                json.put("type", "inapp");
                json.put("price", AD_FREE_PRICE);
                json.put("title", AD_FREE_TITLE);
                json.put("description", AD_FREE_DESCRIPTION);
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
