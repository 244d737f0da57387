/*
 * Draws a filled circle that grows from the centre over a solid background while running.
 * setRunning starts a repeating one-second ValueAnimator, and its LoadingUpdateListener writes 0
 * to 1 into progress and redraws the view. onDraw draws only while an animator exists. Stopping
 * cancels the animator and discards it.
 */
package au.com.welvavan.evie.Models;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ANLoadingView extends View {
  
    float startOffset = 0f;
    float centerX = 0f;
    float centerY = 0f;
    float sweep = 0f;
    float maxSweep = 20f;
    private ValueAnimator animator;
    float progress;
    /**
     * True gives a black background with a dark grey circle; false gives a 0x44 grey background
     * with a black circle.
     */
    boolean darkMode = true;
    
    private Paint darkPaint;
    private Paint lightPaint;
    
    public ANLoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        initPaints();
    }
    
    private void initPaints(){
        this.sweep = 0f;
        this.darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.darkPaint.setColor(Color.BLACK);
        
        this.lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.lightPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas){
        
        if (animator != null){
            if (darkMode) {
                canvas.drawARGB(0xFF, 0, 0, 0);
                // The radius runs from 0 to half the width each cycle: with width 200, centerX is
                // 100, so progress 0.5 gives radius 50.
                canvas.drawCircle(centerX, centerY, progress * centerX, lightPaint);
            } else {
                canvas.drawARGB(0xFF, 0x44, 0x44, 0x44);
                canvas.drawCircle(centerX, centerY, progress * centerX, darkPaint);
            }
        }
    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight){
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Centre of the view; centerX also serves as the circle's full-grown radius.
        centerX = width / 2f;
        centerY = height / 2f;
    }
    
    @SuppressLint("NewApi")
    public void setRunning(boolean running){
    
        // Runs only on API 11 and up, where ValueAnimator exists. A start request while an
        // animator already exists does nothing, so repeated calls never stack animators.
        if (Build.VERSION.SDK_INT >= 11 && (!running || animator == null)){
            if (!running){
                if (animator != null){
                    animator.cancel();
                    animator = null;
                }
                // Redraws with no animator, so onDraw paints nothing and the circle disappears.
                invalidate();
                
            } else {
        
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new LoadingUpdateListener(this));
                animator.addListener(new LoadingAnimatorListener(this));
                animator.start();
            }
        }
    }
}
