/*
 * Receives the result of binding to the Play billing service. It stores the service stub in
 * BillingManager's static fields and reports back through the completion that was passed to
 * BillingManager.bind.
 */
package com.cydedor.filedrop.lite.billing;

import kotlin.jvm.functions.Function1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final public class BillingConnection implements ServiceConnection {

    final Function1 completion;

    BillingConnection(Function1 completion) {
        this.completion = completion;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // If a connection arrives after BillingManager.connection has been cleared, it is ignored:
        // the stub is not stored and completion is not called.
        if (BillingManager.connection != null) {
            BillingManager.service = IInAppBillingService.Stub.asInterface(service);
            if (completion != null) {
                completion.invoke(BillingManager.INSTANCE);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears both shared fields so the next bind creates a new connection. Completion then
        // runs here as well, so a caller may see it invoked twice.
        BillingManager.service = null;
        BillingManager.connection = null;

        if (completion != null) {
            completion.invoke(BillingManager.INSTANCE);
        }
    }
}
