/*
 * Fetches the signed-in Drive user's name, email, photo link and storage quota off the main thread
 * and passes the result to a Kotlin callback on the main thread. doInBackground sends one
 * about().get() request limited to those fields. On IOException it keeps the message and returns
 * null. onPostExecute then calls the callback with the account, or null, and the error message,
 * which stays null on success.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.cydedor.filedrop.lite.drive.Account;
import com.cydedor.filedrop.lite.drive.DriveAccount;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DriveAccountInfoTask extends AsyncTask<Unit, Unit, DriveAccount> {

    private final Drive drive;
    private final Function2<Account, String, Unit> callback;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs onPostExecute
     * after doInBackground returns, so the value set there is seen.
     */
    private String errorMessage;

    public DriveAccountInfoTask(Drive drive, Function2<? super Account, ? super String, Unit> callback) {
        this.drive = drive;
        // The cast drops the wildcards; invoke is only ever called with a DriveAccount, which the
        // declared Account parameter accepts.
        this.callback = (Function2<Account, String, Unit>) callback;
    }


    @Override
    protected DriveAccount doInBackground(Unit... params) {
        DriveAccount account;
        try {
            About about = drive.about().get()
                    .setFields(
                            "user(displayName, emailAddress, photoLink), " +
                                    "storageQuota(limit, usage)"
                    )
                    .execute();
            account = new DriveAccount(about);
        } catch (IOException e) {
            errorMessage = e.getMessage();
            account = null;
        }
        return account;
    }


    @Override
    protected void onPostExecute(DriveAccount account) {
        super.onPostExecute(account);
        callback.invoke(account, errorMessage);
    }
}
