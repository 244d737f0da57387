package au.com.welvavan.evie.Core.risk;

import android.view.View;
import android.widget.EditText;

class LocationFocusListener implements View.OnFocusChangeListener {
    final GoPackPage page;
    final StoredSetting item;
    LocationFocusListener(GoPackPage page, StoredSetting item) {
        this.page = page;
        this.item = item;
    }
    @Override
    public void onFocusChange(View view, boolean focused) {
        EditText text = (EditText)view;
        item.setValue(text.getText().toString());
    }
}
