package com.baidu.shucheng91.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.plugin.PlugInUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * PDF books opened from the shelf, with the PDF plugin installed: the viewer shows the page count
 * and the first page, and a tap at the right edge turns to the second page; a locked book opens
 * with its password only, a broken one closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPdfBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** The colour at the middle of the left half of the page the viewer shows. */
    private static int leftColour(PdfViewActivity viewer) {
        // The selected view is the page on screen; its bitmap is what the viewer rendered.
        PageView page = (PageView) viewer.readerView.getSelectedView();
        Bitmap bitmap = page.bitmap;
        // A quarter of the width is the middle of the left half; on page two that falls inside the
        // black rectangle.
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
    }

    /** Taps the page at the fraction of its width. */
    private static void tap(PdfViewActivity viewer, float across) throws Exception {
        // Down and up are 50 ms apart, so the viewer sees a tap, not a long press.
        long now = SystemClock.uptimeMillis();
        float x = viewer.readerView.getWidth() * across, y = viewer.readerView.getHeight() / 2f;
        viewer.readerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        viewer.readerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The next tap is only sent once pendingPage is back to 0.
        BookScreens.waitFor(viewer, () -> viewer.pendingPage == 0);
    }

    /**
     * Writes two pages of 200 x 100, the left half of the second black, locked with the password
     * if one is given; installs the PDF plugin.
     */
    private static File writeBook(String name, String password) throws Exception {
        File book = new File(TestDevice.appFolder(), name);
        PDDocument document = new PDDocument();
        for (int i = 0; i < 2; i++) {
            // Each page is 200 x 100 points, wider than it is high.
            document.addPage(new PDPage(new PDRectangle(200, 100)));
        }
        // Index 1 is the second page; the first stays blank, that is white.
        PDPageContentStream content = new PDPageContentStream(document, document.getPage(1));
        // The rectangle from (0,0) to (100,100) covers the left half of a page 200 wide; fill uses
        // PDF's default black.
        content.addRect(0, 0, 100, 100);
        content.fill();
        content.close();
        if (password != null) {
            // "owner" is the owner password and the given one is the user password; the viewer has
            // to be given the user password.
            document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
        }
        document.save(book);
        document.close();
        // libDir is joined without a separator, so it must end with one; only the file's presence
        // matters, as it is left empty.
        File plugin = new File(PlugInUtils.libDir + System.mapLibraryName("pdfparser"));
        // mkdirs creates the lib folder, which may not exist yet on a fresh test device.
        plugin.getParentFile().mkdirs();
        plugin.createNewFile();
        return book;
    }

    /** Types the password into the viewer's password dialog and confirms it. */
    private static void enterPassword(PdfViewActivity viewer, String password) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The password goes into the viewer's own field, the one its confirm button reads.
        viewer.passwordInput.setText(password);
        TestDevice.find(dialog.getWindow().getDecorView(), Button.class, viewer.getString(R.string.common_btn_confirm))
                .performClick();
        TestDevice.waitFor(() -> true);
    }

    @Test
    public void showsThePagesAndTurnsToTheNext() throws Exception {
        File book = writeBook("two.pdf", null);
        final PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class, BookScreens.open(book)).setup().get();
        // The page is drawn asynchronously; white at the left quarter means page one is shown.
        BookScreens.waitFor(viewer, () -> viewer.readerView.getSelectedView() != null && leftColour(viewer) == Color.WHITE);
        assertEquals(Color.WHITE, leftColour(viewer));

        // A tap in the middle shows the controls with the page count, the next tap hides them.
        tap(viewer, 0.5f);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_percent)).getText().toString());
        tap(viewer, 0.5f);
        // With the controls hidden again, a tap at 95% of the width turns the page instead of
        // toggling them.
        tap(viewer, 0.95f);
        // getCurrentPage counts from 0, so 1 is the second page, the one with the black half.
        BookScreens.waitFor(viewer, () -> viewer.getCurrentPage() == 1 && leftColour(viewer) == Color.BLACK);
        assertEquals(1, viewer.getCurrentPage());
        assertEquals(Color.BLACK, leftColour(viewer));
    }

    @Test
    public void asksForThePasswordOfALockedBookAndClosesABrokenOne() throws Exception {
        final PdfViewActivity viewer = Robolectric.buildActivity(PdfViewActivity.class,
                BookScreens.open(writeBook("locked.pdf", "secret"))).setup().get();
        // No reader view exists until the right password has been given.
        assertEquals(null, viewer.readerView);
        enterPassword(viewer, "wrong");
        assertEquals(null, viewer.readerView);
        enterPassword(viewer, "secret");
        BookScreens.waitFor(viewer, () -> viewer.readerView.getSelectedView() != null && leftColour(viewer) == Color.WHITE);
        assertEquals(2, viewer.getPageCount());
        assertEquals(Color.WHITE, leftColour(viewer));

        File broken = new File(TestDevice.appFolder(), "broken.pdf");
        // The file has a PDF header and nothing else, so it cannot be opened; the viewer finishes
        // itself.
        Files.write(broken.toPath(), "%PDF-1.4 no more".getBytes("ISO-8859-1"));
        assertTrue(Robolectric.buildActivity(PdfViewActivity.class, BookScreens.open(broken)).setup().get().isFinishing());
    }
}
