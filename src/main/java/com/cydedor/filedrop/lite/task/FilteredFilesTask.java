/*
 * Searches the loaded file tree under a search model's parent on a background thread and returns
 * the files its filter accepts. doInBackground builds the parent's child tree and walks it depth
 * first through evaluateFile. onPostExecute then sends the matches, or an error message, to the
 * callback on the main thread.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.model.file.SearchFileModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FilteredFilesTask extends AsyncTask<Unit, Unit, List<? extends FileItem>> {

    private final SearchFileModel fileModel;
    private final Function2<List<? extends FileItem>, String, Unit> callback;
    private String errorMessage;

    // Walks the loaded tree and collects the files accepted by the search filter.
    private final void evaluateFile(FileItem item, List<FileItem> matches) {
        // SearchFileModel nodes are skipped together with everything below them. Directories are
        // never added themselves; they are only searched through their loaded children, and a null
        // child list adds nothing.
        if (!(item instanceof SearchFileModel)) {
            if (item.isDirectory()) {
                List<FileItem> loadedChildren = item.getLoadedChildren();
                if (loadedChildren != null) {
                    for (FileItem child : loadedChildren) {
                        this.evaluateFile(child, matches);
                    }
                }
            } else if (this.fileModel.getFilter().invoke(item)) {
                matches.add(item);
            }
        }

    }

    @Override
    protected List<FileItem> doInBackground(Unit... params) {
        List<FileItem> matches;
        try {
            if (this.fileModel.getParent() != null) {
                matches = new ArrayList<>();
                // Runs before the walk, because the walk only reads getLoadedChildren and fetches
                // nothing itself.
                this.fileModel.getParent().makeChildrenTree();
                this.evaluateFile(this.fileModel.getParent(), matches);
            } else {
                this.errorMessage = FileDropApplication.Companion.getShared().getString(R.string.fail_to_load_files);
                matches = null;
            }
        } catch (Exception e) {
            this.errorMessage = e.getMessage();
            matches = null;
        }
        // A caught exception with a null message falls back to the same localized failure text.
        if (matches == null && this.errorMessage == null) {
            this.errorMessage = FileDropApplication.Companion.getShared().getString(R.string.fail_to_load_files);
        }

        return matches;
    }

    public final Function2<List<? extends FileItem>, String, Unit> getCallback() {
        return this.callback;
    }

    public final SearchFileModel getFileModel() {
        return this.fileModel;
    }

    @Override
    protected void onPostExecute(List<? extends FileItem> result) {
        super.onPostExecute(result);
        this.callback.invoke(result, this.errorMessage);
    }

    public FilteredFilesTask(SearchFileModel fileModel, Function2<? super List<? extends FileItem>, ? super String, Unit> callback) {
        super();
        this.fileModel = fileModel;
        this.callback = (Function2) callback;
    }
}
