/*
 * Wraps a Google Drive file's metadata as a FileItem so the browser can list, size, stream, share
 * and delete Drive entries. Child lists come from DriveFilesTask on the AsyncTask thread pool,
 * either through a callback in loadChildren or by blocking on get() in makeChildrenTree, and both
 * store the result in loadedChildren. Drive metadata gives no folder size here, so
 * getSizeLoadIfNeeded loads the subtree, sums it and caches the total in loadedSize. Two models
 * are equal when they wrap the same Drive file id.
 */
package com.cydedor.filedrop.lite.model.file

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.Log
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.drive.GoogleDriveManager
import com.cydedor.filedrop.lite.ext.pforEach
import com.cydedor.filedrop.lite.glide.GlideRequest
import com.cydedor.filedrop.lite.glide.GlideRequests
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.task.DriveCreateFolderTask
import com.cydedor.filedrop.lite.task.DriveFilesTask
import java.io.InputStream
import java.io.OutputStream

class DriveFileModel(val file: com.google.api.services.drive.model.File, parent: FileItem?, isRoot: Boolean = false) : FileItem(Storage.Companion.getGOOGLE_DRIVE(), parent, isRoot) {

    override val name: String by lazy { file.name }
    /**
     * A root with no parent yields "/My Drive"; its children then get "/My Drive/<name>".
     */
    override val path: String by lazy { (parent?.path ?: "") + "/" + name }
    /**
     * The synthetic root has no mimeType set, so isRoot is what marks it as a folder.
     */
    override val isDirectory: Boolean by lazy { isRoot || file.mimeType == folderMimeType }
    override var icon: Drawable? = null
    override var isExecutable: Boolean = false
    override val isShareable: Boolean = file.webViewLink != null
    override val isDroppable: Boolean = isDirectory
    override val isDraggable: Boolean = true
    override val isSearchable: Boolean = true

    /**
     * Holds the running task so cancelLoadChildren can cancel it; it is reset to null once the
     * task finishes.
     */
    private var loadChildrenTask: DriveFilesTask? = null
    /**
     * Stays null until getSizeLoadIfNeeded succeeds, so until then a directory's size is -1.
     */
    private var loadedSize: Long? = null

