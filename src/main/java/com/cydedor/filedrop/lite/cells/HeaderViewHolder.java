/*
 * Holder for a header row, inflated from the grouped header layout with no parent; its title view
 * is looked up by id on the first getTitle call and then reused.
 */
package com.cydedor.filedrop.lite.cells;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydedor.filedrop.lite.ResourceIds.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HeaderViewHolder extends CellViewHolder {

    private final Lazy titleDelegate;
    public final TextView getTitle() {
        return (TextView) this.titleDelegate.getValue();
    }

    public HeaderViewHolder(Context context) {
        super(View.inflate(context, com.cydedor.filedrop.lite.R.layout.grouped_header_cell, null));
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Set up after super, so itemView already exists when the lookup later runs.
        titleDelegate = LazyKt.lazy(new Function0<TextView>() {
            public final TextView invoke() {
                return (TextView) HeaderViewHolder.this.itemView.findViewById(ViewIds.TextView_grouped_header_cell_Title);
            }
        });
    }

}
