/*
 * Copies one or more FileItems into a destination folder on a background thread and exposes its
 * progress as a TransferRecord. doInBackground checks free space and total size, then walks each
 * source tree through prepareTransfer, which creates destination models and calls transfer for
 * each file. transfer streams bytes to Dropbox, Google Drive or a local output stream, and
 * progress from the wrapped input stream arrives in onProgressChanged, which refreshes the
 * remaining-time estimate. State changes are published as TransferEvents; onProgressUpdate stores
 * finished records through TransferDao and notifies the registered listeners.
 */
package com.cydedor.filedrop.lite.task;

import android.os.AsyncTask;

import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.cydedor.filedrop.lite.FileDropApplication;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.drive.DropboxAuth;
import com.cydedor.filedrop.lite.drive.GoogleDriveManager;
import com.cydedor.filedrop.lite.ext.MainHandlerHolder;
import com.cydedor.filedrop.lite.progress.ProgressInputStream;
import com.cydedor.filedrop.lite.progress.ProgressListener;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;
import com.cydedor.filedrop.lite.model.file.DropboxFileModel;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.service.FileTransferService;
import com.cydedor.filedrop.transfer.TransferDao;
import com.cydedor.filedrop.transfer.TransferEvent;
import com.cydedor.filedrop.transfer.TransferRecord;
import com.cydedor.filedrop.transfer.TransferState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TransferTask extends AsyncTask<Unit, TransferEvent, TransferTask> implements TransferRecord, ProgressListener {

    @NotNull
    private final List<FileItem> fileModels;
    @NotNull
    private final FileItem toFileModel;
    /**
     * Latest progress value reported for the file being copied. It is reset to 0 after each file
     * and added to _completedSize by getCompletedSize.
     */
    private long workingProgress;
    /**
     * -1 until assigned through setId.
     */
    private long id;
    /**
     * Estimate that onProgressChanged recomputes no more often than about once per second.
     */
    private long remainingSeconds;
    /**
     * Stand after construction; doInBackground moves it to Ready, then either Transfer followed by
     * Complete, or a state built from an error message.
     */
    @NotNull
    private TransferState transferState;
    @NotNull
    private Storage storage;
    @NotNull
    private String transferDescriptionFrom;
    @NotNull
    private String transferDescriptionTo;
    /**
     * LinkedHashSet, so a listener added twice is held once and listeners are notified in the
     * order they were added.
     */
    @NotNull
    private final Set<TransferTask.TransferListener> eventListeners;
    /**
     * Sum of the top-level items' sizes; 0 until doInBackground computes it, and also the base of
     * the remaining-time estimate.
     */
    private long totalSize;
    /**
     * Time of the last estimate; the constructor sets it, so the first estimate measures from
     * construction.
     */
    private long checkTime;
    /**
     * Progress value at the last estimate; the difference from the current progress gives the
     * bytes moved in the interval.
     */
    private long beforeBytes;
    /**
     * Bytes of files whose copy has finished, increased by each source's getSize in transfer.
     */
    private long _completedSize;
    /**
     * Last item a copy was started for, used to name the item in the error message when the
     * transfer fails.
     */
    @Nullable
    private FileItem workingFileModel;

    @NotNull
    public final List<FileItem> getFileModels() {
        return this.fileModels;
    }

    @NotNull
    public final FileItem getToFileModel() {
        return this.toFileModel;
    }

    @Override
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRemainingSeconds() {
        return this.remainingSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    @NotNull
    public TransferState getTransferState() {
        return this.transferState;
    }

    public void setTransferState(@NotNull TransferState transferState) {
        Intrinsics.checkParameterIsNotNull(transferState, "<set-?>");
        this.transferState = transferState;
    }

    @Override
    @NotNull
    public Storage getStorage() {
        return this.storage;
    }

    public void setStorage(@NotNull Storage storage) {
        Intrinsics.checkParameterIsNotNull(storage, "<set-?>");
        this.storage = storage;
    }

    @Override
    @NotNull
    public String getTransferDescriptionFrom() {
        // More than one item selects the plural string, which still names only the first item. An
        // empty list throws at get(0).
        String description;
        if (this.fileModels.size() > 1) {
            description = FileDropApplication.Companion.getShared().getString(R.string.files_transfer_description_from,
                    this.fileModels.get(0).getName());
            Intrinsics.checkExpressionValueIsNotNull(description, "FileDropApplication.shar\u2026from, fileModels[0].name)");
        } else {
            description = FileDropApplication.Companion.getShared().getString(R.string.file_transfer_description_from,
                    this.fileModels.get(0).getName());
            Intrinsics.checkExpressionValueIsNotNull(description, "FileDropApplication.shar\u2026from, fileModels[0].name)");
        }

        return description;
    }

    public void setTransferDescriptionFrom(@NotNull String transferDescriptionFrom) {
        Intrinsics.checkParameterIsNotNull(transferDescriptionFrom, "<set-?>");
        this.transferDescriptionFrom = transferDescriptionFrom;
    }

    @Override
    @NotNull
    public String getTransferDescriptionTo() {
        // Built from the destination's name on each call.
        String description = FileDropApplication.Companion.getShared().
                getString(R.string.file_transfer_description_to, this.toFileModel.getName());
        Intrinsics.checkExpressionValueIsNotNull(description, "FileDropApplication.shar\u2026ion_to, toFileModel.name)");
        return description;
    }

    public void setTransferDescriptionTo(@NotNull String transferDescriptionTo) {
        Intrinsics.checkParameterIsNotNull(transferDescriptionTo, "<set-?>");
        this.transferDescriptionTo = transferDescriptionTo;
    }

    @Override
    public void onProgressChanged(long progress) {
        try {
            this.workingProgress = progress;
            if (this.isCancelled()) {
                // Aborts the running copy once the task is cancelled.
                throw new Exception();
            } else {
                long newTime = System.currentTimeMillis();
                long spentTime = newTime - this.checkTime;
                if (spentTime > 1000L) {
                    // Integer division happens first: with totalSize 10,000,000, 4,000,000
                    // completed, 1,000,000 bytes since the last check and 1500 ms spent, 6,000,000
                    // / 1,000,000 = 6, then 1500 × 6 / 1000 + 1 = 10 seconds. The max with 1
                    // avoids dividing by zero when no bytes moved.
                    this.setRemainingSeconds(spentTime * ((this.totalSize - this.getCompletedSize()) / Math.max(progress - this.beforeBytes, 1L)) / 1000L + 1L);
                    this.beforeBytes = progress;
                    this.checkTime = newTime;
                    this.publishProgress(new TransferEvent[]{TransferEvent.PROGRESS});
                }

            }
        } catch (Throwable throwable) {
            // The exception thrown on cancellation is checked, and sneakyThrow lets it leave this
            // undeclared listener method, so the stream read stops and doInBackground's catch sees
            // the cancellation.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    @NotNull
    protected TransferTask doInBackground(@NotNull Unit... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        this.setTransferState(TransferState.Companion.getReady());
        this.publishProgress(new TransferEvent[]{TransferEvent.READY});

        try {
            long availableSpace = this.toFileModel.getStorage().getAvailableSpace();
            // A free-space value of -1 is treated as unknown and ends the task before any item is
            // touched.
            boolean isUnknown = availableSpace == -1L;
            if (isUnknown) {
                this.setTransferState(TransferState.Companion.create(FileDropApplication.Companion.getShared().getString(R.string.can_not_check_available_space)));
                this.publishProgress(new TransferEvent[]{TransferEvent.FINISH});
            } else {
                Iterator iterator = this.fileModels.iterator();

                FileItem fileModel;
                // Trees are built for every top-level item before sizing and copying;
                // prepareTransfer later reads each directory's loaded children.
                while(iterator.hasNext()) {
                    fileModel = (FileItem)iterator.next();
                    fileModel.makeChildrenTree();
                }

                Iterable models = this.fileModels;
                Collection sizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(models, 10));
                Iterator sizeIterator = models.iterator();

                while(sizeIterator.hasNext()) {
                    FileItem model = (FileItem)sizeIterator.next();
                    sizes.add(model.getSizeLoadIfNeeded());
                }

                // Sum of the top-level items' sizes; it is compared below with the destination's
                // free space. Any item of unknown size (-1) makes the total unknown.
                this.totalSize = CollectionsKt.sumOfLong(sizes);
                // Checked after summing, so the sum may already include -1 values; sizes 500 and
                // -1 give 499, but the task still stops with the size message.
                isUnknown = sizes.contains(-1L);
                if (isUnknown) {
                    this.setTransferState(TransferState.Companion.create(FileDropApplication.Companion.getShared().getString(R.string.can_not_calculate_files_size)));
                    this.publishProgress(new TransferEvent[]{TransferEvent.FINISH});
                } else if (availableSpace < this.totalSize) {
                    this.setTransferState(TransferState.Companion.create(FileDropApplication.Companion.getShared().getString(R.string.there_is_not_enough_space)));
                    this.publishProgress(new TransferEvent[]{TransferEvent.FINISH});
                } else {
                    this.setTransferState(TransferState.Companion.getTransfer());
                    this.publishProgress(new TransferEvent[]{TransferEvent.TRANSFER});
                    iterator = this.fileModels.iterator();

                    // Items are copied one after another; the first failure leaves the loop, and
                    // later items are not started.
                    while(iterator.hasNext()) {
                        fileModel = (FileItem)iterator.next();
                        this.prepareTransfer(fileModel, this.toFileModel);
                    }

                    this.setTransferState(TransferState.Companion.getComplete());
                    this.publishProgress(new TransferEvent[]{TransferEvent.FINISH});
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();

            TransferState state;
            // Cancellation is checked first because the cancellation abort also lands here and
            // would otherwise be reported as an error in the current file.
            if (this.isCancelled()) {
                state = TransferState.Companion.create(FileDropApplication.Companion.getShared().getString(R.string.canceled_transfer));
            } else if (this.workingFileModel != null) {
                String message = FileDropApplication.Companion.getShared().getString(R.string.an_error_occurred_in_file, this.workingFileModel.getName());
                state = TransferState.Companion.create(message);
            } else {
                state = TransferState.Companion.create(FileDropApplication.Companion.getShared().getString(R.string.failed_transfer));
            }
            this.setTransferState(state);
            // publishProgress is ignored after cancellation, so the update is posted directly.
            MainHandlerHolder.INSTANCE.getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    TransferTask.this.onProgressUpdate(new TransferEvent[]{TransferEvent.FINISH});
                }
            });
        }

        // The task itself is the result, so onPostExecute receives this same record.
        return this;
    }

    @Override
    protected void onProgressUpdate(@NotNull TransferEvent... values) {
        Intrinsics.checkParameterIsNotNull(values, "values");
        if (Intrinsics.areEqual(values[0], TransferEvent.FINISH)) {
            TransferDao.INSTANCE.update(this);
        }

        Iterator iterator = this.eventListeners.iterator();

        while(iterator.hasNext()) {
            TransferTask.TransferListener eventListener = (TransferTask.TransferListener)iterator.next();
            eventListener.onUpdateTask(this, values[0]);
        }

    }

    /**
     * Recurses through the source tree in depth-first order. Each item first gets a destination
     * model from the destination's storage; directories then recurse into their children with that
     * model as the new destination, and files go to transfer.
     */
    private final void prepareTransfer(FileItem source, FileItem destination)
            throws com.dropbox.core.v2.files.CreateFolderErrorException, InterruptedException, ExecutionException {
        try {
            boolean isDirectory = source.isDirectory();
            // The directory flag is passed along so the storage can make a folder model rather
            // than a file model.
            FileItem model = destination.getStorage().makeModel(source, destination, isDirectory);
            if (model != null) {
                // Set before any child or byte is handled, so a failure deeper in the tree is
                // reported against the most recently created model.
                this.workingFileModel = model;
                if (isDirectory) {
                    List children = source.getLoadedChildren();
                    // A directory with no loaded children throws a NullPointerException, which
                    // ends the whole transfer through doInBackground's catch.
                    if (children == null) {
                        Intrinsics.throwNpe();
                    }

                    Iterator iterator = children.iterator();

                    while(iterator.hasNext()) {
                        FileItem child = (FileItem)iterator.next();
                        this.prepareTransfer(child, model);
                    }
                } else {
                    this.transfer(source, model);
                }

            } else {
                // A null result from makeModel aborts the whole transfer, reported for this item.
                this.workingFileModel = source;
                throw new Exception();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Copies one file into an existing destination model and adds its size to the completed total
     * only after the copy returns. The destination is registered with FileTransferService for the
     * duration and removed in finally, so it is unregistered on failure too.
     */
    private final void transfer(FileItem source, FileItem destination) {
        try {
            FileTransferService.Companion.addWorkingFileModel(destination);

            // The source stream is wrapped with this task as its ProgressListener, so reads report
            // to onProgressChanged; try-with-resources closes it on every path.
            try (ProgressInputStream inputStream = new ProgressInputStream(source.getInputStream(), this)) {
                // Dropbox destinations upload to the model's path and Drive destinations create
                // the model's File with the source MIME type; every other destination is copied
                // into its own output stream.
                if (destination instanceof DropboxFileModel) {
                    com.dropbox.core.v2.DbxClientV2 client = DropboxAuth.INSTANCE.getClient();
                    if (client == null) {
                        Intrinsics.throwNpe();
                    }

                    client.files().upload(destination.getPath()).uploadAndFinish(inputStream);
                } else if (destination instanceof DriveFileModel) {
                    InputStreamContent contentStream = new InputStreamContent(source.getMimeType(), inputStream);
                    Drive drive = GoogleDriveManager.INSTANCE.getDrive();
                    if (drive == null) {
                        Intrinsics.throwNpe();
                    }

                    drive.files().create(((DriveFileModel)destination).getFile(), contentStream).execute();
                } else {
                    try (OutputStream outStream = destination.getOutputStream()) {
                        com.dropbox.core.util.IOUtil.copyStreamToStream(inputStream, outStream);
                    }
                }
            }

            // The source's size is added rather than the bytes counted, and workingProgress and
            // beforeBytes go back to 0 so the next file's progress starts from zero.
            this._completedSize += source.getSize();
            this.workingProgress = 0L;
            this.beforeBytes = 0L;
            this.publishProgress(new TransferEvent[]{TransferEvent.COMPLETE_PART});
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        } finally {
            FileTransferService.Companion.removeWorkingFileModel(destination);
        }
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    private final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Nullable
    public final FileItem getWorkingFileModel() {
        return this.workingFileModel;
    }

    private final void setWorkingFileModel(FileItem workingFileModel) {
        this.workingFileModel = workingFileModel;
    }

    /**
     * Finished files plus the current file's progress; 4,000,000 done and 250,000 into the next
     * file give 4,250,000.
     */
    public final long getCompletedSize() {
        return this._completedSize + this.workingProgress;
    }

    /**
     * The storage is taken from the destination at construction; the description fields start
     * empty.
     */
    public TransferTask(@NotNull List<? extends FileItem> fileModels, @NotNull FileItem toFileModel) {
        super();
        Intrinsics.checkParameterIsNotNull(fileModels, "fileModels");
        Intrinsics.checkParameterIsNotNull(toFileModel, "toFileModel");
        this.fileModels = (List)fileModels;
        this.toFileModel = toFileModel;
        this.id = -1;
        this.transferState = TransferState.Companion.getStand();
        this.storage = this.toFileModel.getStorage();
        this.transferDescriptionFrom = "";
        this.transferDescriptionTo = "";
        this.eventListeners = new LinkedHashSet<>();
        this.checkTime = System.currentTimeMillis();
    }

    public final void addEventListener(@NotNull TransferTask.TransferListener eventListener) {
        Intrinsics.checkParameterIsNotNull(eventListener, "eventListener");
        this.eventListeners.add(eventListener);
    }

    public final void removeEventListener(@NotNull TransferTask.TransferListener eventListener) {
        Intrinsics.checkParameterIsNotNull(eventListener, "eventListener");
        this.eventListeners.remove(eventListener);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Receives each published event together with the task, on the main thread through
     * onProgressUpdate.
     */
    public interface TransferListener {
        void onUpdateTask(@NotNull TransferTask task, @NotNull TransferEvent event);
    }
}
