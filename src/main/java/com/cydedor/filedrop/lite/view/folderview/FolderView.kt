/*
 * Shows one folder's children as a grid and turns taps, long presses and drags into navigation,
 * selection, folder creation, deletion and file transfers. Loading runs through setFileModel: it
 * cancels the previous load, shows the spinner, then sorts the children that arrive and hands them
 * to the adapter; update() wraps this so the scroll position is kept. The host passes drag
 * positions to onDragOver, which tracks one highlighted target and drives auto-scroll through a
 * Handler; onDrop then picks the target and either opens the delete dialog or queues a
 * TransferTask with FileTransferService. selectedModels is shared with the adapter, and
 * scrollPositionHistory is a stack of saved offsets. configureRecyclerView has to run before
 * anything that touches the adapter, and init guarantees this.
 */
package com.cydedor.filedrop.lite.view.folderview

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.glide.GlideApp
import com.cydedor.filedrop.lite.hud.Hud
import com.cydedor.filedrop.lite.icon.IconSize
import com.cydedor.filedrop.lite.icon.SortOrder
import com.cydedor.filedrop.lite.ext.DisplayUtils
import com.cydedor.filedrop.lite.ext.FileSizeFormatter
import com.cydedor.filedrop.lite.ext.ToastUtils
import com.cydedor.filedrop.lite.ext.ViewPositionUtils
import com.cydedor.filedrop.lite.ext.showWithIcon
import com.cydedor.filedrop.lite.model.file.FileItem
import com.cydedor.filedrop.lite.model.file.SearchFileModel
import com.cydedor.filedrop.lite.preference.Preference
import com.cydedor.filedrop.lite.preference2.PreferenceProperty
import com.cydedor.filedrop.lite.service.FileTransferService
import com.cydedor.filedrop.lite.task.DeleteFilesTask
import com.cydedor.filedrop.lite.task.TransferTask
import com.cydedor.filedrop.lite.view.DragListener
import com.cydedor.filedrop.lite.view.RetryView
import com.cydedor.filedrop.lite.view.TrashView
import com.cydedor.filedrop.lite.view.TransferTaskIdKey
import com.cydedor.filedrop.transfer.TransferDao
import com.cydedor.filedrop.transfer.TransferEvent
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates.observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Is the listener for its indicator, its list adapter, transfer tasks and the host's drag routing,
 * and maps each callback to an action on the shown folder.
 */
