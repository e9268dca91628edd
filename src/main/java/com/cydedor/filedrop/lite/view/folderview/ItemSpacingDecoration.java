package com.cydedor.filedrop.lite.view.folderview;

import a.e_2;
import a.f.b.i;
import a.f.b.j;
import a.f.b.p;
import a.f.b.r;
import a.f_2;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same spacing Rect and reports the resulting row height.
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    static final a.i.g[] delegatedProperties = new a.i.g[]{(a.i.g) r.a(new p(r.a(ItemSpacingDecoration.class), "itemHeight", "getItemHeight()I"))};

    private final e_2 itemHeightDelegate;

    private final Rect space;

    public ItemSpacingDecoration(Rect space) {
        super();
        i.b(space, "space");
        // The Rect is kept, not copied. Later changes to the caller's Rect change the offsets, and
        // any item height computed afterwards.
        this.space = space;

        final class ItemHeightFactory extends j implements a.f.a.a_2 {
            ItemHeightFactory() {
                super(0);
            }

            // Item height is the view height plus the vertical spacing.
            public final int computeItemHeight() {
                // Reads the shared viewHeight, so ItemSizes.updateSize must run first. Example:
                // 120 + 8 top + 8 bottom = 136.
                return ((FolderViewItem.Companion.getViewHeight() + ItemSpacingDecoration.this.getSpace().top) + ItemSpacingDecoration.this.getSpace().bottom);
            }

            @Override
            public Object invoke() {
                return Integer.valueOf(computeItemHeight());
            }
        }
        this.itemHeightDelegate = f_2.a(new ItemHeightFactory());
    }

    public final int getItemHeight() {
        e_2 delegate = this.itemHeightDelegate;
        a.i.g property = delegatedProperties[0];
        return ((Number) delegate.a()).intValue();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        i.b(outRect, "outRect");
        i.b(view, "view");
        i.b(parent, "parent");
        // set copies the values, so the RecyclerView never gets hold of the space Rect itself.
        outRect.set(this.space);
    }

    public final Rect getSpace() {
        return this.space;
    }
}
