/*
 * Robolectric tests of jobs on local storage in the bottom pane: creating a folder, deleting
 * through the trash, and the item menu's open-with and file information. prepare gives Host a new
 * temporary directory before each test and takes the external storage directory as the root where
 * the tests write their files before building WorkspaceActivity. The static helpers find the
 * bottom pane once it lists a file, find a bound item by name, pick a popup menu item, and send
 * drag motions to the activity.
 */
package com.cydedor.filedrop.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.ext.FileSizeFormatter;
import com.cydedor.filedrop.lite.model.file.FileEntry;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.view.folderview.FolderView;
import com.cydedor.filedrop.lite.view.folderview.FolderViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    /**
     * Robolectric's application, passed to Host.prepare before each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void prepare() throws Exception {
        Host.prepare(app, Files.createTempDirectory("work").toFile());
        // Read after Host.prepare, which is the order the tests rely on to write files where the
        // local pane looks.
        root = Environment.getExternalStorageDirectory();
    }

    static FolderView bottom(WorkspaceActivity activity, String shows) {
        FolderView pane = activity.findViewById(ResourceIds.ViewIds.FolderView_workspace_activity_Bottom);
        // Returns the pane only after the named item is bound, so callers can click it at once.
        Host.settle(() -> item(pane, shows) != null);
        return pane;
    }

    /**
     * Scans only the attached children, so a row scrolled out of view gives null; tests use null
     * to check that a file is gone.
     */
    static FolderViewItem item(FolderView pane, String name) {
        RecyclerView grid = pane.findViewById(ResourceIds.ViewIds.RecyclerView_folder_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            FolderViewItem item = (FolderViewItem) grid.getChildAt(i);
            if (item.getFileModel() != null && item.getFileModel().getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    static void choose(int menuItemId) {
        // Takes the content view of the latest popup window as the menu's list, clicks the first
        // item whose id matches and returns; an id not in the menu fails the test.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == menuItemId) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("menu item not shown");
    }

    /**
     * Integer division rounds down: a view at (10, 20) sized 101 by 50 gives (60, 45).
     */
    static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * A move then a release at the point end a drag that a long click started; the event times are
     * 0 because only the position matters.
     */
    static void dragTo(WorkspaceActivity activity, int[] point) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, point[0], point[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
    }

    static void frames() {
        // Moves the main looper clock a second forward, running tasks posted and delayed within
        // it, such as a sliding animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void createsAFolderInTheShownFolderAndRefusesABlankName() throws Exception {
        Files.write(new File(root, "a.txt").toPath(), "a".getBytes());
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView pane = bottom(activity, "a.txt");
        pane.findViewById(ResourceIds.ViewIds.ImageButton_folder_indicator_view_More).performClick();
        choose(R.id.folder_view_Create);
        // The OK button stays disabled while the name is empty or only spaces; " Reports " is
        // trimmed, since the folder made is Reports.
        Button ok = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        EditText name = dialog().findViewById(ResourceIds.ViewIds.EditText_dialog_edit_text);
        assertFalse(ok.isEnabled());
        name.setText("   ");
        assertFalse(ok.isEnabled());
        name.setText(" Reports ");
        ok.performClick();
        Host.settle(() -> item(pane, "Reports") != null);
        assertTrue(new File(root, "Reports").isDirectory());
    }

    @Test
    public void deletesFilesDroppedOnTheTrashAfterConfirmingButNotOnAReadOnlyRoot() throws Exception {
        File old = new File(root, "old.txt");
        Files.write(old.toPath(), "old".getBytes());
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView pane = bottom(activity, "old.txt");
        View trash = pane.findViewById(ResourceIds.ViewIds.TrashView_folder_view);
        // A post on the pane must still run while the trash slides in.
        boolean[] posted = {false};
        pane.post(() -> posted[0] = true);
        item(pane, "old.txt").performLongClick();
        frames();
        assertTrue("the trash sliding in keeps other views' posts", posted[0]);
        dragTo(activity, center(trash));
        // The confirm dialog names the file dropped on the trash.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("old.txt"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(() -> !old.exists() && item(pane, "old.txt") == null);

        // a read-only local root (uid 0 cannot make one with file permissions): the trash stays away
        File kept = new File(root.getParentFile(), "card/kept.txt");
        // Both calls must succeed, so the folder and the file are made fresh here.
        assertTrue(kept.getParentFile().mkdirs() && kept.createNewFile());
        // The pane is pointed at the new folder under the read-only local storage, with no second
        // argument.
        pane.setFileModel(new FileEntry(kept.getParentFile(), Storage.Companion.getLOCAL_READONLY(), true), null);
        Host.settle(() -> item(pane, "kept.txt") != null);
        // Clears earlier dialogs so the null check below only sees dialogs from this drop.
        ShadowDialog.reset();
        item(pane, "kept.txt").performLongClick();
        frames();
        int[] where = center(trash);
        // On read-only storage the trash stays shifted to the right; subtracting that shift aims
        // the drop at the spot the trash takes when shown, and no confirm dialog must follow.
        assertTrue(trash.getTranslationX() > 0);
        where[0] -= (int) trash.getTranslationX();
        dragTo(activity, where);
        // A condition that is always true only gives work the drop posted a chance to run.
        Host.settle(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(kept.exists());
    }

    @Test
    public void itemMenuOpensTheFileWithAnotherAppAndShowsItsInformation() throws Exception {
        File notes = new File(root, "notes.txt");
        Files.write(notes.toPath(), "hello".getBytes());
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView pane = bottom(activity, "notes.txt");
        item(pane, "notes.txt").performClick();
        // Execute opens the file through a content URI of the app's file provider, typed
        // text/plain, with read permission granted.
        choose(R.id.folder_view_item_Execute);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertTrue(open.getDataString().matches("content://com\\.cydedor\\.filedrop\\.lite\\.fileprovider/.*/notes\\.txt"));
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        item(pane, "notes.txt").performClick();
        choose(R.id.folder_view_item_FileInfo);
        String info = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // The message lists storage, name, canonical path and size for the 5 bytes of "hello"; the
        // modified time is only checked as a label.
        assertTrue(info, info.contains("Storage: Local\nName: notes.txt\nPath: " + notes.getCanonicalPath()
                + "\nSize: " + FileSizeFormatter.humanReadableFileSize(5) + "\nModified: "));
    }
}
