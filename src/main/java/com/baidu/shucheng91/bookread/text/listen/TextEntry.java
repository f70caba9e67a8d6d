/*
 * Records where one appended segment came from. The id is the start offset passed in, start and
 * end bound the segment, and length is end minus start. reset refills the same object so
 * TextSegments can reuse it after a clear.
 */
package com.baidu.shucheng91.bookread.text.listen;

public class TextEntry
{
  private long startOffset;
  private int start;
  private int end;
  private int textOffset;
  private int length;

  public TextEntry(long startOffset, int start, int end, int textOffset)
  {
    this.startOffset = startOffset;
    this.length = (end - start);
    this.start = start;
    this.end = end;
    this.textOffset = textOffset;
  }

  public void reset(long startOffset, int start, int end, int textOffset)
  {
    this.startOffset = startOffset;
    this.length = (end - start);
    this.start = start;
    this.end = end;
    this.textOffset = textOffset;
  }

  public final long getId()
  {
    return this.startOffset;
  }

  public final int getStart()
  {
    return this.start;
  }

  public final int getEnd()
  {
    return this.end;
  }

  public final int getLength()
  {
    return this.length;
  }
}
