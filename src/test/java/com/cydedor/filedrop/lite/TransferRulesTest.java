/*
 * Checks transfer rules without the workspace screen: how a clashing target name is built, and how
 * a task ends when space is short, when it is cancelled mid-copy, or when it copies an empty file.
 * It also checks how the DAO orders, stores and reloads records. Tasks are queued the way the drop
 * handler does it, the service is run by hand, and the outcome is read from the title of the
 * notification the service posts. The static helpers fifo, feed and saved are also used by
 * TransferJobsTest.
 */
package com.cydedor.filedrop.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.model.file.FileEntry;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.service.FileTransferService;
import com.cydedor.filedrop.lite.task.TransferTask;
import com.cydedor.filedrop.lite.view.TransferTaskIdKey;
import com.cydedor.filedrop.transfer.TransferDao;
import com.cydedor.filedrop.transfer.TransferRecord;
import com.cydedor.filedrop.transfer.TransferRecordImpl;
import com.cydedor.filedrop.transfer.TransferState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * run() reads each task's outcome from this manager's posted notification.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private File root;

    @Before
    public void prepare() throws Exception {
        Host.prepare(app, Files.createTempDirectory("work").toFile());
        root = Environment.getExternalStorageDirectory();
    }

    private static FileEntry entry(File file) {
        return new FileEntry(file, (FileItem) null, false);
    }

    private String target(String name, File folder) throws Exception {
        // Asks LOCAL storage which model a file of this name would get in folder. The "/elsewhere"
        // parent only supplies the name, and the returned path shows the chosen target name.
        return Storage.Companion.getLOCAL().makeModel(entry(new File("/elsewhere", name)), entry(folder), false).getPath();
    }

    @Test
    public void aClashGetsFileDropBeforeTheExtensionOfTheFileNameOnly() throws Exception {
        // The folder name "v1.2" contains a dot, which shows that the suffix goes before the file
        // name's extension and not before the folder's.
        File docs = new File(root, "docs/v1.2");
        assertTrue(docs.mkdirs());
        for (String name : new String[]{"x.txt", "notes", "a.tar.gz", "y.txt", "y_FileDrop.txt"}) {
            assertTrue(new File(docs, name).createNewFile());
        }
        String at = docs.getCanonicalPath() + "/";
        assertEquals(at + "x_FileDrop.txt", target("x.txt", docs));
        assertEquals(at + "notes_FileDrop", target("notes", docs));
        // The suffix goes before the first dot of the name, so "a.tar.gz" becomes
        // "a_FileDrop.tar.gz".
        assertEquals(at + "a_FileDrop.tar.gz", target("a.tar.gz", docs));
        // Both "y.txt" and "y_FileDrop.txt" exist, so the suffix is added a second time.
        assertEquals(at + "y_FileDrop_FileDrop.txt", target("y.txt", docs));
        assertEquals(at + "free.txt", target("free.txt", docs));
    }

    // Queues the task as FolderView.onDrop does; with the app in the background the end is a notification.
    private String run(TransferTask task, Runnable whileRunning) {
        // Clears earlier notifications so the wait below sees this run's outcome and not a
        // previous run's.
        notifications.cancelAll();
        // The id is assigned before the task is added, because the service is started with only
        // the id as an extra.
        task.setId(TransferDao.IdGenerator.nextId(task));
        FileTransferService.Companion.addTask(task);
        app.startService(new Intent(app, FileTransferService.class).putExtra(TransferTaskIdKey.transferTaskId.name(), task.getId()));
        Host.runStartedServices(app);
        // Runs after the service has started and while the task may still be copying, so a caller
        // can cancel it here.
        whileRunning.run();
        // Waits for the service's end notification, then returns its title, which tells failure
        // from completion.
        Host.settle(() -> shadowOf(notifications).getNotification(1119) != null);
        return shadowOf(notifications).getNotification(1119).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void aTaskFailsWithoutSpaceOrWhenCancelledAndCompletesAnEmptyFileCopiedLate() throws Exception {
        String failed = app.getString(R.string.file_transfer_failed);
        File dest = new File(root, "dest");
        File big = new File(root, "big.bin");
        assertTrue(dest.mkdirs());
        Files.write(big.toPath(), new byte[10000]);
        // The registered stats give far less free space than the 10000-byte file needs. The task
        // fails with the not-enough-space state and writes nothing into dest.
        ShadowStatFs.registerStats(root, 100, 1, 1);
        TransferTask tooBig = new TransferTask(List.of(entry(big)), entry(dest));
        assertEquals(failed, run(tooBig, () -> { }));
        assertEquals(app.getString(R.string.there_is_not_enough_space), tooBig.getTransferState().getStateName());
        assertFalse(new File(dest, "big.bin").exists());

        // Restores ample space so the later tasks pass the check.
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        File stream = fifo(root);
        TransferTask cancelled = new TransferTask(List.of(entry(stream)), entry(dest));
        assertEquals(failed, run(cancelled, () -> {
            // Cancels only once the copy is running, then feeds the FIFO so the blocked read
            // returns and the task sees the cancel.
            Host.settle(() -> cancelled.getTransferState().equals(TransferState.Companion.getTransfer()));
            cancelled.cancel(true);
            feed(stream);
        }));
        assertEquals(app.getString(R.string.canceled_transfer), cancelled.getTransferState().getStateName());

        File empty = new File(root, "empty.txt");
        assertTrue(empty.createNewFile());
        TransferTask late = new TransferTask(List.of(entry(empty)), entry(dest));
        // The empty file is created more than a second before its task runs, and it must still
        // complete and be copied.
        Thread.sleep(1100);
        assertEquals(app.getString(R.string.file_transfer_was_complete), run(late, () -> { }));
        assertEquals(TransferState.Companion.getComplete(), late.getTransferState());
        assertTrue(new File(dest, "empty.txt").exists());
    }

    // A source that holds the copy until fed, so a task can be cancelled while it runs.
    static File fifo(File folder) throws Exception {
        // Runs the external mkfifo command and asserts exit code 0. Reading the resulting
        // stream.bin blocks until a writer opens it.
        File fifo = new File(folder, "stream.bin");
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        return fifo;
    }

    static void feed(File fifo) {
        // Writes on another thread because opening a FIFO for writing blocks until a reader opens
        // it. The thread is a daemon so a writer left waiting does not keep the JVM alive.
        Thread feeder = new Thread(() -> {
            try {
                Files.write(fifo.toPath(), "data".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        feeder.setDaemon(true);
        feeder.start();
    }

    /**
     * Taking an id through IdGenerator.nextId stores the record: reload() finds it with no further
     * call.
     */
    static TransferRecordImpl saved(Storage storage, String name, TransferState state) {
        TransferRecordImpl record = new TransferRecordImpl(storage, name, "to " + name);
        record.setTransferState(state);
        record.setId(TransferDao.IdGenerator.nextId(record));
        return record;
    }

    private static List<TransferRecord> reload(TransferRecord... records) {
        // Keeps the DAO's own order and keeps only the given ids, so records that have been
        // released drop out.
        List<Long> ids = Arrays.stream(records).map(TransferRecord::getId).collect(Collectors.toList());
        return TransferDao.INSTANCE.getAll().stream().filter(r -> ids.contains(r.getId())).collect(Collectors.toList());
    }

    @Test
    public void daoKeepsRecordsNewestFirstAndBringsBackOnlyTheCompleteStateAsIs() {
        TransferRecordImpl a = saved(Storage.Companion.getLOCAL(), "a", TransferState.Companion.getComplete());
        TransferRecordImpl b = saved(Storage.Companion.getDROP_BOX(), "b", TransferState.Companion.create("Disk full"));
        TransferRecordImpl c = saved(Storage.Companion.getGOOGLE_DRIVE(), "c", TransferState.Companion.getReady());
        List<TransferRecord> back = reload(a, b, c);
        // Records come back newest first: c, b, a.
        assertEquals(Arrays.asList(c.getId(), b.getId(), a.getId()), back.stream().map(TransferRecord::getId).collect(Collectors.toList()));
        assertEquals(Storage.Companion.getGOOGLE_DRIVE(), back.get(0).getStorage());
        // c was saved as Ready but comes back as Error, named as a failed transfer. b's custom
        // "Disk full" name is kept, and Complete returns unchanged.
        assertEquals(TransferState.Companion.getError(), back.get(0).getTransferState());
        assertEquals(app.getString(R.string.failed_transfer), back.get(0).getTransferState().getStateName());
        assertEquals("Disk full", back.get(1).getTransferState().getStateName());
        assertEquals(TransferState.Companion.getComplete(), back.get(2).getTransferState());

        // update rewrites b's state and release removes a. Two records remain, and b, second after
        // c, now reads Complete.
        b.setTransferState(TransferState.Companion.getComplete());
        TransferDao.INSTANCE.update(b);
        TransferDao.IdGenerator.release(a.getId());
        back = reload(a, b, c);
        assertEquals(2, back.size());
        assertEquals(TransferState.Companion.getComplete(), back.get(1).getTransferState());
    }
}
