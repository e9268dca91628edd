/*
 * Robolectric tests that drive WorkspaceActivity through Dropbox work: signing in from a pane or
 * the drawer, browsing and refreshing, creating a folder, dragging files both ways, deleting
 * through the trash, sharing links and loading thumbnails. Each test first calls start, which
 * gives Host a fresh temporary directory, writes local files under the local root and Dropbox
 * files under Host.dropboxFolder, then builds the activity. Sign-in always passes through
 * completeSignIn, which checks that AuthActivity was launched, lets DropboxSignInStandIn answer,
 * and resumes the activity so it reads the result. Results are checked both on disk and through
 * the names a pane lists, and signOut resets the shared sign-in state after every test.
 */
package com.cydedor.filedrop.lite;

import static com.cydedor.filedrop.lite.ResourceIds.ViewIds.*;
import static com.cydedor.filedrop.lite.WorkspaceJobsTest.names;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.SettingActivity;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.drive.DropboxAuth;
import com.cydedor.filedrop.lite.ext.StorageUtils;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.view.SignInView;
import com.cydedor.filedrop.lite.view.folderview.FolderView;
import com.cydedor.filedrop.lite.view.folderview.FolderViewItem;
import com.cydedor.filedrop.standin.DropboxSignInStandIn;
import com.dropbox.core.android.AuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Runs on Robolectric's main looper, so posted work only runs when a test idles the looper or
 * hands a condition to Host.settle.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxJobsTest {
    /**
     * Kept so signOut can tear the activity down; it stays null when a test fails before start
     * builds the activity.
     */
    private ActivityController<WorkspaceActivity> controller;
    private WorkspaceActivity activity;

    @After
    public void signOut() {
        // The activity is destroyed before sign-in state is cleared, and DropboxAuth.INSTANCE is a
        // single shared object, so without signOut one test's account would carry into the next.
        if (controller != null) controller.pause().stop().destroy();
        DropboxSignInStandIn.cancelSignIn();
        DropboxAuth.INSTANCE.signOut();
    }

    /** Local files, then Dropbox files, each "path=content"; then the workspace, drawer closed. */
    private void start(String[] localFiles, String... dropboxFiles) throws Exception {
        // A new temporary directory per call keeps files written by earlier tests out of this one.
        Host.prepare(RuntimeEnvironment.getApplication(), Files.createTempDirectory("dbx").toFile());
        // Each entry is split at "=", so [0] is the path and [1] the content; for example
        // "Photos/a.jpg=12345" writes "12345" to Photos/a.jpg. Paths and contents must contain
        // exactly one "=".
        for (String f : localFiles) write(new File(StorageUtils.INSTANCE.getLocalRootDir(), f.split("=")[0]), f.split("=")[1]);
        for (String f : dropboxFiles) write(new File(Host.dropboxFolder, f.split("=")[0]), f.split("=")[1]);
        // The account file sits under .standin inside the Dropbox folder, yet the first test's
        // expected names and its 10-byte usage show it is neither listed nor counted.
        write(new File(Host.dropboxFolder, ".standin/account.properties"), "given_name=Jane\nsurname=Roe\nemail=jane@example.com\n");
        // setup runs create, start and resume, so the panes are laid out before the drawer is
        // closed.
        controller = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        activity = controller.get();
        // false closes the drawer without animation, so the panes take clicks at once with no
        // looper time needed.
        drawer().closeDrawer(Gravity.START, false);
    }

    /**
     * Creates missing parent folders first, so nested paths such as docs/v1.2/x.txt work;
     * Files.write replaces any existing content.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private DrawerLayout drawer() {
        return activity.findViewById(DrawerLayout_workspace_activity);
    }

    /**
     * Searches from the decor view, so it also finds the account view inside the drawer.
     */
    private String shown(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The position comes from the pane's listed names; scrolling and idling makes the RecyclerView
     * bind that row, since findViewHolderForAdapterPosition gives null for rows that are not laid
     * out. The name must be listed, or indexOf yields -1 and the lookup fails.
     */
    private static FolderViewItem item(FolderView pane, String name) {
        RecyclerView list = pane.findViewById(RecyclerView_folder_view);
        int position = names(pane).indexOf(name);
        list.scrollToPosition(position);
        idle();
        return (FolderViewItem) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Runs every task already due on the main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(AlertDialog dialog) {
        // Idling after the click lets the work the dialog's handler posted run before the test
        // checks its effects.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens the storage chooser on the pane, clicks the row whose adapter item text equals
     * storage, then confirms with OK; with no matching row, OK confirms whatever was already
     * chosen.
     */
    private static void chooseStorage(FolderView pane, String storage) {
        pane.findViewById(ImageButton_folder_indicator_view_Storage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (storage.equals(list.getAdapter().getItem(i).toString())) list.performItemClick(null, i, i);
        }
        ok(dialog);
    }

    /** The browser sign-in the app started answers, and the app resumes. */
    private void completeSignIn() throws Exception {
        // getNextStartedActivity also removes the intent from the started queue, so later checks
        // of started activities only see newer launches.
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DropboxSignInStandIn.completeSignIn(Host.dropboxFolder);
        // Pausing and resuming runs the activity's resume path, where the finished sign-in is
        // picked up.
        controller.pause().resume();
    }

    private FolderView signInOnTop(String shownName) throws Exception {
        FolderView top = activity.findViewById(FolderView_workspace_activity_Top);
        chooseStorage(top, "Dropbox");
        completeSignIn();
        // Returns only once the top pane lists shownName, which proves the Dropbox root has
        // loaded.
        Host.settle(() -> names(top).contains(shownName));
        return top;
    }

    /** Clicks the item of the popup menu on show (the support PopupMenu's list window). */
    private static void clickMenu(int id) {
        // The last window view is the most recently added window, which is the open popup menu.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on the menu item id rather than on its position, so the order of menu items
            // does not matter.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, id);
        }
    }

    /**
     * Depth-first search in pre-order: returns the view itself when it has the type, else the
     * first match among its children, else null; the loop condition stops at views that are not
     * ViewGroups.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private void touch(int action, float[] at, float dy) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; dy shifts only y, so one starting point can yield
        // a whole pull gesture.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1] + dy, 0));
    }

    /**
     * fx and fy are fractions of the view's size; a view at (0, 100) sized 400 by 200 with 0.5 and
     * 0.9 gives (200, 280).
     */
    private static float[] point(View view, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new float[] {at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy};
    }

    /** Long-presses the item and drops it, with the rest of the selection, at the point. */
    private void drag(FolderViewItem item, float[] to) {
        // The long click starts the drag; the move and the release then land at the target through
        // the activity's touch dispatch, and runStartedServices runs the services the drop
        // started, where the copy itself happens.
        item.performLongClick();
        touch(MotionEvent.ACTION_MOVE, to, 0);
        touch(MotionEvent.ACTION_UP, to, 0);
        Host.runStartedServices(RuntimeEnvironment.getApplication());
    }

    @Test
    public void choosingDropboxForAPaneSignsInAndShowsRootAndAccount() throws Exception {
        // Set before start, so the root lists the media folders Images, Videos, Audio and
        // Documents next to the real entries.
        FilePreference.Companion.getShared().getEnableMediaSearchFolder().put(true);
        start(new String[0], "Photos/a.jpg=12345", "notes.txt=hello");
        FolderView top = signInOnTop("notes.txt");
        assertEquals(Set.of("Images", "Videos", "Audio", "Documents", "Photos", "notes.txt"), new HashSet<>(names(top)));
        Host.settle(() -> shown(TextView_account_view_Email).equals("jane@example.com"));
        assertEquals("Jane Roe", shown(TextView_account_view_UserName));
        // 10 bytes is the 5 bytes of "12345" plus the 5 of "hello".
        assertEquals("10 byte / 2.00 GB", shown(TextView_account_view_Usage));
    }

    @Test
    public void drawerButtonSignsInAndSettingsSignsOutToThePlaceholder() throws Exception {
        start(new String[0], "notes.txt=hello");
        // The drawer's Dropbox button starts sign-in without a pane choosing Dropbox; once signed
        // in the button turns selected.
        activity.findViewById(ImageButton_information_view_Dropbox).performClick();
        completeSignIn();
        Host.settle(() -> shown(TextView_account_view_Email).equals("jane@example.com"));
        assertTrue(activity.findViewById(ImageButton_information_view_Dropbox).isSelected());
        FolderView top = activity.findViewById(FolderView_workspace_activity_Top);
        chooseStorage(top, "Dropbox");
        Host.settle(() -> names(top).contains("notes.txt"));

        activity.findViewById(ImageButton_information_view_Setting).performClick();
        // The settings screen is built from the intent the setting button started, as the system
        // would.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(RecyclerView_setting_activity);
        // Every row is scrolled into view and bound before its title is read, and the row whose
        // title is the sign-out string is clicked.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(TextView_grouped_content_cell_Title);
            if (title != null && title.getText().toString().equals(settings.getString(R.string.sign_out_of_dropbox))) row.performClick();
        }
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        // After sign-out the Dropbox pane drops its file model and shows the sign-in placeholder.
        assertNull(top.getFileModel());
        assertNotNull(find(top, SignInView.class));
    }

    @Test
    public void opensSubfolderGoesBackByPathAndPullsToRefresh() throws Exception {
        // The folder name v1.2 contains a period, so it shows that such a folder still opens as a
        // folder.
        start(new String[0], "docs/v1.2/x.txt=x", "top.txt=t");
        FolderView top = signInOnTop("docs");
        item(top, "docs").performClick();
        Host.settle(() -> names(top).equals(List.of("v1.2")));
        item(top, "v1.2").performClick();
        Host.settle(() -> names(top).equals(List.of("x.txt")));
        RecyclerView path = top.findViewById(RecyclerView_folder_indicator_view);
        // The first crumb of the path bar leads back to the root, which is where top.txt lives.
        path.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle(() -> names(top).contains("top.txt"));

        // Written after the root was listed, so only a refresh can make new.txt appear.
        write(new File(Host.dropboxFolder, "new.txt"), "n");
        ViewGroup refresh = top.findViewById(SwipeRefreshLayout_folder_view);
        float[] from = point(refresh, 0.5f, 0.1f);
        // A press at 10% of the refresh view's height, moves of 20 and then 300 pixels down, and a
        // release form the pull that starts a refresh.
        touch(MotionEvent.ACTION_DOWN, from, 0);
        touch(MotionEvent.ACTION_MOVE, from, 20);
        touch(MotionEvent.ACTION_MOVE, from, 300);
        touch(MotionEvent.ACTION_UP, from, 300);
        // A second of looper time lets the pull's timed animations run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd"); // nothing draws here to end the spinner's animation
        animationEnd.setAccessible(true);
        animationEnd.invoke(refresh.getChildAt(1));
        Host.settle(() -> names(top).contains("new.txt"));
    }

    @Test
    public void createsAFolderFromTheMoreMenu() throws Exception {
        start(new String[0], "top.txt=t");
        FolderView top = signInOnTop("top.txt");
        top.findViewById(ImageButton_folder_indicator_view_More).performClick();
        // The More button opens the popup menu, and clickMenu picks its create-folder item.
        clickMenu(folder_view_Create);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(EditText_dialog_edit_text)).setText("Made");
        ok(dialog);
        Host.settle(() -> names(top).contains("Made"));
        // The new folder must exist on disk in the Dropbox folder, not only in the list.
        assertTrue(new File(Host.dropboxFolder, "Made").isDirectory());
    }

    @Test
    public void dragsLocalFilesIntoADottedDropboxFolderRenamingAClashAndADropboxFileBack() throws Exception {
        // The local x.txt clashes with docs/v1.2/x.txt on Dropbox, while y.txt has no match there.
        start(new String[] {"x.txt=new x", "y.txt=new y"}, "docs/v1.2/x.txt=old", "docs/v1.2/remote.md=remote");
        File local = StorageUtils.INSTANCE.getLocalRootDir();
        ShadowStatFs.registerStats(local, 1000, 1000, 1000); // the device's free space
        FolderView top = signInOnTop("docs");
        FolderView bottom = activity.findViewById(FolderView_workspace_activity_Bottom);
        // Waits until the bottom pane lists the local files and the account view shows an address.
        Host.settle(() -> names(bottom).contains("y.txt") && shown(TextView_account_view_Email).contains("@"));
        item(top, "docs").performClick();
        Host.settle(() -> names(top).contains("v1.2"));
        item(top, "v1.2").performClick();
        Host.settle(() -> names(top).contains("remote.md"));

        // In multi-select mode, clicking x.txt selects it, so dragging y.txt carries both files.
        bottom.findViewById(ImageButton_folder_indicator_view_MultiSelect).performClick();
        item(bottom, "x.txt").performClick();
        // The drop point is 90% down the top pane, inside the open docs/v1.2 folder.
        drag(item(bottom, "y.txt"), point(top, 0.5f, 0.9f));
        File folder = new File(Host.dropboxFolder, "docs/v1.2");
        // The clash keeps the Dropbox x.txt as it was and saves the incoming file as
        // x_FileDrop.txt.
        Host.settle(() -> new File(folder, "y.txt").exists() && new File(folder, "x_FileDrop.txt").exists());
        assertEquals("new x", Files.readString(new File(folder, "x_FileDrop.txt").toPath()));
        assertEquals("old", Files.readString(new File(folder, "x.txt").toPath()));
        // The drawer holds the transfer history, whose first row must reach the Completed state.
        drawer().openDrawer(Gravity.START, false);
        RecyclerView history = activity.findViewById(TransferView_information_view);
        Host.settle(() -> history.findViewHolderForAdapterPosition(0) != null
                && text(history.findViewHolderForAdapterPosition(0).itemView, TextView_transfer_view_item_State).equals("Completed"));

        // Dropping on the bottom pane's scroll area downloads remote.md into the local root.
        drag(item(top, "remote.md"), point(bottom.findViewById(View_folder_view_BottomScrollArea), 0.5f, 0.5f));
        Host.settle(() -> new File(local, "remote.md").exists());
        assertEquals("remote", Files.readString(new File(local, "remote.md").toPath()));
    }

    @Test
    public void deletesADropboxFileThroughTheTrash() throws Exception {
        start(new String[0], "gone.txt=g", "kept.txt=k");
        FolderView top = signInOnTop("gone.txt");
        item(top, "gone.txt").performLongClick();
        // Half a second of looper time lets the trash view slide in before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        float[] trash = point(top.findViewById(TrashView_folder_view), 0.5f, 0.5f);
        touch(MotionEvent.ACTION_MOVE, trash, 0);
        touch(MotionEvent.ACTION_UP, trash, 0);
        // Deletion waits for the confirm dialog, so without OK the file would stay.
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        Host.settle(() -> !names(top).contains("gone.txt"));
        assertFalse(new File(Host.dropboxFolder, "gone.txt").exists());
        assertTrue(names(top).contains("kept.txt"));
    }

    @Test
    public void sharesTheSameDropboxLinkEachTime() throws Exception {
        start(new String[0], "share me.txt=s");
        FolderView top = signInOnTop("share me.txt");
        List<String> links = new ArrayList<>();
        // Runs the share twice; each pass waits for a started activity whose EXTRA_INTENT extra
        // holds the send intent with the link text.
        for (int i = 0; i < 2; i++) {
            item(top, "share me.txt").performClick();
            clickMenu(folder_view_item_ShareLink);
            Host.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            links.add(send.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The space in the file name appears as %20 in the link, and the second link must equal
        // the first.
        assertTrue(links.get(0), links.get(0).matches("Shared from Dropbox: https://www\\.dropbox\\.com/s/\\w+/share%20me\\.txt\\?dl=0"));
        assertEquals(links.get(0), links.get(1));
    }

    @Test
    public void showsDropboxImageThumbnails() throws Exception {
        // Remote thumbnails are enabled before start; the PNG is written with ImageIO after start
        // so it is a real 300 by 200 image inside the fresh Dropbox folder.
        FilePreference.Companion.getShared().getEnableRemoteThumbnail().put(true);
        start(new String[0]);
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(Host.dropboxFolder, "pic.png"));
        FolderView top = signInOnTop("pic.png");
        ImageView icon = item(top, "pic.png").getIconView();
        // The icon's tag holds the Glide Request, and the thumbnail counts as loaded once that
        // request is complete.
        Host.settle(() -> icon.getTag() instanceof Request && ((Request) icon.getTag()).isComplete());
    }
}
