/*
 * Tests the app's Google Drive features end to end under Robolectric. Each test launches
 * WorkspaceActivity, signs the top pane into Drive through the account chooser, and works on files
 * that Host.drive serves from a temporary folder, checking both the screen and the files on disk.
 * The helpers act as a user would, through dialogs, popup menus and long-press drags, while settle
 * keeps idling the main looper until background work finishes. prepare resets the pane storage
 * preferences before each test. signOut waits for any account lookup to finish, signs out and
 * tears the activity down, because the singletons outlive each test.
 */
package com.cydedor.filedrop.lite;

import static com.cydedor.filedrop.lite.DropboxJobsTest.write;
import static com.cydedor.filedrop.lite.FileJobsTest.item;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.SettingActivity;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.drive.DropboxAuth;
import com.cydedor.filedrop.lite.drive.GoogleDriveManager;
import com.cydedor.filedrop.lite.glide.ThumbnailModelLoader;
import com.cydedor.filedrop.lite.model.file.DriveFileModel;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.view.SignInView;
import com.cydedor.filedrop.lite.view.folderview.FolderView;
import com.cydedor.filedrop.lite.view.folderview.FolderViewItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Native graphics mode lets bitmaps hold real pixels, which the thumbnail test reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1400dp")
public class DriveJobsTest {
    private Application app;
    /**
     * The folder Host.drive serves as My Drive. Tests write here to make files appear in Drive and
     * read here to check uploads and new folders.
     */
    private File drive;
    private ActivityController<WorkspaceActivity> controller;
    private WorkspaceActivity activity;
    private FolderView top;
    private FolderView bottom;

