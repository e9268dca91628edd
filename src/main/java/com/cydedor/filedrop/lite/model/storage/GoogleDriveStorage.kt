/*
 * Connects Google Drive to the Storage abstraction, with fixed ordinal, icons and name, and with
 * space taken from GoogleDriveManager's account. loadRootFileModel returns the Drive root model at
 * once when signed in. Otherwise it starts sign-in with the activity and passes the root, or null
 * on failure, to the completion. makeModel lists the target folder's children and picks a name no
 * child uses. It then either creates a Drive folder with that name or returns an unsaved File that
 * only describes it.
 */
package com.cydedor.filedrop.lite.model.storage

import android.app.Activity
import android.os.AsyncTask
import com.google.api.services.drive.model.File
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.drive.GoogleDriveManager
import com.cydedor.filedrop.lite.model.file.DriveFileModel
import com.cydedor.filedrop.lite.model.file.FileItem
import com.cydedor.filedrop.lite.task.DriveFilesTask

class GoogleDriveStorage : Storage() {

    override fun getOrdinal(): Int = 3

    override fun getIconResId(): Int? = R.drawable.google_drive_storage

    override fun getTransferIconResId(): Int = R.drawable.transfer_view_item_upload

    override fun getStorageName(): String = "Google Drive"

    override fun getHasWritePermission(): Boolean = true

    override fun getAvailableSpace(): Long = GoogleDriveManager.account.totalSpace

    override fun getCouldEditFolderName(): Boolean = false

    override fun loadRootFileModel(activity: Activity, completion: (FileItem?) -> Unit) {
        if (GoogleDriveManager.isSignIn()) {
            completion(DriveFileModel.rootFileModel)
        }
        else {
            GoogleDriveManager.signIn(activity) { bResult ->
                if (bResult) completion(DriveFileModel.rootFileModel)
                else completion(null)
            }
        }
    }

    override fun makeModel(sourceFileModel: FileItem, toFileModel: FileItem, create: Boolean): FileItem? {
        // The cast throws ClassCastException for a target that is not a DriveFileModel; a
        // non-directory target yields null before any network work.
        toFileModel as DriveFileModel
        if (!toFileModel.isDirectory) return null

        var nodeName = sourceFileModel.name
        // get() blocks the calling thread until the listing finishes, and the task's callback does
        // nothing. The `!!` throws if the task produces null. The list is fetched once and reused
        // by every pass of the loop below.
        val childList = DriveFilesTask(toFileModel) { _, _ ->
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get()!!

        // Append "_FileDrop" before the extension until no child has the same name
        var bRecheckFileNode = true
        var isNodeNameExist = false
        while (bRecheckFileNode) {
            isNodeNameExist = false
            for (fileItem in childList) {
                if (fileItem.file.name == nodeName) {
                    isNodeNameExist = true
                    break
                }
            }
            if (isNodeNameExist) {
                // The first dot of the whole name splits it, so "a.tar.gz" becomes
                // "a_FileDrop.tar.gz". A name with no dot (-1) or starting with one (0) gets the
                // suffix at the end, as ".env" becomes ".env_FileDrop".
                val nameIndex = nodeName.indexOf(".")
                bRecheckFileNode = true
                if (nameIndex <= 0) {
                    nodeName = String.format("%s_FileDrop", nodeName)
                } else {
                    val extension = nodeName.substring(nameIndex + 1)
                    val fileName = nodeName.substring(0, nameIndex)
                    nodeName = String.format("%s_FileDrop.%s", fileName, extension)
                }
            }
            else {
                bRecheckFileNode = false
            }
        }

        val newFile = File()
        newFile.name = nodeName
        // The single parent is the target folder's id, so a created folder lands inside it.
        newFile.parents = listOf(toFileModel.file.id)

        val result = if (create) {
            // The folder mime type is set only here, and the request asks Drive to return only the
            // id, name and mimeType fields.
            newFile.mimeType = DriveFileModel.folderMimeType
            GoogleDriveManager.drive!!.files().create(newFile)
                    .setFields("id, name, mimeType")
                    .execute()
        } else {
            // Without create no Drive call is made, so this File has a name and parent but no id.
            newFile
        }

        return DriveFileModel(result, toFileModel)
    }
}
