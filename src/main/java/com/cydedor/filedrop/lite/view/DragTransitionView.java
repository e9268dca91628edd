/*
 * Overlay view group that floats a stack of dragged icons near the finger during a drag. startDrag
 * measures a DragIconsView and adds it as the tracked child, onDragOver stores each new point and
 * requests a layout while a drag is active, and onLayout then centres the child on that point,
 * lifted by offsetY. finishDrag ends the drag, shrinking the icons into a drop point and removing
 * them when the animation ends, or removing them at once when there is no point.
 */
package com.cydedor.filedrop.lite.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydedor.filedrop.lite.ext.DisplayUtils;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DragTransitionView extends ViewGroup implements DragListener {
    public static final Companion Companion = new Companion(null);

    /**
     * Computed once when the class loads: 50 dp converted to pixels for the device's display.
     */
    private static final int drawOffsetY = DisplayUtils.INSTANCE.pxFromDp((float) 50);

    public static int maxNumberOfIcons = 4;

    /**
     * Set by startDrag and cleared by finishDrag; onDragOver only requests a layout while it is
     * true.
     */
    private boolean active;

    private View dragingView;

    /**
     * The view's top on screen plus drawOffsetY, fixed at startDrag and subtracted from every drag
     * point's y.
     */
    private int offsetY;

    /**
     * Last drag point from onDragOver, stored even when no drag is active.
     */
    private float pointX;

    private float pointY;

    public DragTransitionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Without this, the icons would be cut off wherever they are drawn past this view's
        // bounds.
        this.setClipChildren(false);
    }

    public final void finishDrag(final Point point) {
        // The field is cleared before the animation starts, so a new startDrag can run while the
        // old view is still shrinking; the local copy keeps it reachable for the removal.
        final View draggingView = this.dragingView;
        this.dragingView = null;
        this.active = false;
        if (draggingView != null) {
            if (point != null) {
                // shrink the dragged icons into the drop point before removing them
                int[] centerOnScreen = DisplayUtils.INSTANCE.getCenterOnScreen(draggingView);
                // Translation moves the view's centre onto the drop point, e.g. a centre at (400,
                // 600) and a point at (100, 900) give translations of -300 and +300.
                draggingView.animate()
                        .translationX((float) (point.x - centerOnScreen[0]))
                        .translationY((float) (point.y - centerOnScreen[1]))
                        .scaleX(0.2F)
                        .scaleY(0.2F)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                removeView(draggingView);
                            }
                        })
                        .start();
            } else {
                removeView(draggingView);
            }
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    @Override
    public void onDragExit() {
    }

    @Override
    public void onDragOver(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
        if (this.isActive()) {
            // Requesting a layout makes onLayout move the dragged view to the new point.
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View dragingView = this.dragingView;
        if (dragingView != null) {
            // center the dragged view on the current drag point
            int measuredWidth = dragingView.getMeasuredWidth();
            int measuredHeight = dragingView.getMeasuredHeight();
            // Width and height are halved with integer division, e.g. pointX 500 and width 121
            // give x = 500 - 60 = 440; with pointY 800, offsetY 250 and height 60, y = 800 - 250 -
            // 30 = 520.
            int x = (int) (pointX - (float) (measuredWidth / 2));
            int y = (int) (pointY - (float) offsetY - (float) (measuredHeight / 2));
            dragingView.layout(x, y, measuredWidth + x, measuredHeight + y);
        }
    }

    public final void startDrag(List<? extends Drawable> dragingIcons) {
        Intrinsics.checkParameterIsNotNull(dragingIcons, "dragingIcons");

        // Uses the view's on-screen position at the start of the drag; if the view moves during
        // the drag, offsetY is not recomputed.
        offsetY = DisplayUtils.INSTANCE.getLocationOnScreen(this)[1] + Companion.getDrawOffsetY();
        active = true;
        DragIconsView dragIconsView = new DragIconsView(getContext(), dragingIcons);
        // With UNSPECIFIED the 1000 is only a hint, so the icons view takes its own preferred
        // size, which onLayout reads back as the measured width and height.
        dragIconsView.measure(
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED));
        addView(dragIconsView);
        dragIconsView.startMultiSelectAnimation();
        // onLayout only positions the view stored here, so the view is centred on the drag point
        // only after this assignment and the next layout.
        this.dragingView = dragIconsView;
    }

    /**
     * Static accessors for the draw offset and the icon limit.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getDrawOffsetY() {
            return DragTransitionView.drawOffsetY;
        }

        public final int getMaxNumberOfIcons() {
            return DragTransitionView.maxNumberOfIcons;
        }
    }
}
