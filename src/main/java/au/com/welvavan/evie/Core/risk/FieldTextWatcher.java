/*
 * Copies the text of one of the form's three input fields into the matching name, phone or email
 * field of RiskMemberForm after each edit. One instance is attached to each input. The view's id
 * picks the target field, and any other id is ignored.
 */
package au.com.welvavan.evie.Core.risk;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import au.com.welvavan.HarveyNorman16.R;

class FieldTextWatcher implements TextWatcher {

    final RiskMemberForm form;
    private View view;

    FieldTextWatcher(RiskMemberForm form, View v){
        this.form = form;
        this.view = v;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Dispatches on the id of the view given at construction, not on the Editable, so each
        // watcher must be built with the same EditText it is attached to.
        switch (this.view.getId()){
            case R.id.inputValueName:
                this.form.name = text;
                break;
            case R.id.inputValuePhone:
                this.form.phone = text;
                break;
            case R.id.inputValueEmail:
                this.form.email = text;
                break;
            default:
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
