package com.baidu.shucheng91.bookread.text.listen;

import com.baidu.shucheng.tts.TextSplitter;
import com.baidu.shucheng.tts.TtsSentence;

import java.util.ArrayList;

/**
 * Splitter used when play mode is 0; it returns null, which leaves the text unsplit.
 */
public class NullSentenceSplitter implements TextSplitter
{
  @Override
  public ArrayList<TtsSentence> splitText(String text)
  {
    return null;
  }
}
