package com.baidu.shucheng91.bookread.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.shucheng91.common.ScreenSize;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Makes a small PDF with pdfbox and opens it as the PDF viewer does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void countsPagesRendersAndReadsOutline() throws Exception {
        File file = folder.newFile("two.pdf");
        PDDocument document = new PDDocument();
        PDPage first = new PDPage(new PDRectangle(200, 100));
        PDPage second = new PDPage(new PDRectangle(200, 100));
        document.addPage(first);
        document.addPage(second);
        // The left half of page one is black.
        PDPageContentStream content = new PDPageContentStream(document, first);
        content.addRect(0, 0, 100, 100);
        content.fill();
        content.close();
        PDDocumentOutline outline = new PDDocumentOutline();
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle("  Second  ");
        PDPageFitDestination destination = new PDPageFitDestination();
        destination.setPage(second);
        item.setDestination(destination);
        outline.addLast(item);
        document.getDocumentCatalog().setDocumentOutline(outline);
        document.save(file);
        document.close();

        PdfParser parser = PdfParser.createPdfParser(file.getPath());
        try {
            assertFalse(parser.needsPassword());
            assertEquals(2, parser.countPages());
            ScreenSize size = parser.getPageSize(0);
            assertEquals(200, size.width);
            assertEquals(100, size.height);

            // Page one drawn at twice its size; the patch is its middle 200 x 100 pixels.
            Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            parser.drawPage(0, bitmap, 400, 200, 100, 50, 200, 100);
            assertEquals(Color.BLACK, bitmap.getPixel(50, 50));
            assertEquals(Color.WHITE, bitmap.getPixel(150, 50));

            OutlineData.clear();
            OutlineData.get().items = parser.getOutline();
            OutlineData.toTrim();
            assertEquals("Second", OutlineData.getOutlineTitle(1));
            assertEquals(null, OutlineData.getOutlineTitle(0));
        } finally {
            parser.onDestroy();
            OutlineData.clear();
        }
    }
}
