/*
 * Draws a divider as a filled grey rectangle covering the drawable's bounds except for the left
 * and right insets; the height of the bounds sets the line's thickness.
 */
package au.com.welvavan.evie.Views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A list divider: a light line across its bounds, left clear by the given insets.
 */
public class DividerDrawable extends Drawable {

    private static final int LINE_COLOUR = 0xFFDDDDDD;

    private final int leftInset;
    private final int rightInset;
    private final Paint paint = new Paint();

    public DividerDrawable(int leftInset) {
        // With no right inset the line runs to the right edge.
        this(leftInset, 0);
    }

    public DividerDrawable(int leftInset, int rightInset) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        paint.setColor(LINE_COLOUR);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Insets are in pixels and taken from the current bounds: bounds from 0 to 720 with a left
        // inset of 72 give a line from 72 to 720.
        canvas.drawRect(b.left + leftInset, b.top, b.right - rightInset, b.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the paint see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
