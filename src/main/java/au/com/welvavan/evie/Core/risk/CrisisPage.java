/*
 * Shows the crisis page in one of two states, chosen by the stored boolean "crisis_state": a
 * prompt to start a response, or the full plan. populateLayout calls prepareState first, because
 * both build methods use the context, AppConfig, ContentBuilder and AccessChecker it sets up. The
 * plan lists the checked children of risk, response-plan and go-pack items, the two go pack
 * settings, and the team members read from the "_TeamRiskJSONKey" preference, each with call and
 * email buttons. RespondCrisisListener and EndCrisisConfirmListener change the stored state, clear
 * screenBuilder and call buildCrisisPlan or buildNotInAction on the same page, so they rely on the
 * fields set by the last populateLayout.
 */
package au.com.welvavan.evie.Core.risk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.content.AccessChecker;
import au.com.welvavan.evie.Models.content.CachedPage;
import au.com.welvavan.evie.Models.content.CachedPageStore;
import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrisisPage extends ScrollingDetailFragment {

    /**
     * Package-private so the listeners in this package can use it for dialogs, preferences and
     * email.
     */
    Context context;
    AccessChecker accessChecker;
    /**
     * The listeners clear and refill this builder, so it must be the same builder that drew the
     * current content.
     */
    ContentBuilder screenBuilder;
    private AppConfig dataStore;

    /**
     * Reads contentLayout, so populateLayout calls it only after super.populateLayout.
     */
    private void prepareState() {
        context = getActivity();
        dataStore = AppConfig.getInstance(context);
        screenBuilder = new ContentBuilder(context, contentLayout);
        accessChecker = new AccessChecker();
    }

    /**
     * Adds three groups of sections (risks, response plan and go pack), then the go pack settings,
     * the team and the end button, in that order. Each group's `first` flag puts its section
     * header above the first item only, so a group with no items adds no header.
     */
    final void buildCrisisPlan(){
        boolean first = true;
        ArrayList<ListItem> crisisPlans = accessChecker.getChildItems(context, 600, 2, 601);
        ArrayList<ListItem> risks = accessChecker.getChildItems(context, 600, 1, 601);
        ArrayList<ListItem> goList = accessChecker.getChildItems(context, 605, 1, 601);
        ArrayList<ListItem> teamQuestions = accessChecker.getChildItems(context, 610, 1, 611);

        for(ListItem i : teamQuestions){
            Log.d("My team", dataStore.getText(i, 1) );
        }

        // Keyed by module id. A child is listed only when it has an entry and that entry is
        // checked, so children with no entry never show.
        HashMap<Integer, CachedPage> checkedStates = CachedPageStore.getByType(context, 602);


        for(ListItem risk : risks){
            // Fetches the children with the item's own template and module ids and stores them on
            // the item, replacing any list it had before.
            risk.children = accessChecker.getChildItems(context, risk.getTemplateId(), risk.getModuleId(), 602);
            screenBuilder.beginSection();
            if(first) {
                screenBuilder.addSectionHeader("Risks", false);
                first = false;
            }
            screenBuilder.addHeading(dataStore.getText(risk, 1), false, false);
            for(ListItem child : risk.children){
                // containsKey is checked first, so get is only called on a key that is present.
                if(checkedStates.containsKey(child.getModuleId()) && checkedStates.get(child.getModuleId()).checked){
                    screenBuilder.addText(dataStore.getText(child, 1));
                }
            }
            screenBuilder.endSection();
        }


        // Resets the flag so the response plan group gets its own header.
        first = true;
        for(ListItem plan : crisisPlans){
            plan.children = accessChecker.getChildItems(context, plan.getTemplateId(), plan.getModuleId(), 602);
            screenBuilder.beginSection();
            if(first) {
                screenBuilder.addSectionHeader("Response Plan", false);
                first = false;
            }
            screenBuilder.addHeading(dataStore.getText(plan, 1), false, false);
            for(ListItem child : plan.children){
                if(checkedStates.containsKey(child.getModuleId()) && checkedStates.get(child.getModuleId()).checked){
                    screenBuilder.addText(dataStore.getText(child, 1));
                }
            }
            screenBuilder.endSection();
        }

        // Resets the flag again, this time for the go pack group.
        first = true;
        for(ListItem item : goList){
            item.children = accessChecker.getChildItems(context, item.getTemplateId(), item.getModuleId(), 602);
            screenBuilder.beginSection();
            if(first){
                screenBuilder.addSectionHeader("Your Go Pack", false);
                first = false;
            }
            screenBuilder.addHeading(dataStore.getText(item, 1), false, false);
            for(ListItem child : item.children){
                if(checkedStates.containsKey(child.getModuleId()) && checkedStates.get(child.getModuleId()).checked){
                    screenBuilder.addText(dataStore.getText(child, 1));
                }
            }
            screenBuilder.endSection();
        }

        // Uses the same keyPrefix keys that GoPackPage edits. A setting with an empty value is
        // skipped, so this section can end up with nothing in it.
        screenBuilder.beginSection();
        ArrayList<StoredSetting> goPackItems = new ArrayList<>();
        goPackItems.add(new StoredSetting(getActivity(), "My go pack can be found at:", dataStore.keyPrefix + "_GoPackLoc"));
        goPackItems.add(new StoredSetting(getActivity(), "My go pack was last updated:", dataStore.keyPrefix + "_GoPackUpdate"));

        for(StoredSetting item : goPackItems){
            if(!item.getValue().isEmpty()) {
                screenBuilder.addHeading(item.getLabel(), false, false);
                screenBuilder.addText(item.getValue());
            }
        }
        screenBuilder.endSection();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        try {
            // The array is the one TeamRiskPage.saveTeam writes. Any exception while parsing or
            // reading a member ends this block and is caught below, and the End Crisis Response
            // button is still added afterwards.
            JSONArray storedTeam = new JSONArray(DisplayUtils.getPreference(context, "_TeamRiskJSONKey"));
            screenBuilder.beginSection();

            // The "My Team" header appears only when at least one member is stored.
            if (storedTeam.length() > 0) {
                screenBuilder.addSectionHeader("My Team", true);
            }

            for (int i = 0; i < storedTeam.length(); i++) {
                JSONObject json = (JSONObject) storedTeam.get(i);

                screenBuilder.addHeading(json.getString("name"), true, false);

                String phoneFormatted = json.getString("phone");
                // The phone string goes to the listener unchanged, and the listener dials it when
                // the button is tapped.
                screenBuilder.addButton(inflater, phoneFormatted, Integer.valueOf(110), "bi_7.png", new PhoneClickListener(this, phoneFormatted));

                String emailFormatted = json.getString("email");
                screenBuilder.addButton(inflater, emailFormatted, Integer.valueOf(111), "bi_6.png", new EmailClickListener(this, emailFormatted));


                // Selected answer indexes of this member, one list per team question
                ArrayList<ArrayList<Integer>> rawOptions = parseOptions(json);

                // The n-th team question is paired with the n-th option list from parseOptions.
                // Each stored integer selects a child of that question by position. A question
                // added after the member was saved has no list and shows an empty row.
                int questionIndex = 0;
                // The question heading is added at most once per question, and only when the
                // member has at least one answer for it.
                boolean label = true;
                for (ListItem item : teamQuestions) {
                    StringBuilder values = new StringBuilder();
                    item.children = accessChecker.getChildItems(context, item.getTemplateId(), item.getModuleId(), 612);

                    // The questionIndex bound is part of the loop condition, so a question with no
                    // matching list skips the body.
                    for (int x = 0; questionIndex < rawOptions.size() && x < rawOptions.get(questionIndex).size(); x++) {
                        if (label) {
                            screenBuilder.addHeading(dataStore.getText(item, 1), false, false);
                            label = false;
                        }
                        // Each stored integer indexes the question's children. For example, with
                        // rawOptions [[0,2],[1]] the first question shows the texts of children 0
                        // and 2, and the second question shows child 1.
                        values.append(dataStore.getText(item.children.get(rawOptions.get(questionIndex).get(x)), 1));
                        // The separator goes only between entries, so there is none after the last
                        // one.
                        if (x < rawOptions.get(questionIndex).size() - 1) {
                            values.append(System.getProperty("line.separator"));
                        }
                    }
                    screenBuilder.addText(values.toString());
                    label = true;
                    questionIndex++;
                }

                // Adds a spacer between members but not after the last one.
                if(i < storedTeam.length()-1) {
                    screenBuilder.addSpacer(6);
                }
            }

            screenBuilder.endSection();

        }catch (Exception e){}

        screenBuilder.beginSection();
        // The end button is added whether or not the team block finished.
        screenBuilder.addButton("End Crisis Response", new EndCrisisListener(this));
        screenBuilder.endSection();


    }


    /**
     * Shown while "crisis_state" is false. Its button sets the state to true and rebuilds the page
     * through RespondCrisisListener.
     */
    final void buildNotInAction(){
        screenBuilder.beginSection();
        screenBuilder.addHeading("Crisis response plan not in action", false, true);
        screenBuilder.addText("The crisis response plan hasn't been started.\nDo you need to repond to a crisis?");
        screenBuilder.addButton("Respond to Crisis", new RespondCrisisListener(this));
        screenBuilder.endSection();
    }

    /**
     * Turns the member's "options" object into lists in key order. For example,
     * {"options0":[1],"options1":[0,3]} gives [[1],[0,3]]. On any exception it returns the lists
     * built so far.
     */
    private ArrayList<ArrayList<Integer>> parseOptions(JSONObject object){
        ArrayList<ArrayList<Integer>> list = new ArrayList<>();
        try {
            JSONObject options = (JSONObject)object.get("options");
            // The key count sets how many keys are read, so the keys must run from options0 with
            // no gaps. A missing key makes getJSONArray throw, which ends parsing.
            for(int i = 0; i < options.length(); i++){
                JSONArray set = options.getJSONArray("options" + i);
                ArrayList<Integer> ints = new ArrayList<>();
                for(int j = 0; j < set.length(); j++){
                    ints.add((Integer)set.get(j));
                }
                list.add(ints);
            }
        }catch (Exception e){}


        return list;
    }

    @Override
    public void populateLayout(RelativeLayout layout) {
        super.populateLayout(layout);
        prepareState();

        // The stored flag decides which of the two views is built.
        if (!DisplayUtils.getStoredBoolean(context, "crisis_state")) {
            buildNotInAction();
        } else {
            buildCrisisPlan();
        }

        // The empty message appears only when the builder added nothing and getCachedView(550)
        // returns null.
        if (screenBuilder.empty && getCachedView(550) == null) {
            showEmptyMessage((ViewGroup) layout);
        }

        // The layout animation is set once, and the flag is cleared so later rebuilds are not
        // animated.
        if (animateOnLoad) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
    }
}
