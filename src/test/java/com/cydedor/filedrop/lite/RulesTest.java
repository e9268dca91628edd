/*
 * Checks rules that need no file browsing on screen: storage ordinal lookup, the sort orders and
 * the stored sort choice, the stored icon size, and the path, type and filter facts of file items.
 * One test also launches the workspace to check which storages the storage dialog offers. Each
 * test starts from prepare(), which sets up the host and clears the shared preferences, and then
 * makes a new temp folder. putBack() afterwards restores those preferences so later tests in the
 * same JVM see defaults. Helpers such as prefs, launch, pane, dialog and items are statically
 * imported from WorkspaceJobsTest.
 */
package com.cydedor.filedrop.lite;

import static com.cydedor.filedrop.lite.WorkspaceJobsTest.*;
import static org.junit.Assert.*;

import com.cydedor.filedrop.host.Host;
import com.cydedor.filedrop.lite.icon.*;
import com.cydedor.filedrop.lite.model.file.*;
import com.cydedor.filedrop.lite.model.storage.Storage;
import com.cydedor.filedrop.lite.view.folderview.FolderView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A new temp folder for each test; the rule tests build FileEntry objects over real files made
     * in it.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        prepare();
        dir = Files.createTempDirectory("rules").toFile();
    }

    @After
    public void tearDown() {
        putBack();
    }

    /**
     * Maps items to their names in list order, so a sort result can be compared as a plain string
     * list; an empty list gives an empty list.
     */
    static List<String> namesOf(List<? extends FileItem> items) {
        List<String> names = new ArrayList<>();
        for (FileItem item : items) names.add(item.getName());
        return names;
    }

    @Test
    public void storageOrdinalsMapBothWays() {
        Storage.StorageCompanion s = Storage.Companion;
        List<Storage> all = Arrays.asList(s.getFILTER(), s.getLOCAL(), s.getLOCAL_READONLY(), s.getDROP_BOX(), s.getGOOGLE_DRIVE());
        // Ordinals -1 to 3 map onto indexes 0 to 4 of all. For example, ordinal -1 is FILTER at
        // index 0 and ordinal 3 is GOOGLE_DRIVE at index 4. assertSame shows that storage(ordinal)
        // returns that very constant, and getOrdinal maps back to the same number.
        for (int ordinal = -1; ordinal <= 3; ordinal++) {
            assertSame(all.get(ordinal + 1), s.storage(ordinal));
            assertEquals(ordinal, all.get(ordinal + 1).getOrdinal());
        }
        // Null, and values just past either end (4 and -2), give null rather than an exception.
        assertNull(s.storage(null));
        assertNull(s.storage(4));
        assertNull(s.storage(-2));
    }

    @Test
    public void sortOrdersPutSearchFoldersAndFoldersFirstAndHideHiddenFilesWhenAsked() throws Exception {
        FileEntry root = new FileEntry(dir, (FileItem) null, true);
        List<FileItem> items = new ArrayList<>();
        // Each row is a name and a modified time in milliseconds, and a trailing slash marks a
        // folder. By time the order is beta 1M, Alpha 2M, a.txt 3M, .h 5M, z.md 9M, which the
        // BY_MODIFIED assertion relies on.
        Object[][] files = {{"beta/", 1_000_000L}, {"Alpha/", 2_000_000L}, {"z.md", 9_000_000L}, {".h", 5_000_000L}, {"a.txt", 3_000_000L}};
        for (Object[] f : files) {
            String name = (String) f[0];
            File file = new File(dir, name);
            // Files get one byte so that they exist. mkdir and setLastModified are asserted so
            // that a file system refusing either stops the test instead of skewing the order.
            if (name.endsWith("/")) assertTrue(file.mkdir()); else Files.write(file.toPath(), new byte[1]);
            assertTrue(file.setLastModified((Long) f[1]));
            items.add(new FileEntry(file, root, false));
        }
        // The search model is added last, yet it sorts first in every order below.
        items.add(new SearchFileModel("Zed", root, FileItem.ImageFilter.INSTANCE, null));

        // With no stored choice the current sort is BY_NAME; storing 2 in fileSort selects
        // BY_MODIFIED.
        assertSame(SortOrder.BY_NAME, SortOrder.Companion.getCurrentSort());
        // Folders come before files, and each group is in name order: Alpha, beta, then .h, a.txt,
        // z.md.
        assertEquals(Arrays.asList("Zed", "Alpha", "beta", ".h", "a.txt", "z.md"), namesOf(SortOrder.BY_NAME.sort(items)));
        // BY_KIND orders files by extension: ".h" has extension "h", which comes before "md",
        // which comes before "txt". The folders keep their name order.
        assertEquals(Arrays.asList("Zed", "Alpha", "beta", ".h", "z.md", "a.txt"), namesOf(SortOrder.BY_KIND.sort(items)));
        // Oldest first within each group: beta (1M) before Alpha (2M), then a.txt (3M), .h (5M),
        // z.md (9M).
        assertEquals(Arrays.asList("Zed", "beta", "Alpha", "a.txt", ".h", "z.md"), namesOf(SortOrder.BY_MODIFIED.sort(items)));
        prefs().getFileSort().put(2);
        assertSame(SortOrder.BY_MODIFIED, SortOrder.Companion.getCurrentSort());
        // With showHiddenFiles off, sort also drops ".h" from its result, so sorting filters as
        // well.
        prefs().getShowHiddenFiles().put(false);
        assertEquals(Arrays.asList("Zed", "beta", "Alpha", "a.txt", "z.md"), namesOf(SortOrder.BY_MODIFIED.sort(items)));
    }

    @Test
    public void iconSizeIsTheStoredOneOrDefault() {
        // With nothing stored the size is DEFAULT; a stored 0 gives EXTRA_SMALL and a stored 3
        // gives LARGE.
        assertSame(IconSize.DEFAULT, IconSize.Companion.getCurrentSize());
        prefs().getFolderItemSize().put(0);
        assertSame(IconSize.EXTRA_SMALL, IconSize.Companion.getCurrentSize());
        prefs().getFolderItemSize().put(3);
        assertSame(IconSize.LARGE, IconSize.Companion.getCurrentSize());
    }

    @Test
    public void storageDialogLeavesOutOnlyTheOtherPanesStorage() throws Exception {
        FolderView bottom = pane(launch(), false);
        // Lets queued work run until the bottom pane has loaded a model, before the storage is
        // stored and its button is used.
        Host.settle(() -> bottom.getFileModel() != null);
        // The top pane's storage is stored as Dropbox, so the bottom pane's dialog omits only
        // Dropbox and keeps Local and Google Drive.
        prefs().getTopFolderStorage().put(Storage.Companion.getDROP_BOX().getOrdinal());
        bottom.findViewById(R.id.ImageButton_folder_indicator_view_Storage).performClick();
        assertEquals(Arrays.asList("Local", "Google Drive"), items(dialog().getListView()));
    }

    @Test
    public void fileItemsKnowTheirPathHierarchyTypeAndFilters() throws Exception {
        File sub = new File(dir, "Sub");
        assertTrue(sub.mkdir());
        FileEntry root = new FileEntry(dir, (FileItem) null, true);
        FileEntry folder = new FileEntry(sub, root, false);
        FileEntry photo = new FileEntry(new File(sub, "Photo.JPG"), folder, false);
        // A root gives a one-item hierarchy, a folder gives its chain from the root, and a plain
        // file such as photo gives null rather than a list.
        assertEquals(Collections.singletonList(root), root.getPathHierarchy());
        assertEquals(Arrays.asList(root, folder), folder.getPathHierarchy());
        assertNull(photo.getPathHierarchy());
        // The parent path is the canonical path of the folder, not the path as typed.
        assertEquals(sub.getCanonicalPath(), photo.getParentPath());
        // The extension comes out lower-cased from "JPG", and the MIME type follows from it.
        assertEquals("jpg", photo.getExtension());
        assertEquals("image/jpeg", photo.getMimeType());
        assertFalse(photo.isHidden());
        // A name starting with a dot is hidden, and all text after that dot is its extension:
        // ".profile" gives "profile".
        FileEntry bare = new FileEntry(new File(sub, ".profile"), folder, false);
        assertTrue(bare.isHidden());
        assertEquals("profile", bare.getExtension());
        // A name with no extension gives an empty MIME type, not null.
        assertEquals("", new FileEntry(new File(sub, "README"), folder, false).getMimeType());

        // Builds a short code from the filters that accept the name ("i", "v", "a", "d", joined in
        // that order). "Photo.JPG" gives "i", and "notes.txt" gives "", so txt counts as no
        // document.
        Function<String, String> kinds = name -> {
            FileItem item = new FileEntry(new File(sub, name), folder, false);
            return (FileItem.ImageFilter.INSTANCE.invoke(item) ? "i" : "") + (FileItem.VideoFilter.INSTANCE.invoke(item) ? "v" : "")
                    + (FileItem.AudioFilter.INSTANCE.invoke(item) ? "a" : "") + (FileItem.DocumentFilter.INSTANCE.invoke(item) ? "d" : "");
        };
        String[][] expected = {{"Photo.JPG", "i"}, {"clip.mp4", "v"}, {"song.mp3", "a"}, {"a.pdf", "d"}, {"b.DOCX", "d"},
                {"c.pptx", "d"}, {"d.xls", "d"}, {"notes.txt", ""}};
        // The file name is the assertion message, so a failing row names itself.
        for (String[] e : expected) assertEquals(e[0], e[1], kinds.apply(e[0]));
    }
}
