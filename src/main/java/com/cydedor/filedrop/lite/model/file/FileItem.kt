/*
 * Abstract base for an entry in a storage tree. Subclasses supply the name, path, size, streams,
 * child loading and actions, and this class derives extension, MIME type, hidden flag and parent
 * path lazily from them. getPathHierarchy follows parent links up to the root item. Root
 * subclasses can pass their children through makeRootChildren to put four virtual search folders
 * in front. Equality is keyed on path plus storage.
 */
package com.cydedor.filedrop.lite.model.file

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.webkit.MimeTypeMap
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.glide.GlideRequest
import com.cydedor.filedrop.lite.glide.GlideRequests
import com.cydedor.filedrop.lite.icons.FileIconProvider
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.preference2.FilePreference
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ExecutionException

abstract class FileItem(val storage: Storage, val parent: FileItem? = null, val isRoot: Boolean = false) {


    abstract val name: String
    abstract val size: Long
    abstract val isDirectory: Boolean
    abstract val path: String
    abstract val modifiedTime: Long
    abstract val isExecutable: Boolean
    abstract val isSearchable: Boolean
    abstract val isDraggable: Boolean
    abstract val isDroppable: Boolean
    abstract val isShareable: Boolean
    abstract val icon: Drawable?
    abstract val inputStream: InputStream

    /**
     * Computed once from name and lowercased. For example, "Photo.JPG" gives "jpg", and a name
     * with no dot gives an empty string.
     */
    val extension: String by lazy {
        name.substringAfterLast('.', "").toLowerCase()
    }

    val mimeType: String by lazy {
        // An unknown or empty extension yields an empty string instead of null, so callers can use
        // string checks without a null test.
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
    }

    val isHidden: Boolean by lazy {
        // Follows the Unix convention that a leading dot marks a hidden entry.
        name.startsWith('.')
    }

    // Parent directory path without a trailing slash
    val parentPath: String? by lazy {
        // File.parent is null for a path with no separator, and for "/" itself, so parentPath
        // stays null in those cases.
        var p = File(path).parent
        if (p != null && p.endsWith("/"))
            p = p.substring(0, p.length - 1)
        p
    }


    /**
     * The default just returns size. The throws declarations let overrides compute the size on
     * demand and block while doing so.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    open fun getSizeLoadIfNeeded(): Long = size


    abstract fun loadThumgnail(glide: GlideRequests): GlideRequest<Drawable>

    abstract val outputStream: OutputStream


    /**
     * The callback receives this item, the child list or null, and a third value of type Any?.
     */
    abstract fun loadChildren(callback: (FileItem, List<FileItem>?, Any?) -> Unit)
    abstract fun cancelLoadChildren()
    /**
     * Holds children once something assigns them, and is null until then.
     */
    var loadedChildren: List<FileItem>? = null

    @Throws(InterruptedException::class, ExecutionException::class)
    abstract fun makeChildrenTree()

    abstract fun execute(context: Context)

    abstract fun share(context: Context)
    abstract fun delete(): Boolean


    abstract fun createFolder(name: String, onCreated: (String?) -> Unit)


    /**
     * Builds a root-first list. For example, root R, directory A under R and directory B under A
     * gives [R, A, B] for B. A non-root item that is not a directory, or that has no parent, gives
     * null.
     */
    fun getPathHierarchy(): List<FileItem>? {
        if (isRoot)
            return listOf(this)

        if (isDirectory && parent != null) {
            val list = mutableListOf<FileItem>()
            list.addAll(parent.getPathHierarchy()!!)
            list.add(this)
            return list
        }

        return null
    }


    /**
     * Matches by substring of the MIME type looked up from the extension. For example, "image/png"
     * contains "image", and an unknown extension gives "" and never matches.
     */
    object ImageFilter : (FileItem) -> Boolean {
        override fun invoke(item: FileItem): Boolean {
            val ext = item.name.substringAfterLast('.', "").toLowerCase()
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
            return mime.contains("image")
        }
    }

    object VideoFilter : (FileItem) -> Boolean {
        override fun invoke(item: FileItem): Boolean {
            val ext = item.name.substringAfterLast('.', "").toLowerCase()
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
            return mime.contains("video")
        }
    }

    object AudioFilter : (FileItem) -> Boolean {
        override fun invoke(item: FileItem): Boolean {
            val ext = item.name.substringAfterLast('.', "").toLowerCase()
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
            return mime.contains("audio")
        }
    }

    object DocumentFilter : (FileItem) -> Boolean {
        override fun invoke(item: FileItem): Boolean {
            val ext = item.name.substringAfterLast('.', "").toLowerCase()
            // Matches on the extension alone: pdf plus the document, presentation and spreadsheet
            // extension sets from FileIconProvider.
            return ext == "pdf"
                    || FileIconProvider.docExtensionSet.contains(ext)
                    || FileIconProvider.pptExtensionSet.contains(ext)
                    || FileIconProvider.xlsExtensionSet.contains(ext)
        }
    }

    // Prepends the virtual media search folders when enabled in preferences
    protected fun makeRootChildren(children: List<FileItem>): List<FileItem> {
        var children = children
        // The media folders are added only when this preference reads true.
        if (FilePreference.Companion.shared.enableMediaSearchFolder.get(true)) {
            // Works on a copy, so the caller's list is left unchanged.
            children = children.toMutableList()
            val context = FileDropApplication.Companion.shared
            children.add(0, SearchFileModel(
                    context.getString(R.string.document),
                    this,
                    DocumentFilter,
                    ContextCompat.getDrawable(context, R.drawable.file_icon_doc_folder)))

            children.add(0, SearchFileModel(
                    context.getString(R.string.audio),
                    this,
                    AudioFilter,
                    ContextCompat.getDrawable(context, R.drawable.file_icon_audio_folder)))

            children.add(0, SearchFileModel(
                    context.getString(R.string.video),
                    this,
                    VideoFilter,
                    ContextCompat.getDrawable(context, R.drawable.file_icon_video_folder)))

            // Each folder is inserted at index 0, so the final order is Image, Video, Audio,
            // Document, followed by the original children.
            children.add(0, SearchFileModel(
                    context.getString(R.string.image),
                    this,
                    ImageFilter,
                    ContextCompat.getDrawable(context, R.drawable.file_icon_image_folder)))
        }
        return children
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is FileItem) return false

        // Two items with the same path on different storages are not equal.
        return other.path == this.path && other.storage == this.storage
    }

    override fun hashCode(): Int {
        // Uses only the path. This still agrees with equals, because equal items always share a
        // path.
        return path.hashCode()
    }

}
