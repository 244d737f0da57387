/*
 * An ImageView that sets its height from the width, using either a fixed aspect ratio or the
 * image's own proportions. It also supports a parallax offset that crops the bottom and shifts the
 * image up. As a HeaderView it returns itself as the view.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Views.HeaderView;

public class ScalableImageView extends ImageView implements HeaderView {
    
    public ScalableImageView(Context context){
        super(context);
    }
    
    public ScalableImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public ScalableImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    public boolean useScaling = true;
    public boolean fixedHeight = false;
    /**
     * Height divided by width. Above 0 it overrides the image's own ratio, and with no image it is
     * used only when fixedHeight is set.
     */
    public float aspectRatio = 0f;
    
    private int parallaxOffset = 0;
    
    @Override
    public int getParallaxOffset(){
        return parallaxOffset;
    }

    @Override
    public View getView(){
        return this;
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        // An offset at or beyond the full height draws nothing.
        if (parallaxOffset < canvas.getHeight()) {
            canvas.save();
            canvas.clipRect(0, 0, canvas.getWidth(), (canvas.getHeight() - parallaxOffset));
            // Clips offset pixels off the bottom and shifts up by half: height 400 and offset 100
            // give a 300 px visible area moved up 50 px. The division truncates, so offset 101
            // also moves 50.
            canvas.translate(0, parallaxOffset / -2);
            super.onDraw(canvas);
            canvas.restore();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        try {
            Drawable d = getDrawable();
            if(d == null){
                if (fixedHeight){
                    int w = MeasureSpec.getSize(widthMeasureSpec);
                    int h = (int)(w * aspectRatio);
                    setMeasuredDimension(w, h);
                } else {
                    setMeasuredDimension(0, 0);
                }

            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Keeps the image's proportions: an 800 x 600 image at width 400 gets height 300.
                // A zero intrinsic width throws here and takes the fallback below.
                int desiredHeight = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
                if (aspectRatio > 0f) {
                    int height = (int) (width * aspectRatio);
                    setMeasuredDimension(width, height);
                } else {
                    setMeasuredDimension(width, desiredHeight);
                }
            }
            
        } catch (Exception err){
            // On any failure the view is measured as a plain ImageView.
            useScaling = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setParallaxOffset(int offset){
        // Redraws only when the offset changes.
        if (offset != parallaxOffset){
            parallaxOffset = offset;
            invalidate();
        }
    }
}
