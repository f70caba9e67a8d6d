package com.baidu.shucheng.tts;

/**
 * One piece of the text to speak, with its character range [start, end) in that text.
 */
public class Sentence {
    private final int start;
    private final int end;
    private final String text;

    public Sentence(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }
}
