/*
 * Splits text into sentences by asking PageLayout.findSentenceBounds for the next sentence from a
 * moving offset. Each non-empty sentence is recorded with its start and end in the original text,
 * with line breaks replaced by spaces.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.text.TextUtils;

import com.baidu.shucheng.tts.Sentence;
import com.baidu.shucheng91.bookread.text.readfile.PageLayout;

import java.util.ArrayList;

public class SentenceSplitter
        implements com.baidu.shucheng.tts.SentenceSplitter
{
  @Override
  public ArrayList<Sentence> splitText(String text)
  {
    ArrayList<Sentence> list = new ArrayList<Sentence>();
    if (!TextUtils.isEmpty(text))
    {
      StringBuffer buffer = new StringBuffer(text);
      int offset = 0;
      int length = text.length();
      while (offset < length)
      {
        int[] bounds = PageLayout.findSentenceBounds(offset, buffer, true);
        if ((bounds[0] != -1) && (bounds[1] != -1))
        {
          if ((bounds[0] < bounds[1]) && (bounds[0] >= offset))
          {
            int start = bounds[0];
            // bounds[1] is the sentence's last character; the range ends after it.
            int end = bounds[1] + 1;
            if (end <= length)
            {
              // Each CR or LF is replaced by exactly one space, so the sentence length still
              // equals end minus start.
              String sentence = text.substring(start, end).replaceAll("\r|\n", " ");
              if (!TextUtils.isEmpty(sentence))
              {
                list.add(new Sentence(start, end, sentence));
              }

              offset = bounds[1] + 1;
              continue;
            }
          }
        }
        // When no usable sentence is found, the scan moves one character past the larger of the
        // returned start and the offset, so the loop always advances. For example, bounds {-1, -1}
        // at offset 5 move the offset to 6.
        offset = Math.max(bounds[0], offset) + 1;
      }
    }
    return list;
  }
}
