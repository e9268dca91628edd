/*
 * Stores the item's icon drawable and pushes each assigned drawable into the item's IconView,
 * which is created on first use.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.graphics.drawable.Drawable;

public final class IconBinding extends kotlin.properties.ObservableProperty {
    public IconBinding(Object initialValue, Object value, FolderViewItem folderViewItem) {
        super(value);
        this.initialValue = initialValue;
        this.folderViewItem = folderViewItem;
    }

    final Object initialValue;
    final FolderViewItem folderViewItem;

    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final Drawable drawable = (Drawable) newValue;

        // A null drawable clears the image. Assigning the same drawable again still sets it again,
        // because afterChange runs on every assignment.
        this.folderViewItem.getIconView().setImageDrawable(drawable);
    }
}
