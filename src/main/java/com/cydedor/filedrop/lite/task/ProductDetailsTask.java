/*
 * Fetches store details for the single ad-free product from the Play in-app billing service and
 * delivers them as SaleItem objects. doInBackground sends the product id list and returns the raw
 * Bundle. onPostExecute parses each JSON detail string on the main thread and calls the callback
 * with the items, or with null when the call did not succeed.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.billing.SaleItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetailsTask extends AsyncTask<Unit, Unit, Bundle> {


    private final IInAppBillingService service;
    private final Function1<List<SaleItem>, Unit> callback;

    @Override
    protected Bundle doInBackground(Unit... params) {
        ArrayList<String> itemIds = new ArrayList<>();
        itemIds.add(SaleItem.Companion.getAdFree().getId());
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", itemIds);
        try {
            return this.service.getSkuDetails(3, FileDropApplication.Companion.getShared().getPackageName(), "inapp", query);
        } catch (RemoteException e) {
            // A RemoteException propagates unwrapped out of doInBackground instead of being
            // handled here.
            throw rethrow(e);
        }
    }

    public final IInAppBillingService getService() {
        return this.service;
    }

    public final Function1<List<SaleItem>, Unit> getCallback() {
        return this.callback;

    }

    @Override
    protected void onPostExecute(Bundle result) {
        try {
            super.onPostExecute(result);
            // Response code 0 means success; any other code, or a null bundle, gives the callback
            // null.
            if (result != null && result.getInt("RESPONSE_CODE") == 0) {
                List<String> details = result.getStringArrayList("DETAILS_LIST");
                List<SaleItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(details, 10));

                for (String it : details) {
                    JSONObject json = new JSONObject(it);
                    // getString throws JSONException if a key is missing, and that exception is
                    // rethrown unchecked out of onPostExecute before the callback runs.
                    String id = json.getString("productId");
                    String price = json.getString("price");
                    String title = json.getString("title");
                    String description = json.getString("description");
                    items.add(new SaleItem(id, price, title, description));
                }

                this.callback.invoke(items);
            } else {
                this.callback.invoke(null);
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }

    }


    public ProductDetailsTask(IInAppBillingService service, Function1<? super List<SaleItem>, Unit> callback) {
        super();
        this.service = service;
        this.callback = (Function1) callback;
    }

    // Rethrows a checked exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is what gets thrown. T
        // is inferred as RuntimeException at call sites, and the RuntimeException return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