    @Before
    public void prepare() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File work = Files.createTempDirectory("drive-jobs").toFile();
        Host.prepare(app, work);
        drive = new File(work, "drive");
        // The top pane starts with no storage, so it shows its sign-in placeholder. The bottom
        // pane gets storage code 0, which the drag tests use as the local external storage root.
        FilePreference.Companion.getShared().getTopFolderStorage().put(null);
        FilePreference.Companion.getShared().getBottomFolderStorage().put(0);
    }

    @After
    public void signOut() {
        // Waits until the private static currentAccountTask is cleared, so no account lookup from
        // this test is still running when the sign-out happens.
        settle(() -> ReflectionHelpers.getStaticField(GoogleDriveManager.class, "currentAccountTask") == null);
        GoogleDriveManager.INSTANCE.signOut();
        // Pauses, stops and destroys the activity launched by this test, if there is one.
        if (controller != null) controller.pause().stop().destroy();
        FilePreference.Companion.getShared().getBottomFolderStorage().put(0);
    }

    @Test
    public void choosingDriveForAPaneSignsInAndShowsTheAccount() throws Exception {
        // Written before sign-in so that the first listing of the root already holds the file.
        write(new File(drive, "notes.txt"), "hello");
        signInTopPane();
        assertTrue(names(top).contains("notes.txt"));
        // 3 is the storage code saved for the top pane once Drive has been chosen and signed in.
        assertEquals(Integer.valueOf(3), FilePreference.Companion.getShared().getTopFolderStorage().get());
        openDrawer();
        // Account details arrive asynchronously after the drawer opens, so the test waits for the
        // email text before checking the other fields.
        settle(() -> Host.GOOGLE_ACCOUNT.equals(text(R.id.TextView_account_view_Email)));
        assertEquals("Jane Doe", text(R.id.TextView_account_view_UserName));
        // 5 byte is the length of "hello" in notes.txt, the only file in the drive folder. The
        // quota limit comes from Host.drive's about response.
        assertEquals("5 byte / 15.00 GB", text(R.id.TextView_account_view_Usage));
    }

    @Test
    public void theDrawerDriveButtonSignsIn() {
        launch();
        // The same chooser flow as a pane's sign-in, started from the drawer instead. Success
        // shows as the account email and a selected Drive button.
        activity.findViewById(R.id.ImageButton_information_view_GoogleDrive).performClick();
        chooseAccount();
        settle(() -> Host.GOOGLE_ACCOUNT.equals(text(R.id.TextView_account_view_Email)));
        assertTrue(activity.findViewById(R.id.ImageButton_information_view_GoogleDrive).isSelected());
    }

    @Test
    public void aRefusedAccountsPermissionLeavesThePaneOnItsSignInPlaceholder() {
        // With GET_ACCOUNTS refused before launch, choosing Drive must start no account chooser,
        // leave Drive signed out and keep the pane on its placeholder with no file model.
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        launch();
        chooseStorage(top, "Google Drive");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(GoogleDriveManager.INSTANCE.isSignIn());
        assertNotNull(signInView(top));
        assertNull(top.getFileModel());
    }

    @Test
    public void browseOpensASubfolderGoesBackAndRefreshes() throws Exception {
        // Writing the nested file also creates the Trips folder, so the root lists a folder to
        // open.
        write(new File(drive, "Trips/rome.txt"), "r");
        signInTopPane();
        item(top, "Trips").performClick();
        settle(() -> names(top).contains("rome.txt"));
        // Clicking the root entry in the path bar goes back up, and the subfolder's file must then
        // be gone from the list.
        pathItem(top, "My Drive").performClick();
        settle(() -> names(top).contains("Trips"));
        assertFalse(names(top).contains("rome.txt"));
        write(new File(drive, "latest.txt"), "l");
        SwipeRefreshLayout refresh = top.findViewById(R.id.SwipeRefreshLayout_folder_view);
        // Skips the swipe gesture by calling the listener kept in SwipeRefreshLayout's private
        // mListener field directly, as a pull to refresh would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        settle(() -> names(top).contains("latest.txt"));
    }

    @Test
    public void createsAFolder() {
        signInTopPane();
        top.findViewById(R.id.ImageButton_folder_indicator_view_More).performClick();
        chooseMenuItem(R.id.folder_view_Create);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The create button starts disabled while the name field is empty.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.EditText_dialog_edit_text)).setText(" Photos 2024 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name was typed with spaces around it, and the folder must appear trimmed, both in
        // the list and as a directory on disk.
        settle(() -> names(top).contains("Photos 2024"));
        assertTrue(new File(drive, "Photos 2024").isDirectory());
    }

    @Test
    public void localFilesDraggedOntoDriveArriveWithDropboxSignedOut() throws Exception {
        // Dropbox's sign-in is held by a singleton that can carry over from other tests, so it is
        // cleared to show that the Drive upload does not depend on it.
        if (DropboxAuth.INSTANCE.isSignIn()) DropboxAuth.INSTANCE.signOut();
        File root = Environment.getExternalStorageDirectory();
        // drive-clash.txt exists on both sides with different contents, while drive-fresh.txt
        // exists only locally.
        write(new File(root, "drive-clash.txt"), "local copy");
        write(new File(root, "drive-fresh.txt"), "fresh");
        write(new File(drive, "drive-clash.txt"), "drive copy");
        signInTopPane();
        // The bottom pane lists the external storage root (storage code 0), so the test waits for
        // the local files before dragging from it.
        settle(() -> names(bottom).contains("drive-fresh.txt"));
        // Two names make drag multi-select both files first; dragging the first one then carries
        // both.
        drag(bottom, top, "drive-clash.txt", "drive-fresh.txt");
        // The clashing upload leaves the Drive original in place and lands under a new name with a
        // suffix before .txt. The fresh file keeps its name.
        settle(() -> new File(drive, "drive-fresh.txt").exists() && new File(drive, "drive-clash_FileDrop.txt").exists());
        assertEquals("fresh", read(new File(drive, "drive-fresh.txt")));
        assertEquals("local copy", read(new File(drive, "drive-clash_FileDrop.txt")));
        assertEquals("drive copy", read(new File(drive, "drive-clash.txt")));
        closeDrawer();
        // The transfer history is read from the drawer, which is closed and reopened and then
        // polled until the row for drive-clash.txt shows the completion text.
        openDrawer();
        settle(() -> app.getString(R.string.completion).equals(historyState("drive-clash.txt")));
    }

    @Test
    public void aDriveFileDraggedOntoALocalPaneArrives() throws Exception {
        write(new File(drive, "report-from-drive.txt"), "quarterly");
        signInTopPane();
        // Registers 100000 total, 50000 free and 50000 available blocks for external storage, so
        // StatFs there reports room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        drag(top, bottom, "report-from-drive.txt");
        File arrived = new File(Environment.getExternalStorageDirectory(), "report-from-drive.txt");
        // 9 is the byte length of "quarterly". Polling on the length waits until the copy is
        // complete, not just until the file has been created.
        settle(() -> arrived.length() == 9);
        assertEquals("quarterly", read(arrived));
    }

    @Test
    public void deletesADriveFile() throws Exception {
        write(new File(drive, "old.txt"), "old");
        write(new File(drive, "keep.txt"), "keep");
        signInTopPane();
        View trash = top.findViewById(R.id.TrashView_folder_view);
        // Dropping onto the pane's trash view opens a confirmation dialog. The test then waits
        // until the file is gone both from disk and from the list.
        drag(top, trash, "old.txt");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> !new File(drive, "old.txt").exists() && !names(top).contains("old.txt"));
        assertTrue(names(top).contains("keep.txt"));
    }

    @Test
    public void sharingADriveFileSendsItsWebLink() throws Exception {
        write(new File(drive, "plan.pdf"), "%PDF");
        signInTopPane();
        item(top, "plan.pdf").performClick();
        chooseMenuItem(R.id.folder_view_item_ShareLink);
        // The app starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Properties index = new Properties();
        // Host.drive's index file maps file ids to names. The id is found by matching the value
        // plan.pdf, so the expected link can be built.
        try (FileReader in = new FileReader(new File(drive, ".standin/index.properties"))) {
            index.load(in);
        }
        String id = index.stringPropertyNames().stream().filter(k -> index.getProperty(k).equals("plan.pdf")).findFirst().get();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Example: for id X the shared text must end with Host.drive's root URL followed by
        // file/d/X/view.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Host.drive.rootUrl() + "file/d/" + id + "/view"));
    }

    @Test
    public void showsDriveThumbnails() throws Exception {
        // A solid 400x300 red image, so any pixel of the scaled thumbnail is red; the centre pixel
        // is the one checked.
        BufferedImage red = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = red.createGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 400, 300);
        ImageIO.write(red, "png", new File(drive, "beach.png"));
        signInTopPane();
        // Both the row and a BitmapDrawable icon are needed; the icon becomes a BitmapDrawable
        // once Glide has delivered a decoded thumbnail.
        settle(() -> item(top, "beach.png") != null && item(top, "beach.png").getIconView().getDrawable() instanceof BitmapDrawable);
        BitmapDrawable thumbnail = (BitmapDrawable) item(top, "beach.png").getIconView().getDrawable();
        assertEquals(Color.RED, thumbnail.getBitmap().getPixel(thumbnail.getBitmap().getWidth() / 2, thumbnail.getBitmap().getHeight() / 2));
        // as Glide runs the fetcher: once it has read the stream it calls cleanup, which closes it
        DataFetcher<InputStream> fetcher = new ThumbnailModelLoader().buildLoadData((DriveFileModel) item(top, "beach.png").getFileModel(), 0, 0, new Options()).fetcher;
        // The stream from onDataReady is kept so that it can be read again after cleanup.
        List<InputStream> streams = new ArrayList<>();
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            public void onDataReady(InputStream data) { streams.add(data); }
            public void onLoadFailed(Exception e) { throw new AssertionError(e); }
        });
        fetcher.cleanup();
        assertThrows(IOException.class, () -> streams.get(0).read());
    }

    @Test
    public void signsOutInSettings() {
        signInTopPane();
        activity.findViewById(R.id.ImageButton_information_view_Setting).performClick();
        // Robolectric only records the started intent, so the settings activity is built here from
        // the recorded intent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.RecyclerView_setting_activity);
        String label = app.getString(R.string.sign_out_of_google_drive);
        row(rows, label).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the sign-out row must be gone, and the Drive client and the top pane's
        // file model must both be cleared.
        assertNull(row(rows, label));
        assertFalse(GoogleDriveManager.INSTANCE.isSignIn());
        assertNull(GoogleDriveManager.INSTANCE.getDrive());
        assertNotNull(signInView(top));
        assertNull(top.getFileModel());
    }

    private void launch() {
        // setup brings the activity to resumed; both panes are looked up once and shared by the
        // helpers.
        controller = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        activity = controller.get();
        top = activity.findViewById(R.id.FolderView_workspace_activity_Top);
        bottom = activity.findViewById(R.id.FolderView_workspace_activity_Bottom);
    }

    /**
     * Returns once the top pane has a file model and lists at least one row.
     */
    private void signInTopPane() {
        launch();
        chooseStorage(top, "Google Drive");
        chooseAccount();
        settle(() -> top.getFileModel() != null && !names(top).isEmpty());
    }

    /**
     * Clicks the placeholder's first child, selects the list entry whose text equals storage, and
     * confirms with the positive button.
     */
    private void chooseStorage(FolderView pane, String storage) {
        ((ViewGroup) signInView(pane)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared by their string form; the position is passed as both position
            // and id.
            if (storage.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Checks that the account chooser was started with Drive's request code, then returns the test
     * account as its result.
     */
    private void chooseAccount() {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleDriveManager.INSTANCE.getGD_SELECT_ACCOUNT_REQUEST(), chooser.requestCode);
        // Pausing before the result and resuming after it follows the order on a device, where
        // onActivityResult runs while the activity is paused.
        controller.pause();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, Host.GOOGLE_ACCOUNT));
        controller.resume();
        idle();
    }

    /**
     * Finds the ListView inside the latest popup window and clicks the item whose MenuItem id
     * matches.
     */
    private void chooseMenuItem(int id) {
        ListView menu = list(shadowOf(app).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == id) menu.performItemClick(null, i, i);
        }
        idle();
    }

    /**
     * Depth-first search of the view tree; returns the first ListView found, or null if there is
     * none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The placeholder is a SignInView child of the pane's content view; null means the pane shows
     * something else.
     */
    private View signInView(FolderView pane) {
        ViewGroup content = pane.findViewById(R.id.RelativeLayout_folder_view_Content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SignInView) return content.getChildAt(i);
        }
        return null;
    }

    private void drag(FolderView from, View onto, String... names) {
        if (names.length > 1) {
            from.findViewById(R.id.ImageButton_folder_indicator_view_MultiSelect).performClick();
            for (String name : names) item(from, name).performClick();
        }
        // The long press starts the drag; a MOVE and then an UP at the centre of onto, dispatched
        // through the activity, drop it there.
        item(from, names[0]).performLongClick();
        idle();
        int[] at = new int[2];
        onto.getLocationOnScreen(at);
        // The centre is in screen coordinates. For example, a view at (0, 700) that is 480x700 px
        // gives (240, 1050).
        float x = at[0] + onto.getWidth() / 2f;
        float y = at[1] + onto.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Transfers run in services the app starts, and Robolectric only records startService
        // calls, so they are created and started here.
        Host.runStartedServices(app);
    }

    /**
     * Reads only the rows attached to the RecyclerView, so items scrolled out of view are not
     * listed; rows without a model are skipped.
     */
    private List<String> names(FolderView pane) {
        List<String> names = new ArrayList<>();
        RecyclerView list = pane.findViewById(R.id.RecyclerView_folder_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            FileItem model = ((FolderViewItem) list.getChildAt(i)).getFileModel();
            if (model != null) names.add(model.getName());
        }
        return names;
    }

    private View pathItem(FolderView pane, String name) {
        RecyclerView path = pane.findViewById(R.id.RecyclerView_folder_indicator_view);
        for (int i = 0; i < path.getChildCount(); i++) {
            TextView label = path.getChildAt(i).findViewById(R.id.TextView_folder_indicator_item);
            // Matches a label that contains the name, so extra text around it in the label does
            // not prevent a match.
            if (label != null && label.getText().toString().contains(name)) return path.getChildAt(i);
        }
        return null;
    }

    private View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.TextView_grouped_content_cell_Title);
            if (label != null && title.contentEquals(label.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the state text of the first history row whose from-description contains fileName, or
     * null if no row does.
     */
    private String historyState(String fileName) {
        RecyclerView history = activity.findViewById(R.id.TransferView_information_view);
        for (int i = 0; i < history.getChildCount(); i++) {
            View row = history.getChildAt(i);
            TextView from = row.findViewById(R.id.TextView_transfer_view_item_DescriptionFrom);
            if (from.getText().toString().contains(fileName)) {
                return ((TextView) row.findViewById(R.id.TextView_transfer_view_item_State)).getText().toString();
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void openDrawer() {
        ((DrawerLayout) activity.findViewById(R.id.DrawerLayout_workspace_activity)).openDrawer(GravityCompat.START, false);
        idle();
    }

    private void closeDrawer() {
        ((DrawerLayout) activity.findViewById(R.id.DrawerLayout_workspace_activity)).closeDrawer(GravityCompat.START, false);
        idle();
    }

    private static void idle() {
        // Runs the main looper with its clock advanced by one second, so tasks posted with delays
        // up to that also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each poll advances the looper by a second before checking, on top of Host.settle's 50 ms
     * sleeps; Host.settle gives up after 200 polls.
     */
    private static void settle(BooleanSupplier done) {
        Host.settle(() -> {
            idle();
            return done.getAsBoolean();
        });
    }

    private static String read(File file) throws Exception {
        // Decodes with the platform default charset; every file these tests write is plain ASCII
        // text.
        return new String(Files.readAllBytes(file.toPath()));
    }
}
