package com.baidu.shucheng91.bookread.pdf;

import android.graphics.Bitmap;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareaderlib.util.Logger;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The PDF document of the viewer. It stands in for the native PDF renderer the app called: page
 * count, page sizes, outline, links and page rendering are handed on to pdfbox, whose java.awt
 * pictures are copied into Android bitmaps. Page units are PDF points, from the top left corner
 * of the visible (crop) box.
 */
public class PdfParser {
    private final File file;
    private PDDocument document;
    private PDFRenderer renderer;
    private boolean needsPassword;

    /**
     * A wrong or missing password leaves document null and needsPassword true; any other
     * IOException leaves the constructor.
     */
    private PdfParser(String path) throws IOException {
        this.file = new File(path);
        try {
            open(Loader.loadPDF(file));
        } catch (InvalidPasswordException e) {
            needsPassword = true;
        }
    }

    public static PdfParser createPdfParser(String path) throws IOException {
        return new PdfParser(path);
    }

    /**
     * document and renderer are set together; renderer is used only after document has been
     * checked for null.
     */
    private void open(PDDocument opened) {
        document = opened;
        renderer = new PDFRenderer(opened);
        needsPassword = false;
    }

    public boolean needsPassword() {
        return needsPassword;
    }

    /**
     * Loads the file again with the password; on a wrong password or a read failure it returns
     * false and changes nothing.
     */
    public synchronized boolean authenticatePassword(String password) {
        try {
            open(Loader.loadPDF(file, password));
            return true;
        } catch (IOException e) {
            Logger.warn(e);
            return false;
        }
    }

    /**
     * -1 while the document is locked or closed.
     */
    public synchronized int countPages() {
        return document == null ? -1 : document.getNumberOfPages();
    }

    /**
     * The page's visible size in points, turned as the page shows; null for a page that does not
     * exist.
     */
    public synchronized ScreenSize getPageSize(int page) {
        if (document == null || page < 0 || page >= document.getNumberOfPages()) {
            return null;
        }
        PDPage p = document.getPage(page);
        PDRectangle box = p.getCropBox();
        // A turn of 90 or 270 degrees swaps the sides: a 612 x 792 box turned 90 gives 792 x 612.
        // Negative turns such as -90 also give a remainder other than 0.
        boolean turned = p.getRotation() % 180 != 0;
        // Rounded to whole points because ScreenSize holds ints; the render scale below divides by
        // these rounded values.
        int width = Math.round(turned ? box.getHeight() : box.getWidth());
        int height = Math.round(turned ? box.getWidth() : box.getHeight());
        return new ScreenSize(width, height);
    }

    /**
     * Renders the page scaled to sizeX x sizeY and copies the part at patchX, patchY, patchWidth x
     * patchHeight into the top left of the bitmap.
     */
    public synchronized void drawPage(int page, Bitmap bitmap, int sizeX, int sizeY, int patchX, int patchY,
            int patchWidth, int patchHeight) {
        ScreenSize size = getPageSize(page);
        // The patch is clipped to the bitmap, and an empty patch draws nothing.
        int width = Math.min(patchWidth, bitmap.getWidth());
        int height = Math.min(patchHeight, bitmap.getHeight());
        if (size == null || width <= 0 || height <= 0) {
            return;
        }
        // The image is only as large as the patch; the translate below moves the patch corner to
        // 0, 0.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            // If rendering fails, the white fill stays, so the bitmap shows a white page, not
            // transparent or old pixels.
            graphics.fillRect(0, 0, width, height);
            // pdfbox clears the page with the background colour before drawing it.
            graphics.setBackground(Color.WHITE);
            graphics.translate(-patchX, -patchY);
            // Width and height are scaled separately: sizeX 1224 on a 612-point page gives a scale
            // of 2.
            renderer.renderPageToGraphics(page, graphics, (float) sizeX / size.width, (float) sizeY / size.height);
        } catch (IOException e) {
            Logger.e(e);
        } finally {
            graphics.dispose();
        }
        // getRGB gives packed ARGB ints, the form Bitmap.setPixels takes; the bitmap must be
        // mutable.
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * The link areas of a page; an empty array when it has none.
     */
    public synchronized LinkInfo[] getPageLinks(int page) {
        // If reading fails partway, the links found up to then are still returned.
        List<LinkInfo> links = new ArrayList<LinkInfo>();
        if (document == null || page < 0 || page >= document.getNumberOfPages()) {
            return new LinkInfo[0];
        }
        try {
            PDPage p = document.getPage(page);
            PDRectangle box = p.getCropBox();
            for (PDAnnotation annotation : p.getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                if (r == null) {
                    continue;
                }
                // PDF rectangles measure y upward from the lower left, so y is flipped against the
                // top of the crop box. With a box from 0 to 792, a link from y 700 to 720 gets top
                // 72 and bottom 92.
                links.add(new LinkInfo(r.getLowerLeftX() - box.getLowerLeftX(), box.getUpperRightY() - r.getUpperRightY(),
                        r.getUpperRightX() - box.getLowerLeftX(), box.getUpperRightY() - r.getLowerLeftY(),
                        targetPage(link)));
            }
        } catch (IOException e) {
            Logger.e(e);
        }
        return links.toArray(new LinkInfo[links.size()]);
    }

    /**
     * A destination on the link wins over its action. Actions other than GoTo give -1.
     */
    private int targetPage(PDAnnotationLink link) throws IOException {
        PDDestination destination = link.getDestination();
        if (destination == null) {
            PDAction action = link.getAction();
            if (action instanceof PDActionGoTo) {
                destination = ((PDActionGoTo) action).getDestination();
            }
        }
        return pageOf(destination);
    }

    private int pageOf(PDDestination destination) throws IOException {
        if (destination instanceof PDNamedDestination) {
            // A name that cannot be found gives null, which fails the check below and yields -1.
            destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
        }
        if (destination instanceof PDPageDestination) {
            PDPageDestination pageDestination = (PDPageDestination) destination;
            // A page object yields its index, which is -1 if it is not among the pages. Without
            // one, the stored page number is returned as it is.
            if (pageDestination.getPage() != null) {
                return document.getPages().indexOf(pageDestination.getPage());
            }
            return pageDestination.getPageNumber();
        }
        return -1;
    }

    /**
     * The outline depth first, top entries at level 1; null when the document has none.
     */
    public synchronized OutlineItem[] getOutline() {
        // Also null when the outline is empty. If reading fails partway, the entries read so far
        // are kept.
        if (document == null) {
            return null;
        }
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        if (outline == null) {
            return null;
        }
        List<OutlineItem> items = new ArrayList<OutlineItem>();
        try {
            addOutline(outline, 1, items);
        } catch (IOException e) {
            Logger.e(e);
        }
        return items.isEmpty() ? null : items.toArray(new OutlineItem[items.size()]);
    }

    private void addOutline(PDOutlineNode node, int level, List<OutlineItem> items) throws IOException {
        // Each entry is followed at once by its subtree, which gives the depth-first order that
        // OutlineData.toTrim relies on.
        for (PDOutlineItem item : node.children()) {
            PDPage page = item.findDestinationPage(document);
            // -1 when the destination page cannot be found.
            items.add(new OutlineItem(level, item.getTitle(), page == null ? -1 : document.getPages().indexOf(page)));
            addOutline(item, level + 1, items);
        }
    }

    /**
     * Afterwards countPages gives -1, getPageSize null and drawPage does nothing. A second call
     * does nothing.
     */
    public synchronized void onDestroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                Logger.e(e);
            }
            document = null;
            renderer = null;
        }
    }
}
