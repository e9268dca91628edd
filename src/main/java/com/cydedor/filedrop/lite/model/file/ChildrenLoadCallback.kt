/*
 * Callback that ignores the listing, because makeChildrenTree reads results through get() instead.
 */
package com.cydedor.filedrop.lite.model.file

internal object ChildrenLoadCallback : (List<FileItem>) -> Unit {
    override fun invoke(it: List<FileItem>) {}
}
