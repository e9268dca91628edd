package com.cydedor.filedrop.lite.cells;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Blank spacer row of a fixed height.
 */
public final class MarginModel
        extends CellModel<MarginViewHolder>
{
    public CellType getType()
    {
        return CellType.MARGIN;
    }

    /**
     * Example: MarginModel(24) gives a full-width row 24 pixels tall.
     */
    public MarginModel(final int height)
    {
        super();
        setLayout(
                new Function1<MarginViewHolder, Unit>()
                {
                    public Unit invoke(MarginViewHolder viewHolder)
                    {
                        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
                        // Params are set when the view has none yet or has another height, so a
                        // recycled holder takes this row's height.
                        if(viewHolder.itemView.getLayoutParams() ==
                                null || viewHolder.itemView.getLayoutParams().height != height)
                        {
                            viewHolder.itemView.setLayoutParams(
                                            new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    height));
                        }
                        return Unit.INSTANCE;
                    }
                });
    }
}
