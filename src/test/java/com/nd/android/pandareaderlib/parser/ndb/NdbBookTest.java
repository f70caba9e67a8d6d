package com.nd.android.pandareaderlib.parser.ndb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.baidu.shucheng91.TestDevice;
import com.nd.android.pandareaderlib.parser.ndb.layer.DocumentSettings;
import com.nd.android.pandareaderlib.parser.ndb.layer.FrameLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.MarkItem;
import com.nd.android.pandareaderlib.parser.ndb.layer.PageLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextLayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Writes small NDB files in the format NdbManager documents and reads them as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NdbBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * The same key goes into every record header and is the XOR key of every string.
     */
    private static final int KEY = 0x11223344;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        NdbManager.release();
    }

    /** Little-endian writer of NDB records; strings are encrypted as the reader decrypts them. */
    static class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Out i8(int v) {
            // ByteArrayOutputStream.write keeps only the low 8 bits of v.
            bytes.write(v);
            return this;
        }

        Out i16(int v) {
            // Little-endian: 0x1234 is written as 34 12.
            return i8(v & 0xFF).i8(v >> 8 & 0xFF);
        }

        Out i32(int v) {
            // The unsigned shift keeps a negative v's high half as is: 0x11223344 is written as 44
            // 33 22 11.
            return i16(v & 0xFFFF).i16(v >>> 16);
        }

        Out raw(byte[] data) {
            bytes.write(data, 0, data.length);
            return this;
        }

        Out str(String s, int key) throws Exception {
            byte[] data = s.getBytes("UTF-8");
            // Only whole 4-byte groups are XORed, with the key's low byte first. A shorter tail,
            // or key 0, stays plain: of "book-42"'s 7 bytes, the first 4 are changed.
            for (int i = 0; i + 4 <= data.length && key != 0; i += 4) {
                data[i] ^= key;
                data[i + 1] ^= key >> 8;
                data[i + 2] ^= key >> 16;
                data[i + 3] ^= key >> 24;
            }
            // The length prefix counts UTF-8 bytes, not characters.
            return i16(data.length).raw(data);
        }

        int size() {
            return bytes.size();
        }

        Out record(int type, byte[] body) {
            // A layer record: '$', a zero 32-bit field, the key, the type byte, then the body.
            return i8('$').i32(0).i32(KEY).i8(type).raw(body);
        }
    }

    static byte[] text(String s, int style) throws Exception {
        // Style 1 is read back as bold.
        return new Out().i16(1).i16(2).i16(20).i16(100).i32(0x000000).i32(0xFFFFFF).i16(16).i16(style).str(s, KEY).bytes
                .toByteArray();
    }

    static byte[] page(Out o, byte[]... layers) {
        // A page is a 16-bit layer count followed by the layers back to back.
        o.i16(layers.length);
        for (byte[] layer : layers)
            o.raw(layer);
        return o.bytes.toByteArray();
    }

    /** An NDB file of the type: header, sections (name, first page) and pages of layers. */
    static byte[] book(int type, String[] sections, int[] firstPages, byte[][] pages) throws Exception {
        // Header: the "NDB1" signature, the book type, the key, then the header string that
        // getHeader returns.
        Out o = new Out().raw("NDB1".getBytes("ISO-8859-1")).i32(type).i32(KEY).str("book-42", KEY);
        for (String s : new String[] { "Title", "Author", "Press", "zh", "About", "978" })
            o.str(s, KEY);
        o.i16(100).i16(100).i16(4).i16(8).i16(sections.length);
        for (int i = 0; i < sections.length; i++)
            o.str(sections[i], KEY).i16(1).i16(firstPages[i]);
        o.i16(pages.length);
        // The first page starts right after the offset table, which has 4 bytes per page. With 3
        // pages the first page is at size + 12, and each later offset adds the previous page's
        // length.
        int offset = o.size() + 4 * pages.length;
        for (byte[] p : pages) {
            o.i32(offset);
            offset += p.length;
        }
        for (byte[] p : pages)
            o.raw(p);
        return o.bytes.toByteArray();
    }

    private static byte[] layer(int type, byte[] body) {
        return new Out().record(type, body).bytes.toByteArray();
    }

    /**
     * A text book (type 1) of two sections, "第一章" on pages 0-1 and "Two" on page 2; page 0 holds
     * "Hello" and a container with "World", page 2 a frame and bold "第二章 end".
     */
    public static byte[] tale() throws Exception {
        // The container holds one text layer, so "World" follows "Hello" in the written chapter
        // text.
        byte[] container = new Out().i32(1).i16(0).i16(0).i16(50).i16(50).i16(1).raw(layer(1, text("World", 0))).bytes
                .toByteArray();
        byte[][] pages = {
                page(new Out(), layer(1, text("Hello", 0)), layer(6, container)),
                page(new Out(), layer(1, text("more", 0))),
                page(new Out(), layer(3, new Out().i16(0).i16(0).i16(5).i16(5).bytes.toByteArray()), layer(1, text("第二章 end", 1))) };
        return book(1, new String[] { "第一章", "Two" }, new int[] { 0, 2 }, pages);
    }

    private String write(String name, byte[] book) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), book);
        return file.getAbsolutePath();
    }

    @Test
    public void writesTheChaptersOfATextBookAsText() throws Exception {
        String path = write("book1.ndb", tale());
        NdbManager manager = NdbManager.open(path);
        assertTrue(manager.isValid());
        assertEquals(1, manager.getType());
        assertEquals("book-42", manager.getHeader());
        // Opening the same path again returns the same instance. tearDown releases it, so tests do
        // not share a manager.
        assertSame(manager, NdbManager.open(path));

        DocumentSettings settings = manager.getSettings();
        assertEquals(2, settings.getItems().size());
        assertEquals("第一章", settings.getItems().get(0).toString());
        assertEquals("Two", settings.getItems().get(1).toString());
        String first = "Hello\nWorld\nmore\n";
        String all = first + "第二章 end\n";
        // Offsets are 0, 17 and 17 + 14 = 31 ("第二章" is 9 UTF-8 bytes). The 3-byte byte order mark
        // of the file is not counted.
        assertArrayEquals(new int[] { 0, first.length(), all.getBytes("UTF-8").length }, settings.getOffsets());
        byte[] file = Files.readAllBytes(new File(settings.getName()).toPath());
        assertEquals("\uFEFF" + all, new String(file, "UTF-8"));
        assertTrue(settings.getName().endsWith("temp/book1.txt"));
    }

    @Test
    public void readsAMagazinePageOnTheParseThread() throws Exception {
        // The 0x0000FF written here comes back as 0xFFFF0000: opaque, with the low and high colour
        // bytes swapped. The mark is (10,20) with size 30x40 and points at child 1.
        byte[] pageBody = new Out().i16(100).i16(100).i32(0x0000FF).i16(1).i8(1).i16(1).i16(10).i16(20).i16(30).i16(40)
                .i32(0).bytes.toByteArray();
        byte[] frame = new Out().i16(3).i16(4).i16(5).i16(6).bytes.toByteArray();
        byte[] p = page(new Out(), layer(5, pageBody), layer(1, text("Bold title", 1)), layer(3, frame));
        String path = write("book3.ndb", book(3, new String[] { "Cover" }, new int[] { 0 }, new byte[][] { p }));
        NdbManager manager = NdbManager.open(path);
        assertTrue(manager.isValid());
        assertEquals(3, manager.getType());
        assertNull(manager.getSettings().getName());

        // The only page is the last thing in the file, so its offset is the file length minus its
        // size.
        int pageOffset = (int) new File(path).length() - p.length;
        final RootLayer root = new RootLayer(pageOffset);
        final RootLayer[] done = new RootLayer[1];
        final CountDownLatch latch = new CountDownLatch(1);
        NdbTaskRunner.submit(root, true, new ParseCallback<RootLayer>() {
            @Override
            public void onSuccess(RootLayer result) {
                done[0] = result;
                latch.countDown();
            }

            @Override
            public void onFailure() {
                latch.countDown();
            }
        });
        // onFailure also releases the latch, so a failure shows up as done[0] still being null.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        assertSame(root, done[0]);
        assertTrue(root.isLoaded());
        assertEquals(0xFFFF0000, root.getBackgroundColor());

        List<Layer> children = root.getChildren();
        assertEquals(3, children.size());
        TextLayer title = (TextLayer) children.get(1);
        assertEquals("Bold title", title.getText());
        assertTrue(title.isBold());
        assertFalse(title.isItalic());
        assertTrue(children.get(2) instanceof FrameLayer);

        PageLayer page = root.getPageLayer();
        List<MarkItem> marks = page.getMarks();
        assertEquals(1, marks.size());
        assertEquals(1, marks.get(0).childIndex);
        // a 100x100 page centred in 200x400 fills (0,100)-(200,300): twice the size
        assertEquals(new Rect(20, 140, 80, 220), page.getBlockRects(200, 400, false).get(0));
        // With true each axis is stretched on its own: x by 100/100 = 1 and y by 400/100 = 4,
        // giving (10,80) to (40,240).
        assertEquals(new Rect(10, 80, 40, 240), page.getBlockRects(100, 400, true).get(0));

        root.parse(manager.getReader(), 0, true);
        // Parsing again keeps the page layer that is already loaded.
        assertSame(page, root.getPageLayer());
    }

    @Test
    public void tellsFilesThatAreNoNdb() throws Exception {
        File file = folder.newFile("plain.ndb");
        Files.write(file.toPath(), "just text".getBytes("UTF-8"));
        // A file that is not NDB gives an invalid manager. A missing file gives null.
        assertFalse(NdbManager.open(file.getAbsolutePath()).isValid());
        assertNull(NdbManager.open(new File(folder.getRoot(), "none.ndb").getAbsolutePath()));
    }
}
