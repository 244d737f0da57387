package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.EditText;

import au.com.welvavan.HarveyNorman16.R;

/**
 * Posts what is typed, with the attached photo if there is one.
 */
class SendStatusClickListener implements View.OnClickListener {
    final PostStatusActivity owner;

    SendStatusClickListener(PostStatusActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EditText text = (EditText) owner.findViewById(R.id.comment_text);
        owner.hideKeyboard(text);
        owner.postStatus(text.getText().toString().trim());
    }
}
