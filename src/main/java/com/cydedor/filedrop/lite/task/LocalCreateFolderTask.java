/*
 * Creates a local directory, including any missing parents, on a background thread and reports the
 * result to a callback as a message. doInBackground returns a localized message when the path
 * already exists or mkdirs fails, and null when the folder was made. onPostExecute passes that
 * value to the callback, so null means success.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocalCreateFolderTask extends AsyncTask<Unit, Unit, String> {

    @NotNull
    private final Function1<String, Unit> callback;
    @NotNull
    private final File file;

    @NotNull
    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    @NotNull
    public final File getFile() {
        return this.file;
    }

    public LocalCreateFolderTask(@NotNull File file, @NotNull Function1<? super String, Unit> callback) {
        super();
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.file = file;
        this.callback = (Function1<String, Unit>)callback;
    }

    @Override
    @Nullable
    protected String doInBackground(@NotNull Unit... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");

        String message;
        // Existence is checked before mkdirs so that an existing path, file or directory, gets its
        // own message; mkdirs would just return false and be reported as a creation failure.
        if (this.file.exists()) {
            message = FileDropApplication.Companion.getShared().getString(R.string.the_folder_already_exists);
        } else if (!this.file.mkdirs()) {
            message = FileDropApplication.Companion.getShared().getString(R.string.can_not_create_the_folder);
        } else {
            message = null;
        }

        return message;
    }

    @Override
    protected void onPostExecute(@Nullable String result) {
        super.onPostExecute(result);
        this.callback.invoke(result);
    }
}
