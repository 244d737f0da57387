/*
 * Shows a checklist page: the page text, then each filtered item as a heading with its children as
 * check items. A child is ticked when its entry in the map for type 602 is checked. When the
 * template id is 605, the page also shows more text, editable fields for the go pack location and
 * last-updated date, and a footer. These two settings use the same keys that CrisisPage reads, so
 * values entered here appear in the crisis plan.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class GoPackPage extends ScrollingDetailFragment {

    private ArrayList<StoredSetting> goPackItems;

    @Override
    public void populateLayout(RelativeLayout layout) {
        AppConfig dataStore = AppConfig.getInstance(getActivity());

        super.populateLayout(layout);
        ContentBuilder screenBuilder = new ContentBuilder(getActivity(), contentLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        goPackItems = new ArrayList<>();
        // The hints are matched to goPackItems by index, so both arrays must keep the same order
        // and length.
        String[] basicHint = new String[]{"Enter Location",
                "Enter Date"};

        goPackItems.add(new StoredSetting(getActivity(), "Your Go Pack Location", dataStore.keyPrefix + "_GoPackLoc"));
        goPackItems.add(new StoredSetting(getActivity(), "Your Go Pack Last Updated", dataStore.keyPrefix + "_GoPackUpdate"));

        loadChildItems();

        HashMap<Integer, CachedPage> checkedStates = CachedPageStore.getByType(getActivity(), 602);

        screenBuilder.beginSection();
        screenBuilder.addPageContent(this, dataStore.getText(this, 3));
        for(ListItem listItem : filteredItems){
            screenBuilder.addHeading(dataStore.getText(listItem, 1), false, true);
            for(ListItem child : listItem.children){
                // A child with no entry in the map is shown unticked.
                screenBuilder.addCheckItem(child, (checkedStates.containsKey(child.getModuleId()) && checkedStates.get(child.getModuleId()).checked));
            }
        }

        // The go pack page also gets editable location and date fields
        if(getTemplateId() == 605){
            screenBuilder.addPageContent(this, dataStore.getText(this, 4));
            int index = 0;
            for(StoredSetting item : goPackItems){
                // The value is written back only through SettingFocusListener, on focus change.
                screenBuilder.addTextField(inflater, item.getLabel(), item.getValue(), basicHint[index], new SettingFocusListener(this, item));
                index++;
            }
        }

        screenBuilder.endSection();

        // The footer is added after the section is closed, and only on the 605 page.
        if(getTemplateId() == 605){
          screenBuilder.addFooter();
        }

        // The empty message appears only when nothing was added and getCachedView(550) returns
        // null.
        if(screenBuilder.empty && getCachedView(550) == null){
            showEmptyMessage((ViewGroup)layout);
        }

        // The animation runs on the first load only.
        if(animateOnLoad){
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
   }
}
