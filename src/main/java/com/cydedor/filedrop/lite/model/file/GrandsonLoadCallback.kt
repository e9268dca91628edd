/*
 * No-op callback, because loadGrandson takes the listing from get().
 */
package com.cydedor.filedrop.lite.model.file

internal object GrandsonLoadCallback : (List<FileItem>) -> Unit {
    override fun invoke(it: List<FileItem>) {}
}
