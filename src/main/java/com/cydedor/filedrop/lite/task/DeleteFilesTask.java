/*
 * Deletes a list of FileItems on a background thread and reports the outcome to a callback as a
 * message. doInBackground calls delete on each item and combines the results, so one failure makes
 * the whole result false. onPostExecute turns false into a localized error string and true into
 * null before invoking the callback, so a null message means every deletion succeeded.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.model.file.FileItem;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteFilesTask extends AsyncTask<Unit, Unit, Boolean> {

    @NotNull
    private final List<FileItem> fileModels;
    @NotNull
    private final Function1<String, Unit> callback;

    @NotNull
    public final List<FileItem> getFileModels() {
        return this.fileModels;
    }

    @NotNull
    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    public DeleteFilesTask(@NotNull List<? extends FileItem> fileModels, @NotNull Function1<? super String, Unit> callback) {
        super();
        Intrinsics.checkParameterIsNotNull(fileModels, "fileModels");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.fileModels = (List)fileModels;
        this.callback = (Function1<String, Unit>)callback;
    }

    @Override
    protected Boolean doInBackground(@NotNull Unit... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        // Starts true, so an empty list reports success and the callback receives null.
        boolean isSuccessful = true;

        // Every file is deleted, even after a failure.
        FileItem fileModel;
        // delete() is the left operand of &&, so it is evaluated before the running flag and
        // short-circuiting never skips a deletion; results true, false, true give false.
        for(Iterator iterator = this.fileModels.iterator(); iterator.hasNext(); isSuccessful = fileModel.delete() && isSuccessful) {
            fileModel = (FileItem)iterator.next();
        }

        return isSuccessful;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Unboxes the result and forwards it to the primitive overload, which builds the message.
        this.onPostExecute(result.booleanValue());
    }

    protected void onPostExecute(boolean result) {
        super.onPostExecute(result);
        String message;
        if (!result) {
            message = FileDropApplication.Companion.getShared().getString(R.string.there_was_a_problem_deleting_the_file);
        } else {
            message = null;
        }

        this.callback.invoke(message);
    }
}
