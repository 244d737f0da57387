package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.activity.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;

public class DataPageFragment extends BaseFragment {

    @Override
    public void onLoadLayout(RelativeLayout layout) {
        super.onLoadLayout(layout);
        showLoading();

        // Config string 2 of this module is the JSON URL. The spinner stays until the request
        // returns.
        String url = AppConfig.getInstance(getActivity()).getText(moduleInfo.templateId, configIndex, 2);
        new DataPageLoadTask(this, getActivity(), url).execute();
    }
}
