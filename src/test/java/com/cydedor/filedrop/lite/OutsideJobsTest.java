/*
 * Robolectric tests of features beside file browsing: the purchase screen and ad banner, a notice
 * read from realtime-database.json in the work folder, a local image thumbnail, and the
 * placeholder after storage permission is denied. Each test calls prepare itself, so
 * boughtAdFreeItemHidesTheBanner can mark the product owned before Host.prepare runs.
 * BillingStandInService.OWNED_PRODUCT_IDS is static, so unpay clears it after each test to keep
 * purchases from carrying over.
 */
package com.cydedor.filedrop.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.PurchaseActivity;
import com.cydedor.filedrop.lite.activity.WorkspaceActivity;
import com.cydedor.filedrop.lite.preference2.FilePreference;
import com.cydedor.filedrop.lite.view.SignInView;
import com.cydedor.filedrop.lite.view.folderview.FolderView;
import com.cydedor.filedrop.lite.view.folderview.FolderViewItem;
import com.cydedor.filedrop.standin.BillingStandInService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OutsideJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The temporary folder given to Host, where the notice test writes realtime-database.json.
     */
    private File work;

    private void prepare() throws Exception {
        // A new folder per call keeps files from earlier tests out.
        work = Files.createTempDirectory("work").toFile();
        Host.prepare(app, work);
    }

    @After
    public void unpay() {
        BillingStandInService.OWNED_PRODUCT_IDS.clear();
    }

    private static View adView(WorkspaceActivity activity) {
        return activity.findViewById(ResourceIds.ViewIds.AdView_workspace_activity);
    }

    @Test
    public void purchaseScreenListsTheItemAndABuyLeavesTheBanner() throws Exception {
        prepare();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        RecyclerView list = purchase.findViewById(ResourceIds.ViewIds.RecyclerView_purchase_activity);
        // Rows load after the screen opens, so the test waits for an adapter with a bound row.
        Host.settle(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals(BillingStandInService.AD_FREE_TITLE, ((TextView) row.findViewById(ResourceIds.ViewIds.TextView_grouped_content_cell_Title)).getText().toString());
        assertEquals(BillingStandInService.AD_FREE_PRICE, ((TextView) row.findViewById(ResourceIds.ViewIds.TextView_grouped_content_cell_Detail)).getText().toString());
        row.performClick();
        Host.settle(() -> true);
        // A click on the row starts no activity for a result, and the ad-free flag stays false.
        assertNull(shadowOf(purchase).getNextStartedActivityForResult());
        assertTrue(!FilePreference.Companion.getShared().getAdsFree().get(false));
        WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        // A workspace built after that click still shows the banner.
        assertEquals(View.VISIBLE, adView(workspace).getVisibility());
    }

    @Test
    public void boughtAdFreeItemHidesTheBanner() throws Exception {
        // Must come before prepare; the test then waits until the ad-free flag turns true.
        BillingStandInService.OWNED_PRODUCT_IDS.add(BillingStandInService.AD_FREE_ID);
        prepare();
        Host.settle(() -> FilePreference.Companion.getShared().getAdsFree().get(false));
        WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        assertEquals(View.GONE, adView(workspace).getVisibility());
    }

    @Test
    public void serverNoticeIsShownOnce() throws Exception {
        prepare();
        // Written before the first workspace is built, so that launch can read the notice.
        Files.write(new File(work, "realtime-database.json").toPath(),
                "{\"noti\": {\"id\": 7, \"title\": \"Notice\", \"message\": \"Maintenance tonight\"}}".getBytes());
        ActivityController<WorkspaceActivity> first = Robolectric.buildActivity(WorkspaceActivity.class).setup();
        Host.settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Maintenance tonight", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The first activity is destroyed and the dialog record cleared before a second launch
        // with the same file shows no notice.
        first.pause().stop().destroy();
        ShadowDialog.reset();
        Robolectric.buildActivity(WorkspaceActivity.class).setup();
        Host.settle(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localImageShowsItsThumbnail() throws Exception {
        prepare();
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView pane = activity.findViewById(ResourceIds.ViewIds.FolderView_workspace_activity_Bottom);
        RecyclerView grid = pane.findViewById(ResourceIds.ViewIds.RecyclerView_folder_view);
        Host.settle(() -> photoIcon(grid) instanceof BitmapDrawable);
    }

    /**
     * Gives null when photo.png is not bound, so the wait goes on.
     */
    private static Drawable photoIcon(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            FolderViewItem item = (FolderViewItem) grid.getChildAt(i);
            if (item.getFileModel() != null && item.getFileModel().getName().equals("photo.png")) {
                return item.getIconView().getDrawable();
            }
        }
        return null;
    }

    @Test
    public void refusedStoragePermissionLeavesTheSignInPlaceholder() throws Exception {
        prepare();
        // Denied before the activity is built, so the first permission check already fails.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WorkspaceActivity activity = Robolectric.buildActivity(WorkspaceActivity.class).setup().get();
        FolderView pane = activity.findViewById(ResourceIds.ViewIds.FolderView_workspace_activity_Bottom);
        Host.settle(() -> true);
        // The pane keeps the sign-in placeholder with no file model, and a dialog has been shown.
        assertTrue(pane.getCustomView() instanceof SignInView);
        assertNull(pane.getFileModel());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
