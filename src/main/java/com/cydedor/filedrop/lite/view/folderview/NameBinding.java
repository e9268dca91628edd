package com.cydedor.filedrop.lite.view.folderview;

public final class NameBinding extends kotlin.properties.ObservableProperty {
    public NameBinding(Object initialValue, Object obj, FolderViewItem folderViewItem) {
        super(obj);
        this.it = initialValue;
        this.folderViewItem = folderViewItem;
    }

    final Object it;
    final FolderViewItem folderViewItem;

    @Override
    protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
        final CharSequence name = (CharSequence) newValue;
        final CharSequence previousName = (CharSequence) oldValue;

        // Copies each new name into the name view. A null name shows empty text.
        this.folderViewItem.getNameView().setText(name);
    }
}
