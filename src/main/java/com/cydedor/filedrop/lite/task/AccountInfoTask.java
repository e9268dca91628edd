/*
 * Fetches the current Dropbox account and its space usage on a background thread and reports them
 * to a callback. doInBackground makes two calls through the supplied client and wraps both results
 * in a DropboxAccount; a DbxException instead records its message and yields null. onPostExecute
 * then passes the callback either the account with a null message, or null with the error message.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.cydedor.filedrop.lite.drive.Account;
import com.cydedor.filedrop.lite.drive.DropboxAccount;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AccountInfoTask extends AsyncTask<Unit, Unit, DropboxAccount> {

    @NotNull
    private final com.dropbox.core.v2.DbxClientV2 client;
    @NotNull
    private final Function2<Account, String, Unit> callback;
    /**
     * Written only when the background calls fail and read in onPostExecute, so it stays null
     * after a successful fetch.
     */
    private String errorMessage;

    public AccountInfoTask(@NotNull com.dropbox.core.v2.DbxClientV2 client, @NotNull Function2<? super Account, ? super String, Unit> callback) {
        super();
        Intrinsics.checkParameterIsNotNull(client, "client");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.client = client;
        this.callback = (Function2<Account, String, Unit>)callback;
    }

    @Override
    @Nullable
    protected DropboxAccount doInBackground(@NotNull Unit... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");

        try {
            // Only DbxException is caught here; any other exception escapes
            // doInBackground.
            return new DropboxAccount(this.client.users().getCurrentAccount(), this.client.users().getSpaceUsage());
        } catch (com.dropbox.core.DbxException exception) {
            this.errorMessage = exception.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(@Nullable DropboxAccount result) {
        super.onPostExecute(result);
        this.callback.invoke(result, this.errorMessage);
    }
}
