/*
 * Defines three sort orders for lists of FileItem, each with a display name read from string
 * resources and its own sort method. Each order builds a chain of comparators in which the outer
 * comparator first asks the one it wraps and only breaks ties itself, so the innermost key decides
 * first: directories, then SearchFileModel items, then the order's own keys. After sorting, hidden
 * items are dropped when the showHiddenFiles preference reads false. The companion picks the
 * active order from the fileSort preference, which holds a position in the entry list.
 */
package com.cydedor.filedrop.lite.icon

import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.model.file.FileItem
import com.cydedor.filedrop.lite.model.file.SearchFileModel
import com.cydedor.filedrop.lite.preference2.FilePreference

/**
 * Entry order matters: currentSort maps the stored fileSort integer to an entry by position, so
 * reordering or inserting entries changes which order a saved value selects.
 */
enum class SortOrder {
    BY_NAME {
        // Read once when the enum class is initialised, so FileDropApplication.Companion.shared must be
        // ready before SortOrder is first touched, and a later locale change is not picked up.
        private val sortName = FileDropApplication.Companion.shared.getString(R.string.file_sort_name)

        // Returns the string cached at initialisation rather than reading the resource again.
        override fun getSortName(): String = sortName

        override fun sort(files: List<FileItem>): List<FileItem> {
            // Keys in priority order are directories first, then SearchFileModel items, then name
            // ignoring case. sortedWith is stable, so items equal on every key keep their input
            // order.
            var list = files
                .sortedWith(NameComparator(NameParentFirstComparator(NameDirectoriesFirstComparator())))
            // Filtering after sorting gives the same result as filtering first, since removing
            // items leaves the relative order of the rest unchanged.
            if (!FilePreference.Companion.shared.showHiddenFiles.get(true)) {
                list = list.filter { !it.isHidden }
            }
            return list
        }

        private inner class NameDirectoriesFirstComparator : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                // Arguments are swapped so true sorts before false: a directory a against a plain
                // file b gives compareValues(false, true), which is negative, putting a first.
                return compareValues(b.isDirectory, a.isDirectory)
            }
        }

        private inner class NameParentFirstComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    // The negated tests make SearchFileModel items come first: for a
                    // SearchFileModel a and a plain b, compareValues(false, true) is negative.
                    result = compareValues(a !is SearchFileModel, b !is SearchFileModel)
                }
                return result
            }
        }

        private inner class NameComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    // Lowercasing with the default locale makes case irrelevant, so 'Banana' and
                    // 'apple' compare as 'banana' and 'apple' and apple comes first.
                    result = compareValues(a.name.toLowerCase(), b.name.toLowerCase())
                }
                return result
            }
        }
    },
    BY_KIND {
        private val sortName = FileDropApplication.Companion.shared.getString(R.string.file_sort_kind)

        override fun getSortName(): String = sortName

        override fun sort(files: List<FileItem>): List<FileItem> {
            // Same directory and SearchFileModel tiers as BY_NAME, then extension ignoring case,
            // then name: for files 'b.txt' and 'a.zip', 'txt' before 'zip' puts b.txt first
            // despite its name.
            var list = files
                .sortedWith(KindNameComparator(KindExtensionComparator(KindParentFirstComparator(KindDirectoriesFirstComparator()))))
            if (!FilePreference.Companion.shared.showHiddenFiles.get(true)) {
                list = list.filter { !it.isHidden }
            }
            return list
        }

        private inner class KindDirectoriesFirstComparator : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                return compareValues(b.isDirectory, a.isDirectory)
            }
        }

        private inner class KindParentFirstComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    result = compareValues(a !is SearchFileModel, b !is SearchFileModel)
                }
                return result
            }
        }

        private inner class KindExtensionComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    result = compareValues(a.extension.toLowerCase(), b.extension.toLowerCase())
                }
                return result
            }
        }

        private inner class KindNameComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    result = compareValues(a.name.toLowerCase(), b.name.toLowerCase())
                }
                return result
            }
        }
    },
    BY_MODIFIED {
        private val sortName = FileDropApplication.Companion.shared.getString(R.string.file_sort_time)

        override fun getSortName(): String = sortName

        override fun sort(files: List<FileItem>): List<FileItem> {
            // Within each tier, modifiedTime in ascending order puts the oldest item first; name
            // only decides between items with equal times.
            var list = files
                .sortedWith(ModifiedNameComparator(ModifiedTimeComparator(ModifiedParentFirstComparator(ModifiedDirectoriesFirstComparator()))))
            if (!FilePreference.Companion.shared.showHiddenFiles.get(true)) {
                list = list.filter { !it.isHidden }
            }
            return list
        }

        private inner class ModifiedDirectoriesFirstComparator : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                return compareValues(b.isDirectory, a.isDirectory)
            }
        }

        private inner class ModifiedParentFirstComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    result = compareValues(a !is SearchFileModel, b !is SearchFileModel)
                }
                return result
            }
        }

        private inner class ModifiedTimeComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    result = compareValues(a.modifiedTime, b.modifiedTime)
                }
                return result
            }
        }

        private inner class ModifiedNameComparator(private val comparator: Comparator<FileItem>) : Comparator<FileItem> {
            override fun compare(a: FileItem, b: FileItem): Int {
                var result = comparator.compare(a, b)
                if (result == 0) {
                    result = compareValues(a.name.toLowerCase(), b.name.toLowerCase())
                }
                return result
            }
        }
    };

    /**
     * Localized label for the order, fixed when the enum class is initialised.
     */
    abstract fun getSortName(): String

    // Sorted copy of the files; hidden ones are dropped unless the preference shows them.
    abstract fun sort(files: List<FileItem>): List<FileItem>

    companion object {
        val currentSort: SortOrder
            get(): SortOrder = SortOrder.values()[FilePreference.Companion.shared.fileSort.get(0)]
    }

}
