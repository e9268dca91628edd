/*
 * Holder for a content row inflated from the grouped content cell layout, giving access to its
 * title, detail text, detail image and switch. Each view is looked up by id on first use and then
 * reused from its lazy delegate. The three visibility methods pick the row's accessory, and the
 * adapter depends on that choice: a visible switch makes the model's action run on toggle,
 * otherwise it runs on a row click.
 */
package com.cydedor.filedrop.lite.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cydedor.filedrop.lite.ResourceIds.ViewIds;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ContentViewHolder extends CellViewHolder {

    private final Lazy titleDelegate;
    public final TextView getTitle() {
        return (TextView) this.titleDelegate.getValue();
    }

    private final Lazy detailDelegate;
    public final TextView getDetail() {
        return (TextView) this.detailDelegate.getValue();
    }

    private final Lazy detailImageDelegate;
    public final ImageView getDetailImage() {
        return (ImageView) this.detailImageDelegate.getValue();
    }

    private final Lazy aSwitchDelegate;
    public final Switch getASwitch() {
        return (Switch) this.aSwitchDelegate.getValue();
    }

    /**
     * Hides both accessories; with the switch gone the action binds to row clicks.
     */
    public final void hideAccessary(){
        getASwitch().setVisibility(View.GONE);
        getDetailImage().setVisibility(View.GONE);
    }

    public final void showDetailArrow(){
        getASwitch().setVisibility(View.GONE);
        getDetailImage().setVisibility(View.VISIBLE);
    }

    /**
     * Called inside a model's layout, this makes the adapter bind the action to toggles of the
     * switch, because the adapter checks visibility right after layout runs.
     */
    public final void showSwitch(){
        getASwitch().setVisibility(View.VISIBLE);
        getDetailImage().setVisibility(View.GONE);
    }

    /**
     * Inflated with no parent; child views are found only when a getter is first called.
     */
    public ContentViewHolder(Context context) {
        super(View.inflate(context, com.cydedor.filedrop.lite.R.layout.grouped_content_cell, null));
        Intrinsics.checkParameterIsNotNull(context, "context");
        titleDelegate = LazyKt.lazy(new Function0<TextView>() {
            public final TextView invoke() {
                return (TextView) ContentViewHolder.this.itemView.findViewById(ViewIds.TextView_grouped_content_cell_Title);
            }
        });
        detailDelegate = LazyKt.lazy(new Function0<TextView>() {
            public final TextView invoke() {
                return (TextView) ContentViewHolder.this.itemView.findViewById(ViewIds.TextView_grouped_content_cell_Detail);
            }
        });
        detailImageDelegate = LazyKt.lazy(new Function0<ImageView>() {
            public final ImageView invoke() {
                return (ImageView) ContentViewHolder.this.itemView.findViewById(ViewIds.ImageView_grouped_content_cell_Detail);
            }
        });
        aSwitchDelegate = LazyKt.lazy(new Function0<Switch>() {
            public final Switch invoke() {
                return (Switch) ContentViewHolder.this.itemView.findViewById(ViewIds.Switch_grouped_content_cell);
            }
        });
    }

}
