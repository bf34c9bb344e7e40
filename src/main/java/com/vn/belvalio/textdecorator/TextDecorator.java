/*
 * Wraps one fixed content string in a SpannableString, and chained calls add a ForegroundColorSpan
 * or a ClickableSpan to each match of the given texts. Every search runs over the plain content,
 * so spans from earlier calls never change what later calls find, and one part can carry both a
 * colour and a click. build() hands the spanned text to the TextView.
 */
package com.vn.belvalio.textdecorator;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Colours and makes clickable every literal occurrence of given texts in a TextView's content.
 * Nothing is shown until build().
 */
public class TextDecorator {
    private final TextView textView;
    private final String content;
    /**
     * Spans pile up here across calls while the characters stay the same, so indexes found in
     * content are valid for it.
     */
    private final SpannableString decoratedContent;

    private TextDecorator(TextView textView, String content) {
        this.textView = textView;
        this.content = content;
        this.decoratedContent = new SpannableString(content);
    }

    public static TextDecorator decorate(TextView textView, String content) {
        return new TextDecorator(textView, content);
    }

    public TextDecorator setTextColor(@ColorRes int colorRes, String... texts) {
        // The resource is resolved once per call to a single colour value, which all spans of that
        // call share.
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        for (String text : texts) {
            int index = content.indexOf(text);
            while (index >= 0) {
                decoratedContent.setSpan(new ForegroundColorSpan(color), index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search restarts after the end of the match, so matches never overlap: "aa"
                // in "aaaa" gives spans 0–2 and 2–4, but in "aaa" only 0–2.
                index = content.indexOf(text, index + text.length());
            }
        }
        return this;
    }

    /**
     * The clickable parts keep their own colour (from setTextColor or the TextView); underline
     * only decides whether they are underlined.
     */
    public TextDecorator makeTextClickable(final OnTextClickListener listener, final boolean underline, String... texts) {
        for (final String text : texts) {
            int index = content.indexOf(text);
            while (index >= 0) {
                // Each occurrence gets its own span, and that span captures the searched text, so
                // the listener learns which text was tapped but not where it sits.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.onClick(widget, text);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(underline);
                    }
                };
                decoratedContent.setSpan(span, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = content.indexOf(text, index + text.length());
            }
        }
        return this;
    }

    public void build() {
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(decoratedContent);
    }
}
