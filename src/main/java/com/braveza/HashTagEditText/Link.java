package com.braveza.HashTagEditText;

import java.util.regex.Pattern;

/**
 * What to mark in a LinkableEditText: either every match of a pattern or every occurrence of a
 * plain text, drawn with the given colour and underline. LinkableEditText reports each mark it
 * finds as a copy whose text is the marked characters.
 */
public class Link {
    public enum TextStyle {
        NORMAL
    }

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private String text;
    private Pattern pattern;
    private int textColor = 0;
    private boolean underlined = true;
    private TextStyle textStyle = TextStyle.NORMAL;
    private OnClickListener clickListener;

    public Link(String text) {
        this.text = text;
    }

    public Link(Pattern pattern) {
        this.pattern = pattern;
    }

    Link(Link other) {
        this.text = other.text;
        this.pattern = other.pattern;
        this.textColor = other.textColor;
        this.underlined = other.underlined;
        this.textStyle = other.textStyle;
        this.clickListener = other.clickListener;
    }

    public Link setText(String text) {
        this.text = text;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Link setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public String getText() {
        return text;
    }

    Pattern getPattern() {
        return pattern;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }
}
