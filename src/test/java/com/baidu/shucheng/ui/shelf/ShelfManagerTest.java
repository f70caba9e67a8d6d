package com.baidu.shucheng.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng91.TestDevice;

import org.junit.Rule;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shelf management: the shelf editor deletes a selected book from the shelf and the folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfManagerTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * These are fields so the anonymous Callable below can read gone.
     */
    private File keep;
    private File gone;

    @Test
    public void selectedBookIsDeleted() throws Exception {
        File books = TestDevice.appFolder();
        keep = write(new File(books, "keep.txt"));
        gone = write(new File(books, "gone.txt"));
        ShelfScreen shelf = ShelfScreen.start();

        shelf.fragment.getView().findViewById(R.id.manage_shelf).performClick();
        Intent intent = shadowOf(shelf.activity).getNextStartedActivity();
        assertEquals(ShelfManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The shelf is paused and stopped as it would be behind the editor. Restarting it at the
        // end makes it reload and show the deletion.
        shelf.controller.pause().stop();
        ActivityController<ShelfManagerActivity> editor =
                Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup();
        ShelfManagerActivity activity = editor.get();
        View list = activity.findViewById(R.id.book_list);
        Button delete = (Button) activity.findViewById(R.id.btn_del);
        // Disabled while nothing is selected.
        assertFalse(delete.isEnabled());

        // a tap selects the book in the editor
        ShelfScreen.findBook(list, gone).performClick();
        assertTrue(delete.isEnabled());
        // The count is formatted with a space on each side, as " 1 ".
        assertEquals(activity.getString(R.string.delete_count, " 1 "),
                ((TextView) activity.findViewById(R.id.text_num)).getText().toString());

        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's button is found by its delete label.
        TestDevice.find(confirm.getWindow().getDecorView(), Button.class, activity.getString(R.string.delete)).performClick();
        // The file goes away in the background, so its removal is waited for.
        assertTrue(TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gone.exists();
            }
        }));
        // A short idle lets the list refresh after the deletion before it is checked.
        TestDevice.idle(100);
        assertTrue(keep.exists());
        assertNull(ShelfScreen.findBook(list, gone));
        assertNotNull(ShelfScreen.findBook(list, keep));
        // Deleting clears the selection, so delete is disabled again.
        assertFalse(delete.isEnabled());

        // back on the shelf only the kept book shows
        editor.pause().stop().destroy();
        shelf.controller.restart().start().resume();
        // Gives the restarted shelf time to reload its books.
        TestDevice.idle(200);
        assertNull(shelf.findBook(gone));
        assertNotNull(shelf.findBook(keep));
    }

    @Test
    public void sortAndStyleChoicesAreKept() throws Exception {
        File books = TestDevice.appFolder();
        keep = write(new File(books, "a-apple.txt"));
        write(new File(books, "e-elder.txt"));
        Intent intent = managerIntent();
        // the first look at the shelf collects these two; a later book is collected later
        Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup().get().finish();
        // The 5 ms gap gives d-seasons a later collection time, which is why it leads the first
        // expected order.
        Thread.sleep(5);
        write(new File(books, "d-seasons.txt"));

        // each sort picked in the popup is the one the editor shows when opened again, and orders the shelf
        String[] labels = {"按收藏时间排序", "按阅读时间排序", "按书籍名称排序"};
        String[] orders = {"[d-seasons, a-apple, e-elder]", "[a-apple, d-seasons, e-elder]", "[a-apple, d-seasons, e-elder]"};
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            ShelfManagerActivity activity = Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup().get();
            activity.findViewById(R.id.layout_sort).performClick();
            // The popup offers sorts in sort1 and sort2. The wanted label must be in one of them,
            // and the assert below fails if it is in neither.
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TextView choice = (TextView) menu.findViewById(R.id.sort1);
            if (!label.equals(choice.getText().toString())) {
                choice = (TextView) menu.findViewById(R.id.sort2);
            }
            assertEquals(label, choice.getText().toString());
            choice.performClick();
            activity.finish();
            // Reopened, so the label and order checked come from the kept choice and not from the
            // screen that set it.
            activity = Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup().get();
            assertEquals(label, ((TextView) activity.findViewById(R.id.txt_sort)).getText().toString());
            // The list is laid out first so its rows exist to be read.
            assertEquals(orders[i], shown(TestDevice.layout(activity.findViewById(R.id.book_list), 800), new ArrayList<String>()).toString());
            activity.finish();
        }

        // the list style picked in the editor shows its books as list rows, also when opened again
        ShelfManagerActivity activity = Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup().get();
        // Books show in cover style until the list style is picked.
        assertTrue(ShelfScreen.findBook(activity.findViewById(R.id.book_list), keep) instanceof NewBookCoverStyleView);
        activity.findViewById(R.id.list_style).performClick();
        assertTrue(ShelfScreen.findBook(activity.findViewById(R.id.book_list), keep) instanceof NewBookListStyleView);
        activity.finish();
        activity = Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup().get();
        assertTrue(ShelfScreen.findBook(activity.findViewById(R.id.book_list), keep) instanceof NewBookListStyleView);
    }

    @Test
    public void selectAllTogglesEveryBook() throws Exception {
        File books = TestDevice.appFolder();
        keep = write(new File(books, "keep.txt"));
        gone = write(new File(books, "gone.txt"));
        ShelfManagerActivity activity = Robolectric.buildActivity(ShelfManagerActivity.class, managerIntent())
                .setup().get();
        TextView all = (TextView) activity.findViewById(R.id.btn_all);
        TextView count = (TextView) activity.findViewById(R.id.text_num);
        View list = activity.findViewById(R.id.book_list);

        all.performClick();
        // The button label flips between select all and cancel.
        assertEquals("取消全选", all.getText().toString());
        // Both books are selected, so the count reads " 2 ".
        assertEquals(activity.getString(R.string.delete_count, " 2 "), count.getText().toString());
        assertTrue(ShelfScreen.findBook(list, keep).findViewById(R.id.btn_sel).isSelected());
        all.performClick();
        assertEquals("全选", all.getText().toString());
        assertEquals(activity.getString(R.string.delete_count, " 0 "), count.getText().toString());
        assertFalse(ShelfScreen.findBook(list, gone).findViewById(R.id.btn_sel).isSelected());
        // With nothing selected, delete is off.
        assertFalse(activity.findViewById(R.id.btn_del).isEnabled());
    }

    /** The names of the books a shelf list shows, in the order shown. */
    private static List<String> shown(View view, List<String> names) {
        // A view tagged with a BookItem is a book row, and its children are not searched. Hidden
        // rows are left out.
        if (view.getTag() instanceof BookItem && view.getVisibility() == View.VISIBLE) {
            // The extension is dropped, so "a-apple.txt" is listed as "a-apple".
            names.add(((BookItem) view.getTag()).getFile().getName().replace(".txt", ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), names);
            }
        }
        return names;
    }

    /** The intent the shelf's manage button starts the editor with. */
    private static Intent managerIntent() {
        // A plain activity that is never set up. It only records the intent the editor is started
        // with.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ShelfManagerActivity.startWithBookFile(host, "");
        return shadowOf(host).getNextStartedActivity();
    }

    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every book gets the same short GBK text. The content plays no part in the shelf
            // checks.
            out.write("第一章\n书架管理。\n".getBytes("GBK"));
        }
        return file;
    }
}
