/*
 * Serves the device's local file system as a Storage whose folder names can be edited, with space
 * read from StorageUtils. loadRootFileModel requests WRITE_EXTERNAL_STORAGE through
 * PermissionHelper. It completes with a FileEntry for the local root directory when granted, or
 * with null when denied. makeModel joins the target path and source name, appends "_FileDrop"
 * until nothing exists at that path, and creates the directory only when asked.
 */
package com.cydedor.filedrop.lite.model.storage

import android.Manifest
import android.app.Activity
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ext.PermissionHelper
import com.cydedor.filedrop.lite.ext.StorageUtils
import com.cydedor.filedrop.lite.model.file.FileEntry
import com.cydedor.filedrop.lite.model.file.FileItem
import java.io.File

open class LocalStorage : Storage() {

    override fun getOrdinal(): Int = 0

    override fun getIconResId(): Int? = R.drawable.local_storage

    override fun getTransferIconResId(): Int = R.drawable.transfer_view_item_download

    override fun getStorageName(): String = "Local"

    override fun getCouldEditFolderName(): Boolean = true

    override fun getHasWritePermission(): Boolean = true

    override fun getAvailableSpace(): Long = StorageUtils.INSTANCE.getAvailableLocalStorageSize()

    override fun loadRootFileModel(activity: Activity, completion: (FileItem?) -> Unit) {
        PermissionHelper.tryPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.needs_access_external_permission,
            granted = {
                completion(FileEntry(StorageUtils.INSTANCE.getLocalRootDir(), null, true))
            }, denied = {
                completion(null)
            })
    }

    override fun makeModel(sourceFileModel: FileItem, toFileModel: FileItem, create: Boolean): FileItem? {
        var path = toFileModel.path + "/" + sourceFileModel.name
        var f = File(path)

        // Append "_FileDrop" before the extension until the path is free
        var fileExist = true
        while (fileExist) {
            // The loop ends at the first candidate path with no existing file or folder, checking
            // each candidate once.
            fileExist = f.exists()

            if (fileExist) {
                // The first dot of the file name splits it, so "/sd/a.txt" becomes
                // "/sd/a_FileDrop.txt", then "/sd/a_FileDrop_FileDrop.txt".
                val nameIndex = path.indexOf(".", path.lastIndexOf('/') + 1)
                // An index right after the slash means the name starts with a dot, so
                // "/sd/.nomedia" becomes "/sd/.nomedia_FileDrop"; a missing dot (-1) lands here
                // too.
                if (nameIndex <= path.lastIndexOf('/') + 1) {
                    path = String.format("%s_FileDrop", path)
                }
                else {
                    val extension = path.substring(nameIndex + 1)
                    val fileName = path.substring(0, nameIndex)
                    path = String.format("%s_FileDrop.%s", fileName, extension)
                }
                f = File(path)
            }
        }

        // Without create the entry points at the free path and nothing is written. With create,
        // mkdirs also makes missing parents, and null is returned if that fails.
        return if (!create || f.exists() || f.mkdirs()) FileEntry(f, this)
        else null
    }
}
