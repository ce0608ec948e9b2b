/*
 * Makes one span of text behave as a link described by a Link. Drawing applies the link's colour,
 * unless that colour is 0, and its underline flag. A tap passes the text between the stored start
 * and end to the link's click listener, if it has one.
 */
package com.braveza.HashTagEditText;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.braveza.HashTagEditText.util.Range;

public class ClickableLinkSpan extends ClickableSpan {
    private Link mLink;
    private Range mRange;

    public ClickableLinkSpan(Link link, Range range) {
        mLink = link;
        mRange = range;
    }
    @Override public void onClick(View widget) {
        // Assumes the span is attached to a TextView whose text is Spanned; the range is applied
        // to the text as it is at tap time.
        Spanned spannedText = (Spanned) ((TextView) widget).getText();
        if (mLink.getClickListener() != null) {
            mLink.getClickListener().onClick(spannedText.subSequence(mRange.start, mRange.end).toString());
        }
    }
    @Override public void updateDrawState(@NonNull TextPaint ds) {
        if (mLink.getTextColor() != 0) {
            ds.setColor(mLink.getTextColor());
        }
        ds.setUnderlineText(mLink.isUnderlined());
    }
}
