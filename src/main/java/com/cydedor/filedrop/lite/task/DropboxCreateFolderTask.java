/*
 * Creates a Dropbox folder through the shared client on a background thread and reports the result
 * to a callback. A CreateFolderErrorException becomes its localized message and success becomes
 * null, which onPostExecute passes on. Any other DbxException is rethrown wrapped in a
 * RuntimeException that escapes doInBackground, so onPostExecute and the callback do not run for
 * it.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.cydedor.filedrop.lite.drive.DropboxAuth;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DropboxCreateFolderTask extends AsyncTask<Unit, Unit, String> {

    @NotNull
    private final String folderName;
    @NotNull
    private final Function1<String, Unit> callback;

    @NotNull
    public final String getFolderName() {
        return this.folderName;
    }

    @NotNull
    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    public DropboxCreateFolderTask(@NotNull String folderName, @NotNull Function1<? super String, Unit> callback) {
        super();
        Intrinsics.checkParameterIsNotNull(folderName, "folderName");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // Passed unchanged as the path argument of createFolder.
        this.folderName = folderName;
        this.callback = (Function1<String, Unit>)callback;
    }

    @Override
    @Nullable
    protected String doInBackground(@NotNull Unit... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");

        try {
            com.dropbox.core.v2.DbxClientV2 client = DropboxAuth.INSTANCE.getClient();
            // A missing client throws a NullPointerException, which neither catch handles, so the
            // callback is not invoked in that case.
            if (client == null) {
                Intrinsics.throwNpe();
            }

            client.files().createFolder(this.folderName);
            return null;
        } catch (com.dropbox.core.v2.files.CreateFolderErrorException exception) {
            return exception.getLocalizedMessage();
        } catch (com.dropbox.core.DbxException exception) {
            throw new RuntimeException(exception);
        }
    }

    @Override
    protected void onPostExecute(@Nullable String result) {
        super.onPostExecute(result);
        this.callback.invoke(result);
    }
}
