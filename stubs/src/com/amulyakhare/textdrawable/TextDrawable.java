// Stand-in for the TextDrawable library, which no registry here serves: a drawable that fills its
// bounds with one colour and draws a text centred on it, set up through a small builder.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    /**
     * The library's config builder also has width, height, withBorder and toUpperCase; this stub
     * has none of them.
     */
    public interface IConfigBuilder {
        IConfigBuilder textColor(int color);

        IConfigBuilder fontSize(int size);

        IConfigBuilder useFont(Typeface font);

        IConfigBuilder bold();

        IShapeBuilder endConfig();
    }

    /**
     * The library can also build round and rounded-rectangle shapes; this stub builds only
     * rectangles.
     */
    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRect(String text, int color);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    private static final class Builder implements IConfigBuilder, IShapeBuilder {
        private int textColor = 0xFFFFFFFF;
        private int fontSize = -1;
        /**
         * The library's default font is sans-serif light; this stub starts from Typeface.DEFAULT.
         */
        private Typeface font = Typeface.DEFAULT;
        private boolean bold;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        @Override
        public IConfigBuilder bold() {
            bold = true;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }

    private final String text;
    private final int fontSize;
    private final int textColor;
    private final int fillColor;
    private int alpha = 255;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Builder builder, String text, int color) {
        this.text = text;
        this.fontSize = builder.fontSize;
        this.textColor = builder.textColor;
        this.fillColor = color;
        textPaint.setTypeface(builder.font);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The colour with its own alpha scaled by the drawable's alpha. */
    private int withAlpha(int color) {
        return (color & 0x00FFFFFF) | (((color >>> 24) * alpha / 255) << 24);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        fillPaint.setColor(withAlpha(fillColor));
        textPaint.setColor(withAlpha(textColor));
        canvas.drawRect(r, fillPaint);
        // Without a configured size the text takes half the bounds' smaller side.
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(r.width(), r.height()) / 2f);
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
