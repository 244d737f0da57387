/*
 * Shows a spinner, reads the data URL from config field 2 of this template and module, and starts
 * DataPageLoadTask, which fills the list with the returned JSON array.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;

public class DataPageFragment extends BaseFragment {

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        showLoading();

        String url = AppConfig.getInstance(getActivity()).getText(template.templateId, moduleId, 2);
        new DataPageLoadTask(this, getActivity(), url).execute();
    }
}
