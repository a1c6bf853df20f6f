/*
 * Draws the standard drawer arrow and then, only while the badge is enabled, a red circle with
 * centred white bold text in the top-right corner of the bounds. The setters redraw only when a
 * value actually changes.
 */
package com.briviza.airbuswin.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer toggle's icon with a badge in its top right corner that shows a number, the count
 * of alerts.
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * False at start, so no badge is drawn until setEnabled(true) is called.
     */
    private boolean enabled;

    public BadgeDrawerArrowDrawable(final Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 9 sp to pixels through scaledDensity, so the digits follow the user's font size
        // setting.
        textPaint.setTextSize(9 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        if (!enabled) {
            return;
        }
        final Rect bounds = getBounds();
        // A radius of a quarter of the width puts the circle in the top-right corner. For 48 px
        // wide bounds at 0,0, the radius is 12 and the centre is at 36,12.
        final float radius = bounds.width() / 4f;
        final float x = bounds.right - radius;
        final float y = bounds.top + radius;
        canvas.drawCircle(x, y, radius, backgroundPaint);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the glyphs on y. An ascent of -10 and a descent of 3 give y +
        // 3.5.
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public void setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }

    public void setText(final String text) {
        if (!this.text.equals(text)) {
            this.text = text;
            invalidateSelf();
        }
    }
}
