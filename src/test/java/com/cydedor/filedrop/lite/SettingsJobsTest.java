/*
 * Drives the settings screen against a running workspace. Each setting row is found by its title
 * text, switched or chosen through its dialog, and the test then waits until the bottom pane
 * reflects the change or the preference holds the new value. Rows that start other activities are
 * checked by the intent they start. The sign-out row appears only in a screen built after a
 * Dropbox token is stored. A second test checks that the licence screen lists one entry per
 * separator line of its asset. Shared helpers and preference reset come from WorkspaceJobsTest.
 */
package com.cydedor.filedrop.lite;

import static com.cydedor.filedrop.lite.WorkspaceJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.activity.*;
import com.cydedor.filedrop.lite.icon.IconSize;
import com.cydedor.filedrop.lite.view.folderview.FolderView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.io.*;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1200dp")
public class SettingsJobsTest {
    /**
     * Idles the main looper first so pending layout is done, then compares each child's title with
     * the resolved string. It returns null when no row has that title, as for the sign-out row
     * before a token is stored.
     */
    static View row(SettingActivity settings, int title) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.findViewById(R.id.RecyclerView_setting_activity);
        String text = settings.getString(title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.TextView_grouped_content_cell_Title);
            if (t != null && text.contentEquals(t.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    static void toggle(SettingActivity settings, int title) {
        // Clicks the row's switch; if no row has that title, row() returns null and this throws.
        row(settings, title).findViewById(R.id.Switch_grouped_content_cell).performClick();
    }

    /**
     * The index is the item's position in the row's choice dialog. The dialog is dismissed after
     * the click so the screen is back to plain settings for the next step.
     */
    static void choose(SettingActivity settings, int title, int index) {
        row(settings, title).performClick();
        shadowOf(dialog().getListView()).performItemClick(index);
        dialog().dismiss();
    }

    /**
     * Returns the intent the row's click started, or null if it started none.
     */
    static Intent clickStarts(SettingActivity settings, int title) {
        row(settings, title).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        putBack();
    }

    @Test
    public void eachSettingTakesEffect() throws Exception {
        File root = prepare();
        // The modified times make b.txt oldest and a.txt newest, so the by-modified order of the
        // files is b.txt, .hidden, a.txt.
        for (String name : new String[] {"b.txt", ".hidden", "a.txt"}) write(new File(root, name));
        new File(root, "b.txt").setLastModified(1_000_000L);
        new File(root, ".hidden").setLastModified(2_000_000L);
        new File(root, "a.txt").setLastModified(3_000_000L);
        FolderView bottom = pane(launch(), false);
        Host.settle(() -> names(bottom).contains("a.txt"));
        // The four media search folders lead; the hidden file shows by default, and the files are
        // in name order.
        assertEquals(Arrays.asList("Audio", "Documents", "Images", "Videos", ".hidden", "a.txt", "b.txt"), names(bottom));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Choice 2 is the by-modified sort. subList(4, 7) skips the four leading folders and looks
        // only at the files.
        choose(settings, R.string.file_sort, 2);
        Host.settle(() -> names(bottom).subList(4, 7).equals(Arrays.asList("b.txt", ".hidden", "a.txt")));
        // Choice 3 is LARGE, so the wait ends once the first item's width equals LARGE's pixel
        // width.
        choose(settings, R.string.file_icon_size, 3);
        RecyclerView items = list(bottom);
        Host.settle(() -> items.getChildCount() > 0 && items.getChildAt(0).getWidth() == IconSize.LARGE.getIconWidthInPixel());
        // Hidden files show by default, so this toggle turns them off.
        toggle(settings, R.string.show_hidden_files);
        Host.settle(() -> !names(bottom).contains(".hidden"));
        // Turning the media search folders off leaves only the two visible files.
        toggle(settings, R.string.show_media_search_folder);
        Host.settle(() -> names(bottom).equals(Arrays.asList("b.txt", "a.txt")));
        toggle(settings, R.string.show_thumbnails);
        // Each toggle writes through to the preference. The default passed to get is the opposite
        // of the expected value, so a value that was never stored fails the check.
        assertFalse(prefs().getEnableRemoteThumbnail().get(true));
        toggle(settings, R.string.show_thumbnails);
        assertTrue(prefs().getEnableRemoteThumbnail().get(false));

        TextView version = row(settings, R.string.version).findViewById(R.id.TextView_grouped_content_cell_Detail);
        assertEquals("1.0", version.getText().toString());
        // The version row shows "1.0", and its click opens the market link for the app's package.
        assertEquals("market://details?id=com.cydedor.filedrop.lite", clickStarts(settings, R.string.version).getDataString());
        assertEquals(OpenSourceActivity.class.getName(), clickStarts(settings, R.string.open_source_license).getComponent().getClassName());
        assertEquals(PurchaseActivity.class.getName(), clickStarts(settings, R.string.advanced).getComponent().getClassName());

        // The open screen is not rebuilt when the token is stored, so a new activity is built to
        // see the sign-out row.
        assertNull(row(settings, R.string.sign_out_of_dropbox));
        prefs().getDropBoxToken().put("token");
        SettingActivity signedIn = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(row(signedIn, R.string.sign_out_of_dropbox));
    }

    @Test
    public void licencesListEveryEntryOfTheAsset() throws Exception {
        prepare();
        OpenSourceActivity licences = Robolectric.buildActivity(OpenSourceActivity.class).setup().get();
        int entries = 0;
        try (BufferedReader asset = new BufferedReader(new InputStreamReader(licences.getAssets().open("open_source_license")))) {
            // Each "=====" line counts as one entry, and the adapter must hold exactly that many
            // items.
            for (String line; (line = asset.readLine()) != null; ) if (line.equals("=====")) entries++;
        }
        RecyclerView list = licences.findViewById(R.id.RecyclerView_open_source_activity);
        assertEquals(entries, list.getAdapter().getItemCount());
        String first = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(first, first.startsWith("Android Support Library\nCopyright (C) The Android Open Source Project\nApache License, Version 2.0\n"));
        // The first entry's text holds no separator lines and does not run on into the text of a
        // later entry.
        assertFalse(first.contains("-----") || first.contains("=====") || first.contains("Glide"));
    }
}
