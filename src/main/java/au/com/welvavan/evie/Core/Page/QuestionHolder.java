package au.com.welvavan.evie.Core.Page;

import android.widget.TextView;

import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Views.FeedbackInput;

/**
 * One question of the feedback form: its item, its input and whether it must be answered.
 */
class QuestionHolder {
    /** The question text colour when a required question is left unanswered. */
    static final int MISSING_COLOUR = 0xffd32f2f;

    final FeedbackPage page;
    final ListItem item;
    boolean required;
    TextView questionView;
    FeedbackInput input;
    private Integer plainColour;

    QuestionHolder(FeedbackPage page, ListItem item) {
        this.page = page;
        this.item = item;
    }

    /**
     * True when the question is optional or answered. The question text turns red while a
     * required answer is missing and back to its own colour once it is given.
     */
    boolean isValid() {
        boolean valid = !required || input.hasAnswer();
        if (questionView != null) {
            if (plainColour == null) {
                plainColour = questionView.getCurrentTextColor();
            }
            questionView.setTextColor(valid ? plainColour : MISSING_COLOUR);
        }
        return valid;
    }
}
