/*
 * Copies an edit field's text into a stored setting whenever the field gains or loses focus, so a
 * value is kept even when the user leaves without confirming.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;
import android.widget.EditText;

class SettingFocusListener implements View.OnFocusChangeListener {
    final GoPackPage page;
    final StoredSetting setting;
    SettingFocusListener(GoPackPage page, StoredSetting setting) {
        this.page = page;
        this.setting = setting;
    }
    @Override
    public void onFocusChange(View view, boolean focused) {
        // The cast holds only while this listener is set on EditText views; any other view type
        // throws ClassCastException here.
        EditText text = (EditText)view;
        setting.setValue(text.getText().toString());
    }
}
