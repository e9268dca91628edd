/*
 * An image view for a folder item's icon that carries three observable flags: multi-select mode,
 * checked and drag-over. Each flag lives in a binding whose afterChange reacts to assignments. The
 * first two flags adjust the view's alpha, and the last refreshes drawable state.
 * onCreateDrawableState then appends the custom drag-over state while that flag is true, so
 * state-aware drawables can respond to a drag over the icon.
 */
package com.cydedor.filedrop.lite.view.folderview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import android.content.Context;
import android.widget.ImageView;

import com.cydedor.filedrop.lite.R;

public final class IconView extends ImageView {
    public static final IconViewStates Companion;
    /**
     * This single-entry state set is merged into the drawable state during a drag-over and is
     * shared by all instances.
     */
    private static final int[] STATE_DRAG_OVER = new int[]{R.attr.state_drag_over};
    static final kotlin.reflect.KProperty[] delegatedProperties;

    static {
        Companion = new IconViewStates();
        // Each accessor reads its entry by position: 0 is multi-select, 1 is checked and 2 is
        // drag-over. This order must match the getters and setters below.
        delegatedProperties = new kotlin.reflect.KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(IconView.class), "multiSelectMode", "getMultiSelectMode()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(IconView.class), "checked", "getChecked()Z")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(IconView.class), "dragOver", "getDragOver()Z"))};
    }

    private final kotlin.properties.ReadWriteProperty multiSelectModeDelegate;

    private final kotlin.properties.ReadWriteProperty checkedDelegate;

    private final kotlin.properties.ReadWriteProperty dragOverDelegate;

    public IconView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");

        // All three flags start false. Passing the value to a binding stores it without running
        // afterChange, so alpha stays at the view default of 1 until the first assignment.
        Boolean initialValue = Boolean.valueOf(false);

        this.multiSelectModeDelegate = new MultiSelectBinding(initialValue, initialValue, this);

        initialValue = Boolean.valueOf(false);

        this.checkedDelegate = new CheckedBinding(initialValue, initialValue, this);

        initialValue = Boolean.valueOf(false);

        this.dragOverDelegate = new DragOverBinding(initialValue, initialValue, this);
    }

    public final boolean getMultiSelectMode() {
        return ((Boolean) this.multiSelectModeDelegate.getValue(this, delegatedProperties[0])).booleanValue();
    }

    public final void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectModeDelegate.setValue(this, delegatedProperties[0], Boolean.valueOf(multiSelectMode));
    }

    public final boolean getChecked() {
        return ((Boolean) this.checkedDelegate.getValue(this, delegatedProperties[1])).booleanValue();
    }

    public final void setChecked(boolean checked) {
        this.checkedDelegate.setValue(this, delegatedProperties[1], Boolean.valueOf(checked));
    }

    public static final class IconViewStates {
        private IconViewStates() {
        }

        private final int[] getSTATE_DRAG_OVER() {
            return STATE_DRAG_OVER;
        }
    }

    public final boolean getDragOver() {
        return ((Boolean) this.dragOverDelegate.getValue(this, delegatedProperties[2])).booleanValue();
    }

    public final void setDragOver(boolean dragOver) {
        this.dragOverDelegate.setValue(this, delegatedProperties[2], Boolean.valueOf(dragOver));
    }

    // Adds the drag-over state while something is dragged over the icon.
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved so that mergeDrawableStates has room to append the one
        // drag-over entry after the base states.
        int[] drawableStates = super.onCreateDrawableState(extraSpace + 2);

        if (this.getDragOver()) {
            mergeDrawableStates(drawableStates, Companion.getSTATE_DRAG_OVER());
        }
        return drawableStates;
    }
}
