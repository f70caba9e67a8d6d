package com.nd.android.pandareaderlib.parser.txt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.pandareaderlib.io.BufferedRandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart split's chapter heading rules and its scan of a file.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterSplitterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void headingRules() {
        // Accepted: Chinese or Arabic numerals, a leading full-width space, a 卷 prefix, English
        // "Chapter" in any case, and a leading U+FEFF.
        String[] headings = {"第十二章 风起", "第3回", "第一百零八节：夜", "　第2卷", "卷三 归来", "Chapter 7",
                "CHAPTER 12. The End", "\uFEFF第1章"};
        for (String line : headings) {
            assertTrue(line, ChapterSplitter.isHeading(line));
        }
        // Rejected: a chapter mention mid-line, 第章 with no number, an empty line, a title line
        // this long, and null, which returns false rather than throwing.
        String[] body = {"这是第1章的第0段", "第章", "",
                "第1章 " + "很长很长的标题还在继续写下去一直写到超过四十个字为止也还没有结束呢真的很长很长", null};
        for (String line : body) {
            assertFalse(line, ChapterSplitter.isHeading(line));
        }
    }

    @Test
    public void splitFindsHeadingsWithTheirOffsetsAndReportsProgress() throws Exception {
        for (String charset : new String[]{"GBK", "UTF-8"}) {
            String text = "序\n第1章 开始\n正文一\n第2章 中间\n正文二\n";
            File file = folder.newFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(charset));
            }
            BufferedRandomAccessFile document = new BufferedRandomAccessFile(file.getPath(), "r");
            // Charset code 1 is GBK and 3 is UTF-8, as in the text reader.
            ChapterSplitter splitter = new ChapterSplitter(document, charset.equals("GBK") ? 1 : 3);
            final List<Integer> progress = new ArrayList<Integer>();
            splitter.setHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    progress.add(msg.what);
                }
            });
            List<ChapterEntry> chapters = splitter.split();
            // Progress arrives as messages on the main looper, so they are handled before
            // asserting.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(charset, 2, chapters.size());
            assertEquals(charset, "第1章 开始", chapters.get(0).title);
            // Offsets are bytes to the heading's line start: "序\n" is 3 bytes in GBK and 4 in
            // UTF-8.
            assertEquals(charset, "序\n".getBytes(charset).length, chapters.get(0).offset);
            assertEquals(charset, "第2章 中间", chapters.get(1).title);
            assertEquals(charset, "序\n第1章 开始\n正文一\n".getBytes(charset).length, chapters.get(1).offset);
            assertEquals(charset, Integer.valueOf(78), progress.get(progress.size() - 1));

            splitter.setStop(true);
            // Once stop is set, split returns null instead of a list.
            assertNull(splitter.split());
            document.close();
        }
    }

    @Test
    public void aLineLongerThanTheLineBufferEndsAtItsNewline() throws Exception {
        StringBuilder longLine = new StringBuilder();
        // 70000 characters overflow the line buffer, yet the heading after the line must still be
        // found at its exact byte offset.
        for (int i = 0; i < 70000; i++) {
            longLine.append('a');
        }
        String head = "序\n" + longLine + "\n";
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((head + "第2章 中间\n正文\n").getBytes("UTF-8"));
        }
        BufferedRandomAccessFile document = new BufferedRandomAccessFile(file.getPath(), "r");
        List<ChapterEntry> chapters = new ChapterSplitter(document, 3).split();
        document.close();

        assertEquals(1, chapters.size());
        assertEquals("第2章 中间", chapters.get(0).title);
        // 4 bytes of "序\n", plus 70000, plus 1 for the newline: 70005.
        assertEquals(head.getBytes("UTF-8").length, chapters.get(0).offset);
    }
}
