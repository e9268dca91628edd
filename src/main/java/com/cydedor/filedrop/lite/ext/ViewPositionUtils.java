/*
 * Tests whether a screen point falls inside a view, using the view's on-screen position from
 * DisplayUtils extended by its width and height.
 */
package com.cydedor.filedrop.lite.ext;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPositionUtils {
    public static com.cydedor.filedrop.lite.ext.ViewPositionUtils INSTANCE;
    private ViewPositionUtils() {
        super();
        INSTANCE = this;
    }

    static {
        new ViewPositionUtils();
    }

    public final boolean isPointInsideView(float x, float y, View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        final int[] location = DisplayUtils.INSTANCE.getLocationOnScreen(view);
        final int viewX = location[0];
        final int viewEndX = viewX + view.getWidth();
        final int viewY = location[1];
        final int viewEndY = viewY + view.getHeight();
        // The comparisons are strict, so a point exactly on an edge counts as outside.
        return x > ((float) viewX) && x < ((float) viewEndX) && y > ((float) viewY) && y < ((float) viewEndY);
    }
}
