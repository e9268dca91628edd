/*
 * Acts as the observable delegate behind FolderIndicatorView's fileModel. After each assignment it
 * chooses an icon for the storage button from the item's storage or its parent's. It then gives
 * the item's path hierarchy to the path adapter. Last, it posts a ScrollToEndRunnable on the path
 * view's message queue, so the scroll runs later, after the adapter change has been queued. A null
 * item resets the icon to remote_storage and passes a null hierarchy to both the adapter and the
 * scroll.
 */
package com.cydedor.filedrop.lite.view.folderview;

import android.widget.ImageButton;

import java.util.List;

import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.R;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class FileModelProperty extends ObservableProperty {
    final Object initialValue;
    final FolderIndicatorView view;

    /**
     * Only the second argument becomes the stored value; afterChange is not run for it.
     */
    public FileModelProperty(Object initialValue, Object newValue, FolderIndicatorView view) {
        super(newValue);
        this.initialValue = initialValue;
        this.view = view;
    }

    @Override
    protected void afterChange(@NotNull KProperty property, Object oldValue, Object newValue) {

        FileItem fileModel = (FileItem) newValue;
        Storage storage;
        Integer iconFromStorage;
        int icon;
        // Falls back to the parent's storage icon, then to the remote storage icon.
        if(fileModel != null && (storage = fileModel.getStorage()) != null && (iconFromStorage = storage.getIconResId()) != null){
            icon = iconFromStorage;
        }
        else if(fileModel != null){
            FileItem parent =  fileModel.getParent();
            if (parent != null){
                Storage parentStorage = parent.getStorage();
                if (parentStorage != null){
                    Integer iconParent = parentStorage.getIconResId();
                    icon = iconParent != null? iconParent : R.drawable.remote_storage;
                } else {
                    icon = R.drawable.remote_storage;
                }
            }
            else{
                icon = R.drawable.remote_storage;
            }
        }
        else{
            icon = R.drawable.remote_storage;
        }

        ImageButton storageButton = this.view.getStorageButton();
        storageButton.setImageResource(icon);
        // The same hierarchy reference goes to the adapter and to the runnable, so the scroll
        // target matches what the adapter was given.
        List hierarchy = fileModel != null? fileModel.getPathHierarchy() : null;
        this.view.getAdapter().setPathHierarchy(hierarchy);
        this.view.getPathView().post(new ScrollToEndRunnable(hierarchy, this));

    }

}
