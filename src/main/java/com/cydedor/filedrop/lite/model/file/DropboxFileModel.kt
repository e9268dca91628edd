/*
 * Wraps one Dropbox metadata entry as a FileItem so it can be listed, streamed, created in,
 * deleted, shared and sized. Folder listings come from DropboxFilesTask on the AsyncTask thread
 * pool. loadChildren reports back through a callback, while makeChildrenTree and
 * getSizeLoadIfNeeded block on the task result, so those two must run off the main thread. The
 * tree builders fill loadedChildren level by level, calculateSize reads it, and loadedSize keeps a
 * folder total once a walk succeeds.
 */
package com.cydedor.filedrop.lite.model.file

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.Log

import com.dropbox.core.v2.files.Metadata
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.drive.DropboxAuth
import com.cydedor.filedrop.lite.ext.pforEach
import com.cydedor.filedrop.lite.hud.Hud
import com.cydedor.filedrop.lite.glide.GlideRequest
import com.cydedor.filedrop.lite.glide.GlideRequests
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.task.DropboxCreateFolderTask
import com.cydedor.filedrop.lite.task.DropboxFilesTask
import com.cydedor.filedrop.lite.task.DropboxMetadataTask

import java.io.InputStream
import java.io.OutputStream

class DropboxFileModel(val metadata: Metadata, parent: FileItem?, isRoot: Boolean = false) : FileItem(Storage.Companion.getDROP_BOX(), parent, isRoot) {

    companion object {

        /**
         * A new root model is built on every access, and isRoot makes it a directory whatever its
         * metadata type.
         */
        val rootFileModel get() = DropboxFileModel(Metadata("root", "", "", null), null, true)

    }

    override val icon: Drawable? = null
    override val name: String by lazy { metadata.getName() }
    override val path: String by lazy { metadata.getPathLower() }
    /**
     * The root's metadata is a plain Metadata, not FolderMetadata, so isRoot is what makes it a
     * folder.
     */
    override val isDirectory: Boolean by lazy { isRoot || metadata is FolderMetadata }
    override val isExecutable = false

    private var loadChildrenTask: DropboxFilesTask? = null
    /**
     * Null until getSizeLoadIfNeeded sums a folder, so size reports -1 for folders until then.
     */
    private var loadedSize: Long? = null

    override fun cancelLoadChildren() {
        // cancel(true) may interrupt the running listing; the reference is dropped so a later load
        // starts fresh.
        loadChildrenTask?.cancel(true)
        loadChildrenTask = null
    }

    override fun loadChildren(completion: (fileItem: FileItem, fileItems: List<FileItem>?, message: Any?) -> Unit) {
        if (isDirectory) {
            val task = DropboxFilesTask(this) { fileItems, message ->
                loadChildrenTask = null
                // Only the root's listing goes through makeRootChildren; a null listing is passed
                // on unchanged with its message.
                val children = if (isRoot && fileItems != null) {
                    makeRootChildren(fileItems)
                } else {
                    fileItems
                }
                loadedChildren = children
                completion(this, children, message)
            }
            // The task is stored after it starts; its callback clears the field when the listing
            // finishes.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            loadChildrenTask = task
        } else {
            // For a file, completion runs at once on the calling thread, with no list and a
            // message.
            completion(this, null, FileDropApplication.Companion.shared.getString(R.string.it_is_not_a_folder))
        }
    }