    /**
     * Equality uses only the Drive id, so wrappers with different parents are equal; hashCode uses
     * the same id to match.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DriveFileModel -> false
            else -> other.file.id == this.file.id
        }
    }

    override fun hashCode(): Int {
        return file.id.hashCode()
    }

    override val outputStream: OutputStream
        get() {
            Log.e("!!FileDrop!!", "Google Drive don't have outputStream")
            throw RuntimeException()
        }

    override val inputStream: InputStream
        get() {
            // Needs a signed-in client, or the !! throws; reading the getter makes the media
            // request synchronously.
            val drive = GoogleDriveManager.drive!!
            return drive.files().get(file.id).executeMediaAsInputStream()
        }

    override val size: Long
        get() = if (isDirectory) { loadedSize ?: -1 } else { file.getSize() }

    override val modifiedTime: Long
        get() = file.modifiedTime.value

    /**
     * Blocks the calling thread on get() until the task ends; the callback does nothing because
     * the result comes from get().
     */
    private fun loadGrandson(model: DriveFileModel) {
        if (model.isDirectory) {
            model.loadChildrenTask = DriveFilesTask(model) { _, _ -> }
            model.loadedChildren = model.loadChildrenTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)?.get()
            model.loadChildrenTask = null
        }
    }

    // Loads the children synchronously, then their children in parallel.
    override fun makeChildrenTree() {
        if (isDirectory) {
            loadChildrenTask = DriveFilesTask(this) { _, _ -> }
            val children = loadChildrenTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)?.get()
            loadChildrenTask = null
            // Only the root's raw listing goes through makeRootChildren.
            loadedChildren = if (isRoot && children != null) {
                makeRootChildren(children)
            } else { children }
            // First each child's own listing is filled, then the recursion goes one level deeper
            // per child.
            loadedChildren?.pforEach { if (it is DriveFileModel) { loadGrandson(it) } }
            loadedChildren?.forEach { if (it is DriveFileModel) { it.makeChildrenTreeWithoutLoad() }}
        }
    }

    /**
     * Relies on loadGrandson having filled loadedChildren already, and recursion stops wherever a
     * listing came back null.
     */
    private fun makeChildrenTreeWithoutLoad() {
        if (loadedChildren != null) {
            loadedChildren?.pforEach { if (it is DriveFileModel) { loadGrandson(it) } }
            loadedChildren?.forEach { if (it is DriveFileModel) { it.makeChildrenTreeWithoutLoad() } }
        }
    }

    private fun calculateSize(item: DriveFileModel): Long {
        if (item.isDirectory) {
            // A directory with no loaded listing throws here, and getSizeLoadIfNeeded turns that
            // into -1.
            val children = item.loadedChildren ?: run {
                Log.e("!!!FileDrop!!!", "can't calculate file size : " + item.path)
                throw Exception()
            }
            // Each child can trigger its own load. For example, files of 10 and 20 plus an empty
            // folder (-1, which loads and sums to 0) give 30.
            return children.map { it.getSizeLoadIfNeeded() }.sum()
        } else {
            return item.size
        }
    }

    override fun getSizeLoadIfNeeded(): Long {
        var _size = size
        // A value of zero or less also matches a cached zero, so an empty folder is loaded again
        // on every call.
        if (_size <= 0) {
            makeChildrenTree()
            _size = try { calculateSize(this) } catch (e: Exception) { -1 }
            // On failure the last cached size stays unchanged.
            if (_size != -1L) { loadedSize = _size }
        }
        return _size
    }

    override fun loadThumgnail(glideRequests: GlideRequests): GlideRequest<Drawable> = glideRequests.load(this)

    override fun loadChildren(completion: (FileItem, List<FileItem>?, Any?) -> Unit) {
        if (isDirectory) {
            // The callback clears the task reference first, then stores the entries and passes
            // them on.
            val task = DriveFilesTask(this) { entries, error ->
                loadChildrenTask = null
                val _entries = if (isRoot && entries != null) { makeRootChildren(entries) } else { entries }
                loadedChildren = _entries
                completion(this, _entries, error)
            }
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            loadChildrenTask = task
        } else {
            // For a file, completion runs at once with null entries and a localized error message.
            completion(this, null, FileDropApplication.Companion.shared.getString(R.string.it_is_not_a_folder))
        }
    }

    override fun cancelLoadChildren() {
        loadChildrenTask?.cancel(true)
        loadChildrenTask = null
    }

    override fun createFolder(folderName: String, callback: (String?) -> Unit) {
        // The new folder goes under this file's id, and the callback receives the task's String?
        // result.
        DriveCreateFolderTask(folderName, file.id, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun delete(): Boolean {
        var result = false
        // Returns false if there is no client or the delete throws; the error is logged.
        GoogleDriveManager.drive?.let {
            try { it.files().delete(file.id).execute(); result = true } catch (e: Exception) {Log.e("!!FileDrop!!", e.localizedMessage ?: e.toString())}
        }
        return result
    }

    override fun execute(context: Context) {
    }

    override fun share(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.apply {
            type = "text/plain"
            // Shares the web view link as plain text, not the file's content.
            putExtra(Intent.EXTRA_TEXT, context.getString(R.string.google_drive_share_message, file.webViewLink))
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_action)))
    }

    companion object {
        /**
         * Compared against the file's mimeType in isDirectory.
         */
        var folderMimeType = "application/vnd.google-apps.folder"
            private set

        /**
         * Each read builds a new root with no loaded children; "root" is Drive's alias for the top
         * of My Drive.
         */
        val rootFileModel: DriveFileModel
            get() {
                val file = com.google.api.services.drive.model.File()
                file.name = "My Drive"
                file.id = "root"
                return DriveFileModel(file = file, parent = null, isRoot = true)
            }
    }
}
