/*
 * Stores an icon's checked flag, and after each assignment sets the icon's opacity from that flag
 * and the icon's multi-select mode.
 */
package com.cydedor.filedrop.lite.view.folderview;

public final class CheckedBinding extends kotlin.properties.ObservableProperty {

    public CheckedBinding(Object initialValue, Object value, IconView iconView) {
        super(value);
        this.initialValue = initialValue;
        this.iconView = iconView;
    }

    final Object initialValue;
    final IconView iconView;

    // In multi-select mode only checked icons are shown at full opacity.
    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final boolean checked = (Boolean) newValue;

        // Unchecked in multi-select mode gives 0.15 alpha and any other case gives 1; the mode is
        // read at the moment checked changes.
        this.iconView.setAlpha((!checked && this.iconView.getMultiSelectMode()) ? 0.15f : 1f);
    }
}
