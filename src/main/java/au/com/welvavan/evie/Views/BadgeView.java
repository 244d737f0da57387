package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;

/**
 * A count drawn on a rounded badge: filled with one colour and ringed with the colour of what it
 * sits on, so it stands out from the icon under it.
 */
public class BadgeView extends TextView {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.views_badge_text));
        ringPaint.setStyle(Paint.Style.STROKE);
        setColors(0xFF7E7E7E, 0xFFFFFFFF);
    }

    /**
     * @param fill the badge colour
     * @param background the colour of the ring around it
     */
    public void setColors(int fill, int background) {
        fillPaint.setColor(fill);
        ringPaint.setColor(background);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ring = getResources().getDisplayMetrics().density * 1.5f;
        ringPaint.setStrokeWidth(ring);
        bounds.set(ring / 2, ring / 2, getWidth() - ring / 2, getHeight() - ring / 2);
        float radius = bounds.height() / 2;
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.drawRoundRect(bounds, radius, radius, ringPaint);
        super.onDraw(canvas);
    }
}
