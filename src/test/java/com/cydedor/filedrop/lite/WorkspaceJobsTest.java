/*
 * Drives the workspace screen under Robolectric and holds the static helpers the other screen
 * tests import: preference access and reset, host setup, launching, and finding panes, lists,
 * dialogs and breadcrumbs. The tests cover first launch (drawer, banner, the two panes), browsing
 * and refresh, the storage dialogs, searching, and the back button. prepare() must run before
 * launch so the host and the local root exist. tearDown resets the ad-free flag and calls
 * putBack().
 */
package com.cydedor.filedrop.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.ext.StorageUtils;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.view.SignInView;
import com.cydedor.filedrop.lite.view.folderview.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {
    static FilePreference prefs() {
        // The one shared preference object, the same for every test in the JVM.
        return FilePreference.Companion.getShared();
    }

    static File prepare() throws Exception {
        // Points the host at a new temp work folder and clears the preferences. It returns the
        // local root, which the bottom pane opens on launch.
        Host.prepare(RuntimeEnvironment.getApplication(), Files.createTempDirectory("work").toFile());
        putBack();
        return StorageUtils.INSTANCE.getLocalRootDir();
    }

    // Tests in one JVM share the app's preferences: put back the choices these tests make or read.
    static void putBack() {
        FilePreference p = prefs();
        // put(null) clears each value, so each get falls back to the default it is given.
        p.getTopFolderStorage().put(null);
        p.getDropBoxToken().put(null);
        p.getShowHiddenFiles().put(null);
        p.getEnableRemoteThumbnail().put(null);
        p.getEnableMediaSearchFolder().put(null);
        p.getFileSort().put(null);
        p.getFolderItemSize().put(null);
    }

    static WorkspaceActivity launch() {
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
    }

    static FolderView pane(WorkspaceActivity a, boolean top) {
        return a.findViewById(top ? R.id.FolderView_workspace_activity_Top : R.id.FolderView_workspace_activity_Bottom);
    }

    static RecyclerView list(FolderView pane) {
        return pane.findViewById(R.id.RecyclerView_folder_view);
    }

    /**
     * Names come from the adapter's children in model order, not from the laid-out views. Null
     * children, before anything has loaded, give an empty list.
     */
    static List<String> names(FolderView pane) {
        List<String> names = new ArrayList<>();
        List<? extends FileItem> children = ((FileListAdapter) list(pane).getAdapter()).getChildren();
        if (children != null) for (FileItem c : children) names.add(c.getName());
        return names;
    }

    /**
     * Clicks every laid-out item with that name; items that are not laid out are not found.
     */
    static void click(FolderView pane, String name) {
        for (int i = 0; i < list(pane).getChildCount(); i++) {
            FolderViewItem item = (FolderViewItem) list(pane).getChildAt(i);
            if (name.equals(item.getFileModel().getName())) item.performClick();
        }
    }

    static DrawerLayout drawer(WorkspaceActivity a) {
        return a.findViewById(R.id.DrawerLayout_workspace_activity);
    }

    static void write(File file) throws Exception {
        // The content is the file's own name, so each written file is non-empty.
        Files.write(file.toPath(), file.getName().getBytes());
    }

    static AlertDialog dialog() {
        // Idles the main looper so that a dialog shown by a posted action exists first; the cast
        // fails if the latest dialog is not an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        // Lists every adapter item, not only the visible rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i).toString());
        return items;
    }

    static TextView crumb(FolderView pane, int index) {
        // Index 0 is the root breadcrumb and 1 is the first folder opened below it.
        return (TextView) ((RecyclerView) pane.findViewById(R.id.RecyclerView_folder_indicator_view)).getChildAt(index);
    }

    @After
    public void tearDown() {
        // Only the launch test sets the ad-free flag, and putBack() does not clear it, so it is
        // cleared here.
        prefs().getAdsFree().put(null);
        putBack();
    }

    @Test
    public void launchOpensTwoPanesTheDrawerOnceAndTheBannerUnlessAdFree() throws Exception {
        prefs().getAdsFree().put(true);
        // With this flag cleared, the first launch opens the drawer; the second launch shows that
        // it opens only once.
        prefs().getNeedShowInformationView().put(null);
        File root = prepare();
        // The default passed is true, so the wait ends only when a stored false is read after
        // prepare().
        Host.settle(() -> !prefs().getAdsFree().get(true));
        FileDropApplication app = FileDropApplication.Companion.getShared();
        assertFalse(app.isForeground());

        WorkspaceActivity first = launch();
        assertTrue(app.isForeground());
        assertTrue(drawer(first).isDrawerOpen(GravityCompat.START));
        // The banner is visible while the app is not ad-free; the second launch, stored as
        // ad-free, hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.AdView_workspace_activity).getVisibility());
        FolderView bottom = pane(first, false);
        Host.settle(() -> bottom.getFileModel() != null);
        assertEquals(root.getCanonicalPath(), bottom.getFileModel().getPath());
        // On first launch the top pane has no model; it holds a sign-in view instead, as the
        // storage dialog test uses.
        assertNull(pane(first, true).getFileModel());

        prefs().getAdsFree().put(true);
        WorkspaceActivity second = launch();
        assertFalse(drawer(second).isDrawerOpen(GravityCompat.START));
        assertEquals(View.GONE, second.findViewById(R.id.AdView_workspace_activity).getVisibility());
    }

    @Test
    public void browsesOpensGoesBackRefreshesAndShowsAnEmptyFolder() throws Exception {
        File root = prepare();
        new File(root, "Alpha").mkdir();
        new File(root, "Empty").mkdir();
        write(new File(root, "Alpha/inner.txt"));
        write(new File(root, ".hidden"));
        FolderView bottom = pane(launch(), false);
        Host.settle(() -> names(bottom).contains("Alpha"));
        // The four media search folders come first, then folders in name order, then the hidden
        // file, which shows by default.
        assertEquals(Arrays.asList("Audio", "Documents", "Images", "Videos", "Alpha", "Empty", ".hidden"), names(bottom));

        click(bottom, "Alpha");
        Host.settle(() -> names(bottom).equals(Collections.singletonList("inner.txt")));
        assertEquals("Alpha", crumb(bottom, 1).getText().toString());
        write(new File(root, "Alpha/later.txt"));
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, and onRefresh is called directly as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(bottom.findViewById(R.id.SwipeRefreshLayout_folder_view))).onRefresh();
        Host.settle(() -> names(bottom).equals(Arrays.asList("inner.txt", "later.txt")));

        crumb(bottom, 0).performClick();
        Host.settle(() -> names(bottom).contains("Empty"));
        View empty = bottom.findViewById(R.id.TextView_folder_view_Empty);
        // The empty-folder text stays hidden while the root has children, and shows once Empty is
        // opened.
        assertFalse(empty.isShown());
        click(bottom, "Empty");
        Host.settle(() -> "Empty".equals(bottom.getFileModel().getName()) && empty.isShown());
    }

    @Test
    public void storageDialogLeavesOutTheOtherPanesStorageAndMarksReadOnlyRoots() throws Exception {
        File root = prepare();
        ShadowEnvironment.addExternalDir(root.getPath());
        // The card directory is registered and then deleted; the local roots dialog still lists
        // it, with the read-only suffix.
        File card = ShadowEnvironment.addExternalDir("card");
        assertTrue(card.delete());
        WorkspaceActivity activity = launch();
        FolderView top = pane(activity, true);
        FolderView bottom = pane(activity, false);
        Host.settle(() -> bottom.getFileModel() != null);

        ViewGroup content = top.findViewById(R.id.RelativeLayout_folder_view_Content);
        // The sign-in view is the last child of the top pane's content, and its first child opens
        // a storage choice offering only the remote storages.
        SignInView signIn = (SignInView) content.getChildAt(content.getChildCount() - 1);
        signIn.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Dropbox", "Google Drive"), items(dialog().getListView()));
        dialog().dismiss();

        bottom.findViewById(R.id.ImageButton_folder_indicator_view_Storage).performClick();
        assertEquals(Arrays.asList("Local", "Dropbox", "Google Drive"), items(dialog().getListView()));
        // Pressing positive with the dialog's current choice leads to the list of local roots: the
        // root, then the card marked read-only.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(root.getPath(), card.getPath() + activity.getString(R.string.read_only)), items(dialog().getListView()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stored bottom storage ends as 0, which RulesTest maps to LOCAL.
        Host.settle(() -> bottom.getFileModel() != null && Integer.valueOf(0).equals(prefs().getBottomFolderStorage().get()));
    }

    @Test
    public void searchesByKeywordAndThroughTheImageFolder() throws Exception {
        File root = prepare();
        new File(root, "Docs/sub").mkdirs();
        write(new File(root, "Docs/Report.txt"));
        write(new File(root, "Docs/sub/old-report.md"));
        write(new File(root, "Docs/sub/photo.png"));
        write(new File(root, "notes.txt"));
        WorkspaceActivity activity = launch();
        FolderView bottom = pane(activity, false);
        Host.settle(() -> names(bottom).contains("Docs"));

        bottom.findViewById(R.id.ImageButton_folder_indicator_view_More).performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The More button shows a popup window, which is the last view added to the window
        // manager; the menu list is its first child's first child.
        ViewGroup popup = (ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
        ListView menu = (ListView) ((ViewGroup) popup.getChildAt(0)).getChildAt(0);
        // The menu item is found by its text, so a change in menu order does not break the click.
        shadowOf(menu).performItemClick(items(menu).indexOf(activity.getString(R.string.search_in_this_folder)));
        ((EditText) dialog().findViewById(R.id.EditText_dialog_edit_text)).setText("REPORT");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The search model is named "#" plus the keyword. The match ignores case and reaches into
        // Docs/sub, while notes.txt, which lacks the word, is left out.
        Host.settle(() -> "#REPORT".equals(bottom.getFileModel().getName())
                && names(bottom).equals(Arrays.asList("old-report.md", "Report.txt")));

        crumb(bottom, 0).performClick();
        Host.settle(() -> bottom.getFileModel().isRoot() && names(bottom).contains("Images"));
        // The Images folder collects photo.png from Docs/sub, deep below the root.
        click(bottom, "Images");
        Host.settle(() -> "Images".equals(bottom.getFileModel().getName())
                && names(bottom).equals(Collections.singletonList("photo.png")));
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnTheSecondPress() throws Exception {
        prepare();
        prefs().getNeedShowInformationView().put(null);
        ActivityController<WorkspaceActivity> controller = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        WorkspaceActivity activity = controller.get();
        DrawerLayout drawer = drawer(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The toast count is taken first, to prove that the press that closes the drawer shows no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        activity.onBackPressed();
        // Steps up to 100 frames of 20 ms each, because the drawer's closing animation advances
        // only through computeScroll.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // as each drawn frame does
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // With the drawer closed, the first press only shows the close message and the next press
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.close_application_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroying the screen is what makes each pane unregister from the default EventBus.
        controller.pause().stop().destroy();
        assertFalse("a pane of the closed screen leaves the event bus", EventBus.getDefault().isRegistered(pane(activity, true)));
    }
}
