package au.com.welvavan.evie.Core.Page;

import android.view.View;

class DayDetailClickListener implements View.OnClickListener {
    final WeatherPage page;
    DayDetailClickListener(WeatherPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The view tag must be the Integer index passed to addButton.
        page.handleAction((Integer) view.getTag());
    }
}
