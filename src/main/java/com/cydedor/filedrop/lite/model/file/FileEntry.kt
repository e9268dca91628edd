/*
 * Wraps a local java.io.File as a FileItem and exposes its path, size, streams, viewing, folder
 * creation, deletion and child listing. Most file properties are lazy, but modifiedTime,
 * isExecutable and isDroppable are read when the entry is built. Child listings run as
 * LocalFilesTask instances on the shared AsyncTask thread pool. loadChildren reports back through
 * a completion callback. makeChildrenTree blocks on each task and walks the whole subtree into
 * loadedChildren. loadChildrenTask holds the task in flight so cancelLoadChildren can stop it, and
 * every load path clears it once the task ends.
 */
package com.cydedor.filedrop.lite.model.file

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.support.v4.content.FileProvider
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ext.pforEach
import com.cydedor.filedrop.lite.hud.Hud
import com.cydedor.filedrop.lite.glide.GlideRequests
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.task.LocalCreateFolderTask
import com.cydedor.filedrop.lite.task.LocalFilesTask
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

class FileEntry(
        val file: File,
        storage: Storage,
        parent: FileItem?,
        isRoot: Boolean
) : FileItem(
        storage,
        parent,
        isRoot) {

    // Inherits the parent's storage, or picks a local one by write access
    constructor(file: File,
                parent: FileItem?,
                isRoot: Boolean = false) : this(
            file,
            parent?.storage ?: if (file.canWrite()) Storage.Companion.getLOCAL() else Storage.Companion.getLOCAL_READONLY(),
            parent,
            isRoot)

    /**
     * Builds an entry with an explicit storage and no parent.
     */
    constructor(file: File,
                storage: Storage,
                isRoot: Boolean = false) : this(file, storage, null, isRoot)

    override val icon: Drawable? = null
    /**
     * The canonical path resolves ".." and links, and it can throw IOException on first access.
     */
    override val path: String by lazy { file.canonicalPath }
    override val isDirectory: Boolean by lazy { file.isDirectory }
    /**
     * Summed recursively on first read, which can be slow for a large tree.
     */
    override val size: Long  by lazy { calculateSize(file) }
    override val name: String by lazy { if (isRoot) {"root"} else file.name }
    /**
     * Read once at construction and never refreshed.
     */
    override val modifiedTime: Long = file.lastModified()
    override val isExecutable = mimeType.isNotEmpty() && storage.hasWritePermission
    /**
     * Reading this forces the lazy isDirectory check during construction.
     */
    override val isDroppable: Boolean = isDirectory
    override val inputStream: InputStream
        get() = FileInputStream(file)
    override val outputStream: OutputStream
        get() {
            // Missing parent folders are created first so FileOutputStream does not fail on a
            // nonexistent directory.
            val parentFile = file.parentFile
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }
            return FileOutputStream(file)
        }
    override val isSearchable: Boolean = true
    override val isDraggable: Boolean = true
    override val isShareable: Boolean = false

    /**
     * For example, a folder holding 10-byte and 20-byte files, plus an unreadable subfolder whose
     * listFiles is null, gives 30.
     */
    private fun calculateSize(file: File): Long {
        return if (file.isDirectory) {
            file.listFiles()?.map { calculateSize(it) }?.sum() ?: 0L
        } else {
            file.length()
        }
    }

    override fun loadThumgnail(glideRequests: GlideRequests) = glideRequests.load(file)
    override fun share(context: Context) {}

    override fun execute(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Uri.fromFile(file)
            else
                FileProvider.getUriForFile(context, "com.cydedor.filedrop.lite.fileprovider", file)
            intent.setDataAndType(uri, mimeType)
            intent.addFlags(android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: Exception) {
            Hud.showError(context, context.getString(R.string.can_not_find_suitable_activity))
        }
    }

    override fun createFolder(folderName: String, callback: (String?) -> Unit) {
        // The callback gets the task's String? result once it finishes on the thread pool.
        LocalCreateFolderTask(File("${file.path}/$folderName"), callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun delete(): Boolean {
        // Returns false if anything could not be deleted, possibly after deleting part of the
        // tree.
        return file.deleteRecursively()
    }

    private var loadChildrenTask: LocalFilesTask? = null
    override fun cancelLoadChildren() {
        // Passing true may interrupt the worker thread mid-listing.
        loadChildrenTask?.cancel(true)
        loadChildrenTask = null
    }

    override fun loadChildren(completion: (FileItem, List<FileItem>?, Any?) -> Unit) {
        if (isDirectory) {
            // Clears the task, maps root listings through makeRootChildren and caches the result
            // before notifying.
            loadChildrenTask = LocalFilesTask(this, { it ->
                loadChildrenTask = null
                it.run {
                    val children = if (isRoot) makeRootChildren(it) else it
                    loadedChildren = children
                    completion(this@FileEntry, children, null)
                }
            }).apply { this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
        } else {
            // A plain file completes at once on the calling thread, with no list and an error
            // message.
            completion(this, null, FileDropApplication.Companion.shared.getString(R.string.it_is_not_a_folder))
        }
    }

    // Loads the children of the given entry synchronously
    private fun loadGrandson(entry: FileEntry) {
        if (entry.isDirectory) {
            entry.loadChildrenTask = LocalFilesTask(entry, GrandsonLoadCallback)
            // get() blocks the calling thread until the listing finishes.
            entry.loadedChildren = entry.loadChildrenTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)?.get()
            entry.loadChildrenTask = null
        }
    }

    /**
     * Lists the children of every loaded child, then recurses into each, so the whole subtree is
     * filled level by level.
     */
    private fun makeChildrenTreeWithoutLoad() {
        loadedChildren?.pforEach { (it as? FileEntry)?.let { child -> loadGrandson(child) } }
        loadedChildren?.forEach { (it as? FileEntry)?.makeChildrenTreeWithoutLoad() }
    }

    /**
     * For root/a/b this lists [a], loads a's children [b], then descends through b, leaving every
     * level in loadedChildren.
     */
    override fun makeChildrenTree() {
        if (isDirectory) {
            loadChildrenTask = LocalFilesTask(this, ChildrenLoadCallback)
            val list = loadChildrenTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)?.get()
            loadChildrenTask = null
            // A null result leaves loadedChildren unchanged.
            list?.apply {
                loadedChildren = if (isRoot) makeRootChildren(this) else this
                loadedChildren?.pforEach { (it as? FileEntry)?.let { child -> loadGrandson(child) } }
                loadedChildren?.forEach { (it as? FileEntry)?.makeChildrenTreeWithoutLoad() }
            }
        }
    }
}
