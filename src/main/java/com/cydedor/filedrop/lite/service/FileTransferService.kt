/*
 * Runs file transfers in the background and keeps a process-wide, newest-first list of transfer
 * records in its companion object, seeded from TransferDao when the companion is first used.
 * Callers must add a TransferTask with addTask before starting the service with an intent carrying
 * that task's id. onStartCommand looks the task up, registers the service as its listener and runs
 * it on a shared pool of four threads. When a task reports FINISH, the service posts a
 * notification if the app is in the background, or a short toast otherwise. A separate locked list
 * tracks the FileItems currently being worked on.
 */
package com.cydedor.filedrop.lite.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.activity.WorkspaceActivity
import com.cydedor.filedrop.lite.ext.ToastUtils
import com.cydedor.filedrop.lite.model.file.FileItem
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.task.TransferTask
import com.cydedor.filedrop.lite.view.TransferTaskIdKey
import com.cydedor.filedrop.transfer.TransferDao
import com.cydedor.filedrop.transfer.TransferEvent
import com.cydedor.filedrop.transfer.TransferRecord
import com.cydedor.filedrop.transfer.TransferState
import java.util.concurrent.Executors

class FileTransferService : Service(), TransferTask.TransferListener {
    companion object {
        /**
         * Shared by every start of the service, and a fixed pool runs at most four submitted jobs
         * at a time.
         */
        private val executor = Executors.newFixedThreadPool(4)
        private val workingFileModels = mutableListOf<FileItem>()
        private val historyList = mutableListOf<TransferRecord>()

        // Function
        // External

        val historyCount: Int get() = historyList.size

        /**
         * Inserts at the front, so historyAt(0) is the newest task added, while records loaded at
         * startup follow in the order TransferDao returned them.
         */
        fun addTask(task: TransferTask) { historyList.add(0, task) }

        fun addWorkingFileModel(fileModel: FileItem) {
            // Locks on the companion object, the same lock that isWorkingModel and
            // removeWorkingFileModel take.
            synchronized(this) {workingFileModels.add(fileModel)}
        }

        fun historyAt(index: Int): TransferRecord { return historyList[index]}

        fun isWorkingModel(fileModel: FileItem): Boolean {
            synchronized(this) {
                return workingFileModels.any { it == fileModel }
            }
        }

        /**
         * Removes only the first record with the id and does nothing if none matches.
         */
        fun removeHistory(id: Long) {
            historyList.firstOrNull { it.id == id }?.let { historyList.remove(it) }
        }

        fun removeWorkingFileModel(fileModel: FileItem) {
            synchronized(this) {
                for (i in 0 until workingFileModels.count()) {
                    // Matches by reference rather than equality and removes only the first such
                    // entry, so an equal but distinct FileItem stays even though isWorkingModel
                    // would report it.
                    if (workingFileModels[i] === fileModel) {
                        workingFileModels.removeAt(i)
                        break
                    }
                }
            }
        }

        /**
         * Returns null both when no record has the id and when the matching record is not a
         * TransferTask.
         */
        fun taskWithId(id: Long): TransferTask? {
            return historyList.firstOrNull { it.id == id } as? TransferTask
        }

        // Lifecycle

        init {
            // Runs once, on first use of the companion, and toList() iterates over a copy of what
            // the DAO returns.
            for (item in TransferDao.INSTANCE.all.toList()) {
                historyList.add(item)
            }
        }
    }

    // Override

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent,
        flags: Int,
        startId: Int
    ): Int {
        // A missing extra reads as 0, and if no record has that id, taskWithId returns null and
        // nothing is run.
        val taskId = intent.getLongExtra(TransferTaskIdKey.transferTaskId.name, 0)
        val task = taskWithId(taskId)
        if (task != null) {
            task.addEventListener(this)
            task.executeOnExecutor(executor)
        }
        // If the system kills the process, the service is not restarted to resume transfers.
        return Service.START_NOT_STICKY
    }

    override fun onUpdateTask(
        task: TransferTask,
        fileTransferUpdate: TransferEvent
    ) {
        // Only FINISH is acted on, and every other event is ignored here.
        if (fileTransferUpdate == TransferEvent.FINISH) {
            if (!FileDropApplication.Companion.shared.isForeground) {
                val intent = Intent(this, WorkspaceActivity::class.java)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // finished transfer.
                val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

                // After FINISH, only the complete state counts as success. Any other state is
                // reported as a failure.
                val title = if (task.transferState == TransferState.getCompleteState().value) this.getString(R.string.file_transfer_was_complete) else this.getString(R.string.file_transfer_failed)

                val text = task.transferDescriptionFrom + "\n" + task.transferDescriptionTo

                // The download icon appears only when the destination storage equals DROP_BOX, and
                // any other destination shows the upload icon.
                val smallIconId = if (task.toFileModel.storage == Storage.Companion.getDROP_BOX())
                    R.drawable.ic_noti_download
                else
                    R.drawable.ic_noti_upload

                val notification = NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(title)
                    .setSmallIcon(smallIconId)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()

                val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Because the id is fixed, each new finish notification replaces the previous one
                // rather than stacking.
                notificationManager.notify(1119, notification)
            } else {
                // When the app is in the foreground, a toast is shown instead, with the same
                // complete-or-failed split as the notification title.
                val msg = if (task.transferState == TransferState.getCompleteState().value) this.getString(R.string.some_task_was_complete) else this.getString(R.string.some_task_failed)
                ToastUtils.INSTANCE.showShortToast(this, msg)
            }
        }
    }
}
