// Stand-in for the Play Store's in-app billing (API v3) AIDL interface, which no registry here
// serves. Only the three calls the app makes are declared, plus an in-process Stub.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** Local (same-process) binder base; there is no remote proxy. */
    abstract class Stub extends Binder implements IInAppBillingService {

        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for null; otherwise the local interface the binder carries, or the binder itself
         * when it implements the interface; null for any other (remote) binder.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
