/*
 * RecyclerView listing transfer history through a HistoryAdapter in a vertical linear layout.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public final class TransferView extends RecyclerView {
   public TransferView(Context context, AttributeSet set) {
      super(context, set);
      this.setAdapter(new HistoryAdapter());
      // Vertical, with no reversed layout.
      this.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
   }

   public final void reload() {
      // Rebinds every row from the service history, which the adapter reads directly.
      this.getAdapter().notifyDataSetChanged();
   }
}
