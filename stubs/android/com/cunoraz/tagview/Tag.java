// Stand-in for TagView's Tag (com.cunoraz.tagview, not served): one chip's text and look, as the
// app sets them (the object the chip stands for is not kept: nothing reads it).
package com.cunoraz.tagview;

public class Tag {

    public String text;
    public float radius;
    public int layoutColor = 0xFFDDDDDD;
    public int tagTextColor = 0xFF000000;
    public float tagTextSize = 14f;
    public boolean isDeletable;
    public int deleteIndicatorColor = 0xFF000000;

    public Tag(String text, Object item) {
        this.text = text;
    }
}
