package com.cydedor.filedrop.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.service.FileTransferService;

import com.cydedor.filedrop.standin.BillingStandInService;
import com.cydedor.filedrop.standin.DriveStandIn;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The part that the device and the outside services play around the app, here under Robolectric:
 * it grants the permissions, binds the billing stand-in for the Play billing intent, names the
 * realtime database's JSON file, keeps the Dropbox stand-in's folder, runs the Drive stand-in and
 * puts the Google account on the device. The start and the tests call it before the app's first
 * activity runs.
 */
public final class Host {
    public static final String GOOGLE_ACCOUNT = "jane.doe@example.com";

    public static File dropboxFolder;
    public static DriveStandIn drive;

    private Host() {
    }

    public static void prepare(Application app, File work) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        // The app bound the billing service while it started; the system connects it now that
        // the stand-in stands for it, and binds it for every later bind.
        shadowOf(Looper.getMainLooper()).idle();
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName billingService = new ComponentName("com.android.vending", BillingStandInService.class.getName());
        IBinder binder = BillingStandInService.newBinder();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing, billingService, binder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(billingService, binder);
        }
        System.setProperty("firebase.database.file", new File(work, "realtime-database.json").getPath());
        // Each test's device has its own external storage, but the app keeps its preferences
        // across tests in one JVM: the local root stored on an earlier device is dropped.
        FilePreference.Companion.getShared().getRootPath().put(null);
        dropboxFolder = new File(work, "dropbox");
        if (drive != null) {
            drive.stop();
        }
        drive = DriveStandIn.start(new File(work, "drive"));
        shadowOf(AccountManager.get(app)).addAccount(new Account(GOOGLE_ACCOUNT, "com.google"));
    }

    /**
     * Does what Android does with the services the app started: creates each and hands it its
     * start intent.
     */
    public static void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(FileTransferService.class.getName())) {
                Robolectric.buildService(FileTransferService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Runs the main thread, while the app's background tasks go on, until done holds (10 s at most).
     */
    public static void settle(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app did not get there in 10 s");
    }
}
