/*
 * Contract for breaking a text into a list of Sentence objects.
 */
package com.baidu.shucheng.tts;

import java.util.ArrayList;

public interface SentenceSplitter {

    ArrayList<Sentence> splitText(String text);

}
