/*
 * Clears one question's answer: the clicked clear button's tag is the index of its QuestionHolder
 * in the page's list.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ResetAnswerClickListener implements View.OnClickListener {
    final FeedbackPage page;

    ResetAnswerClickListener(FeedbackPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        this.page.questionHolders.get((Integer) view.getTag()).input.reset();
    }
}
