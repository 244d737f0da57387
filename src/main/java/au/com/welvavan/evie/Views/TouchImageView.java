/*
 * Draws the image through one Matrix with scale type MATRIX. fitImage resets that matrix and the
 * zoom whenever the drawable or the view size changes. Touch events go first to a scale detector,
 * whose listener scales the matrix about the pinch focus, and then to a one-finger drag that
 * translates it. Both paths end in keepInside, which shifts the matrix so the image is centred on
 * any axis where it fits and leaves no gap on an axis where it does not.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its image to the view and lets the user pinch to zoom (1x to 4x) and
 * drag the zoomed image, never past its edges.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted size, kept between 1 and MAX_ZOOM; fitImage puts it back to 1.
     */
    private float zoom = 1f;
    private float lastX, lastY;
    /**
     * Id of the finger the drag follows, -1 while no finger is down.
     */
    private int activePointer = -1;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view at zoom 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Fitting needs a measured view and a drawable with a positive intrinsic size; until both
        // exist the matrix is left alone. Since it runs after both a new drawable and a size
        // change, whichever of the two comes last does the fit.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the result: a 1000x500 image in a 500x500 view
        // is scaled by 0.5 to 500x250 and moved down by 125.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointer);
                // A drag is ignored while a pinch is in progress, so two fingers zoom without also
                // panning.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    float x = event.getX(index), y = event.getY(index);
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepInside();
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointer) {
                    // When the followed finger lifts, the drag moves to the other finger, at index
                    // 1 if index 0 lifted, otherwise index 0. Its current position becomes the new
                    // start, so the image does not jump.
                    int other = up == 0 ? 1 : 0;
                    activePointer = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
        }
        return true;
    }

    /** Moves the image back so that no gap shows on a side where it is larger than the view. */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // An image narrower than the view is centred: with view width 500 and an image 300 wide at
        // left 50, dx is 100 - 50 = 50. A wider image is only pulled back when its left edge has
        // left a gap at the left or its right edge at the right.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // The requested factor is turned into one that lands inside 1 to 4: at zoom 3.5 a
            // factor of 1.5 would give 5.25, so newZoom is 4 and the matrix is scaled by 4 / 3.5,
            // about 1.14.
            float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
            factor = newZoom / zoom;
            zoom = newZoom;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInside();
            return true;
        }
    }
}
