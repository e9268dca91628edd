package com.cydedor.filedrop.lite.model.storage

import android.app.Activity
import com.dropbox.core.v2.files.Metadata
import com.dropbox.core.v2.files.GetMetadataErrorException
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.drive.DropboxAuth
import com.cydedor.filedrop.lite.model.file.DropboxFileModel
import com.cydedor.filedrop.lite.model.file.FileItem
import java.io.File

class DropboxStorage : Storage() {

    override fun getOrdinal(): Int = 2

    override fun getIconResId(): Int? = R.drawable.dropbox_storage

    override fun getTransferIconResId(): Int = R.drawable.transfer_view_item_upload

    override fun getStorageName(): String = "Dropbox"

    override fun getHasWritePermission(): Boolean = true

    override fun getAvailableSpace(): Long = DropboxAuth.INSTANCE.account.totalSpace

    override fun getCouldEditFolderName(): Boolean = false

    override fun loadRootFileModel(activity: Activity, completion: (FileItem?) -> Unit) {
        // When already signed in, the root model is returned at once. Otherwise completion runs
        // after sign-in, with null if sign-in fails.
        if (DropboxAuth.INSTANCE.isSignIn) {
            completion(DropboxFileModel.rootFileModel)
        }
        else {
            DropboxAuth.INSTANCE.signIn(activity) { bResult ->
                if (bResult) completion(DropboxFileModel.rootFileModel)
                else completion(null)
            }
        }
    }

    override fun makeModel(sourceFileModel: FileItem, toFileModel: FileItem, create: Boolean): FileItem? {
        var path = toFileModel.path + "/" + sourceFileModel.name
        val result: Metadata? = try {
            // With no client, makeModel itself returns null and no renaming is tried.
            val client = DropboxAuth.INSTANCE.client ?: return null

            // Append "_FileDrop" before the extension until no entry exists at the path
            while (client.files().getMetadata(path) != null) {
                // The first dot of the file name splits it, so "/docs/a.tar.gz" becomes
                // "/docs/a_FileDrop.tar.gz". With no dot, the suffix goes at the end.
                val pointIndex = path.indexOf(".", path.lastIndexOf('/') + 1)
                if (pointIndex <= path.lastIndexOf('/') + 1) {
                    path = String.format("%s_FileDrop", path)
                } else {
                    val extension = path.substring(pointIndex + 1)
                    val fileName = path.substring(0, pointIndex)
                    path = String.format("%s_FileDrop.%s", fileName, extension)
                }
            }

            // The client's createFolder(path) call is made only when create is set. Otherwise the model just
            // describes the chosen path.
            if (create) {
                client.files().createFolder(path)
            } else {
                Metadata.newBuilder(File(path).name).withPathLower(path).build()
            }
        } catch (e: GetMetadataErrorException) {
            // On GetMetadataErrorException, the model is built from the current path, as in the non-create branch.
            Metadata.newBuilder(File(path).name).withPathLower(path).build()
        }

        return result?.let { DropboxFileModel(it, null) }
    }
}
