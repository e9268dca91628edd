/*
 * Stores the item's working flag and shows or removes the item's progress spinner after each
 * assignment; the spinner is created on first use.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.view.View;

public final class WorkingBinding extends kotlin.properties.ObservableProperty {
    public WorkingBinding(Object initialValue, Object value, FolderViewItem folderViewItem) {
        super(value);
        this.initialValue = initialValue;
        this.folderViewItem = folderViewItem;
    }

    final Object initialValue;
    final FolderViewItem folderViewItem;

    // Shows the progress spinner only while the item is working.
    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final boolean working = (Boolean) newValue;

        // The initial false passed at construction never reaches this method, so the spinner's
        // visibility is first set by the first setWorking call.
        this.folderViewItem.getWorkingProgress().setVisibility(working ? View.VISIBLE : View.GONE);
    }
}
