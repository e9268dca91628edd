/*
 * Builds a settings screen as a RecyclerView list of cell models: the activity inflates its
 * layout, attaches a vertical LinearLayoutManager and hands a freshly built model list to a
 * CellAdapter. Each content row pairs a layout lambda, which fills the title, detail text, arrow
 * or switch from current preference or account state, with an action lambda, which stores a
 * preference and posts an EventBus event, opens a choice or confirm dialog, or starts another
 * activity. Choice dialogs write the chosen index and call notifyDataSetChanged so the layout
 * lambdas reread the stored values. Sign-out dialogs rebuild the whole adapter, since which
 * account rows exist is decided only while the list is built.
 */
package com.cydedor.filedrop.lite.activity

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ResourceIds
import com.cydedor.filedrop.lite.ext.DisplayUtils
import com.cydedor.filedrop.lite.cells.CellAdapter
import com.cydedor.filedrop.lite.cells.CellModel
import com.cydedor.filedrop.lite.cells.CellViewHolder
import com.cydedor.filedrop.lite.cells.ContentModel
import com.cydedor.filedrop.lite.cells.FooterModel
import com.cydedor.filedrop.lite.cells.HeaderModel
import com.cydedor.filedrop.lite.cells.MarginModel
import com.cydedor.filedrop.lite.cells.SeparateHeaderModel
import com.cydedor.filedrop.lite.preference2.FilePreference
import com.cydedor.filedrop.lite.drive.DropboxAuth
import com.cydedor.filedrop.lite.drive.GoogleDriveManager
import com.cydedor.filedrop.lite.icon.IconSize
import com.cydedor.filedrop.lite.icon.SortOrder
import com.cydedor.filedrop.lite.preference.Preference
import org.greenrobot.eventbus.EventBus

