package com.braveza.HashTagEditText.util;

/**
 * Character span [start, end) of one link inside the text.
 */
public class Range {
    public int start;
    public int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
