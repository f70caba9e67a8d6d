package com.baidu.shucheng91.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.browser.compressfile.CompressFileActivity;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Which files the file browser lists, in which order, and where an archive opens. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserListTest {

    /**
     * The names cover Chinese and Latin names, a file under the size floor, an .ndb, a name with
     * two dots, an unknown extension and an archive.
     */
    private static final String[] NAMES = {"北京.txt", "安徽.txt", "a.epub", "small.txt", "big.ndb",
            "my.config.txt", "pic.xyz", "pack.zip"};

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void listsReadableBooksInPinyinOrder() throws Exception {
        for (String name : NAMES) {
            // "small" gets 100 bytes and every other file 3000, on either side of the 2 KB floor.
            try (FileOutputStream out = new FileOutputStream(new File(StoragePaths.externalRoot, name))) {
                // files under 2 KB are not listed
                out.write(new byte[name.startsWith("small") ? 100 : 3000]);
            }
        }
        // A bare intent with no folder extra, so the browser opens on the storage root where the
        // files were written.
        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class,
                new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class)).setup().get();
        final ListView list = (ListView) browser.findViewById(R.id.list);
        final List<String> listed = new ArrayList<String>();
        final View[] archive = new View[1];
        assertTrue(TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                listed.clear();
                // A 4000-pixel-tall layout makes every listed row a child, so none is missed by
                // scrolling.
                TestDevice.layout(list, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    Object item = list.getChildAt(i).getTag(R.id.name);
                    // Other files already on the storage root are ignored; only the names this
                    // test wrote count.
                    if (item instanceof FileItem && Arrays.asList(NAMES).contains(((FileItem) item).getName())) {
                        listed.add(((FileItem) item).getName());
                        if (((FileItem) item).getName().endsWith(".zip")) {
                            archive[0] = list.getChildAt(i);
                        }
                    }
                }
                // Returns true as soon as any of the test's files has been listed.
                return !listed.isEmpty();
            }
        }));
        // reader files and archives of 2 KB and more, not online-book (.ndb), config or unknown files;
        // Latin names before Chinese ones, Chinese ones by pinyin (安 an before 北 bei)
        assertEquals(Arrays.asList("a.epub", "pack.zip", "安徽.txt", "北京.txt"), listed);

        // an archive opens in the archive browser, which lists its books
        list.performItemClick(archive[0], list.getPositionForView(archive[0]), 0);
        // The archive browser is started with the archive's absolute path in "compressfilepath".
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(CompressFileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(StoragePaths.externalRoot, "pack.zip").getAbsolutePath(),
                opened.getStringExtra("compressfilepath"));
    }
}
