package au.com.welvavan.evie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.com.welvavan.evie.adapters.SectionedAdapter;

/**
 * A ListView over a SectionedAdapter that, with sticky headers on, keeps the header of the top
 * row's section pinned at the top; the next section's first row pushes it up.
 */
public class StickyListView extends ListView {
    private boolean headersSticky;
    private View stickyHeader;

    public StickyListView(Context context) {
        super(context);
    }

    public void setAreHeadersSticky(boolean sticky) {
        headersSticky = sticky;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!headersSticky || !(adapter instanceof SectionedAdapter) || getChildCount() == 0) {
            return;
        }
        SectionedAdapter sections = (SectionedAdapter) adapter;
        int first = getFirstVisiblePosition();
        if (first >= sections.getCount()) {
            return;
        }
        stickyHeader = sections.getHeaderView(first, stickyHeader);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);

        // The first visible row of the next section pushes the pinned header up.
        int offset = 0;
        long headerId = sections.getHeaderId(first);
        for (int i = 1; i < getChildCount() && first + i < sections.getCount(); i++) {
            if (sections.getHeaderId(first + i) != headerId) {
                int top = getChildAt(i).getTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