class SettingActivity : AppCompatActivity() {
    /**
     * Resolved lazily so the lookup runs on first use, which is the layout-manager call after
     * setContentView; touching it earlier would get null from findViewById for this non-null
     * property.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(ResourceIds.ViewIds.RecyclerView_setting_activity)
    }

    /**
     * Stays null until configureAdapter runs in onCreate and is replaced on each sign-out; the
     * dialogs dereference it with !!, which holds because they can only be opened from rows of an
     * adapter that already exists.
     */
    private var adapter: CellAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureContentView()
    }

    /**
     * Builds a new model list on every call, so calling it again after a sign-out drops rows whose
     * visibility depends on the account state.
     */
    private fun configureAdapter() {
        adapter = CellAdapter(makeGroupedCellModels())
        recyclerView.setAdapter(adapter)
    }

    private fun configureContentView() {
        setContentView(R.layout.setting_activity)

        recyclerView.setLayoutManager(LinearLayoutManager(this))

        configureAdapter()
    }

    /**
     * Rows appear in exactly the order they are added here, so each footer sits under the row it
     * describes and each header above its group.
     */
    private fun makeGroupedCellModels(): MutableList<CellModel<out CellViewHolder>> {
        val models = mutableListOf<CellModel<out CellViewHolder>>()

        models.add(HeaderModel(getString(R.string.folder)))

        // sort
        val sort = ContentModel()
        // Reads SortOrder.currentSort on every bind rather than once, so a rebind after the sort
        // dialog shows the new sort name.
        sort.setLayout { cell ->
            val sortOrder = SortOrder.currentSort

            cell.title.text = getString(R.string.file_sort)
            cell.detail.text = sortOrder.getSortName()
            cell.showDetailArrow()
        }
        sort.setAction { cell ->
            showSortSelectDialog()
        }
        models.add(sort)

        // item size
        val folderViewItem = ContentModel()
        // Like the sort row, the icon size is read at bind time so notifyDataSetChanged is enough
        // to refresh the shown name.
        folderViewItem.setLayout { cell ->
            val iconSize = IconSize.Companion.getCurrentSize()

            cell.title.text = getString(R.string.file_icon_size)
            cell.detail.text = iconSize.getSizeName()
            cell.showDetailArrow()
        }
        folderViewItem.setAction { cell ->
            showFolderItemSizeSelectDialog()
        }
        models.add(folderViewItem)

        // show hidden files
        val hiddenFile = ContentModel()
        hiddenFile.setLayout { cell ->
            cell.title.text = getString(R.string.show_hidden_files)
            cell.detail.text = null
            cell.showSwitch()
            // The switch reflects the stored preference, with true used as the default when
            // nothing has been stored yet.
            cell.aSwitch.isChecked = FilePreference.Companion.shared.showHiddenFiles.get(true)
        }
        // The action stores whatever checked state the switch holds when it runs, then posts an
        // event so subscribers elsewhere can reload listings.
        hiddenFile.setAction { cell ->
            FilePreference.Companion.shared.showHiddenFiles.put(cell.aSwitch.isChecked)
            EventBus.getDefault().post(Preference.HIDDEN_FILE)
        }
        models.add(hiddenFile)

        // show thumbnails
        val thumbnail = ContentModel()
        thumbnail.setLayout { cell ->
            cell.title.text = getString(R.string.show_thumbnails)
            cell.detail.text = null
            cell.showSwitch()
            cell.aSwitch.isChecked = FilePreference.Companion.shared.enableRemoteThumbnail.get(true)
        }
        // Same pattern as the hidden-files row: persist the switch state, then post a distinct
        // event value so listeners can tell which setting changed.
        thumbnail.setAction { cell ->
            FilePreference.Companion.shared.enableRemoteThumbnail.put(cell.aSwitch.isChecked)
            EventBus.getDefault().post(Preference.THUMBNAIL)
        }
        models.add(thumbnail)

        val thumbnailFooter = FooterModel(getString(R.string.shows_thumbnails_in_cloud))
        models.add(thumbnailFooter)

        models.add(SeparateHeaderModel())

        // show media search folder
        val mediaSearchFolder = ContentModel()
        mediaSearchFolder.setLayout { cell ->
            cell.title.text = getString(R.string.show_media_search_folder)
            cell.detail.text = null
            cell.showSwitch()
            cell.aSwitch.isChecked = FilePreference.Companion.shared.enableMediaSearchFolder.get(true)
        }
        // Persists the media-search-folder switch and posts Preference.MEDIA_FOLDER, following the
        // same write-then-notify order as the other switches.
        mediaSearchFolder.setAction { cell ->
            FilePreference.Companion.shared.enableMediaSearchFolder.put(cell.aSwitch.isChecked)
            EventBus.getDefault().post(Preference.MEDIA_FOLDER)
        }
        models.add(mediaSearchFolder)

        val mediaSearchFolderFooter = FooterModel(getString(R.string.shows_media_search_folder_on_root))
        models.add(mediaSearchFolderFooter)

        models.add(HeaderModel(getString(R.string.application)))

        // version
        val version = ContentModel()
        version.setLayout { cell ->
            cell.title.text = getString(R.string.version)
            cell.detail.text = FileDropApplication.Companion.shared.getVersion()
            cell.showDetailArrow()
        }
        version.setAction { cell ->
            val packageName = FileDropApplication.Companion.shared.getPackageName()
            try {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
            }
        }
        models.add(version)

        // Open Source
        val openSource = ContentModel()
        openSource.setLayout { cell ->
            cell.title.text = getString(R.string.open_source_license)
            cell.detail.text = null
            cell.showDetailArrow()
        }
        openSource.setAction { cell ->
            startActivity(Intent(this, OpenSourceActivity::class.java))
        }
        models.add(openSource)

        // advanced
        val advanced = ContentModel()
        advanced.setLayout { cell ->
            cell.title.text = getString(R.string.advanced)
            cell.detail.text = null
            cell.showDetailArrow()
        }
        advanced.setAction { cell ->
            startActivity(Intent(this, PurchaseActivity::class.java))
        }
        models.add(advanced)

        val advancedFooter = FooterModel(getString(R.string.unlock_advanced_features))
        models.add(advancedFooter)

        // The account header is added only when at least one service reports signed in, and each
        // sign-out row is added independently, so the section can hold one or two rows.
        if (DropboxAuth.INSTANCE.isSignIn() || GoogleDriveManager.isSignIn()) {
            models.add(HeaderModel(getString(R.string.account)))

            if (DropboxAuth.INSTANCE.isSignIn()) {
                val signOut = ContentModel()
                signOut.setLayout { cell ->
                    cell.title.text = getString(R.string.sign_out_of_dropbox)
                    cell.detail.text = null
                    cell.showDetailArrow()
                }
                signOut.setAction { cell ->
                    showConfirmSignOutDropboxDialog()
                }
                models.add(signOut)
            }

            if (GoogleDriveManager.isSignIn()) {
                val signOut = ContentModel()
                signOut.setLayout { cell ->
                    cell.title.text = getString(R.string.sign_out_of_google_drive)
                    cell.detail.text = null
                    cell.showDetailArrow()
                }
                signOut.setAction { cell ->
                    showConfirmSignOutGoogleDriveDialog()
                }
                models.add(signOut)
            }
        }

        // Adds 40 dp of empty space, converted to pixels, after the last row.
        val bottomMargin = MarginModel(DisplayUtils.pxFromDp(40.0f))
        models.add(bottomMargin)

        return models
    }

    /**
     * OK signs out of Dropbox and then rebuilds the adapter so the Dropbox row, and the account
     * header if no service remains signed in, disappear; Cancel has no listener and only
     * dismisses.
     */
    private fun showConfirmSignOutDropboxDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.sign_out)
            .setMessage(R.string.do_you_want_sign_out_of_dropbox)
            .setPositiveButton(android.R.string.ok, { dialog, _ ->
                DropboxAuth.INSTANCE.signOut()
                configureAdapter()
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Mirrors the Dropbox dialog for Google Drive: sign out first, then rebuild the list so it
     * matches the new sign-in state.
     */
    private fun showConfirmSignOutGoogleDriveDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.sign_out)
            .setMessage(R.string.do_you_want_sign_out_of_google_drive)
            .setPositiveButton(android.R.string.ok, { dialog, _ ->
                GoogleDriveManager.signOut()
                configureAdapter()
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun showFolderItemSizeSelectDialog() {
        // Names are mapped from IconSize.values() in declaration order, so a list position equals
        // the enum ordinal, which is why the current ordinal is used as the checked item.
        val itemSizeNames = IconSize.values().map {
            it.getSizeName()
        }.toTypedArray()
        val currentSizeIndex = IconSize.Companion.currentSize.ordinal
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.file_icon_size)
            .setSingleChoiceItems(itemSizeNames, currentSizeIndex) { dialog, sizeIndex ->
                FilePreference.Companion.shared.folderItemSize.put(sizeIndex)
                adapter!!.notifyDataSetChanged()

                EventBus.getDefault().post(Preference.FOLDER_VIEW_ITEM_SIZE)
            }
            .create()

        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Works like the icon size dialog: names follow SortOrder.values() order, the current ordinal
     * marks the checked item, and the chosen position is stored as the sort preference.
     */
    private fun showSortSelectDialog() {
        val sortNames = SortOrder.values().map {
            it.getSortName()
        }.toTypedArray()
        val currentSortIndex = SortOrder.currentSort.ordinal
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.file_sort)
            .setSingleChoiceItems(sortNames, currentSortIndex) { dialog, sortIndex ->
                FilePreference.Companion.shared.fileSort.put(sortIndex)
                // Rebinding all rows makes the sort row's layout lambda reread
                // SortOrder.currentSort, then the event tells other screens to re-sort.
                adapter!!.notifyDataSetChanged()

                EventBus.getDefault().post(Preference.FILE_SORT)
            }
            .create()

        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
