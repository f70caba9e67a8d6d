package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.baidu.shucheng91.setting.ReadSettings;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Breaks a paragraph into lines with the paint's measured character widths. The result gives the
 * x of each character, from the left text padding to the right one, and fills the start index of
 * each line into the line array (unused entries stay -1). A line starts where x goes back.
 */
public class CharMetrics {
    /**
     * x of a character that is not drawn (a line break, or blank indent that was dropped). It lies
     * far right of any page, so such characters never show.
     */
    public static final float BLANK_MARK = 100000.0F;
    /**
     * x of a character of an image name, between two TITLE_MARK characters.
     */
    public static final float IMAGE_MARK = -3.0F;
    /**
     * x of the characters U+001E and U+0017 that open and close an image name.
     */
    public static final float TITLE_MARK = -4.0F;

    /**
     * Opens and closes an image name inside the text.
     */
    private static final char IMAGE_START = '\u001E';
    private static final char IMAGE_END = '\u0017';
    /**
     * Characters that do not begin a line: the previous character moves down with them.
     */
    private static final String NO_LINE_START = "，。、；：？！）」』”’》〉】〕…—,.;:?!)]}%";

    // Width caches shared by all instances, one per text size, typeface and bold setting; the
    // least recently used goes once there are more than four.
    private static final Map<String, float[]> WIDTH_CACHES = new LinkedHashMap<String, float[]>(8, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, float[]> eldest) {
            return size() > 4;
        }
    };

    private final Paint paint;
    private final int width;
    private final int letterSpacing;
    private final ReadSettings settings = ReadSettings.getInstance();
    private int indent = settings.indentFirstLine ? settings.getIndent() : 0;

    public CharMetrics(Paint paint, int width, int letterSpacing) {
        this.paint = paint;
        this.width = width;
        this.letterSpacing = letterSpacing;
    }

    /**
     * Drops the cached widths; needed when the text size, typeface or boldness changes.
     */
    public static void clearCache() {
        // The caches are shared by all instances, so every access locks the map.
        synchronized (WIDTH_CACHES) {
            WIDTH_CACHES.clear();
        }
    }

    /**
     * Whether the first line of a paragraph laid out with measure(text, lines, mode) is indented,
     * by the number of full-width characters the settings give (two when they give none). The
     * settings decide by default.
     */
    public void setIndentFirstLine(boolean indentFirstLine) {
        this.indent = indentFirstLine ? Math.max(settings.getIndent(), 0) : 0;
        if (indentFirstLine && this.indent == 0) {
            this.indent = 2;
        }
    }

    /**
     * Lays out a title: lines are centred and leading blanks are kept. Returns null when lines has
     * fewer entries than the text needs lines.
     */
    public float[] measure(CharSequence text, int[] lines) {
        return layout(text, lines, false, true);
    }

    /**
     * Lays out a body paragraph: its own leading blanks are dropped and the first line indent is
     * applied. mode is the blank line mode handed on from the paragraph before (see
     * PageLayout.getLastLineMode): 1 says it ended with a blank line. A blank paragraph takes no
     * line when the settings remove blank lines, or when they merge them and one came just before.
     * Returns null when lines has fewer entries than the text needs lines.
     */
    public float[] measure(CharSequence text, int[] lines, int mode) {
        if (isBlankText(text)) {
            int emptyLineMode = settings.getEmptyLineMode();
            if (emptyLineMode == 2 || (emptyLineMode == 1 && mode == 1)) {
                // No line starts, so the paragraph takes no height, and every character lies off
                // page.
                Arrays.fill(lines, -1);
                float[] xs = new float[text.length()];
                Arrays.fill(xs, BLANK_MARK);
                return xs;
            }
        }
        return layout(text, lines, true, false);
    }

    private static boolean isBlankText(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Unlike isBlank, this also counts line breaks and NUL as blank.
            if (!isBlank(c) && c != '\n' && c != '\r' && c != '\0') {
                return false;
            }
        }
        return true;
    }

    private float[] layout(CharSequence text, int[] lines, boolean typeset, boolean centre) {
        int n = text.length();
        float[] xs = new float[n];
        Arrays.fill(lines, -1);
        // With no room for even one line, only an empty text fits.
        if (lines.length == 0) {
            return n == 0 ? xs : null;
        }
        float left = TextDraw.paddingLeftPx;
        float right = width - TextDraw.paddingRightPx;
        // A width narrower than the padding still gets a 1 px line, so every character goes on its
        // own line.
        if (right <= left) {
            right = left + 1;
        }
        int line = 0;
        // The first line starts at 0 even when leading blanks are dropped.
        lines[0] = 0;
        int lineStart = 0;
        float x = left;
        int i = 0;
        if (typeset) {
            while (i < n && isBlank(text.charAt(i))) {
                xs[i++] = BLANK_MARK;
            }
            if (i < n) {
                // Indent is that many full-width spaces plus spacing each. For example, 2, a 40 px
                // space and 2 px spacing start text 84 px in.
                x += indent * (charWidth('\u3000') + letterSpacing);
            }
        }
        // Where the current line's text starts; a line only breaks after x has moved past it, so
        // no line is left empty.
        float lineX = x;
        while (i < n) {
            char c = text.charAt(i);
            // An image name takes no width and never breaks a line; without an end mark it runs to
            // the end of the text.
            if (c == IMAGE_START) {
                xs[i++] = TITLE_MARK;
                while (i < n && text.charAt(i) != IMAGE_END) {
                    xs[i++] = IMAGE_MARK;
                }
                if (i < n) {
                    xs[i++] = TITLE_MARK;
                }
                continue;
            }
            if (c == '\n' || c == '\r' || c == '\0' || c == '\ufeff') {
                xs[i++] = BLANK_MARK;
                continue;
            }
            // A run of ASCII letters, digits, apostrophes and hyphens is placed as one word; any
            // other character stands alone.
            int end = i + 1;
            if (isWordChar(c)) {
                while (end < n && isWordChar(text.charAt(end))) {
                    end++;
                }
            }
            float wordWidth = 0;
            for (int k = i; k < end; k++) {
                wordWidth += charWidth(text.charAt(k));
            }
            // Half a pixel of slack absorbs rounding in the summed widths.
            boolean fits = x + wordWidth <= right + 0.5F;
            // A word that does not fit moves whole to the next line, unless it is already first on
            // its line.
            if (!fits && x > lineX) {
                int breakAt = i;
                // A character that must not begin a line takes the character (or word) before it
                // along, as long as that leaves something on this line.
                if (end == i + 1 && NO_LINE_START.indexOf(c) >= 0) {
                    int prev = i - 1;
                    // Walks back to the start of the word before. In "word," with the comma over
                    // the edge, the break moves to the w.
                    while (prev > lineStart && isWordChar(text.charAt(prev)) && isWordChar(text.charAt(prev - 1))) {
                        prev--;
                    }
                    // Only when the moved part is not the first drawn character on the line.
                    if (prev > lineStart && xs[prev] > lineX && xs[prev] < BLANK_MARK) {
                        breakAt = prev;
                    }
                }
                // Null when lines has no entry left for another line.
                if (++line >= lines.length) {
                    return null;
                }
                // Only lines broken between words are justified.
                finishLine(text, xs, lineStart, breakAt, left, right, centre, true);
                lines[line] = breakAt;
                lineStart = breakAt;
                x = left;
                lineX = left;
                // The moved characters are placed again on the new line, overwriting their earlier
                // x.
                i = breakAt;
                continue;
            }
            for (int k = i; k < end; k++) {
                float w = charWidth(text.charAt(k));
                if (x + w > right + 0.5F && x > lineX) {
                    // A word longer than a whole line is cut where it reaches the edge.
                    if (++line >= lines.length) {
                        return null;
                    }
                    // A line cut inside a word is not spread out.
                    finishLine(text, xs, lineStart, k, left, right, centre, false);
                    lines[line] = k;
                    lineStart = k;
                    x = left;
                    lineX = left;
                }
                xs[k] = x;
                x += w;
                if (!(isWordChar(text.charAt(k)) && k + 1 < end)) {
                    // Spacing follows every character except inside a word, so a word's letters
                    // stay together.
                    x += letterSpacing;
                }
            }
            i = end;
        }
        // The last line keeps its natural spacing, or is centred for a title.
        finishLine(text, xs, lineStart, n, left, right, centre, false);
        return xs;
    }

    /**
     * Spreads the room left on a broken line over the gaps between its characters so that it
     * ends at the right edge, or centres the line for a title.
     */
    private void finishLine(CharSequence text, float[] xs, int from, int to, float left, float right,
                            boolean centre, boolean justify) {
        int last = to - 1;
        // Skips undrawn characters (BLANK_MARK) and image marks (negative) to find the last drawn
        // one.
        while (last >= from && (xs[last] >= BLANK_MARK || xs[last] < 0)) {
            last--;
        }
        if (last < from) {
            return;
        }
        // For example, right 700 with the last character at 660 and 30 wide leaves 10.
        float room = right - (xs[last] + charWidth(text.charAt(last)));
        if (room <= 0) {
            return;
        }
        if (centre) {
            for (int k = from; k <= last; k++) {
                if (xs[k] >= 0 && xs[k] < BLANK_MARK) {
                    xs[k] += room / 2;
                }
            }
            return;
        }
        if (!justify) {
            return;
        }
        int first = from;
        while (first < last && (xs[first] >= BLANK_MARK || xs[first] < 0)) {
            first++;
        }
        if (last <= first) {
            return;
        }
        // The room is split over index gaps. Room 10 over 5 characters gives 2.5, so the last
        // moves 10 and ends at the edge.
        float step = room / (last - first);
        for (int k = first + 1; k <= last; k++) {
            if (xs[k] >= 0 && xs[k] < BLANK_MARK) {
                xs[k] += step * (k - first);
            }
        }
    }

    private static boolean isWordChar(char c) {
        // ASCII only: accented letters are not part of a word.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '\'' || c == '-';
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\u3000' || c == '\t' || c == '\u00a0' || c == '\ufeff';
    }

    private float charWidth(char c) {
        synchronized (WIDTH_CACHES) {
            Typeface typeface = paint.getTypeface();
            // Widths depend on these four paint settings; other paint changes are not part of the
            // key.
            String key = paint.getTextSize() + "/" + (typeface == null ? 0 : typeface.hashCode()) + "/"
                    + paint.isFakeBoldText() + "/" + paint.getTextSkewX();
            float[] widths = WIDTH_CACHES.get(key);
            if (widths == null) {
                // Each cache holds 65536 floats, 256 KB, so the four take about 1 MB.
                widths = new float[65536];
                Arrays.fill(widths, -1.0F);
                WIDTH_CACHES.put(key, widths);
            }
            // Any char is a valid index; -1 means not measured yet.
            float w = widths[c];
            if (w < 0) {
                w = paint.measureText(String.valueOf(c));
                widths[c] = w;
            }
            return w;
        }
    }
}
