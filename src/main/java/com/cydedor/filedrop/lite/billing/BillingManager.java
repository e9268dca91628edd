/*
 * Wraps the Play in-app billing service as a process-wide singleton. bind starts the service
 * binding, BillingConnection fills the static service field once connected, and the load and
 * purchase methods then use that stub; until it is set they report null instead. The two product
 * queries run as AsyncTasks on the shared thread pool, so their completions come from those tasks,
 * while purchase calls the service directly on the caller's thread. unbind releases the binding so
 * a later bind starts over.
 */
package com.cydedor.filedrop.lite.billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.task.OwnedProductsTask;
import com.cydedor.filedrop.lite.task.ProductDetailsTask;

import java.util.List;

final public class BillingManager {

    private static String TEST_SKU;

    public static BillingManager INSTANCE = null;

    private final static String licenseKey =
            "YOUR_PLAY_LICENSE_KEY";

    /**
     * BillingConnection sets this on connect and clears it on disconnect; isBinded, unbind and
     * each request method read it.
     */
    static IInAppBillingService service;
    /**
     * Non-null from the start of bind until unbind or disconnect, so it marks a binding that is in
     * progress or held, not necessarily a ready service.
     */
    static ServiceConnection connection;

    // Creates the shared instance; must stay after the INSTANCE field.
    static {
        new BillingManager();
    }

    private BillingManager() {
        BillingManager.INSTANCE = this;
        TEST_SKU = "android.text.purchased";
    }

    /**
     * A second bind while a connection exists does not rebind. It calls completion at once, even
     * if the service has not connected yet.
     */
    public void bind(Function1<? super BillingManager, Unit> completion) {

        if (connection == null) {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");

            connection = new BillingConnection(completion);
            FileDropApplication.Companion.getShared().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        } else {
            if (completion != null) {
                completion.invoke(this);
            }
        }
    }

    public boolean isBinded() {
        return service != null;
    }

    public void loadPurchaseItems(Function1<? super List<SaleItem>, Unit> completion) {

        Intrinsics.checkParameterIsNotNull(completion, "completion");

        IInAppBillingService service = BillingManager.service;
        if (service != null) {
            OwnedProductsTask ownedProductsTask = new OwnedProductsTask(service, completion);
            ownedProductsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without a bound service the completion receives null rather than an empty list, so
            // callers must handle null.
            completion.invoke(null);
        }
    }

    public void loadSaleItems(Function1<? super List<SaleItem>, Unit> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");

        IInAppBillingService service = BillingManager.service;
        if (service != null) {
            ProductDetailsTask productDetailsTask = new ProductDetailsTask(service, completion);
            productDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            completion.invoke(null);
        }
    }

    public PendingIntent purchase(SaleItem item) throws RemoteException {
        Intrinsics.checkParameterIsNotNull(item, "item");

        IInAppBillingService service = BillingManager.service;

        if (service != null) {
            // Requests a buy intent using billing API version 3, this app's package name, the
            // item's id, the "inapp" product type and an empty developer payload. The pending
            // intent comes back in the bundle under BUY_INTENT.
            Bundle response = service.getBuyIntent(3, FileDropApplication.Companion.getShared().getPackageName(), item.getId(), "inapp", "");
            return (PendingIntent) response.getParcelable("BUY_INTENT");
        } else {
            return null;
        }
    }

    public void unbind() {

        if (service != null) {
            FileDropApplication.Companion.getShared().unbindService(connection);
        }
        // Dropping the connection lets the next bind start a fresh binding.
        connection = null;
    }


}
