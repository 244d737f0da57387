/*
 * Draws horizontal ruled lines under the text of an EditText, filling the whole height even when
 * there are few lines of text.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
   
    private static Paint linePaint;
    
    static {
        linePaint = new Paint();
        linePaint.setColor(Color.argb(0xFF, 0xDC, 0xDC, 0xDC));
        linePaint.setStyle(Paint.Style.STROKE);
    }
    
    public LinedEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        
        Rect r = new Rect();
        // Returns the first line's baseline and fills r with its bounds; later lines sit one line
        // height apart.
        int baseline = getLineBounds(0, r);
        int lineHeight = getLineHeight();
        // Enough rules to fill the view: height 300 and line height 30 give 10 rules even with 2
        // lines of text.
        int count = Math.max(getLineCount(), getHeight() / lineHeight);

        for (int i = 0; i < count; i++){
            int offset = 5;
            int y = baseline + (i * lineHeight) + offset;
            canvas.drawLine(r.left, y, r.right, y, linePaint);
        }
        
        // Drawn after the rules so the text paints on top of them.
        super.onDraw(canvas);
    }
}
