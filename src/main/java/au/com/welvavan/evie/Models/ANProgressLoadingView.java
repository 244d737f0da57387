/*
 * Shows a circular progress ring: a full track circle, plus a coloured arc from the top that
 * sweeps clockwise in proportion to current out of 100. The view starts hidden. setRunning(true)
 * shows it and turns on drawing, and setRunning(false) turns off drawing and fades the view out.
 * Size changes set the ring's bounds and rebuild both paints.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ANProgressLoadingView extends View {

    /**
     * Ring radius and stroke width as fractions of the view's shorter side.
     */
    private static float radiusRatio = 0.3f;
    private static float strokeRatio = 0.005f;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF bounds;
    private float radius;
    private float strokeWidth;
    private float maxValue = 100f;
    private float current = 0f;
    private boolean running = false;

    public ANProgressLoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        setVisibility(View.GONE);
    }
    
    /**
     * Called from onSizeChanged because the stroke width depends on the view's size.
     */
    public void initPaints(){
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFD2D2D2);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xFFF26522);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

    }
    
    public float getCurrentRotation(){
        // Progress in degrees: current 25 of 100 gives 90.
        return (current / maxValue) * 360f;
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        if (running) {
            float angle = getCurrentRotation();
            canvas.drawOval(bounds, backgroundPaint);
            // Starts at -90 degrees, the top of the circle, and sweeps clockwise.
            canvas.drawArc(bounds, -90, angle, false, progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Uses the shorter side so the ring fits: a 400 x 300 view gets radius 90 and stroke 1.5,
        // with bounds 110, 60, 290, 240.
        if (width > height) {
            radius = height * radiusRatio;
            strokeWidth = height * strokeRatio;
        } else {
            radius = width * radiusRatio;
            strokeWidth = width * strokeRatio;
        }
        bounds = new RectF((width / 2) - radius,
                (height / 2) - radius,
                (width / 2) + radius,
                (height / 2) + radius);
        initPaints();
    }
    
    public void setCurrent(int current) {
        // Redraws only on a change; the int is widened to float for the comparison.
        if (current != this.current) {
            this.current = current;
            invalidate();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (running) {
            // Drops the fade of an earlier stop, which would otherwise keep the ring transparent.
            clearAnimation();
            setVisibility(View.VISIBLE);
            invalidate();
        } else {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(1000);
            // Keeps alpha at 0 after the fade, so the view stays invisible though still VISIBLE.
            anim.setFillAfter(true);
            startAnimation(anim);
        }
    }
}
