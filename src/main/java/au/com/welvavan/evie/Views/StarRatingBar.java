/*
 * setup builds five tappable ImageViews and must run before any stars show, since the constructors
 * add none. A tap stores the star's tag as the rating and refresh repaints every star from it. As
 * a FeedbackInput the bar reports the rating as an Integer, where 0 means no answer, and reset
 * returns it to 0.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A rating from 1 to 5 stars, set by tapping a star. Stars up to the rating are drawn with the
 * selected image in the highlight colour, the rest with the empty image in the background colour.
 */
public class StarRatingBar extends LinearLayout implements FeedbackInput, View.OnClickListener {

    private static final int STARS = 5;

    private int emptyRes;
    private int selectedRes;
    private int highlight;
    private int background;
    /**
     * 0 means unrated; a tap sets 1 to 5 from the star's tag. A second call to setup rebuilds the
     * stars but keeps this value.
     */
    private int rating = 0;

    public StarRatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(int emptyRes, int selectedRes, int highlight, int background) {
        this.emptyRes = emptyRes;
        this.selectedRes = selectedRes;
        this.highlight = highlight;
        this.background = background;
        removeAllViews();
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(getContext());
            // The tag is 1-based, so tapping the third star (tag 3) sets rating 3, and refresh
            // then lights children 0, 1 and 2 because each satisfies i < 3.
            star.setTag(i + 1);
            star.setContentDescription((i + 1) + " star");
            star.setOnClickListener(this);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    @Override
    public void reset() {
        rating = 0;
        refresh();
    }

    @Override
    public void onClick(View v) {
        rating = (Integer) v.getTag();
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            boolean on = i < rating;
            star.setImageResource(on ? selectedRes : emptyRes);
            // SRC_ATOP paints the colour only over the image's own pixels, so the star's shape
            // stays and just its colour changes.
            star.setColorFilter(on ? highlight : background, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean hasAnswer() {
        return rating > 0;
    }

    @Override
    public Object getData() {
        return rating;
    }
}
