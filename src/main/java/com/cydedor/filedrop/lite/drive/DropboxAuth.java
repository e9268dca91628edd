/*
 * Holds the process-wide Dropbox sign-in state: the OAuth token kept in file preferences, a lazily
 * built API client and the last loaded account. Sign-in spans two calls. signIn records a
 * completion and launches the OAuth flow, and onResume later saves any token obtained and reports
 * whether a token is now stored. loadAccount runs an AccountInfoTask on the thread pool, and
 * AccountLoadCallback stores the result and clears currentAccountTask. signOut drops the client,
 * account and token, and clears any folder slot still set to Dropbox.
 */
package com.cydedor.filedrop.lite.drive;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.app.Activity;
import android.os.AsyncTask;

import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.preference.Preference;
import com.cydedor.filedrop.lite.task.AccountInfoTask;
import com.cydedor.filedrop.lite.preference2.FilePreference;

import org.greenrobot.eventbus.EventBus;

public final class DropboxAuth {
    /**
     * Non-null while a lookup runs, and while it is set, loadAccount takes its fallback branch
     * instead of starting another task.
     */
    static AccountInfoTask currentAccountTask;
    public static DropboxAuth INSTANCE;
    /**
     * Set only between signIn and the next onResume, and its presence is how onResume knows an
     * OAuth flow was started.
     */
    private static kotlin.jvm.functions.Function1<? super Boolean, Unit> signInCompletion;
    /**
     * Built by the first getClient call after sign-in and kept until signOut clears it.
     */
    private static com.dropbox.core.v2.DbxClientV2 _client;
    private static DropboxAccount account;
    private static String apiKey = "YOUR_DROPBOX_APP_KEY";

    static {
        new DropboxAuth();
    }

    private DropboxAuth() {
        INSTANCE = this;
        account = DropboxAccount.Companion.getUnknownAccount();
    }

    final void setAccount (DropboxAccount account) {
        DropboxAuth.account = account;
    }

    public Account getAccount () {
        return getDropboxAccount();
    }

    public DropboxAccount getDropboxAccount() {
        return account;
    }

    public final com.dropbox.core.v2.DbxClientV2 getClient() {
        // With no cached client and no stored token, this returns null, which loadAccount treats
        // as not signed in.
        if (_client != null || !isSignIn()) {
            return _client;
        }
        String storedToken = FilePreference.Companion.getShared().getDropBoxToken().get();
        // isSignIn has just read the same preference, so this throws only if the token was removed
        // between the two reads.
        if (storedToken == null) {
            Intrinsics.throwNpe();
        }
        com.dropbox.core.DbxRequestConfig requestConfig = com.dropbox.core.DbxRequestConfig.newBuilder("fileDrop-v2")
                .withHttpRequestor(new com.dropbox.core.http.OkHttp3Requestor(com.dropbox.core.http.OkHttp3Requestor.defaultOkHttpClient())).build();
        _client = new com.dropbox.core.v2.DbxClientV2(requestConfig, storedToken);
        return _client;
    }

    public boolean isSignIn() {
        return FilePreference.Companion.getShared().getDropBoxToken().get() != null;
    }

    public void loadAccount(kotlin.jvm.functions.Function1<? super Account, Unit> completion) {
        com.dropbox.core.v2.DbxClientV2 client = getClient();
        AccountInfoTask accountInfoTask;
        // A task starts only with a client and no lookup in flight. Otherwise, including while a
        // lookup is already running, the account resets to unknown and the completion receives
        // null.
        if (client != null && currentAccountTask == null) {
            accountInfoTask = new AccountInfoTask(client, new AccountLoadCallback(completion));
            accountInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Unit[0]);
            // Recorded after the task is submitted; the callback sets it back to null when the
            // lookup finishes.
            currentAccountTask = accountInfoTask;
            return;
        }
        setAccount(DropboxAccount.Companion.getUnknownAccount());
        if (completion != null) {
            completion.invoke(null);
        }
    }


    public void onResume() {
        kotlin.jvm.functions.Function1 completion = signInCompletion;
        if (completion != null) {
            // Null when the returning flow produced no token, in which case any previously stored
            // token is left in place.
            String token = com.dropbox.core.android.Auth.getOAuth2Token();
            if (token != null) {
                FilePreference.Companion.getShared().getDropBoxToken().put(token);
            }
            // Reports isSignIn, so the result is true even when this flow produced no token, as
            // long as an earlier token is still stored.
            completion.invoke(INSTANCE.isSignIn());
            // Cleared so later resumes of the activity do not report the same sign-in again.
            signInCompletion = null;
        }
    }

    public void signIn(Activity act, kotlin.jvm.functions.Function1<? super Boolean, Unit> completion) {
        Intrinsics.checkParameterIsNotNull(act, "activity");
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        signInCompletion = completion;
        com.dropbox.core.android.Auth.startOAuth2Authentication(act, apiKey);
    }

    public void signOut() {
        // After the token below is cleared, getClient returns null instead of rebuilding a client.
        _client = null;
        setAccount(DropboxAccount.Companion.getUnknownAccount());
        FilePreference.Companion.getShared().getDropBoxToken().put(null);
        // Each folder slot, top and bottom, that currently resolves to Dropbox is reset, so
        // neither keeps pointing at a storage with no token.
        Storage topStorage = Storage.Companion.storage(FilePreference.Companion.getShared().getTopFolderStorage().get());
        Storage dropBox = Storage.Companion.getDROP_BOX();
        if (Intrinsics.areEqual(topStorage, dropBox)) {
            FilePreference.Companion.getShared().getTopFolderStorage().put(null);
        }
        Storage bottomStorage = Storage.Companion.storage(FilePreference.Companion.getShared().getBottomFolderStorage().get());
        dropBox = Storage.Companion.getDROP_BOX();
        if (Intrinsics.areEqual(bottomStorage, dropBox)) {
            FilePreference.Companion.getShared().getBottomFolderStorage().put(null);
        }
        // Subscribers on the default EventBus learn of the sign-out through the SIGN_OUT_DROPBOX
        // value.
        EventBus.getDefault().post(Preference.SIGN_OUT_DROPBOX);
    }
}
