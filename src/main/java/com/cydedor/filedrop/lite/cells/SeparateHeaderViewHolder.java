/*
 * Holder for a separate-header row inflated from its own layout; it exposes no child views for a
 * layout function to set.
 */
package com.cydedor.filedrop.lite.cells;

import android.content.Context;
import android.view.View;

import com.cydedor.filedrop.lite.R;

import kotlin.jvm.internal.Intrinsics;

public final class SeparateHeaderViewHolder
        extends CellViewHolder
{

    public SeparateHeaderViewHolder(Context context)
    {
        super(View.inflate(context, R.layout.grouped_separate_header_cell, null));
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
