package com.baidu.shucheng91.bookread.text;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a bookmark at the current page and a note on selected text are stored and listed on the
 * contents screen's bookmark and note tabs; deleting the note there removes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkNoteTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void bookmarkAndNoteAreStoredListedAndTheNoteDeleted() throws Exception {
        // GBK is the charset the book's bytes are written in.
        File book = BookScreens.writeBook("tale.txt", "GBK");
        // The binder is set up before the reader is built, so the reader's bind to the split
        // service receives it.
        BookScreens.serveSplitService(book);
        TextViewerActivity reader = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(reader);
        // The split must finish first, because the bookmark row is expected to show the chapter
        // name "第1章 开始".
        BookScreens.awaitSplit(book);

        BookScreens.tapMenu(reader, R.id.txt_bookmark);

        // A long press on the text selects it and shows the note buttons.
        Thread.sleep(1000); // the page takes no long press within a second of being drawn
        long down = SystemClock.uptimeMillis();
        // The point (100, 200) is expected to fall on text on the first page.
        reader.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Robolectric's clock is moved on 700 ms, so the long-press message on the main looper
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Thread.sleep(700); // the selection starts on a timer
        // The up event keeps the down time and carries the current time, so the gesture lasts over
        // a second.
        reader.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 200, 0));
        TestDevice.idle(800);
        assertTrue(reader.notePopup.isShowing());
        reader.notePopup.getContentView().findViewById(R.id.btn_mark).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(reader).getNextStartedActivityForResult();
        // The note editor is built by hand from the intent the reader asked for.
        NoteShareActivity editor = Robolectric.buildActivity(NoteShareActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.content)).setText("好句子");
        editor.findViewById(R.id.right_view).performClick();
        // The editor's result is handed back by hand; the note is stored from it.
        shadowOf(reader).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TestDevice.idle(800);

        BookScreens.tapMenu(reader, R.id.txt_content);
        ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class,
                shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
        TestDevice.idle(800);
        contents.findViewById(R.id.bookmark_1).performClick();
        // The null text picks the first ListView in the window, here the bookmark tab's list.
        List<String> bookmarks = TestDevice.rows(TestDevice.find(contents.getWindow().getDecorView(), ListView.class, null));
        assertEquals(1, bookmarks.size());
        assertTrue(bookmarks.get(0), bookmarks.get(0).contains("第1章 开始"));

        contents.findViewById(R.id.booknote_1).performClick();
        ListView notes = TestDevice.find(contents.getWindow().getDecorView(), ListView.class, null);
        List<String> rows = TestDevice.rows(notes);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("好句子"));

        // Long press the note, choose "delete" and confirm.
        View row = notes.getAdapter().getView(0, null, notes);
        // The listener is called directly, with a row view built by the adapter.
        notes.getOnItemLongClickListener().onItemLongClick(notes, row, 0, 0);
        ListView actions = TestDevice.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        // Row 1 of the action list is the delete action.
        actions.performItemClick((View) null, 1, 1);
        TestDevice.inLatestDialog(Button.class, contents.getString(R.string.common_btn_confirm)).performClick();
        TestDevice.idle(800);
        // The same list is read again; the confirmed delete leaves it with no rows.
        assertEquals(0, TestDevice.rows(notes).size());
    }

    @Test
    public void theBookmarkButtonTogglesTheBookmarkOfThePage() throws Exception {
        File book = BookScreens.writeBook("tale.txt", "GBK");
        BookScreens.serveSplitService(book);
        TextViewerActivity reader = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(reader);
        assertFalse(reader.hasBookmark());
        BookScreens.tapMenu(reader, R.id.txt_bookmark);
        assertTrue(reader.hasBookmark());
        // The second page has no bookmark, so the flag follows the page shown.
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(reader.hasBookmark());
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
        // Back on the first page, tapping the button again removes its bookmark.
        BookScreens.tapMenu(reader, R.id.txt_bookmark);
        assertFalse(reader.hasBookmark());

        // A bookmark on the second page marks that page, and no other, when the book is read again.
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        BookScreens.tapMenu(reader, R.id.txt_bookmark);
        TextViewerActivity again = Robolectric.buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(again);
        // The new reader first shows an unmarked page; one page on is the page that carries the
        // bookmark.
        assertFalse(again.textDraw.getCurrentPage().isMarkIconShown());
        BookScreens.press(again, KeyEvent.KEYCODE_DPAD_RIGHT);
        BookScreens.draw(again);
        assertTrue(again.textDraw.getCurrentPage().isMarkIconShown());
    }
}
