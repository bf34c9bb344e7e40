package com.vn.belvalio.showmoretextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows only the first setShowingLine lines of a longer text, followed by a
 * coloured "show more" link; tapping it shows the whole text followed by a "show less" link.
 * Text that fits in those lines is shown as it is. The line count, link texts and colours must be
 * set before the text.
 */
public class ShowMoreTextView extends AppCompatTextView {
    // None of these fields has an initializer: TextView's constructor already calls setText, and
    // an initializer would run after it and undo what that call set.
    private int showingLine;
    private String showMoreText, showLessText;
    private int showMoreColor, showLessColor;
    private CharSequence mainText;
    private boolean isExpanded;
    private boolean isUpdating;
    private boolean isPending;

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowingLine(int showingLine) {
        this.showingLine = showingLine;
    }

    public void addShowMoreText(String showMoreText) {
        this.showMoreText = showMoreText;
    }

    public void addShowLessText(String showLessText) {
        this.showLessText = showLessText;
    }

    public void setShowMoreColor(int showMoreColor) {
        this.showMoreColor = showMoreColor;
    }

    public void setShowLessTextColor(int showLessColor) {
        this.showLessColor = showLessColor;
    }

    /**
     * Text set from outside is kept as the full text and shown as it is; once it has been laid
     * out, it is replaced by the collapsed or expanded form.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!isUpdating) {
            mainText = text;
            if (!isPending) {
                isPending = true;
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        isPending = false;
                        updateText();
                    }
                });
            }
        }
        super.setText(text, type);
    }

    private void updateText() {
        Layout layout = getLayout();
        // The layout is that of the full text here, so its line count tells whether it overflows.
        if (layout == null || layout.getLineCount() <= showingLine) {
            return;
        }
        SpannableStringBuilder builder;
        if (isExpanded) {
            builder = new SpannableStringBuilder(mainText).append(" ");
            appendToggle(builder, showLessText, showLessColor);
        } else {
            // Cuts the last shown line short enough to leave room for "... " and the link.
            int end = Math.max(0, layout.getLineEnd(showingLine - 1) - showMoreText.length() - 4);
            builder = new SpannableStringBuilder(mainText.toString().substring(0, end).trim()).append("... ");
            appendToggle(builder, showMoreText, showMoreColor);
        }
        isUpdating = true;
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(builder);
        isUpdating = false;
    }

    private void appendToggle(SpannableStringBuilder builder, String text, final int color) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                isExpanded = !isExpanded;
                // Showing the full text again lets the next layout decide the new form.
                setText(mainText);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
