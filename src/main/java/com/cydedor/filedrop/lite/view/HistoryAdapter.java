/*
 * RecyclerView adapter over the transfer history held by FileTransferService. The count and each
 * row are read live from that history, so notifyDataSetChanged is enough to refresh. Each row's
 * action button either cancels a running transfer or removes a finished or failed record from the
 * history.
 */
package com.cydedor.filedrop.lite.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydedor.filedrop.lite.service.FileTransferService;
import com.cydedor.filedrop.lite.task.TransferTask;
import com.cydedor.filedrop.transfer.TransferDao;
import com.cydedor.filedrop.transfer.TransferRecord;
import com.cydedor.filedrop.transfer.TransferState;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryAdapter extends RecyclerView.Adapter<TransferItemViewHolder> {

   @Override
   public int getItemCount() {
      // Read on every layout pass, so it always matches the service's current history.
      return FileTransferService.Companion.getHistoryCount();
   }

   @Override
   public void onBindViewHolder(TransferItemViewHolder holder, int position) {
      holder.setHistory(FileTransferService.Companion.historyAt(position));
      // Alternating row shading: odd positions get the fixed color and even ones white, so
      // position 3 is shaded and position 4 is white.
      holder.itemView.setBackgroundColor(ParityKt.odd(position)?-394759:Color.WHITE);
   }

   @Override
   public TransferItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The click listener is attached once per holder and reads the holder's current record at
      // click time, so it stays right after the holder is rebound.
      final TransferItemViewHolder holder = new TransferItemViewHolder(parent.getContext());
      holder.getActionButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TransferRecord history = holder.getHistory();
            // A click before any record has been bound throws here.
            if(history == null) {
               throw new NullPointerException();
            }

            // Cancel a transfer that is still active; otherwise drop it from the history.
            TransferState transferState = history.getTransferState();
            // The three states tested here lead to cancel, and only when the record is a
            // TransferTask. Only the error and complete states remove the record. Any other state
            // does nothing.
            if(!Intrinsics.areEqual(transferState, TransferState.Companion.getStand()) && !Intrinsics.areEqual(transferState, TransferState.Companion.getReady()) && !Intrinsics.areEqual(transferState, TransferState.Companion.getTransfer())) {
               if(Intrinsics.areEqual(transferState, TransferState.Companion.getError()) || Intrinsics.areEqual(transferState, TransferState.Companion.getComplete())) {
                  // The record's id is released before the record is dropped from the service
                  // history.
                  TransferDao.IdGenerator.release(history.getId());
                  FileTransferService.Companion.removeHistory(history.getId());
                  // A full refresh is needed because removal shifts the positions of every later
                  // row.
                  HistoryAdapter.this.notifyDataSetChanged();
               }
            } else if(history instanceof TransferTask) {
               ((TransferTask)history).cancel(true);
            }

         }
      });
      return holder;
   }
}
