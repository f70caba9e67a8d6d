package com.baidu.shucheng91.bookread.text.listen;

import static org.junit.Assert.assertEquals;

import com.baidu.shucheng.tts.Sentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * How the text of a page is cut into sentences for speaking.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    /**
     * One "start-end:text|" per sentence; an empty list gives "".
     */
    private static String describe(ArrayList<Sentence> sentences) {
        StringBuilder all = new StringBuilder();
        for (Sentence s : sentences) {
            all.append(s.getStart()).append('-').append(s.getEnd()).append(':').append(s.getText()).append('|');
        }
        return all.toString();
    }

    /**
     * The line break at offset 16 lies in no range: 9-16 is followed by 17-23.
     */
    @Test
    public void sentencesKeepTheirRangesAndLastCharacters() {
        // Cut at sentence ends, commas and line breaks; a range ends after its last character.
        assertEquals("0-9:他推开门走了进来。|9-16:她问：你是谁？|17-23:他没有回答，|23-26:只是笑|",
                describe(new SentenceSplitter().splitText("他推开门走了进来。她问：你是谁？\n他没有回答，只是笑")));
        // A short text is one sentence, read whole.
        assertEquals("0-3:你好吗|", describe(new SentenceSplitter().splitText("你好吗")));
        // Empty text gives no sentence at all.
        assertEquals("", describe(new SentenceSplitter().splitText("")));
    }
}
