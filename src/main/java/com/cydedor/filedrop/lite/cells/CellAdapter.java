/*
 * Drives a RecyclerView from a list of cell models. Each model picks its row kind through its cell
 * type and carries an optional layout function and an optional action. The type's ordinal is the
 * view type, so onCreateViewHolder builds the matching holder and onBindViewHolder passes it to
 * the model at that position. Content rows also get their action wired, to the switch or to a row
 * click; other rows only get their layout.
 */
package com.cydedor.filedrop.lite.cells;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 *
 * Adapter for a grouped table of cells
 *
 */
public final class CellAdapter
        extends RecyclerView.Adapter<CellViewHolder> {
    /**
     * The caller's own list, not a copy, so item count and binding follow later changes to it.
     */
    private final List<CellModel<CellViewHolder>> models;

    /**
     * With the current enum order CONTENT gives 3; onCreateViewHolder compares against the same
     * ordinals, so reordering CellType keeps both sides in step.
     */
    public int getItemViewType(int position) {
        return this.models.get(position).getType().ordinal();
    }


    @Override
    public  void onBindViewHolder(CellViewHolder holder, int position)
    {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if(holder instanceof ContentViewHolder)
        {
            // Holders are recycled, so the previous row's listeners are removed first; clearing
            // the switch listener before layout runs also stops a setChecked call in the layout
            // from firing the old row's action.
            holder.itemView
                    .setOnClickListener(null);
            ((ContentViewHolder) holder).getASwitch()
                    .setOnCheckedChangeListener(null);
            Function1 layout = this.models.get(position).getLayout();
            if(layout != null)
            {
                layout.invoke(holder);
            }
            Function1 action = this.models.get(position).getAction();
            if(action != null)
            {
                // A visible switch means the action runs on toggle; otherwise it runs on a click
                // anywhere on the row.
                if(((ContentViewHolder)holder)
                        .getASwitch()
                        .getVisibility() == View.VISIBLE)
                {
                    // Read after layout has run, so the listener starts from the state the layout
                    // set and only a later change runs the action.
                    boolean checked = ((ContentViewHolder) holder)
                            .getASwitch()
                            .isChecked();
                    ((ContentViewHolder)holder)
                            .getASwitch()
                            .setOnCheckedChangeListener(new CheckedChangeListener(
                                    checked, action, holder));
                }
                else
                {
                    holder.itemView
                            .setOnClickListener(new ClickListener(
                                    action, holder));
                }
            }
        }
        else
        {
            // Header, footer, separate-header and margin rows get only their layout; an action on
            // their model is never used.
            Function1 layout = this.models
                    .get(position)
                    .getLayout();
            if(layout != null)
            {
                layout.invoke(holder);
            }
        }

    }

    /**
     * The holder class must suit the layout function of models of that type, since layout is
     * invoked without a type check.
     */
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        CellViewHolder holder;
        if(viewType == CellType.CONTENT.ordinal())
        {
            Context context = parent.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
            holder = new ContentViewHolder(context);
        }
        else if(viewType == CellType.HEADER.ordinal())
        {
            Context context = parent.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
            holder = new HeaderViewHolder(context);
        }
        else if(viewType == CellType.FOOTER.ordinal())
        {
            Context context = parent.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
            holder = new FooterViewHolder(context);
        }
        else if(viewType == CellType.SEPARATE_HEADER.ordinal())
        {
            Context context = parent.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
            holder = new SeparateHeaderViewHolder(context);
        }
        else if(viewType == CellType.MARGIN.ordinal())
        {
            Context context = parent.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
            holder = new MarginViewHolder(context);
        }
        else
        {
            // A view type that matches no CellType falls back to a content holder.
            Context context = parent.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
            holder = new ContentViewHolder(context);
        }
        return holder;
    }

    public int getItemCount() {
        return this.models.size();
    }

    public CellAdapter( List<? extends CellModel<? extends CellViewHolder>> models)
    {
        Intrinsics.checkParameterIsNotNull(models, "models");
        this.models = (List)models;
    }
}
