/*
 * Holds a list of Link rules and rescans the whole text whenever rules are added and after every
 * edit. Each rescan first removes its own ClickableLinkSpans and empties the found list. It then
 * marks every regex match of pattern rules and every non-overlapping occurrence of text rules.
 * Each mark gets a copy of its rule carrying the matched characters; that copy goes into
 * foundLinks and into a span with its range. An optional listener receives every TextWatcher call,
 * with afterTextChanged reaching it only after the rescan.
 */
package com.braveza.HashTagEditText;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.braveza.HashTagEditText.util.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * EditText that marks the text matched by its Links with ClickableLinkSpans, again after every
 * edit, and keeps the marks found (one Link per match, its text the matched characters).
 */
public class LinkableEditText extends EditText {

    public interface OnTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    private List<Link> links = new ArrayList<>();
    /**
     * Rebuilt on every rescan. getFoundLinks returns this same live list, so a caller holding it
     * sees later edits replace its contents.
     */
    private List<Link> foundLinks = new ArrayList<>();
    private OnTextChangedListener textChangedListener;

    public LinkableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangedListener != null) {
                    textChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    textChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the listener so that it already sees the new spans and found list.
                // Setting spans does not change the characters, so this does not re-enter
                // afterTextChanged.
                applyLinks(s);
                if (textChangedListener != null) {
                    textChangedListener.afterTextChanged(s);
                }
            }
        });
    }

    public void addLinks(List<Link> links) {
        this.links.addAll(links);
        // Rescans the current text at once, so the new rules apply without waiting for an edit.
        applyLinks(getText());
    }

    public void setTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public List<Link> getFoundLinks() {
        return foundLinks;
    }

    private void applyLinks(Editable text) {
        // Only ClickableLinkSpans are removed, so other spans survive; without this step, marks
        // from the previous scan would stay at stale ranges.
        for (ClickableLinkSpan span : text.getSpans(0, text.length(), ClickableLinkSpan.class)) {
            text.removeSpan(span);
        }
        foundLinks.clear();
        String plain = text.toString();
        for (Link link : links) {
            if (link.getPattern() != null) {
                Matcher matcher = link.getPattern().matcher(plain);
                while (matcher.find()) {
                    markLink(text, link, matcher.start(), matcher.end());
                }
            } else if (link.getText() != null && link.getText().length() > 0) {
                int start = plain.indexOf(link.getText());
                while (start >= 0) {
                    markLink(text, link, start, start + link.getText().length());
                    // The search resumes at the end of the last match, so occurrences never
                    // overlap; for example, "aa" in "aaa" is marked only at 0 to 2.
                    start = plain.indexOf(link.getText(), start + link.getText().length());
                }
            }
        }
    }

    private void markLink(Editable text, Link link, int start, int end) {
        // The copy keeps the rule's colour, underline and listener; only its text becomes the
        // matched characters.
        Link found = new Link(link).setText(text.subSequence(start, end).toString());
        foundLinks.add(found);
        // Exclusive at both ends, so typing at either edge does not stretch the mark; the next
        // rescan recomputes all marks anyway.
        text.setSpan(new ClickableLinkSpan(found, new Range(start, end)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
