package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import com.evgenii.jsevaluator.JsEvaluator;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Models.AppConfig;

/**
 * Runs the configured script with the profile in scope, then shows its output as page content.
 */
public class ScriptPage extends ScrollingDetailFragment {


    public ScriptPage() {

    }


    @Override
    public void populateLayout(RelativeLayout host) {

        super.populateLayout(host);

        // expose the profile to the script before running it
        String script = "var profile = " + AppConfig.getInstance(getActivity()).getProfileJson() + "\n";
        script += AppConfig.getInstance(getActivity()).getText(this, 3);
        // The appended call means the script text must define main(). Its output reaches
        // showScriptOutput through ScriptResultListener.
        script += "\nmain();";
        new JsEvaluator(getActivity()).evaluate(
            script,
            new ScriptResultListener(this)
        );
    }

    /**
     * Renders the script output into contentLayout.
     */
    void showScriptOutput(String html) {
        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout);
        contentBuilder.begin();
        contentBuilder.addPageContent(this, html);
        contentBuilder.finish();
    }


}
