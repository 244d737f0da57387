/*
 * A text field used as a feedback answer, which reports its text with leading and trailing white
 * space trimmed.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text answer; answered once it holds more than white space.
 */
public class FeedbackEditText extends EditText implements FeedbackInput {

    public FeedbackEditText(Context context) {
        super(context);
    }

    public FeedbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasAnswer() {
        // Spaces or newlines alone count as no answer, matching the trimmed value getData sends.
        return getText().toString().trim().length() > 0;
    }

    @Override
    public Object getData() {
        return getText().toString().trim();
    }

    @Override
    public void reset() {
        setText("");
    }
}
