package com.nd.android.pandareaderlib.parser.txt;

import android.os.Handler;

import com.nd.android.pandareaderlib.io.BufferedRandomAccessFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits a plain text book into chapters: every short line that reads as a chapter heading
 * ("第十二章 …", "第3回", "卷一", "Chapter 7" …) starts a chapter. The scan runs from the start of the
 * file; its progress, 0 to 78 percent of the whole split, goes to the handler as the message's
 * what, and setStop ends it early with no result.
 */
public class ChapterSplitter {
    /** Headings are short; a longer line is body text. */
    private static final int MAX_HEADING_LENGTH = 40;
    /** The share of the split's progress that the scan reports; writing the chapters takes the rest. */
    private static final int SCAN_PROGRESS = 78;

    private static final String NUMBER = "[0-9０-９零〇一二三四五六七八九十百千万两壹贰叁肆伍陆柒捌玖拾佰仟]+";
    /**
     * After the marker comes the end, a space or a listed punctuation mark: "第3回 大战" and "卷一"
     * match, "第3回合" does not.
     */
    private static final Pattern HEADING = Pattern.compile(
            "^(第" + NUMBER + "[章节回卷部集篇]|[卷部]" + NUMBER + "|(chapter|CHAPTER|Chapter)\\s*[0-9]+)(\\s.*|[:：、.．].*|$)");

    private final BufferedRandomAccessFile document;
    private final int code;
    private volatile boolean stop = false;
    private volatile Handler handler;

    /**
     * @param code the file's charset code (1 GBK, 2 UTF-16LE, 3 UTF-8, 4 UTF-16BE, 5 Big5); any
     *             other value reads as GBK
     */
    public ChapterSplitter(BufferedRandomAccessFile document, int code) {
        this.document = document;
        // Codes outside 1 to 5 fall back to 1 (GBK).
        this.code = code >= 1 && code <= 5 ? code : 1;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The service that is bound last receives the progress; null stops the reports. */
    public void setResultHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /** The line without its byte order mark and its (also full-width) surrounding spaces. */
    static String clean(String line) {
        // The mark and U+3000 become plain spaces first because trim removes only chars up to
        // U+0020.
        String text = line.replace('\uFEFF', ' ').replace('\u3000', ' ').trim();
        return text;
    }

    public static boolean isHeading(String line) {
        if (line == null) {
            return false;
        }
        String text = clean(line);
        return text.length() > 0 && text.length() <= MAX_HEADING_LENGTH && HEADING.matcher(text).matches();
    }

    /**
     * The chapters of the file in order, or null when the split was stopped.
     */
    public ArrayList<ChapterEntry> split() throws IOException {
        ArrayList<ChapterEntry> chapters = new ArrayList<ChapterEntry>();
        long length = document.getFileLength();
        int reported = -1;
        document.seek(0);
        while (!stop) {
            long offset = document.getFilePointer();
            String line = document.readLine(code);
            // Also stops when the pointer does not move, so a read that consumes nothing cannot
            // loop forever.
            if (line == null || document.getFilePointer() <= offset) {
                break;
            }
            if (isHeading(line)) {
                chapters.add(new ChapterEntry(clean(line), offset));
            }
            // E.g. 500 bytes read of 1000 gives 500 * 78 / 1000 = 39; an empty file reports 78.
            int percent = length > 0 ? (int) (document.getFilePointer() * SCAN_PROGRESS / length) : SCAN_PROGRESS;
            if (percent != reported) {
                reported = percent;
                // Read once, as setResultHandler may set it to null between the check and the
                // send.
                Handler target = handler;
                if (target != null) {
                    target.sendEmptyMessage(percent);
                }
            }
        }
        // A stop that comes after the last line was read still gives null.
        return stop ? null : chapters;
    }
}
