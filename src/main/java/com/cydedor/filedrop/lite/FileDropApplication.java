/*
 * Keeps one process-wide instance of the app that other code reaches through
 * Companion.getShared(), and tracks whether the app's task is in the foreground. onCreate stores
 * the instance, hands a ForegroundTracker this object as its listener, initializes the ads SDK,
 * binds billing with PurchaseLoader.INSTANCE, and fills in unset folder-storage preferences. The
 * tracker's task callbacks set isForeground, which isForeground() returns; the per-Activity
 * callbacks only null-check their argument. getShared() works only after onCreate has stored the
 * instance, and throws before that.
 */
package com.cydedor.filedrop.lite;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.cydedor.filedrop.lite.ext.ForegroundTracker;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.billing.BillingManager;
import com.cydedor.filedrop.lite.drive.DropboxAuth;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementing TaskLifecycleListener lets the same object be passed both as context and as
 * listener when the tracker is activated.
 */
public final class FileDropApplication extends Application implements ForegroundTracker.TaskLifecycleListener {

    /**
     * Built when the Application object is constructed, activated in onCreate and deactivated in
     * onTerminate, so it reports events only between those two calls.
     */
    private final ForegroundTracker lifeCycleObserver = new ForegroundTracker();

    /**
     * Starts false and stays false until the tracker first calls onTaskCreated or
     * onTaskInForeground.
     */
    private boolean isForeground;

    /**
     * Asks the package manager about this app's own package with flags 0 and returns its
     * versionName. On NameNotFoundException it prints the stack trace and returns "", never null.
     * If versionName itself is null, checkExpressionValueIsNotNull throws, and the catch clause
     * does not handle that, since it catches only NameNotFoundException.
     */
    public final String getVersion() {
        String version;
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            Intrinsics.checkExpressionValueIsNotNull(version, "info.versionName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        return version;
    }

    // Sets default storages for the top and bottom folder views when none is stored yet.
    private final void configurationFor_3_4() {
        // This runs on every onCreate but writes only when the stored value is null, so a storage
        // the user already chose is kept. The top view gets Dropbox only when DropboxAuth reports
        // a sign-in; otherwise it stays null and the check repeats on the next launch.
        if (FilePreference.Companion.getShared().getTopFolderStorage().get() == null && DropboxAuth.INSTANCE.isSignIn()) {
            FilePreference.Companion.getShared().getTopFolderStorage().put(Storage.Companion.getDROP_BOX().getOrdinal());
        }

        // Unlike the top view, the bottom view gets LOCAL with no sign-in condition, so after the
        // first launch it is never null.
        if (FilePreference.Companion.getShared().getBottomFolderStorage().get() == null) {
            FilePreference.Companion.getShared().getBottomFolderStorage().put(Storage.Companion.getLOCAL().getOrdinal());
        }
    }

    private final void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
    }

    /**
     * Written once in onCreate and not cleared anywhere in this class, including onTerminate.
     */
    private static FileDropApplication _shared;

    public final boolean isForeground() {
        return isForeground;
    }

    /**
     * The only ApplicationHolder instance, because its constructor is private.
     */
    public static final ApplicationHolder Companion = new ApplicationHolder();

    public static final class ApplicationHolder {
        private ApplicationHolder() {}

        private FileDropApplication get_shared() {
            return _shared;
        }

        private void set_shared(FileDropApplication value) {
            _shared = value;
        }

        /**
         * Returns the stored instance. If onCreate has not run yet, throwNpe throws a
         * NullPointerException instead of returning null.
         */
        public final FileDropApplication getShared() {
            FileDropApplication value = get_shared();
            if (value == null) {
                Intrinsics.throwNpe();
            }

            return value;
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else in onCreate, so code run by the later steps can already call
        // getShared().
        Companion.set_shared(this);

        // Register Foreground listener
        lifeCycleObserver.activate(this, this);

        // The app id string is passed through as written.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Billing is bound before the storage defaults are written; the two steps do not read each
        // other's state here.
        BillingManager.INSTANCE.bind(PurchaseLoader.INSTANCE);

        configurationFor_3_4();
    }

    @Override
    public void onTaskCreated(Activity activity) {
        // checkParameterIsNotNull throws if the tracker passes null; the same check guards every
        // callback below.
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        setForeground(true);
    }

    @Override
    public void onTaskInForeground(Activity topActivity) {
        Intrinsics.checkParameterIsNotNull(topActivity, "topActivity");

        // Returning to the foreground sets the flag back to true after an earlier background call.
        setForeground(true);
    }

    @Override
    public void onTaskInBackground(Activity topActivity) {
        Intrinsics.checkParameterIsNotNull(topActivity, "topActivity");

        // This is the only place the flag becomes false.
        setForeground(false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The Activity lifecycle callbacks from here to onActivityStopped do nothing but the null
        // check.
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // After deactivation no more task callbacks arrive, so isForeground keeps whatever value
        // it last had.
        lifeCycleObserver.deactivate();
    }
}
