/*
 * Splitter that returns null instead of a sentence list; the controller uses it when the play mode
 * is 0.
 */
package com.baidu.shucheng91.bookread.text.listen;

import com.baidu.shucheng.tts.Sentence;

import java.util.ArrayList;

public class NullSentenceSplitter implements com.baidu.shucheng.tts.SentenceSplitter
{
  @Override
  public ArrayList<Sentence> splitText(String text)
  {
    return null;
  }
}
