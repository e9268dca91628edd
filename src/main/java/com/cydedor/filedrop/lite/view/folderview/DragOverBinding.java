/*
 * Stores an icon's drag-over flag; when the flag flips, the icon rebuilds its drawable state so
 * the drag-over state is added or dropped.
 */
package com.cydedor.filedrop.lite.view.folderview;

public final class DragOverBinding extends kotlin.properties.ObservableProperty {
    public DragOverBinding(Object initialValue, Object value, IconView iconView) {
        super(value);
        this.initialValue = initialValue;
        this.iconView = iconView;
    }

    final Object initialValue;
    final IconView iconView;

    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final boolean dragOver = (Boolean) newValue;
        final boolean previousDragOver = (Boolean) oldValue;

        // Every assignment runs afterChange, even repeated onDragOver calls that set true again;
        // this comparison skips those repeated refreshes.
        if (previousDragOver != dragOver) {
            this.iconView.refreshDrawableState();
        }
    }
}
