package com.baidu.shucheng91.bookread.text;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.nd.android.pandareaderlib.io.ChapterPosition;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Test support for the reader: a small TXT book in the app's folder, a book opened as the shelf and
 * the file browser open it (BookFileOpener), the reader's page, keys and menu, and the Android
 * host's part (drawing, the split service's binder) that Robolectric leaves out.
 */
public final class BookScreens {

    private BookScreens() {
    }

    /** Three chapters ("第1章 开始" to "第3章 开始") of 40 paragraphs each, in the app's folder. */
    public static File writeBook(String name, String charset) throws Exception {
        File book = new File(TestDevice.appFolder(), name);
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(bookText().getBytes(charset));
        }
        return book;
    }

    /** The text of the book that writeBook writes. */
    public static String bookText() {
        StringBuilder text = new StringBuilder();
        // Three headings, each followed by 40 paragraphs: 3 x 41 = 123 lines in all.
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 开始\n");
            for (int p = 0; p < 40; p++) {
                text.append("这是第").append(c).append("章的第").append(p).append("段，讲一个长长的故事。\n");
            }
        }
        return text.toString();
    }

    /** Opens the file as the shelf and the file browser do; returns the intent of the screen started (null if none). */
    public static Intent open(File book) {
        // A plain Activity hosts the opener, so the screen it starts can be read from its shadow.
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        BookFileOpener.create(shelf).openFile(book);
        // getNextStartedActivity gives null when the opener started nothing, for example for a
        // file it does not open.
        return shadowOf(shelf).getNextStartedActivity();
    }

    /**
     * Hands the smart split service's binder to the binds of SmartSplitChapter, as Android does
     * for a service in the app's own process (onBind once, for the first bind's intent).
     */
    public static void serveSplitService(File book) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SmartSplitChapter.class);
        // The ChapterPosition is opened only to read the book's charset code, and is closed right
        // after.
        ChapterPosition source = new ChapterPosition(book.getAbsolutePath(), 0L);
        bind.putExtra("absolutePath", book.getAbsolutePath());
        bind.putExtra("code", source.getCharsetCode());
        source.close();
        // onBind is called once here, and that one binder is handed to every matching bind.
        SmartSplitChapter service = Robolectric.buildService(SmartSplitChapter.class, bind).create().get();
        // With this off, unbindService does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SmartSplitChapter.class), service.onBind(bind));
    }

    /** Waits (a few seconds at most) until the smart split of the book has finished. */
    public static void awaitSplit(final File book) throws Exception {
        TestDevice.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ChapterDb is opened and closed on each poll, so no database handle is held
                // across the wait.
                ChapterDb chapters = new ChapterDb();
                chapters.open(RuntimeEnvironment.getApplication());
                int state = chapters.getChapterType(book.getAbsolutePath(), null);
                chapters.close();
                return state == 2;
            }
        }, 5);
        TestDevice.idle(800);
    }

    /** Starts the text reader with the intent and lets it load and draw its first page. */
    public static ActivityController<TextViewerActivity> start(Intent intent) throws Exception {
        // start waits fixed times; read below waits on a condition instead.
        ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        settle(reader.get());
        return reader;
    }

    /** Starts the text reader with the intent and waits for its first page and its menu. */
    public static TextViewerActivity read(Intent intent) throws Exception {
        final TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        // settingMenu must exist before tapMenu can click in its window.
        waitFor(reader, () -> shownText(reader).length() > 0 && reader.settingMenu != null);
        return reader;
    }

    /**
     * Runs the main looper and draws the screen's window as the display would (its pages are laid
     * out and its slides move on when drawn), letting worker threads go on, until done holds (at
     * most 10 s).
     */
    public static boolean waitFor(final Activity screen, final Callable<Boolean> done) throws Exception {
        return TestDevice.waitFor(() -> {
            // A destroyed screen is not drawn, but done is still checked, so a closing screen can
            // end the wait.
            if (!screen.isDestroyed()) {
                View root = screen.getWindow().getDecorView();
                // Before layout the window is 0 x 0, and createBitmap throws for a zero size;
                // Math.max makes that at least 1 x 1.
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        Bitmap.Config.ARGB_8888)));
            }
            return done.call();
        });
    }

    /**
     * Once the reader's page is laid out, turns the page (the reader is on the book's last page)
     * and waits for the menu at the book's end; returns its window, or null if it did not show.
     */
    public static View turnPastEnd(TextViewerActivity reader) throws Exception {
        waitFor(reader, () -> reader.pageReady);
        press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The menu shown at the book's end is the reader's searchDialog.
        return waitFor(reader, () -> reader.searchDialog != null && reader.searchDialog.isShowing())
                ? reader.searchDialog.getWindow().getDecorView() : null;
    }

    /** The page view of the reader. */
    public static TextDraw page(TextViewerActivity reader) {
        return reader.textDraw;
    }

    /** The start of the first line on the reader's page (at most 30 characters). */
    public static String shownText(TextViewerActivity reader) {
        // Before textDraw exists this gives "", so waits can poll it without a null check.
        return reader.textDraw == null ? "" : reader.textDraw.getHeadString_h();
    }

    /** Draws the window as the screen would, lets the reader go on, and returns the picture. */
    public static Bitmap draw(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // There is no Math.max here: the window must already be laid out, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        TestDevice.idle(800);
        return bitmap;
    }

    /** Lets the loading threads and the main looper run, then draws the window a few times. */
    public static void settle(Activity activity) throws InterruptedException {
        TestDevice.idle(1200);
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            // The window is drawn three times because the pages are laid out, and the slides move
            // on, only when drawn.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            TestDevice.idle(100);
        }
    }

    public static void press(Activity activity, int keyCode) throws InterruptedException {
        // Only onKeyDown is called; no key-up event is sent.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        TestDevice.idle(800);
    }

    /**
     * Once the reader's page is laid out (a chapter turn asked before that is dropped), opens the
     * reader's menu (MENU key) and taps the menu's button with the given id.
     */
    public static void tapMenu(TextViewerActivity reader, int id) throws Exception {
        waitFor(reader, () -> reader.pageReady);
        press(reader, KeyEvent.KEYCODE_MENU);
        reader.settingMenu.getWindow().findViewById(id).performClick();
        TestDevice.idle(800);
    }

    /** Opens the reader's menu and taps its contents button; returns the contents screen asked for. */
    public static IntentForResult tapContents(TextViewerActivity reader) throws Exception {
        tapMenu(reader, R.id.txt_content);
        // peek leaves the request queued, so getNextStartedActivity then removes it and later
        // checks do not see it again.
        IntentForResult contents = shadowOf(reader).peekNextStartedActivityForResult();
        shadowOf(reader).getNextStartedActivity();
        return contents;
    }

    /** Taps the row of the screen's list and waits for the screen to close. */
    public static void tapRow(final Activity screen, ListView list, int row) throws Exception {
        // The row's view comes fresh from the adapter, and its position is also passed as its id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(screen, screen::isFinishing);
    }

    /** Where the next page starts (turning right and back); the reader is on its first page again. */
    public static long firstPageLength(TextViewerActivity reader) throws Exception {
        press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        settle(reader);
        // The show location after one turn right is the offset where page two starts, that is, the
        // first page's length.
        long next = reader.textDraw.getShowLocation_h();
        press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
        settle(reader);
        return next;
    }

    /** Colour of the page's top-left corner, where only the background shows. */
    public static int backgroundColor(TextViewerActivity reader) {
        Bitmap bitmap = Bitmap.createBitmap(reader.textDraw.getWidth(), reader.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
        reader.textDraw.draw(new Canvas(bitmap));
        // Pixel (1,1) is inside the page but away from the text.
        return bitmap.getPixel(1, 1);
    }

    /** Opens the settings screen from the reader's menu; the reader goes to the background. */
    public static Intent openSettings(ActivityController<TextViewerActivity> reader) throws Exception {
        tapMenu(reader.get(), R.id.text_menu_item_10);
        // Taking the request here also removes it from the reader's queue of started screens.
        Intent intent = shadowOf(reader.get()).getNextStartedActivityForResult().intent;
        // Pausing and stopping the reader puts it in the background, as it would be behind the
        // settings screen.
        reader.pause().stop();
        return intent;
    }

    /** Brings the reader back after the screen started with the given intent has finished. */
    public static void returnFrom(ActivityController<TextViewerActivity> reader, Intent intent) throws Exception {
        // RESULT_CANCELED with no data means the settings screen was closed without a result.
        shadowOf(reader.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        reader.restart().resume();
        settle(reader.get());
    }

    /** The number of dark pixels in the picture (the text, on a light page). */
    public static int darkPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int c : pixels) {
            // Dark means R+G+B below 300 out of 765: grey (90,90,90) sums to 270 and is counted,
            // (128,128,128) sums to 384 and is not.
            if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) {
                count++;
            }
        }
        return count;
    }
}
