/*
 * Asks the Play in-app billing service for the app's owned in-app products on a background thread.
 * On the main thread it turns the returned product ids into SaleItem objects and passes them to a
 * callback.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.billing.SaleItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class OwnedProductsTask extends AsyncTask<Unit, Unit, Bundle> {


    private final IInAppBillingService service;
    private final Function1<List<SaleItem>, Unit> callback;

    @Override
    protected Bundle doInBackground(Unit... params) {
        Bundle purchases = null;
        try {
            // Passes API version 3, the app's package name, the "inapp" item type and a null
            // continuation token, which starts from the first page of purchases.
            purchases = this.service.getPurchases(3, FileDropApplication.Companion.getShared().getPackageName(), "inapp", (String) null);
        } catch (Exception e) {
            // the bundle stays null and the callback receives no purchases
        }

        return purchases;
    }

    public final IInAppBillingService getService() {
        return this.service;
    }

    public final Function1<List<SaleItem>, Unit> getCallback() {
        return this.callback;

    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // Response code 0 means success; a null bundle or any other code makes the callback
        // receive null.
        if (result != null && result.getInt("RESPONSE_CODE") == 0) {
            List<String> purchasedIds = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            List<SaleItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(purchasedIds, 10));

            for (String it : purchasedIds) {
                // Only the product id is known here, so price is "0" and title and description are
                // empty.
                items.add(new SaleItem(it, "0", "", ""));
            }

            this.callback.invoke(items);
        } else {
            this.callback.invoke(null);
        }

    }


    public OwnedProductsTask(IInAppBillingService service, Function1<? super List<SaleItem>, Unit> callback) {
        super();
        this.service = service;
        this.callback = (Function1) callback;
    }
}
