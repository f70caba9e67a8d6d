/*
 * A TextView that, on its first draw, rewraps its own text into lines that fit the view's width.
 * It keeps at most a set number of lines and ends the last kept line with an ellipsis when text is
 * cut. The result replaces the text once, guarded by a flag, so later text changes are drawn
 * without this processing.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AutoTextView extends TextView {
    /**
     * Set on the first onDraw; after that, the text is never reprocessed.
     */
    private boolean mTagPainfully = false;
    /**
     * Line limit saved from setMaxLines. The value 1 counts as unset, and then the limit comes
     * from the view's height.
     */
    private int mTagMaxLines=1;
    private String mEllipsis="...";
    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        mTagMaxLines=maxlines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mTagPainfully) {
            mTagPainfully = true;
            final String text = super.getText().toString();
            final Paint paintText = super.getPaint();
            final float width = super.getWidth();
            final int length = text.length();
            int start = 0;
            int end = 1;
            List<String> lines = new ArrayList<String>();
            // Example: a height of 100 px with 20 px lines gives 5 lines, unless setMaxLines
            // stored a value other than 1.
            int maxLines = super.getHeight() / super.getLineHeight();
            if (mTagMaxLines!=1) {
                maxLines=mTagMaxLines;
            }
            super.setMaxLines(maxLines);
            // Scans one character at a time. end is one past the current character, and start is
            // the first character of the line being built. A newline closes the line and is
            // dropped. A character that would overflow the width closes the line before it, and
            // end is stepped back so that character begins the next line. Empty text skips the
            // loop and ends up set to an empty string.
            while (start < length) {
                String subString = text.substring(end - 1, end);
                if (subString.equals("\n")) {
                    lines.add(text.substring(start, end - 1));
                    start = end;
                } else if (paintText.measureText(text, start, end) > width) {
                    lines.add(text.substring(start, end - 1));
                    start = end - 1;
                    end--;
                } else if (end == length) {
                    lines.add(text.substring(start, end));
                    break;
                }
                end++;
            }
            StringBuffer sb = new StringBuffer();
            if (lines.size()<=maxLines) {
                for (int i = 0; i < lines.size(); i++) {
                    sb.append(i == 0 ? "" : "\n").append(lines.get(i));
                }
            } else {
                // With more lines than the limit, only the first maxLines are kept, and the last
                // kept one gets the ellipsis.
                for (int i = 0; i < maxLines; i++) {
                    if (i == maxLines - 1) {
                        boolean bMaxlineWithEllispsis = false;
                        // The ellipsis is appended whole if it still fits. Otherwise the loop
                        // below keeps the longest prefix that fits with it. Example: if "abcd..."
                        // is too wide but "abc..." fits, j stops at 4 and the line becomes
                        // "abc...".
                        if (paintText.measureText(lines.get(i) + mEllipsis) <= width) {
                            lines.set(i, lines.get(i) + mEllipsis);
                            bMaxlineWithEllispsis = true;
                        }
                        String text1 = "";
                        if (!bMaxlineWithEllispsis) {
                            int j = 1;
                            while (j <= lines.get(i).length()) {
                                String ss = lines.get(i).substring(0, j);
                                if (paintText.measureText(ss + mEllipsis) > width) {
                                    text1 = lines.get(i).substring(0, j - 1)
                                            + mEllipsis;
                                    break;
                                }
                                j++;
                            }
                            lines.set(i, text1);
                        }
                    }
                    sb.append(i == 0 ? "" : "\n").append(lines.get(i));
                }
            }
            // Replacing the text here changes what the base class then draws. The flag keeps the
            // redraw that setText causes from repeating the work.
            super.setText(sb.toString());
        }
        super.onDraw(canvas);
    }
}
