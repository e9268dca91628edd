/*
 * Common base for all row holders, letting one adapter create and bind every cell kind.
 */
package com.cydedor.filedrop.lite.cells;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class CellViewHolder extends RecyclerView.ViewHolder {
    public CellViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }
}