    // Loads the children synchronously, then their children in parallel.
    override fun makeChildrenTree() {
        if (isDirectory) {
            loadChildrenTask = DropboxFilesTask(this) { _, _ -> }
            // get() blocks the calling thread until the listing returns.
            val childrenNodes = loadChildrenTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)?.get()
            loadChildrenTask = null
            loadedChildren = if (isRoot && childrenNodes != null) makeRootChildren(childrenNodes) else childrenNodes
            // Grandchildren are listed in parallel, then each child recurses, so every folder in
            // the subtree is listed once, one level at a time.
            loadedChildren?.pforEach { if (it is DropboxFileModel) loadGrandson(it) }
            loadedChildren?.forEach {
                (it as? DropboxFileModel)?.makeChildrenTreeWithoutLoad()
            }
        }
    }

    /**
     * Fills fileModel's own loadedChildren but not theirs; the recursion in
     * makeChildrenTreeWithoutLoad goes one level deeper each time.
     */
    private fun loadGrandson(fileModel: DropboxFileModel) {
        if (fileModel.isDirectory) {
            fileModel.loadChildrenTask = DropboxFilesTask(fileModel) { _, _ -> }
            val childrenNodes = fileModel.loadChildrenTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)?.get()
            fileModel.loadedChildren = childrenNodes
            fileModel.loadChildrenTask = null
        }
    }

    private fun makeChildrenTreeWithoutLoad() {
        // A folder whose listing came back null ends the recursion on that branch.
        if (loadedChildren != null) {
            loadedChildren?.pforEach { if (it is DropboxFileModel) loadGrandson(it) }
            loadedChildren?.forEach { (it as? DropboxFileModel)?.makeChildrenTreeWithoutLoad() }
        }
    }

    override fun loadThumgnail(glideRequests: GlideRequests): GlideRequest<Drawable> = glideRequests.load(this)

    override fun execute(context: Context) {

    }

    /**
     * Each access starts a new download request on the calling thread; with no client, !! throws.
     */
    override val inputStream: InputStream get() = DropboxAuth.INSTANCE.client?.files()?.download(path)?.getInputStream()!!

    override val outputStream: OutputStream get() = DropboxAuth.INSTANCE.client?.files()?.upload(path)?.getOutputStream()!!

    override fun createFolder(folderName: String, callback: (message: String?) -> Unit) {
        DropboxCreateFolderTask("$path/$folderName", callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * True only when the client returns metadata; a missing client or any thrown error gives
     * false.
     */
    override fun delete(): Boolean {
        return try {
            val metadata = DropboxAuth.INSTANCE.client?.files()?.delete(path)
            metadata != null
        } catch (e: Exception) {
            false
        }
    }

    override fun share(context: Context) {
        // Only files are shared; calls on folders do nothing.
        if (metadata is FileMetadata) {
            val progressDialog = Hud.showProgress(context)
            val dropboxMetadataTask = DropboxMetadataTask(metadata) { metadata, message ->
                progressDialog.dismiss()
                // On success a chooser opens with the link text; otherwise an error is shown only
                // if a message came back.
                metadata?.let {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.dropbox_share_message, it.getUrl()))
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.choose_action)))
                } ?: message?.let { Hud.showError(context, it) }
            }
            dropboxMetadataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun getSizeLoadIfNeeded(): Long {
        var size = this.size
        // Example: a folder holding files of 10 and 20 bytes walks to 30, stores it, and later
        // calls return 30 with no network. An empty folder sums to 0, so every call walks it
        // again.
        if (size <= 0) {
            makeChildrenTree()
            size = -1L
            try {
                size = calculateSize(this)
            } catch (ignored: Exception) {
            }
            if (size != -1L)
                loadedSize = size
        }
        return size
    }

    private fun calculateSize(fileModel: DropboxFileModel): Long
            = when {
        fileModel.metadata is FileMetadata -> fileModel.metadata.getSize()
        // Child folders recurse through getSizeLoadIfNeeded, and each one rebuilds its own tree. A
        // null listing throws, and the caller turns that into -1.
        fileModel.isDirectory -> fileModel.loadedChildren?.map { it.getSizeLoadIfNeeded() }?.sum() ?: run { Log.e("!!!FileDrop!!!", "can't calculate file size : ${fileModel.path}"); throw Exception() }
        else -> 0L
    }

    override val modifiedTime: Long
        get() = if (metadata is FileMetadata) metadata.getClientModified().time else -1L

    /**
     * Files use their metadata size; folders use loadedSize, or -1 before a successful walk.
     */
    override val size: Long
        get() = if (metadata is FileMetadata) metadata.getSize() else loadedSize ?: -1

    override val isShareable = true
    override val isDroppable = isDirectory
    override val isDraggable = true
    override val isSearchable = true

}
