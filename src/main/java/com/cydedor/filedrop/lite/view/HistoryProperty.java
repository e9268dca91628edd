/*
 * Keeps a transfer list row in step with the transfer record assigned to it, as the observable
 * delegate behind TransferItemViewHolder's history property. After each assignment it checks
 * whether the record changed. If so, it unregisters the holder from the old TransferTask and
 * registers it with the new one. It then redraws the row's icon, from/to descriptions, state text,
 * progress bar and action button for the record's current state. The holder's onUpdateTask
 * reassigns the same task on every update. Old and new are then equal, so registration is
 * untouched and only the redraw runs.
 */
package com.cydedor.filedrop.lite.view;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.cydedor.filedrop.transfer.DurationFormatKt;
import com.cydedor.filedrop.transfer.TransferRecord;
import com.cydedor.filedrop.transfer.TransferState;
import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ext.FileSizeFormatter;
import com.cydedor.filedrop.lite.task.TransferTask;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class HistoryProperty extends ObservableProperty {
    final Object initialValue;
    final TransferItemViewHolder holder;

    /**
     * The second argument seeds ObservableProperty's stored value without calling afterChange, so
     * nothing is drawn until the first real assignment.
     */
    public HistoryProperty(Object initialValue, Object newValue, TransferItemViewHolder holder) {
        super(newValue);
        this.initialValue = initialValue;
        this.holder = holder;

    }

    @Override
    protected void afterChange(@NotNull KProperty property, Object oldValue, Object newValue) {


        TransferRecord newRecord = (TransferRecord)newValue;
        TransferRecord oldRecord = (TransferRecord)oldValue;
        // The holder is detached only when the record actually changes; reassigning the same task,
        // as onUpdateTask does, must keep it registered.
        if(oldRecord instanceof TransferTask){
            if(!Intrinsics.areEqual(oldRecord, newRecord)) {
                ((TransferTask)oldRecord).removeEventListener(this.holder);
            }
        }

        // Assigning null still detaches the old task above, but leaves every view showing its
        // previous content.
        if (newRecord != null) {

            if(newRecord instanceof TransferTask){
                // Mirrors the removal above, so the holder listens to whichever task it is
                // currently showing.
                if(!Intrinsics.areEqual(oldRecord, newRecord)){
                    ((TransferTask)newRecord).addEventListener(this.holder);
                }

            }


            this.holder.getTypeImageView().setImageResource(newRecord.getStorage().getTransferIconResId());
            this.holder.getDescriptionFromTextView().setText(newRecord.getTransferDescriptionFrom());
            this.holder.getDescriptionToTextView().setText(newRecord.getTransferDescriptionTo());
            TransferState transferState = newRecord.getTransferState();
            TransferState candidateState = TransferState.Companion.getTransfer();
            // Intrinsics.areEqual is a null-safe equals against the companion's state constants. A
            // state matching none of the five branches leaves the state-specific views unchanged.
            // So does a Transfer state on a record that is not a TransferTask.
            if (Intrinsics.areEqual(transferState, candidateState)) {
                if(newRecord instanceof TransferTask){

                    long totalBytes = ((TransferTask)newRecord).getTotalSize();
                    long readBytes = ((TransferTask)newRecord).getCompletedSize();
                    // The ratio is taken in double before scaling to the bar's max and truncating.
                    // For example, 512 of 2048 bytes with max 100 gives 0.25 * 100 = 25.
                    this.holder.getProgress().setProgress((int)((double)readBytes / totalBytes * (double)this.holder.getProgress().getMax()));
                    // Text reads "read / total - remaining", with sizes from FileSizeFormatter and
                    // the remaining seconds from formatDuration.
                    this.holder.getStateTextView().setText(FileSizeFormatter.humanReadableFileSize(readBytes) + " / " + FileSizeFormatter.humanReadableFileSize(totalBytes) + " - " + DurationFormatKt.formatDuration(((TransferTask) newRecord).getRemainingSeconds()));
                    this.holder.getProgress().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                    // The same color literal is used for bar and text here and for the bar in the
                    // Ready branch.
                    this.holder.getProgress().setReachedBarColor((int) 4285573120L);
                    this.holder.getProgress().setProgressTextColor((int) 4285573120L);
                    this.holder.getActionButton().setImageResource(R.drawable.transfer_view_item_cancel);
                }
            } else {
                candidateState = TransferState.Companion.getError();
                if (Intrinsics.areEqual(transferState, candidateState)) {
                    // Shows the state's own name and fills the bar to max. The progress text color
                    // is not set here, so it keeps whatever an earlier state on this recycled row
                    // left.
                    this.holder.getStateTextView().setText(newRecord.getTransferState().getStateName());
                    this.holder.getProgress().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                    this.holder.getProgress().setReachedBarColor((int)4293348412L);
                    this.holder.getActionButton().setImageResource(R.drawable.transfer_view_item_confirm);
                    this.holder.getProgress().setProgress(this.holder.getProgress().getMax());
                } else {
                    candidateState = TransferState.Companion.getComplete();
                    if (Intrinsics.areEqual(transferState, candidateState)) {
                        // Completion fills the bar to max and uses the color literal that Stand
                        // also uses for its bar.
                        this.holder.getStateTextView().setText(R.string.completion);
                        this.holder.getProgress().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
                        this.holder.getProgress().setReachedBarColor((int)4281637083L);
                        this.holder.getProgress().setProgressTextColor((int)4281637083L);
                        this.holder.getActionButton().setImageResource(R.drawable.transfer_view_item_confirm);
                        this.holder.getProgress().setProgress(this.holder.getProgress().getMax());
                    } else {
                        candidateState = TransferState.Companion.getStand();
                        if (Intrinsics.areEqual(transferState, candidateState)) {
                            // Waiting resets the bar to 0 and keeps the cancel icon, as Transfer
                            // and Ready do.
                            this.holder.getStateTextView().setText(R.string.waiting);
                            this.holder.getProgress().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                            this.holder.getProgress().setReachedBarColor((int)4281637083L);
                            this.holder.getActionButton().setImageResource(R.drawable.transfer_view_item_cancel);
                            this.holder.getProgress().setProgress(0);
                        } else {
                            candidateState = TransferState.Companion.getReady();
                            if (Intrinsics.areEqual(transferState, candidateState)) {
                                // Ready differs from Stand only in its text and in using the
                                // Transfer bar color.
                                this.holder.getStateTextView().setText(R.string.preparing);
                                this.holder.getProgress().setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
                                this.holder.getProgress().setReachedBarColor((int)4285573120L);
                                this.holder.getActionButton().setImageResource(R.drawable.transfer_view_item_cancel);
                                this.holder.getProgress().setProgress(0);
                            }

                        }

                    }

                }

            }
        }
    }


    }
