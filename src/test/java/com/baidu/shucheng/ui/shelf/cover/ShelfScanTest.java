package com.baidu.shucheng.ui.shelf.cover;

import com.baidu.shucheng91.TestDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which entries of a folder the shelf shows, and in which order. */
@RunWith(RobolectricTestRunner.class)
public class ShelfScanTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void booksFolderShowsBookFilesAndFoldersFirst() throws Exception {
        File books = TestDevice.appFolder();
        String[] names = {"A.TXT", "b.doc", "readme_v2.txt", "c.epub", "covers/", "download/", "mine/",
                "mine/x.txt", "mine/y.doc", "mine/Z.PDF", "mine/deep/"};
        for (String name : names) {
            File f = new File(books, name);
            // A folder that already exists counts as made, as well as one made here.
            assertTrue(name.endsWith("/") ? f.mkdir() || f.isDirectory() : f.createNewFile());
        }
        BookShelfLoader loader = new BookShelfLoader();

        // the books folder: book suffixes in any case, reserved and read-me names left out
        assertTrue(loader.loadFolder(books));
        // Folders come before files. b.doc is left out while A.TXT and c.epub are kept.
        assertEquals(Arrays.asList("mine", "A.TXT", "c.epub"), shown(loader, names));
        // a folder on the shelf lists its sub-folders and book files
        assertTrue(loader.loadFolder(new File(books, "mine")));
        // Z.PDF sorts after x.txt, so the order ignores case. y.doc is left out here too.
        assertEquals(Arrays.asList("deep", "x.txt", "Z.PDF"), shown(loader, names));
        // a missing folder or a file is refused and the shown entries stay
        assertFalse(loader.loadFolder(new File(books, "gone")));
        assertFalse(loader.loadFolder(new File(books, "A.TXT")));
        // A refused load keeps the previous folder and its 3 entries.
        assertEquals(new File(books, "mine"), loader.getFolder());
        assertEquals(3, loader.getBookItems().size());
    }

    /** The names of the loader's entries that this test made (the folder may hold others). */
    private static List<String> shown(BookShelfLoader loader, String[] made) {
        List<String> shown = new ArrayList<String>();
        for (BookItem item : loader.getBookItems()) {
            String name = item.getFile().getName();
            for (String m : made) {
                // Only the last name is compared, so "mine/x.txt" matches the entry x.txt.
                if (new File(m).getName().equals(name)) {
                    shown.add(name);
                }
            }
        }
        return shown;
    }
}
