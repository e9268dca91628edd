/*
 * Stores an icon's multi-select flag and sets the icon's opacity from it after every assignment.
 */
package com.cydedor.filedrop.lite.view.folderview;

public final class MultiSelectBinding extends kotlin.properties.ObservableProperty {
    public MultiSelectBinding(Object initialValue, Object value, IconView iconView) {
        super(value);
        this.initialValue = initialValue;
        this.iconView = iconView;
    }

    final Object initialValue;
    final IconView iconView;

    // Icons are dimmed while multi-select mode is on.
    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final boolean multiSelectMode = (Boolean) newValue;

        // The checked flag is not read here, so after the mode is switched on, a checked icon
        // returns to full opacity only when its checked value is next assigned.
        this.iconView.setAlpha(multiSelectMode ? 0.15f : 1f);
    }
}
