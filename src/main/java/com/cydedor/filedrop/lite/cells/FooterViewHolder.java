/*
 * Holder for a footer row, inflated from the grouped footer layout with no parent, giving access
 * to its message text view.
 */
package com.cydedor.filedrop.lite.cells;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ResourceIds.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FooterViewHolder
        extends CellViewHolder
{
    private final Lazy messageDelegate;

    public final TextView getMessage()
    {
        return (TextView)this.messageDelegate.getValue();
    }
    public FooterViewHolder(Context context)
    {
        super(View.inflate(context, R.layout.grouped_footer_cell, null));

        Intrinsics.checkParameterIsNotNull(context, "context");
        // The message view is found by id on the first getMessage call and kept; the raw Function0
        // returns it as Object, which the getter casts back.
        messageDelegate = LazyKt.lazy(
                new Function0()
                {
                    public final Object invoke()
                    {
                        return (TextView) itemView
                                .findViewById(ViewIds.TextView_grouped_footer_cell_Message);
                    }
                });
    }
}
