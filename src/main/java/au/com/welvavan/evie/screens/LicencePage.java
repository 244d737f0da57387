/*
 * Lists each entry of LIBRARIES as a heading with a button row beneath it, under a fixed subheader
 * and an introductory sentence. Each row's click listener receives that library's licence address.
 */
package au.com.welvavan.evie.screens;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.ActionClickListener;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.DocumentRouter;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;

/**
 * The open-source libraries the app is built with and their licences; a row opens the licence
 * text.
 */
public class LicencePage extends ScrollingDetailFragment {

    /** Library name, licence, licence address. */
    static final String[][] LIBRARIES = {
            {"Android Support Library", "Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0"},
            {"Picasso", "Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0"},
            {"Android Asynchronous Http Client", "Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0"},
            {"ViewPagerIndicator", "Apache License 2.0", "http://www.apache.org/licenses/LICENSE-2.0"},
            {"Mozilla Rhino", "Mozilla Public License 2.0", "https://www.mozilla.org/MPL/2.0/"},
    };

    /**
     * The default layout is set in the constructor so it is already in place when the page is
     * built.
     */
    public LicencePage() {
        setLayout(DocumentRouter.newDefaultLayout(), 0);
    }

    @Override
    public void populateLayout(RelativeLayout host) {
        super.populateLayout(host);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
        builder.begin();
        builder.addText("This app uses the following open-source software, each under its own licence.");
        // Adds a spacer, heading and button for each row, in array order, so adding a row to
        // LIBRARIES adds it to the page with no other change.
        for (String[] library : LIBRARIES) {
            builder.addSpacer();
            builder.addHeading(library[0], false, true);
            // Column 1 is the button's label, and column 2 is the address handed to the listener.
            builder.addButton(inflater, library[1], 0, "bi_24.png", new ActionClickListener(this, 4, library[2]));
        }
        builder.finish();
    }

    @Override
    protected void setupSubheader() {
        addSimpleSubheader("Licence Information");
    }
}
