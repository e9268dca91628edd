/*
 * Holder for spacer rows backed by a bare View, whose height the margin model's layout sets later.
 */
package com.cydedor.filedrop.lite.cells;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class MarginViewHolder
        extends CellViewHolder
{
    public MarginViewHolder(Context context)
    {
        super(new View(context));
        Intrinsics.checkParameterIsNotNull(context, "context");
    }
}
