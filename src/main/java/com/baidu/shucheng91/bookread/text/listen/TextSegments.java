/*
 * Builds one string from appended page segments and maps positions in it back to those segments.
 * append records each segment's id and bounds in an entry list that is reused after clear.
 * indexOfOffset walks the running total of entry lengths to find the entry that holds a position,
 * and localOffset subtracts the lengths of earlier entries. findPageBreak converts a percentage
 * into a position. clear resets the text and counters but keeps the entry objects, so
 * currentIndex, not the list size, marks the last live entry.
 */
package com.baidu.shucheng91.bookread.text.listen;

import java.util.ArrayList;

// Collects the text to be read aloud together with the source position of every appended segment
public class TextSegments
{
  private ArrayList<TextEntry> entries = null;
  private StringBuffer text;
  /**
   * Index of the last live entry, or -1 when there is none; entries after it are stale and are
   * reused by append.
   */
  private int currentIndex;
  /**
   * Starts at -1 and is incremented once per marked character when findPageBreak first runs, so
   * text with two marked characters ends at 1.
   */
  private int wordCount;
  private boolean[] isPunctuation = null;
  /**
   * Resumable scan state for the counting mode of findPageBreak: the next position to examine and
   * the number of marked characters passed so far.
   */
  private int scanPos;
  private int scanCount;

  public TextSegments()
  {
    this.isPunctuation = null;
    this.entries = null;
    this.wordCount = -1;
    this.currentIndex = -1;
    this.scanPos = 0;
    this.scanCount = 0;
    this.text = new StringBuffer(512);
    this.isPunctuation = new boolean[512];
  }

  public void clear()
  {
    this.text.delete(0, this.text.length());
    this.currentIndex = -1;
    this.wordCount = -1;
    this.scanPos = 0;
    this.scanCount = 0;
  }

  public boolean hasEntries()
  {
    return this.currentIndex != -1;
  }

  /**
   * Reuses the entry after currentIndex if one is left from before a clear, otherwise adds a new
   * one. The current text length is taken as the entry's offset before the segment is appended.
   */
  public void append(long id, String segment, int start, int end)
  {
    if (this.entries == null)
    {
      this.entries = new ArrayList<TextEntry>(10);
    }
    this.currentIndex += 1;
    if (this.entries.size() > this.currentIndex)
    {
      this.entries.get(this.currentIndex).reset(id, start, end, this.text.length());
    }
    else
    {
      TextEntry entry = new TextEntry(id, start, end, this.text.length());
      this.entries.add(entry);
    }
    this.text.append(segment);
  }

  public final String getText()
  {
    return this.text.toString();
  }

  /**
   * Returns the first live entry whose running length total exceeds the position. For example,
   * lengths 5 and 3 put position 6 in entry 1, since 5 ≤ 6 < 8. A position past the end gives 0,
   * and -1 comes back only when nothing was ever appended.
   */
  public int indexOfOffset(int index)
  {
    if (this.entries != null)
    {
      int sum = 0;
      int i = 0;
      while (i <= this.currentIndex)
      {
        sum += this.entries.get(i).getLength();
        if (sum > index)
        {
          return i;
        }
        i++;
      }
      return 0;
    }
    return -1;
  }

  /**
   * With useRawLength the result is percent of the text length plus one, so 50 percent of 200
   * characters gives 101. Otherwise it counts marked characters from the saved scan position until
   * it reaches wordCount*percent/100+1, skips blanks and returns that position, keeping the scan
   * state for the next call. If the text ends first, the state resets and -1 is returned.
   */
  public int findPageBreak(int percent, boolean useRawLength)
  {
    int i = -1;
    int length = this.text.length();
    if (this.wordCount == -1)
    {
      // The marker array only grows, so it can be longer than the current text.
      if (this.isPunctuation.length < length)
      {
        this.isPunctuation = new boolean[length];
      }
      // Marks every character that is not listed as a separator
      for (int j = 0; j < length; j++)
      {
        if ("　「*_&…」\n\r/:-?. ".indexOf("" + this.text.charAt(j)) == -1)
        {
          this.isPunctuation[j] = true;
          this.wordCount += 1;
        }
        else
        {
          this.isPunctuation[j] = false;
        }
      }
    }
    if (!useRawLength)
    {
      int targetCount = this.wordCount * percent / 100 + 1;
      while (this.scanPos < length)
      {
        if (this.scanCount == targetCount)
        {
          return skipBlanks(this.scanPos);
        }
        if (this.isPunctuation[(this.scanPos++)] != false)
        {
          this.scanCount += 1;
        }
      }
      this.scanPos = 0;
      this.scanCount = 0;
    }
    else
    {
      i = percent * length / 100 + 1;
    }
    return i;
  }

  /**
   * Sums the lengths of entries before index whose id differs from that entry's id, or returns -1
   * with no entries. If the entry shares the first entry's id, it returns the first entry's start
   * negated. localOffset then adds that start back: with a first start of 40, position 10 maps to
   * 10 - (-40) = 50.
   */
  public int sumLengthBefore(int index)
  {
    int sum = 0;
    if (this.entries == null)
    {
      sum = -1;
    }
    else if (this.entries.get(index).getId() == this.entries.get(0).getId())
    {
      sum = this.entries.get(0).getStart() * -1;
    }
    else
    {
      long id = this.entries.get(index).getId();
      for (int idx = 0; idx < index; idx++)
      {
        sum = id != this.entries.get(idx).getId() ? this.entries.get(idx).getLength() + sum : sum;
      }
    }
    return sum;
  }

  /**
   * Skips ideographic spaces, spaces, CR and LF, but never moves past the last character.
   */
  private int skipBlanks(int pos)
  {
    while ((pos < this.text.length() - 1) && ((this.text.charAt(pos) == '　'
            || this.text.charAt(pos) == ' ' || this.text.charAt(pos) == '\r' || this.text.charAt(pos) == '\n')))
    {
      pos++;
    }
    return pos;
  }

  /**
   * Converts a position in the combined text into an offset within its segment by combining
   * indexOfOffset and sumLengthBefore.
   */
  public int localOffset(int index) {
    return index - sumLengthBefore(indexOfOffset(index));
  }

  /**
   * Returns -1 for a negative index, an index past currentIndex, or when nothing was ever
   * appended.
   */
  public long getEntryId(int index) {
    return (this.entries != null) && (index >= 0) && (index <= this.currentIndex) ? this.entries.get(index).getId() : -1L;
  }

  public long getLastId()
  {
    return getEntryId(this.currentIndex);
  }

  public int getLastEnd()
  {
    // Returns -1 when entries exist but are all cleared, because currentIndex is -1.
    return this.entries == null || this.currentIndex == -1 ? -1 : this.entries.get(this.currentIndex).getEnd();
  }
}
