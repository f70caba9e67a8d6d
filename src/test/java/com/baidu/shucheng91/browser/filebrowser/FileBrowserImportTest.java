package com.baidu.shucheng91.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.ShelfScreen;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The file browser lists a folder, and its "move to library" puts a book on the shelf. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserImportTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void importFromBrowserPutsBookOnShelf() throws Exception {
        File books = TestDevice.appFolder();
        // a book on the storage root (the browser lists files of 2 KB and more)
        File source = new File(StoragePaths.externalRoot, "novel.txt");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Each GBK line is 18 bytes (8 Chinese characters at 2 bytes each, plus a space and a
            // newline), so 200 lines make 3600 bytes, above the 2 KB listing floor.
            for (int i = 0; i < 200; i++) {
                out.write("第一章 导入的书。\n".getBytes("GBK"));
            }
        }
        final File imported = new File(books, "novel.txt");

        ShelfScreen shelf = ShelfScreen.start();
        // The book must not be on the shelf before the import, or the final check would prove
        // nothing.
        assertTrue(shelf.findBook(imported) == null);
        shelf.fragment.getView().findViewById(R.id.import_book).performClick();
        Intent intent = shadowOf(shelf.activity).getNextStartedActivity();
        assertEquals(FileBrowser.class.getName(), intent.getComponent().getClassName());
        // The shelf is paused and stopped as it would be under the browser, so its restart later
        // makes it reload.
        shelf.controller.pause().stop();

        ActivityController<FileBrowser> browser = Robolectric.buildActivity(FileBrowser.class, intent).setup();
        final ListView list = (ListView) browser.get().findViewById(R.id.list);
        // the browser opens on the storage root that holds the books folder, and lists the book
        assertEquals(new File(StoragePaths.externalRoot), browser.get().currentDir);
        // The folder is listed in the background, so the row is polled for rather than read at
        // once.
        View row = awaitRow(list, "novel.txt");
        assertEquals(source.getAbsolutePath(), ((FileItem) row.getTag(R.id.name)).getPath());

        // long press, then "移至书库" (move to library) in the operation menu
        int position = list.getPositionForView(row);
        // The position is passed as the item id as well.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView operations = TestDevice.find(menu.getWindow().getDecorView(), ListView.class, null);
        assertEquals("移至书库", operations.getAdapter().getItem(0).toString());
        operations.performItemClick(operations.getChildAt(0), 0, 0);
        // The copy finishes in the background; both the file and the completion toast must appear
        // before the check passes.
        assertTrue(TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imported.isFile() && "导入完成".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The source keeps its full length, so a missing source would give 0 here and fail.
        assertEquals(source.length(), imported.length());

        // back on the shelf, the imported book shows
        browser.pause().stop();
        shelf.controller.restart().start().resume();
        // Gives the restarted shelf time to reload its books.
        TestDevice.idle(200);
        assertNotNull(shelf.findBook(imported));
    }

    /**
     * Polls until a row whose FileItem has this name is laid out, and returns that row.
     */
    private static View awaitRow(final ListView list, final String name) throws Exception {
        // A one-slot array, because the anonymous Callable cannot assign a local variable.
        final View[] found = new View[1];
        assertTrue(TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows exist as children only after layout; 800 pixels of height is enough for
                // this short listing.
                TestDevice.layout(list, 800);
                for (int i = 0; i < list.getChildCount(); i++) {
                    Object item = list.getChildAt(i).getTag(R.id.name);
                    if (item instanceof FileItem && name.equals(((FileItem) item).getName())) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        }));
        return found[0];
    }
}
