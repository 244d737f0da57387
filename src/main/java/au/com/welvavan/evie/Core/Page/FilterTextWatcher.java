package au.com.welvavan.evie.Core.Page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Narrows the list page to the rows matching the search text as it is typed.
 */
class FilterTextWatcher implements TextWatcher {
    final FilterableListPage page;

    FilterTextWatcher(FilterableListPage page) {
        this.page = page;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        page.applyFilter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
