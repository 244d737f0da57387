/*
 * Renders every filtered item of a session detail page as its sections, one after another, with a
 * spacer and a divider between items. The layout, filteredItems, childTemplate and
 * populateSections come from SessionDetailPage.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.content.ListItem;

public class ItemTablePage extends SessionDetailPage {

    @Override
    public void populateLayout(RelativeLayout mainLayout) {

        // Any exception leaves the page as far as it got, and is printed.
        try {

            buildLayout(mainLayout);

            // A null or empty filteredItems leaves the page with just the built layout.
            if (filteredItems != null) {
                if (filteredItems.size() > 0) {

                    // Must run before populateSections, which is passed childTemplate.
                    loadChildTemplate();

                    ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout);
                    LayoutInflater inflater = getActivity().getLayoutInflater();

                    int enumerator = 0;
                    for (ListItem item : filteredItems) {

                        enumerator += 1;

                        populateSections(inflater, builder, childTemplate, item);
                        // Dividers go between items only, so three items get two dividers.
                        if (enumerator != filteredItems.size()) {
                            builder.begin();
                            builder.addSpacer();
                            builder.addDivider();
                            builder.finish();
                        }
                    }

                    // The layout animation plays only on the first load.
                    if (animateOnLoad) {
                        contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                        animateOnLoad = false;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
