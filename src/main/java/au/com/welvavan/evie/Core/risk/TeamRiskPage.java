/*
 * Edits the team members kept as a JSON array in the "_TeamRiskJSONKey" preference, which
 * CrisisPage reads back. populateLayout loads the array into teamJson and makes one RiskMemberForm
 * per entry in members, then lays them out above an Add New Person button and a tall spacer. New
 * forms and edits are written back by saveTeam when the page pauses, while removeMember rewrites
 * the array right away. saveTeam overwrites stored entries by position, so it relies on teamJson
 * and members being in the same order.
 */
package au.com.welvavan.evie.Core.risk;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Core.activity.ScrollingDetailFragment;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRiskPage extends ScrollingDetailFragment {

    /**
     * Holds the forms on the page. AddPersonClickListener appends to it, and saveTeam walks it in
     * order.
     */
    ArrayList<RiskMemberForm> members;
    AppConfig dataStore;
    private RelativeLayout container;
    /**
     * The last loaded or saved array. hasMember, removeMember and saveTeam match its entries by
     * "id".
     */
    private JSONArray teamJson;

    private void buildTeamView(){
        View spacer = new View(getActivity());
        // The 250dp spacer keeps space below the button, and AddPersonClickListener moves it below
        // each new form.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(250, getActivity())));

        ContentBuilder screenBuilder = new ContentBuilder(getActivity(), contentLayout);

        screenBuilder.beginSection();
        screenBuilder.addPageContent(this, dataStore.getText(this, 3));
        if(!members.isEmpty()) {
            for (RiskMemberForm member : members) {
                screenBuilder.addView(member);
            }
        }
        // The builder is passed to the listener so that later clicks add rows to this same layout.
        screenBuilder.addButton("Add New Person", new AddPersonClickListener(this, screenBuilder, spacer));
        screenBuilder.addView(spacer);
        screenBuilder.endSection();

        if (screenBuilder.empty && getCachedView(550) == null) {
            showEmptyMessage((ViewGroup)container);
        }

        if (animateOnLoad) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateOnLoad = false;
        }
    }

    private void loadTeam() {
        // An empty stored string gives an empty team instead of a parse attempt.
        String raw = DisplayUtils.getPreference(getActivity(), "_TeamRiskJSONKey");
        try {
            if (raw.equals("")) {
                teamJson = new JSONArray();
            } else {
                teamJson = new JSONArray(raw);
            }
        }catch (Exception e){ e.printStackTrace(); }


        members = new ArrayList<>();
        dataStore = AppConfig.getInstance(getActivity());


        loadChildItems();

        try {
            for(int i =0; i < teamJson.length(); i++) {
                JSONObject json = teamJson.getJSONObject(i);

                // Same "options0".."optionsN" layout that saveTeam writes. A JSONException
                // stops loading later members, but keeps the ones already added.
                ArrayList<ArrayList<Integer>> options = new ArrayList<>();
                JSONObject optionObject = (JSONObject)json.get("options");
                for(int j = 0; j < optionObject.length(); j++){
                    JSONArray set = optionObject.getJSONArray("options" + j);
                    ArrayList<Integer> ints = new ArrayList<>();
                    for(int k = 0; k < set.length(); k++){
                        ints.add((Integer)set.get(k));
                    }
                    options.add(ints);
                }

                // The form keeps the stored id so that saveTeam and removeMember can find its JSON
                // entry.
                RiskMemberForm item = new RiskMemberForm(this, getActivity(),
                        json.getString("name"),
                        json.getString("phone"),
                        json.getString("email"),
                        json.getString("id"),
                        options,
                        filteredItems);

                members.add(item);
            }
        }catch (JSONException e){e.printStackTrace();}
    }


    /**
     * Rebuilds the array without the entries whose id matches the form, removes the form, and
     * saves at once. For example, stored ids [a,b,c] with b removed gives [a,c]. If reading fails
     * partway, teamJson keeps its old content.
     */
    void removeMember(RiskMemberForm member){
        try{
            JSONArray newTeam = new JSONArray();
            for(int i= 0; i < teamJson.length(); i++){
                JSONObject json = (JSONObject)teamJson.get(i);
                if(!json.getString("id").equals(member.getMemberID())){
                    newTeam.put(json);
                }
            }
            teamJson = newTeam;
        }catch (Exception e){}

        members.remove(member);
        DisplayUtils.savePreference(getActivity(), "_TeamRiskJSONKey", teamJson);
    }

    /**
     * A linear search by id, in which any read error counts as not found.
     */
    private boolean hasMember(String id){
        try{
            for(int i = 0; i < teamJson.length(); i++){
                JSONObject json = (JSONObject)teamJson.get(i);
                if(json.getString("id").equals(id))
                    return true;
            }
            return false;
        }catch (Exception e ){ return false; }

    }

    // Writes every non-empty member form back into the stored team JSON
    public void saveTeam(){
       // An existing member is overwritten at position i, and i counts the forms that are stored.
       // This assumes teamJson is in the same order as members, with blank new forms skipped.
       int i = 0;
       for(RiskMemberForm form : members){
           JSONObject member = new JSONObject();

           // The form is treated as blank only when name, phone and email are all empty. Selected
           // options alone do not make it count.
           if(form.getName().isEmpty() && form.getPhone().isEmpty() && form.getEmail().isEmpty()) {
               // A stored member cleared here keeps its slot, so the members after it stay in place.
               if (hasMember(form.getMemberID())) i++;
               continue;
           }

           try {
               member.put("name", form.getName());
               member.put("phone", form.getPhone());
               member.put("email", form.getEmail());
               member.put("id", form.getMemberID());

               // The options are saved as keys "options0", "options1" and so on, the layout that
               // loadTeam and CrisisPage.parseOptions read.
               JSONObject optionsJson = new JSONObject();
               for(int index = 0; index < form.getOptions().size(); index++){
                   JSONArray array = new JSONArray();
                    for(Integer choice : form.getOptions().get(index)){
                        array.put(choice);
                    }
                    optionsJson.put("options" + index, array);
               }
               member.put("options", optionsJson);
           }catch (Exception e){ }

           // Example: stored [A,B], with forms A, B and a filled-in new C. A overwrites slot 0, B
           // overwrites slot 1, and C is not found, so it is appended.
           try {
               if(!hasMember(form.getMemberID())) {
                   teamJson.put(member);
               }else{
                   teamJson.put(i,member );
               }
           }catch (Exception e1){ }

            // The preference is saved after each stored form, so the forms written earlier persist
            // even if a later one fails.
            DisplayUtils.savePreference(getActivity(), "_TeamRiskJSONKey", teamJson);
            i++;
       }
   }



    @Override
    public void populateLayout(RelativeLayout layout) {
        // Runs before buildTeamView, which needs members and dataStore to be set.
        loadTeam();
        super.populateLayout(layout);
        container = layout;
        buildTeamView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the edits when the user leaves the page.
        saveTeam();
    }
}
