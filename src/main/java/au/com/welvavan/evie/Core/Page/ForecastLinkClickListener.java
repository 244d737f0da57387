/*
 * Click handler for the attribution button that WeatherPage adds below its forecasts. It ignores
 * the clicked view and opens the fixed forecast-page URL through ActionLauncher.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.ActionLauncher;
import au.com.welvavan.evie.Models.AppConstants;

class ForecastLinkClickListener implements View.OnClickListener {
    final WeatherPage page;
    ForecastLinkClickListener(WeatherPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        ActionLauncher.openUrl((Context) page.getActivity(), AppConstants.FORECAST_PAGE_URL);
    }
}
