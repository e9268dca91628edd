/*
 * Stores the item's name and copies each assigned value into the item's name TextView, which is
 * created on first use.
 */
package com.cydedor.filedrop.lite.view.folderview;

public final class NameBinding extends kotlin.properties.ObservableProperty {
    public NameBinding(Object initialValue, Object value, FolderViewItem folderViewItem) {
        super(value);
        this.initialValue = initialValue;
        this.folderViewItem = folderViewItem;
    }

    final Object initialValue;
    final FolderViewItem folderViewItem;

    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final CharSequence name = (CharSequence) newValue;

        // Setting null shows empty text.
        this.folderViewItem.getNameView().setText(name);
    }
}
