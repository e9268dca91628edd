/*
 * Gives every RecyclerView item the same offsets from one spacing rectangle, and derives the
 * height one item takes including that spacing. The height is computed lazily on the first
 * getItemHeight call, from FolderViewItem's shared view height.
 */
package com.cydedor.filedrop.lite.view.folderview;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final Lazy itemHeightDelegate;

    private final Rect space;

    public ItemSpacingDecoration(Rect space) {
        super();
        Intrinsics.checkParameterIsNotNull(space, "space");
        this.space = space;

        final class ItemHeightFactory extends Lambda implements kotlin.jvm.functions.Function0 {
            ItemHeightFactory() {
                super(0);
            }

            // Item height is the view height plus the vertical spacing.
            public final int computeItemHeight() {
                // For example, a view height of 128 with top and bottom spacing of 8 gives 144.
                // The value is cached, so a later updateSize does not change it.
                return ((FolderViewItem.Companion.getViewHeight() + ItemSpacingDecoration.this.getSpace().top) + ItemSpacingDecoration.this.getSpace().bottom);
            }

            @Override
            public Object invoke() {
                return Integer.valueOf(computeItemHeight());
            }
        }
        this.itemHeightDelegate = LazyKt.lazy(new ItemHeightFactory());
    }

    public final int getItemHeight() {
        return ((Number) this.itemHeightDelegate.getValue()).intValue();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Every item gets the full rectangle, so two neighbouring items are separated by one
        // item's bottom spacing plus the next item's top spacing.
        outRect.set(this.space);
    }

    public final Rect getSpace() {
        return this.space;
    }
}
