/*
 * Runs transfers end to end through the workspace. A card folder is shown in the top pane as a
 * read-only local root, and files are dragged from it onto the bottom pane, which is opened at
 * inbox. The started transfer service is then run by hand. The tests check the copied bytes, the
 * rename on a name clash, the saved record state, and the drawer's history list, where the action
 * button cancels a running task and removes a finished one. Helpers such as bottom, item, dragTo,
 * center and frames are statically imported from FileJobsTest.
 */
package com.cydedor.filedrop.lite;

import static com.cydedor.filedrop.lite.FileJobsTest.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.model.file.FileEntry;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.service.FileTransferService;
import com.cydedor.filedrop.lite.task.TransferTask;
import com.cydedor.filedrop.lite.view.TransferItemViewHolder;
import com.cydedor.filedrop.lite.view.folderview.FolderView;
import com.cydedor.filedrop.transfer.TransferDao;
import com.cydedor.filedrop.transfer.TransferRecord;
import com.cydedor.filedrop.transfer.TransferState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
    /**
     * The application given to Host.prepare; it also resolves the strings the toasts are compared
     * against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    private File card;
    private File inbox;

    @Before
    public void prepare() throws Exception {
        File work = Files.createTempDirectory("work").toFile();
        Host.prepare(app, work);
        root = Environment.getExternalStorageDirectory();
        // Registers large block counts for the external root so the transfer's free-space check
        // passes.
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        card = new File(work, "card");
        inbox = new File(root, "inbox");
        // Because of &&, inbox is not made if card fails, and the assertion fails either way.
        assertTrue(card.mkdirs() && inbox.mkdirs());
    }

    /**
     * Opens inbox in the bottom pane and waits until the named file is listed, which proves the
     * listing has loaded.
     */
    private FolderView bottomInInbox(WorkspaceActivity activity, String shows) {
        FolderView bottom = bottom(activity, "inbox");
        item(bottom, "inbox").performClick();
        Host.settle(() -> item(bottom, shows) != null);
        return bottom;
    }

    // The top pane shows a read-only local root (a card; uid 0 cannot make one with file permissions).
    private TransferTask drag(WorkspaceActivity activity, FolderView onto, String... names) {
        FolderView top = activity.findViewById(ResourceIds.ViewIds.FolderView_workspace_activity_Top);
        // Replaces whatever the top pane shows with the card as a read-only local root, then waits
        // until the first name is listed.
        top.setFileModel(new FileEntry(card, Storage.Companion.getLOCAL_READONLY(), true), null);
        Host.settle(() -> item(top, names[0]) != null);
        // With more than one name, multi-select is turned on and the second item is selected. The
        // long-click on the first then drags both, as the copied y.txt in the first test shows.
        if (names.length > 1) {
            top.findViewById(ResourceIds.ViewIds.ImageButton_folder_indicator_view_MultiSelect).performClick();
            item(top, names[1]).performClick();
        }
        item(top, names[0]).performLongClick();
        dragTo(activity, center(onto.findViewById(ResourceIds.ViewIds.RecyclerView_folder_view)));
        // The drop queues the task as history entry 0, the newest.
        return (TransferTask) FileTransferService.Companion.historyAt(0);
    }

    private static TransferState stored(long id) {
        // Looks up the saved state of the record with this id; returns null once the record has
        // been removed.
        return TransferDao.INSTANCE.getAll().stream().filter(r -> r.getId() == id).map(TransferRecord::getTransferState).findFirst().orElse(null);
    }

    @Test
    public void dragsSelectedFilesOntoTheOtherPaneWhereTheServiceCopiesThemAndSavesTheRecord() throws Exception {
        Files.write(new File(card, "x.txt").toPath(), "new".getBytes());
        Files.write(new File(card, "y.txt").toPath(), "yy".getBytes());
        // inbox already holds an x.txt, so the incoming x.txt clashes and must be renamed.
        Files.write(new File(inbox, "x.txt").toPath(), "old".getBytes());
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView bottom = bottomInInbox(activity, "x.txt");
        TransferTask task = drag(activity, bottom, "x.txt", "y.txt");
        // A toast confirms the queued task before the service runs; runStartedServices then
        // executes it.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.the_task_is_added)));
        Host.runStartedServices(app);
        Host.settle(() -> ShadowToast.showedToast(app.getString(R.string.some_task_was_complete)));
        // The incoming x.txt lands under the clash name, and the old x.txt keeps its bytes.
        assertEquals("new", new String(Files.readAllBytes(new File(inbox, "x_FileDrop.txt").toPath())));
        assertEquals("old", new String(Files.readAllBytes(new File(inbox, "x.txt").toPath())));
        assertEquals("yy", new String(Files.readAllBytes(new File(inbox, "y.txt").toPath())));
        assertEquals(TransferState.Companion.getComplete(), stored(task.getId()));
        frames();
        // The pane shows the new file only after frames run and the listing reloads.
        Host.settle(() -> item(bottom, "x_FileDrop.txt") != null);
    }

    @Test
    @Config(instrumentedPackages = "com.cydedor.filedrop.restart") // a sandbox of its own: the app's statics start anew, as in a new process
    public void drawerShowsTheSavedHistoryAndItsButtonCancelsARunningTaskAndRemovesAFinishedOne() throws Exception {
        // Two records are saved before launch. The failed a.pdf is newer, so it sits at position 0
        // and the complete one at position 1.
        TransferRecord done = TransferRulesTest.saved(Storage.Companion.getLOCAL(), "old.txt", TransferState.Companion.getComplete());
        TransferRulesTest.saved(Storage.Companion.getDROP_BOX(), "a.pdf", TransferState.Companion.create("Disk full"));
        // A FIFO in the card blocks the copy until it is fed, so the task can be caught while
        // running.
        File stream = TransferRulesTest.fifo(card);
        Files.write(new File(inbox, "readme.txt").toPath(), "r".getBytes());

        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        RecyclerView history = activity.findViewById(ResourceIds.ViewIds.TransferView_information_view);
        frames();
        assertEquals(2, history.getChildCount());
        TransferItemViewHolder newest = (TransferItemViewHolder) history.findViewHolderForAdapterPosition(0);
        assertEquals("Disk full", newest.getStateTextView().getText().toString());
        assertEquals("a.pdf", newest.getDescriptionFromTextView().getText().toString());
        // The "to" text is the record's second constructor value, built by saved() as "to " plus
        // the name.
        assertEquals("to a.pdf", newest.getDescriptionToTextView().getText().toString());
        TransferItemViewHolder older = (TransferItemViewHolder) history.findViewHolderForAdapterPosition(1);
        assertEquals(app.getString(R.string.completion), older.getStateTextView().getText().toString());
        // A complete record shows a full progress bar.
        assertEquals(older.getProgress().getMax(), older.getProgress().getProgress());
        // On a finished record the button deletes it from the DAO.
        older.getActionButton().performClick();
        assertNull(stored(done.getId()));

        DrawerLayout drawer = activity.findViewById(ResourceIds.ViewIds.DrawerLayout_workspace_activity);
        // The drawer is closed without animation so that the panes can take the drag.
        drawer.closeDrawer(GravityCompat.START, false);
        TransferTask task = drag(activity, bottomInInbox(activity, "readme.txt"), "stream.bin");
        Host.runStartedServices(app);
        // The Transfer state means the copy is running and blocked on reading the FIFO.
        Host.settle(() -> task.getTransferState().equals(TransferState.Companion.getTransfer()));
        drawer.openDrawer(GravityCompat.START, false);
        frames();
        TransferItemViewHolder running = (TransferItemViewHolder) history.findViewHolderForAdapterPosition(0);
        // The newest history row holds the live task object itself, not a copy loaded from the
        // DAO.
        assertSame(task, running.getHistory());
        // The first press cancels the running task. feed() then lets the blocked read return so
        // the cancel can end the task.
        running.getActionButton().performClick();
        TransferRulesTest.feed(stream);
        Host.settle(() -> app.getString(R.string.canceled_transfer).equals(running.getStateTextView().getText().toString()));
        // The second press removes the now-cancelled task. Of the three rows, done was already
        // removed, so only a.pdf is left.
        running.getActionButton().performClick();
        frames();
        assertEquals(1, history.getChildCount());
        assertNull(stored(task.getId()));
    }
}