class FolderView(context: Context, attributeSet: AttributeSet) 
    : FrameLayout(context, attributeSet), 
    TransferTask.TransferListener,
    DragListener,
    FolderIndicatorView.FolderIndicatorListener,
    FileListAdapter.FileItemListener {
    
    /**
     * Used as Message.what codes for scrollHandler, so the two directions can be posted and
     * cancelled separately.
     */
    private var SCROLL_TOP = 0
    private val SCROLL_BOTTOM = 1

    /**
     * The lazy lookup also makes this view the indicator's listener. It is first touched during
     * init, through update and setFileModel, so path, storage, more and multi-select clicks are
     * wired from the start.
     */
    private val indicatorView: FolderIndicatorView by lazy {
        val view = findViewById<FolderIndicatorView>(R.id.FolderIndicatorView_folder_view)
        view.eventListener = this
        view
    }
    private val containerView: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.RelativeLayout_folder_view_Content)
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.RecyclerView_folder_view)
    }
    private val recyclerContainer: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.FrameLayout_folder_view_RecyclerContainer)
    }
    private val dimmedView: View by lazy {
        findViewById<View>(R.id.View_folder_view_Dimmed)
    }
    private val trashView: TrashView by lazy {
        findViewById<TrashView>(R.id.TrashView_folder_view)
    }
    private val refreshLayout: SwipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout_folder_view)
    }
    private val topScrollArea: View by lazy {
        findViewById<View>(R.id.View_folder_view_TopScrollArea)
    }
    private val bottomScrollArea: View by lazy {
        findViewById<View>(R.id.View_folder_view_BottomScrollArea)
    }
    
    /**
     * Rebuilt together with layoutManager and itemDecorator by configureRecyclerView each time the
     * icon size changes.
     */
    private var adapter: FileListAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var itemDecorator: ItemSpacingDecoration? = null
    /**
     * The single drop target that is highlighted now; every new hover calls onDragExit on it
     * before replacing it, so at most one target is lit.
     */
    private var currentDragOverView: DragListener? = null
    /**
     * Columns in the grid, computed in configureRecyclerView; restoreHistory needs it to turn a
     * row count into an adapter position.
     */
    private var numberOfCalumns = 0
    
    /**
     * Callbacks to the host: load errors that are exceptions, taps on the storage label, and the
     * start of a drag.
     */
    interface FolderListener {
        fun occurLoadException(folderView: FolderView, exception: Exception)
        fun onClickStorage(folderView: FolderView, parentFileModel: FileItem?)
        fun onStartDrag(folderView: FolderView, folderViewItem: FolderViewItem)
    }
    var eventListener: FolderListener? = null
    /**
     * Each message scrolls 25 px and posts itself again, so the list keeps moving every 15 ms
     * (about 1,667 px per second) until cancelPostScroll removes the pending messages. The
     * highlight is dropped first because items move under the finger.
     */
    private val scrollHandler = Handler(Handler.Callback {
        currentDragOverView?.onDragExit()
        currentDragOverView = null
        when(it.what) {
            SCROLL_TOP -> {
                recyclerView.scrollBy(0, -25)
                postScroll(SCROLL_TOP)
            }
            SCROLL_BOTTOM -> {
                recyclerView.scrollBy(0, 25)
                postScroll(SCROLL_BOTTOM)
            }
        }
        true
    })

    /**
     * The folder on screen; only setFileModel assigns it.
     */
    var fileModel: FileItem? = null
        private set

    /**
     * The same list object is passed to FileListAdapter, so code here calls notifyDataSetChanged
     * after changing it.
     */
    val selectedModels = mutableListOf<FileItem>()
    /**
     * Stack of folder and vertical pixel offset. addHistory pushes and restoreHistory pops from
     * the end until it finds the current folder.
     */
    private val scrollPositionHistory = mutableListOf<Pair<FileItem, Int>>()

    var storageProperty: PreferenceProperty<Int>? = null

    /**
     * Overlay for the content area: setting it removes the old view and fills the container with
     * the new one. null only removes. setFileModel uses it for RetryView.
     */
    var customView: View? by observable<View?>(null) { _, old, new ->
        if (old != null) {
            containerView.removeView(old)
        }
        if (new != null) {
            containerView.addView(
                new, RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Fades the dim layer in or out over 200 ms. The trash is shown only when the folder's storage
     * reports write permission. While dimmed, onDragOver only lets the trash take a drop.
     */
    var dimmed = false
        set(value) {
            field = value
            if (value) {
                dimmedView
                    .animate()
                    .alpha(1f)
                    .setDuration(200)
                    .start()
                if (fileModel?.storage?.hasWritePermission == true) {
                    trashView.show(true)
                }
            } else {
                dimmedView
                    .animate()
                    .alpha(0f)
                    .setDuration(200)
                    .start()
                trashView.hide(true)
            }
            // The adapter is created in init, so the non-null assertion holds after construction.
            adapter!!.notifyDataSetChanged()
        }

    /**
     * The flag itself lives in the indicator. Setting it either way also clears the selection and
     * tells the adapter.
     */
    var multiSelectMode: Boolean
        get() = indicatorView.multiSelectMode
        set(value) {
            indicatorView.multiSelectMode = value
            adapter!!.setMultiSelectMode(value)
            selectedModels.clear()
        }

    /**
     * Inflating has to come first because every lazy view lookup searches this layout.
     * configureRecyclerView ends in update(), which with no folder just clears the list.
     */
    init {
        View.inflate(context, R.layout.folder_view, this)
        configureRecyclerView()
        configureRefreshLayout()
        EventBus.getDefault().register(this)
    }

    /**
     * Registers again after a detach and re-attach. The isRegistered check matters because
     * EventBus throws when an object registers twice, and init has already registered once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    // Leaves the event bus with its window, so a pane of a destroyed screen is let go.
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Records the current scroll offset in pixels for the shown folder. It does nothing when no
     * folder is set.
     */
    private fun addHistory() {
        val model = fileModel ?: return
        scrollPositionHistory.add(Pair(model, recyclerView.computeVerticalScrollOffset()))
    }

    /**
     * Keeps the selection free of duplicates.
     */
    private fun addToSelectedModel(fileModel: FileItem) {
        if (!selectedModels.contains(fileModel)) {
            selectedModels.add(fileModel)
        }
    }

    private fun cancelPostScroll() {
        scrollHandler.removeMessages(SCROLL_TOP)
        scrollHandler.removeMessages(SCROLL_BOTTOM)
    }

    /**
     * Builds a new adapter, spacing and grid from IconSize.currentSize and then reloads.
     */
    private fun configureRecyclerView() {
        // Saved offsets were measured with the old row height and column count, so they would
        // restore to the wrong place.
        scrollPositionHistory.clear()
        val glideRequests = GlideApp.with(context)
        val emptyView = findViewById<TextView>(R.id.TextView_folder_view_Empty)
        val adapter = FileListAdapter(
            glideRequests,
            emptyView,
            selectedModels
        )
        this.adapter = adapter
        adapter.setEventListener(this)
        val iconSize = IconSize.Companion.currentSize
        // Removes the previous decoration so the margins are not stacked after an icon size
        // change.
        itemDecorator?.let { recyclerView.removeItemDecoration(it)}
        val rect = Rect(iconSize.horizontalMarginInPixel, iconSize.verticalMarginInPixel, iconSize.horizontalMarginInPixel, iconSize.verticalMarginInPixel)
        itemDecorator = ItemSpacingDecoration(rect)
        recyclerView.addItemDecoration(itemDecorator!!)
        val screenWidth = DisplayUtils.screenWidthInPixel()
        val itemWidth = FolderViewItem.Companion.iconWidth + itemDecorator!!.space.left + itemDecorator!!.space.right
        // Integer division drops the partial column: a 1080 px screen with 200 px icons and 20 px
        // side margins gives 1080 / 240 = 4 columns.
        numberOfCalumns = screenWidth / itemWidth
        layoutManager = GridLayoutManager(context, numberOfCalumns)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        update()
    }

    private fun configureRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Pull to refresh reloads the current folder without pushing history, so the list comes
        // back at the top.
        refreshLayout.setOnRefreshListener {
            fileModel?.also { setFileModel(it) }
        }
    }

    private fun isEqualFileModel(fileModel: FileItem) = this.fileModel == fileModel

    /**
     * True while no load is running, that is, while the list is visible. onDragOver ignores drags
     * otherwise.
     */
    private fun getHiddenRefreshLayout() = refreshLayout.isRefreshing().not()

    /**
     * Lists up to five names. For more, it lists the first four and passes the remaining count: 7
     * files give four names and 3.
     */
    private fun messageOfRemoveModelsDialog(fileModels: List<FileItem>): Spanned {
        val html = if (fileModels.size <= 5) {
            val names = fileModels.joinToString { file -> file.name }
            context.getString(R.string.file_will_be_deleted, names)
        } else {
            val size = 4
            val names = (0 until size).map { fileModels[it] }.joinToString { file -> file.name }
            context.getString(R.string.files_will_be_deleted, names, fileModels.size - size)
        }
        // The string resources carry markup. Html.fromHtml without flags is deprecated from API 24
        // and used only below it.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        } else {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * 15 ms is the gap between auto-scroll steps. onDragOver passes 200 ms so scrolling starts
     * only after the finger rests in a scroll area.
     */
    private fun postScroll(id: Int, delay: Long = 15) {
        scrollHandler.sendEmptyMessageDelayed(id, delay)
    }

    private fun restoreHistory() {
        val model = fileModel ?: return
        // Walks from the newest entry and removes each one it passes, so entries saved after the
        // matching folder are discarded too.
        for (i in (0 until scrollPositionHistory.size).reversed()) {
            val item = scrollPositionHistory.removeAt(i)
            if (item.first == model) {
                // Turn the saved pixel offset back into a first position and an in-row offset
                val rowCount = item.second / itemDecorator!!.itemHeight
                // Example: an offset of 950 px, rows 300 px high and 4 columns give row 3, first
                // position 12 and an in-row offset of -50.
                val topPosition = numberOfCalumns * rowCount
                val offset = -(item.second % itemDecorator!!.itemHeight)
                layoutManager!!.scrollToPositionWithOffset(topPosition, offset)
                return
            }
        }
    }

    /**
     * true stops the spinner and shows the list. false starts the spinner and hides the list with
     * INVISIBLE, which keeps its layout in place.
     */
    private fun setHiddenRefreshLayout(hidden: Boolean) {
        if (hidden) {
            refreshLayout.setRefreshing(false)
            recyclerContainer.visibility = View.VISIBLE
        } else {
            refreshLayout.setRefreshing(true)
            recyclerContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Takes a starting name so that, after a failure, the dialog can reopen with what the user
     * typed.
     */
    private fun showCreateFolderDialog(name: String) {
        val dialogEditText = View.inflate(context, R.layout.dialog_edit_text, null)
        val editText = dialogEditText.findViewById<EditText>(R.id.EditText_dialog_edit_text)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
        editText.requestFocus()
        editText.setLines(1)
        editText.setText(name)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.create_a_folder)
            .setView(dialogEditText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val fileModel = fileModel
                if (fileModel != null) {
                    val progress = Hud.showProgress(context)
                    val newName = editText.text.toString().trim()
                    // A non-null message from createFolder means failure: it is shown and the
                    // dialog reopens. null means success, and the folder is reloaded keeping its
                    // scroll position.
                    fileModel.createFolder(newName) { message ->
                        progress.dismiss()
                        if (message != null) {
                            ToastUtils.INSTANCE.showImportantToast(context, message)
                            showCreateFolderDialog(newName)
                        } else {
                            update()
                        }
                    }
                } else {
                    ToastUtils.INSTANCE.showImportantToast(context, R.string.unknown_error_occurred)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {   }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = s.toString().trim().isNotEmpty()
            }
        })
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Buttons only exist once the dialog is shown, so the first enabled state is set after
        // show(). It is set from the starting name, so an empty name leaves OK disabled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = name.trim().isNotEmpty()
    }

    private fun showDeleteSelectedModelsDialog() {
        // Only a storage that explicitly reports no write permission is refused. A null storage or
        // folder goes on to the dialog.
        if (fileModel?.storage?.hasWritePermission == false) {
            ToastUtils.INSTANCE.showImportantToast(context, R.string.cant_delete_files_due_to_permission)
            return
        }
        // A copy, so changes to the selection while the dialog is open do not change what gets
        // deleted.
        val selected = selectedModels.toList()
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.delete_files)
            .setMessage(messageOfRemoveModelsDialog(selected))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val progress = Hud.showProgress(context)
                // Runs on the thread pool. The folder is reloaded whether or not an error message
                // comes back, because some files may already be gone.
                DeleteFilesTask(selected) { message ->
                    progress.dismiss()
                    if (message != null) {
                        Hud.showError(context, message)
                    }
                    update()
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showFileInformationDialog(fileModel: FileItem) {
        // Uses medium date and time formats in the device locale for the modified time, which is
        // treated as epoch milliseconds by Date.
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault())
        val information = context.getString(
            R.string.show_file_info_format,
            fileModel.storage.storageName,
            fileModel.name,
            fileModel.path,
            FileSizeFormatter.humanReadableFileSize(fileModel.size),
            format.format(Date(fileModel.modifiedTime))
        )
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.show_file_info)
            .setMessage(information)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private fun showItemPopupMenu(fileModel: FileItem, view: FolderViewItem) {
        val popup = PopupMenu(context, view)
        popup.inflate(R.menu.folder_view_item)
        // Execute needs both an executable file and a writable storage; Share needs isShareable;
        // File info is always offered.
        if (!fileModel.isExecutable || fileModel.storage.hasWritePermission.not()) {
            popup.getMenu().findItem(R.id.folder_view_item_Execute).isVisible = false
        }
        if (fileModel.isShareable.not()) {
            popup.getMenu().findItem(R.id.folder_view_item_ShareLink).isVisible = false
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.folder_view_item_Execute -> fileModel.execute(context)
                R.id.folder_view_item_ShareLink -> fileModel.share(context)
                R.id.folder_view_item_FileInfo -> showFileInformationDialog(fileModel)
            }
            true
        }
        popup.showWithIcon(context, view)
    }

    /**
     * Builds a SearchFileModel titled with "#" and the keyword, which matches child names that
     * contain the keyword, ignoring case. History is pushed first so that tapping this folder in
     * the path restores its scroll position.
     */
    private fun showSearchFileDialog() {
        val dialogEditText = View.inflate(context, R.layout.dialog_edit_text, null)
        val editText = dialogEditText.findViewById<EditText>(R.id.EditText_dialog_edit_text)
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
        editText.requestFocus()
        editText.setLines(1)
        editText.setHint(R.string.keyword)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.search_in_this_folder)
            .setView(dialogEditText)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val fileModel = fileModel
                if (fileModel != null) {
                    val keyword = editText.text.toString().trim()
                    if (keyword.isNotEmpty()) {
                        val searchModel = SearchFileModel(
                            "#$keyword",
                            fileModel,
                            { it.name.contains(keyword, ignoreCase = true) },
                            null
                        )
                        addHistory()
                        setFileModel(searchModel)
                    }
                } else {
                    ToastUtils.INSTANCE.showImportantToast(context, R.string.unknown_error_occurred)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        editText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {   }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = s.toString().trim().isNotEmpty()
            }
        })
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Starts disabled because the field starts empty. The watcher enables OK once trimmed text
        // appears.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
    }

    /**
     * Lists the selection with every entry checked. OK removes the entries the user unchecked;
     * unchecking all ends multi-select mode. Cancel clears the whole selection and ends the mode.
     */
    private fun showSelectedModelsDialog() {
        val selected = selectedModels.size
        if (selected == 0) {
            return
        }
        val checked = BooleanArray(selected) { true }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.selected_files)
            .setMultiChoiceItems(selectedModels.map { it.name }.toTypedArray(), checked) { _, index, isChecked ->
                checked[index] = isChecked
            }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val unSelectedIndexes = mutableListOf<Int>()
                checked.forEachIndexed { index, value ->
                    if (!value) {
                        unSelectedIndexes.add(index)
                    }
                }
                val unSelectedIndexesSize = unSelectedIndexes.size
                if (unSelectedIndexesSize == 0) {
                    return@setPositiveButton
                }
                if (unSelectedIndexesSize == selectedModels.size) {
                    clearSelectedModel()
                    multiSelectMode = false
                } else {
                    // Removes from the highest index down so earlier removals do not shift later
                    // ones: unchecking 1 and 3 in five items removes 3 and then 1.
                    unSelectedIndexes.reversed().forEach {
                        selectedModels.removeAt(it)
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                clearSelectedModel()
                multiSelectMode = false
            }
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Hands an already sorted list to the adapter. null empties the grid.
     */
    private fun update(children: List<FileItem>?) {
        adapter!!.setChildren(children)
    }

    fun clearSelectedModel() {
        selectedModels.clear()
    }

    /**
     * Directories are checked first, so a tap on a folder always navigates, even in multi-select
     * mode. Only files are toggled, or get the item menu.
     */
    override fun onClickItem(fileModel: FileItem, itemView: FolderViewItem) {
        when {
            fileModel.isDirectory -> {
                addHistory()
                if (fileModel is SearchFileModel) {
                    ToastUtils.INSTANCE.showShortToast(context, R.string.loading_search_folder_could_have_time)
                }
                setFileModel(fileModel)
            }
            multiSelectMode -> {
                if (itemView.getChecked()) {
                    selectedModels.remove(fileModel)
                } else {
                    addToSelectedModel(fileModel)
                }
                // The item's checked state is read before it is flipped, so the selection list and
                // the view stay in step.
                itemView.setChecked(!itemView.getChecked())
            }
            else -> {
                showItemPopupMenu(fileModel, itemView)
            }
        }
    }

    /**
     * Edit is always hidden. Search needs isSearchable and Create needs write permission. The menu
     * opens only if at least one item is still visible.
     */
    override fun onClickMoreButton(indicatorView: FolderIndicatorView, button: View) {
        val fileModel = fileModel ?: return
        val menu = PopupMenu(context, button)
        menu.inflate(R.menu.folder_view)
        menu.getMenu().also {
            it.findItem(R.id.folder_view_Edit).isVisible = false
            if (fileModel.isSearchable.not()) {
                it.findItem(R.id.folder_view_Search).isVisible = false
            }
            if (fileModel.storage.hasWritePermission.not()) {
                it.findItem(R.id.folder_view_Create).isVisible = false
            }
        }
        if (menu.getMenu().hasVisibleItems()) {
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.folder_view_Search -> showSearchFileDialog()
                    R.id.folder_view_Create -> showCreateFolderDialog("")
                }
                true
            }
            menu.showWithIcon(context, button)
        }
    }

    /**
     * When turnOn is false the mode is switched on. When it is true and nothing is selected, the
     * mode is switched off. Otherwise the selection dialog decides.
     */
    override fun onClickMultiSelectButton(indicatorView: FolderIndicatorView, turnOn: Boolean) {
        when {
            turnOn.not() -> {
                multiSelectMode = true
            }
            selectedModels.size == 0 -> {
                multiSelectMode = false
            }
            else -> {
                showSelectedModelsDialog()
            }
        }
    }

    /**
     * Jumps to a folder in the path and restores its saved offset. A tap on the folder already
     * shown is ignored.
     */
    override fun onClickPath(indicatorView: FolderIndicatorView, fileModel: FileItem) {
        if (fileModel != this.fileModel) {
            setFileModel(fileModel) { restoreHistory() }
        }
    }

    override fun onClickStorage(indicatorView: FolderIndicatorView) {
        eventListener?.onClickStorage(this, fileModel)
    }

    /**
     * Stops auto-scroll and clears both the item highlight and the trash highlight.
     */
    override fun onDragExit() {
        cancelPostScroll()
        currentDragOverView?.onDragExit()
        currentDragOverView = null
        trashView.onDragExit()
    }

    override fun onDragOver(x: Float, y: Float) {
        // No drop targets while a load is running, because the list is hidden then.
        if (getHiddenRefreshLayout().not()) {
            return
        }
        currentDragOverView?.onDragExit()
        currentDragOverView = null
        when {
            // The trash is tested first, so it wins over scroll areas and items that lie under it.
            ViewPositionUtils.INSTANCE.isPointInsideView(x, y, trashView) -> {
                trashView.onDragOver(x, y)
                currentDragOverView = trashView
            }
            dimmed.not() -> {
                when {
                    ViewPositionUtils.INSTANCE.isPointInsideView(x, y, topScrollArea) -> {
                        // The check keeps a stream of drag events from resetting the 200 ms start
                        // delay again and again.
                        if (scrollHandler.hasMessages(SCROLL_TOP).not()) {
                            postScroll(SCROLL_TOP, 200)
                        }
                    }
                    ViewPositionUtils.INSTANCE.isPointInsideView(x, y, bottomScrollArea) -> {
                        if (scrollHandler.hasMessages(SCROLL_BOTTOM).not()) {
                            postScroll(SCROLL_BOTTOM, 200)
                        }
                    }
                    else -> {
                        cancelPostScroll()
                        // Only directory items can become drop targets. The first hit wins.
                        for (i in 0 until recyclerView.childCount) {
                            val child = recyclerView.getChildAt(i)
                            if (child is FolderViewItem) {
                                val model = child.fileModel
                                if (model != null && model.isDirectory) {
                                    if (ViewPositionUtils.INSTANCE.isPointInsideView(x, y, child)) {
                                        child.onDragOver(x, y)
                                        currentDragOverView = child
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a screen point for the drop animation, or null when nothing is queued. The first
     * matching case wins: trash, a folder that is not droppable, the same storage as the first
     * dragged item, a folder item, then the shown folder. The list has to hold at least one item.
     */
    fun onDrop(selectedModels: List<FileItem>, x: Float, y: Float): Point? {
        cancelPostScroll()
        val dragOverView = currentDragOverView
        dragOverView?.onDragExit()
        currentDragOverView = null
        val dropFileModel: FileItem?
        val position: Point?
        when {
            dragOverView is TrashView -> {
                dropFileModel = null
                showDeleteSelectedModelsDialog()
                val center = DisplayUtils.getCenterOnScreen(dragOverView)
                position = Point(center[0] + dragOverView.width, center[1])
            }
            // With no folder shown this case is false and the checks go on.
            fileModel?.isDroppable?.not() ?: false -> {
                dropFileModel = null
                position = null
            }
            fileModel?.storage == selectedModels[0].storage -> {
                dropFileModel = null
                position = null
            }
            // Only a folder item can be dragOverView here, because onDragOver only records items
            // that are directories.
            dragOverView is FolderViewItem -> {
                dropFileModel = dragOverView.fileModel!!
                val center = DisplayUtils.getCenterOnScreen(dragOverView)
                position = Point(center[0], center[1])
            }
            else -> {
                dropFileModel = fileModel
                position = Point(x.toInt(), y.toInt())
            }
        }
        // Both the droppable flag and write permission of the target are checked before a transfer
        // is queued.
        if (dropFileModel != null) {
            when {
                dropFileModel.isDroppable.not() -> {
                    ToastUtils.INSTANCE.showImportantToast(context, R.string.cant_transfer_files_due_to_permission)
                    return null
                }
                dropFileModel.storage.hasWritePermission.not() -> {
                    ToastUtils.INSTANCE.showImportantToast(context, R.string.cant_transfer_files_due_to_permission)
                    return null
                }
                else -> {
                    // This view listens to the task so finished parts reload the list. The id from
                    // TransferDao is put in the intent so the service can find the task it was
                    // given.
                    val task = TransferTask(selectedModels, dropFileModel)
                    task.addEventListener(this)
                    task.id = TransferDao.IdGenerator.nextId(task)
                    FileTransferService.addTask(task)
                    val intent = Intent(context, FileTransferService::class.java)
                    intent.putExtra(TransferTaskIdKey.transferTaskId.name, task.id)
                    context.startService(intent)
                    ToastUtils.INSTANCE.showShortToast(context, R.string.the_task_is_added)
                }
            }
        }
        return position
    }

    /**
     * Items that are not draggable are ignored. In multi-select mode, folders cannot be dragged
     * and the indicator blinks instead. Otherwise the item joins the selection before the host
     * starts the drag.
     */
    override fun onLongClickItem(fileModel: FileItem, itemView: FolderViewItem) {
        when {
            fileModel.isDraggable.not() -> {
            }
            multiSelectMode && fileModel.isDirectory -> {
                ToastUtils.INSTANCE.showImportantToast(context, R.string.cant_select_a_folder_in_multi_select_mode)
                indicatorView.startMultiSelectBlinkAnimation()
            }
            else -> {
                addToSelectedModel(fileModel)
                eventListener?.onStartDrag(this, itemView)
                if (multiSelectMode) {
                    indicatorView.startMultiSelectBlinkAnimation()
                }
            }
        }
    }

    /**
     * Delivered on the main thread. An item size change rebuilds the grid, and any other setting
     * reloads, which also applies SortOrder.currentSort again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingUpdate(updateEvent: Preference) {
        when(updateEvent) {
            Preference.FOLDER_VIEW_ITEM_SIZE -> configureRecyclerView()
            else -> update()
        }
    }

    /**
     * Only FINISH and COMPLETE_PART reload, and only while both the task's working item and the
     * shown folder exist.
     */
    override fun onUpdateTask(task: TransferTask, fileTransferUpdate: TransferEvent) {
        when(fileTransferUpdate) {
            TransferEvent.FINISH,
            TransferEvent.COMPLETE_PART -> {
                val targetFileModel = task.workingFileModel
                val currentFileModel = fileModel
                if (targetFileModel != null && currentFileModel != null) {
                    if (targetFileModel.parentPath == currentFileModel.path) {
                        removeCallbacks(null)
                    }
                    // The reload is posted 100 ms later through the view's message queue, and it
                    // keeps the scroll position.
                    postDelayed({ update() }, 100)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Cancels the previous folder's load before switching, and the callback checks that its folder
     * is still the one shown, so a late result from an old load is dropped. completion runs only
     * after children load, or at once when the folder is null.
     */
    fun setFileModel(fileModel: FileItem?, completion: (() -> Unit)? = null) {
        this.fileModel?.cancelLoadChildren()
        indicatorView.setFileModel(fileModel)
        this.fileModel = fileModel
        if (fileModel != null) {
            customView = null
            setHiddenRefreshLayout(false)
            fileModel.loadChildren { loadedModel, children, error ->
                if (this.isEqualFileModel(loadedModel)) {
                    setHiddenRefreshLayout(true)
                    if (children != null) {
                        // Starts from the top so completion, usually restoreHistory, sets the
                        // final position.
                        recyclerView.scrollToPosition(0)
                        val sortedChildren = SortOrder.currentSort.sort(children)
                        update(sortedChildren)
                        completion?.invoke()
                    } else {
                        // On a failed load, a RetryView covers the content. Its action reloads the
                        // folder shown at the time of the tap and restores its offset.
                        val retryView = RetryView(context)
                        retryView.actionBlock = { this.setFileModel(this.fileModel) { restoreHistory() } }
                        customView = retryView
                        update(null)
                    }
                    // String errors are shown in the HUD, Exception errors go to the host, and
                    // other types are ignored.
                    if (error != null) {
                        when(error) {
                            is String -> Hud.showError(context, error)
                            is Exception -> eventListener?.occurLoadException(this, error)
                        }
                    }
                }
            }
        } else {
            // With no folder, the spinner stops, saved offsets are dropped and the grid is
            // emptied.
            refreshLayout.setRefreshing(false)
            scrollPositionHistory.clear()
            update(null)
            completion?.invoke()
        }
    }

    /**
     * Pushes the current offset, reloads the same folder and restores the offset afterwards, so a
     * refresh keeps the user's place.
     */
    fun update() {
        addHistory()
        setFileModel(fileModel) { restoreHistory() }
    }
}
