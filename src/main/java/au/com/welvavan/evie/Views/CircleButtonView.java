/*
 * Draws a filled circle behind an ImageView's image, choosing the fill colour from the pressed
 * state each time it draws.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.welvavan.HarveyNorman16.R;

/**
 * A round button: a filled circle, darker while pressed, with the view's image on top.
 */
public class CircleButtonView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButtonView(Context context) {
        super(context);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        // Pressing changes only the drawable state, so invalidating here makes onDraw run again
        // and pick up the pressed colour.
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(isPressed() ? R.color.views_circle_button_pressed : R.color.views_circle_button));
        // The circle fits the shorter side and is centred: a 120 by 80 view gets radius 40 at (60,
        // 40).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // The image is drawn after the circle so it sits on top.
        super.onDraw(canvas);
    }
}
