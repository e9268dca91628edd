/*
 * Shows two folder panes, a side drawer with an information view, an ad banner and a drag overlay,
 * and moves selected files between the panes by drag and drop. Each pane's storage ordinal is kept
 * in a preference. loadFolderView first shows a sign-in view and replaces it with the root file
 * model once the storage delivers one. onStartDrag records the source pane and starts the overlay.
 * dispatchTouchEvent then routes moves to the pane under the finger and, on release, hands the
 * selection to that pane's onDrop. Settings changes and notifications arrive over EventBus, which
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.cydedor.filedrop.lite.activity

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.ResourceIds
import com.cydedor.filedrop.lite.drive.DropboxAuth
import com.cydedor.filedrop.lite.drive.GoogleDriveManager
import com.cydedor.filedrop.lite.ext.StorageUtils
import com.cydedor.filedrop.lite.ext.ToastUtils
import com.cydedor.filedrop.lite.ext.ViewPositionUtils
import com.cydedor.filedrop.lite.icon.DialogMessage
import com.cydedor.filedrop.lite.icons.FileIconProvider
import com.cydedor.filedrop.lite.icons.NotificationListener
import com.cydedor.filedrop.lite.model.file.FileItem
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.preference.Preference
import com.cydedor.filedrop.lite.preference2.FilePreference
import com.cydedor.filedrop.lite.view.DragTransitionView
import com.cydedor.filedrop.lite.view.InformationView
import com.cydedor.filedrop.lite.view.SignInView
import com.cydedor.filedrop.lite.view.folderview.FolderView
import com.cydedor.filedrop.lite.view.folderview.FolderViewItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkspaceActivity : AppCompatActivity(), DrawerLayout.DrawerListener, InformationView.EventListener, FolderView.FolderListener {
    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only if it still points at the instance being
         * destroyed, so an older instance cannot clear a newer one.
         */
        private var sharedActivity: WorkspaceActivity? = null
        /**
         * Callers may read this only while an instance is alive; otherwise the !! throws.
         */
        val shared
            get() = sharedActivity!!
    }

    /**
     * True for the 3000 ms after a first back press; any touch in dispatchTouchEvent also resets
     * it.
     */
    private var waitExit = false

    /**
     * Lazy so findViewById runs after setContentView in onCreate; the pane is bound to the
     * persisted preference for the top storage.
     */
    private val topFolderView by lazy {
        findViewById<FolderView>(ResourceIds.ViewIds.FolderView_workspace_activity_Top).apply {
            storageProperty = FilePreference.Companion.shared.topFolderStorage
        }
    }
    private val bottomFolderView by lazy {
        findViewById<FolderView>(ResourceIds.ViewIds.FolderView_workspace_activity_Bottom).apply {
            storageProperty = FilePreference.Companion.shared.bottomFolderStorage
        }
    }
    /**
     * Order matters: in ACTION_MOVE firstOrNull checks the top pane before the bottom one.
     */
    private val folderViews: List<FolderView> by lazy { listOf(topFolderView, bottomFolderView) }
    private val drawerLayout by lazy {
        findViewById<DrawerLayout>(ResourceIds.ViewIds.DrawerLayout_workspace_activity)
    }
    private val dragTransitionView by lazy {
        findViewById<DragTransitionView>(ResourceIds.ViewIds.DragTransitionView_workspace_activity)
    }
    private val informationView by lazy {
        findViewById<InformationView>(ResourceIds.ViewIds.InformationView_workspace_activity)
    }
    /**
     * Used only to post and cancel the delayed reset of waitExit.
     */
    private val backHandler = Handler()

    private fun configureAdView() {
        // adsFree defaults to false, so the banner loads unless ad-free is stored; onSettingUpdate
        // calls this again on AD_FREE.
        if (FilePreference.Companion.shared.adsFree.get(false)) {
            findViewById<AdView>(ResourceIds.ViewIds.AdView_workspace_activity).visibility = View.GONE
        } else {
            val adRequest = AdRequest.Builder().build()
            findViewById<AdView>(ResourceIds.ViewIds.AdView_workspace_activity).loadAd(adRequest)
        }
    }

    private fun configureContentView() {
        topFolderView.eventListener = this
        bottomFolderView.eventListener = this
        // Listeners are attached before the panes load, so load exceptions and clicks during
        // loading reach this activity.
        informationView.setEventListener(this)
        loadFolderView(topFolderView)
        loadFolderView(bottomFolderView)
    }

    /**
     * The ordinal defaults to the pane's persisted value. Each call first resets the pane to an
     * empty, single-select state behind a sign-in view whose action opens the storage dialog.
     */
    private fun loadFolderView(folderView: FolderView, storageOrdinal: Int? = folderView.storageProperty?.get()) {
        folderView.multiSelectMode = false
        folderView.setFileModel(null)
        folderView.customView = SignInView(this).apply {
            actionBlock = {
                showSelectStorageDialog(folderView, null)
            }
        }
        // The ordinal is persisted only after a non-null root model arrives. If Storage.storage
        // gives null or the callback gets null, the pane keeps the sign-in view.
        Storage.Companion.storage(storageOrdinal)?.loadRootFileModel(this) {
            if (it != null) {
                folderView.storageProperty?.put(storageOrdinal)
                folderView.customView = null
                folderView.setFileModel(it)
            }
        }
    }

    /**
     * The dialog lists every candidate root, appends the read-only label to non-writable ones and
     * preselects the current local root; index 0 is used if none matches.
     */
    private fun showSelectLocalStorageDialog(folderView: FolderView) {
        val localRootDir = StorageUtils.INSTANCE.localRootDir
        var currentRootDirIndex = 0
        val rootDirs = StorageUtils.INSTANCE.candidateRootDirs
        val items = rootDirs.mapIndexed { index, rootDir ->
            if (localRootDir.path == rootDir.path) {
                currentRootDirIndex = index
            }
            if (rootDir.canWrite()) {
                rootDir.path
            } else {
                rootDir.path + getString(R.string.read_only)
            }
        }
        AlertDialog.Builder(this)
                .setTitle(R.string.select_local_storage)
                .setSingleChoiceItems(items.toTypedArray(), currentRootDirIndex) { _, which ->
                    currentRootDirIndex = which
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    StorageUtils.INSTANCE.localRootDir = rootDirs[currentRootDirIndex]
                    // Cleared before loading, so a failed load leaves the pane with no stored
                    // storage instead of the old one.
                    folderView.storageProperty?.put(null)
                    loadFolderView(folderView, Storage.Companion.getLOCAL().ordinal)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
    }

    private fun showSelectStorageDialog(folderView: FolderView, fileItem: FileItem?) {
        // The storage shown in the other folder view is not offered here
        val filteredStorage = if (folderView == topFolderView) {
            Storage.Companion.storage(FilePreference.Companion.shared.bottomFolderStorage.get())
        } else {
            Storage.Companion.storage(FilePreference.Companion.shared.topFolderStorage.get())
        }

        // If the other pane is LOCAL, LOCAL is left out here; otherwise the other pane's storage
        // is removed below. For example, when the other pane shows DROP_BOX the list becomes
        // LOCAL, GOOGLE_DRIVE.
        val storageList = mutableListOf<Storage>()
        if (filteredStorage == Storage.Companion.getLOCAL()) {
            storageList.add(Storage.Companion.getDROP_BOX())
            storageList.add(Storage.Companion.getGOOGLE_DRIVE())
        } else {
            storageList.add(Storage.Companion.getLOCAL())
            storageList.add(Storage.Companion.getDROP_BOX())
            storageList.add(Storage.Companion.getGOOGLE_DRIVE())
        }

        if (filteredStorage != null) {
            storageList.remove(filteredStorage)
        }

        // Stays -1 when the pane has no storage or its storage was filtered out; OK then does
        // nothing until a row is picked.
        val currentStorage = Storage.Companion.storage(folderView.storageProperty?.get())
        var currentItemIndex = if (currentStorage != null) {
            storageList.indexOf(currentStorage)
        } else {
            -1
        }
        val storageNames = storageList.map { it.storageName }
        AlertDialog.Builder(this)
                .setTitle(R.string.select_the_storage2)
                .setSingleChoiceItems(storageNames.toTypedArray(), currentItemIndex) { _, selectedItemIndex ->
                    currentItemIndex = selectedItemIndex
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    if (currentItemIndex != -1) {
                        val selectedStorage = storageList[currentItemIndex]
                        // LOCAL always opens the directory picker, even when already selected, so
                        // the root folder can be changed. Other storages reload only when they
                        // differ from the current one.
                        if (selectedStorage == Storage.Companion.getLOCAL()) {
                            showSelectLocalStorageDialog(folderView)
                        } else if (selectedStorage != currentStorage) {
                            folderView.storageProperty?.put(null)
                            loadFolderView(folderView, selectedStorage.ordinal)
                        }
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (waitExit) {
            // Any touch cancels the pending exit, so a back press after touching asks again.
            backHandler.removeCallbacksAndMessages(null)
            waitExit = false
        }

        if (event != null) {
            val x = event.x
            val y = event.y
            // The overlay gets every coordinate, whether or not a drag is active.
            dragTransitionView.onDragOver(x, y)
            // While a drag is active, touch events drive the drag instead of the views
            if (dragTransitionView.isActive) {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // Stays null when the finger lifts outside both panes, and finishDrag then
                        // receives null.
                        var location: Point? = null
                        folderViews.forEach { it.dimmed = false }

                        // Set by onStartDrag; it must be non-null whenever the overlay is active.
                        val sourceFolderView = this.sourceFolderView!!
                        // This starts as the source pane, so releasing without leaving it still
                        // calls onDrop on the source.
                        currentDragOverView?.let { dropView ->
                            location = dropView.onDrop(sourceFolderView.selectedModels.toList(), x, y)
                            sourceFolderView.clearSelectedModel()
                            sourceFolderView.multiSelectMode = false
                        }

                        this.sourceFolderView = null
                        this.currentDragOverView = null
                        dragTransitionView.finishDrag(location)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dragOverView = folderViews.firstOrNull { folderView ->
                            ViewPositionUtils.INSTANCE.isPointInsideView(x, y, folderView)
                        }
                        // The previous pane gets onDragExit when the finger moves to the other
                        // pane or outside both.
                        if (dragOverView != currentDragOverView) {
                            currentDragOverView?.onDragExit()
                        }
                        dragOverView?.onDragOver(x, y)
                        this.currentDragOverView = dragOverView
                    }
                }
                // The event is consumed, so child views never see gestures during a drag.
                return true
            }
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Both fields hold values only from onStartDrag until ACTION_UP resets them.
     */
    private var currentDragOverView: FolderView? = null
    private var sourceFolderView: FolderView? = null

    override fun occurLoadException(folderView: FolderView, exception: Exception) {
        // Only Google Drive's recoverable auth error is handled: once auth is granted the pane
        // reloads Google Drive, and other exceptions are ignored.
        if (exception is UserRecoverableAuthIOException) {
            GoogleDriveManager.requestAuth(this, exception) {
                if (it) {
                    loadFolderView(folderView, Storage.Companion.getGOOGLE_DRIVE().ordinal)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the two Google Drive request codes are forwarded; other results are not handled
        // here.
        if (requestCode == GoogleDriveManager.GD_SELECT_ACCOUNT_REQUEST || requestCode == GoogleDriveManager.GD_AUTH_REQUEST) {
            GoogleDriveManager.handleAuthResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // A pending exit takes priority over closing the drawer.
        if (waitExit) {
            super.onBackPressed()
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            // A second back press within the delay closes the app
            waitExit = true
            ToastUtils.INSTANCE.showShortToast(this, R.string.close_application_message)
            backHandler.postDelayed({ waitExit = false }, 3000)
        }
    }

    override fun onClickSetting(informationView: InformationView) {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    override fun onClickStorage(folderView: FolderView, fileItem: FileItem?) {
        // A null fileItem is not FILTER, so the dialog opens; items of FILTER storage open
        // nothing.
        if (fileItem?.storage != Storage.Companion.getFILTER()) {
            showSelectStorageDialog(folderView, fileItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout and panes load, so shared works during that setup.
        sharedActivity = this
        setContentView(R.layout.workspace_activity)
        configureContentView()

        val needShowInformationView = FilePreference.Companion.shared.needShowInformationView
        // Defaults to true, so the drawer opens automatically on the first launch only.
        if (needShowInformationView.get(true)) {
            needShowInformationView.put(false)
            drawerLayout.openDrawer(GravityCompat.START)
        }

        drawerLayout.addDrawerListener(this)
        configureAdView()
        EventBus.getDefault().register(this)
        NotificationListener.INSTANCE.active()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (sharedActivity == this) {
            sharedActivity = null
        }
        EventBus.getDefault().unregister(this)
        NotificationListener.INSTANCE.deactive()
    }

    override fun onDrawerClosed(drawerView: View) {
    }

    override fun onDrawerOpened(drawerView: View) {
        // The information view is refreshed on every opening.
        informationView.reload()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveNotification(notificationModel: DialogMessage) {
        notificationModel.id?.let { id ->
            if (FilePreference.Companion.shared.lastNotificationId.get(0) < id) {
                AlertDialog.Builder(this)
                        .setTitle(notificationModel.title)
                        .setMessage(notificationModel.message)
                        .setPositiveButton(android.R.string.ok) { _, _ -> FilePreference.Companion.shared.lastNotificationId.put(id) }
                        .create().apply {
                            setCanceledOnTouchOutside(false)
                            show()
                        }
            }
        }
    }

    override fun onRequestSignIn(informationView: InformationView, storage: Storage) {
        // On a non-null root model the storage is marked as the selected account; a null result
        // changes nothing.
        storage.loadRootFileModel(this) {
            if (it != null) {
                informationView.selectStorageAccount(storage)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs before updateAccount, so the account display reflects whatever DropboxAuth.onResume
        // did.
        DropboxAuth.INSTANCE.onResume()
        informationView.updateAccount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingUpdate(updateEvent: Preference) {
        when (updateEvent) {
            Preference.AD_FREE -> configureAdView()
            Preference.SIGN_OUT_DROPBOX, Preference.SIGN_OUT_GOOGLE_DRIVE -> {
                // Only panes whose stored storage is null are reloaded, using that null ordinal;
                // panes with a stored storage are left as they are.
                folderViews.forEach { folderView ->
                    if (folderView.storageProperty?.get() == null) {
                        loadFolderView(folderView)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onStartDrag(folderView: FolderView, dragView: FolderViewItem) {
        sourceFolderView = folderView
        // Hovering starts over the source pane, which stays dimmed until ACTION_UP undims all
        // panes.
        this.currentDragOverView = folderView
        folderView.dimmed = true
        val selectedModels = folderView.selectedModels
        val maxNumberOfImages = DragTransitionView.maxNumberOfIcons
        // One icon for each of the first min(limit, selection size) selected models. With a limit
        // of 3 and 5 selected, indices 0..2 are used; an empty selection gives no icons.
        val dragIcons = (0 until maxNumberOfImages.coerceAtMost(selectedModels.size)).map { index ->
            FileIconProvider.icon(selectedModels[index])
        }
        dragTransitionView.startDrag(dragIcons)
    }
}
