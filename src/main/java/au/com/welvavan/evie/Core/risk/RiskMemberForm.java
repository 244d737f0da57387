/*
 * Builds and holds one editable team-member card: a header with a remove button, name, phone and
 * email inputs, and one row per option item where the user picks child choices. buildLayout
 * inflates the layout, binds the inputs through FieldTextWatcher and adds a MenuHolder for each
 * option. Picker results flow back through MenuSelectionListener into MenuHolder.selected and
 * refreshSummary. The form is its own click listener for the remove button and for every row's
 * edit button. The getters expose the current texts, the member id and the per-row selections so
 * the owner can save them.
 */
package au.com.welvavan.evie.Core.risk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.HarveyNorman16.R;
import au.com.welvavan.evie.Models.DisplayUtils;
import au.com.welvavan.evie.Models.content.ListItem;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.evie.Views.OptionPickerDialog;

import java.util.ArrayList;
import java.util.UUID;

public class RiskMemberForm extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ArrayList<ListItem> options;
    /**
     * Holds one MenuHolder per entry of options, in the same order, so row i in getOptions and in
     * the restoring constructor maps to options.get(i).
     */
    private ArrayList<MenuHolder> menuRows;
    private final int defaultGap = 6;

    String name;
    String phone;
    String email;

    /**
     * True only for forms built through the three-argument constructor, which also gets a fresh
     * random id.
     */
    private boolean isNewMember = false;
    private UUID memberId;

    private int horizontalPadding;
    private int verticalPadding;
    private int themeColor;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;

    private ImageView headerButton;

    /**
     * Owning page; it supplies dataStore for texts and the theme colour, the activity for the
     * picker, and removeMember for deletion.
     */
    final TeamRiskPage owner;


    /**
     * Restores a saved member. id must be a UUID string or UUID.fromString throws, and selections
     * must have no more entries than options, since entry i is set on row i.
     */
    public RiskMemberForm(TeamRiskPage owner, Context c, String name, String phone, String email, String id, ArrayList selections, ArrayList options) {
        super(c);

        this.owner = owner;
        this.options = options;
        this.context = c;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.memberId = UUID.fromString(id);

        // The fields are assigned first because bindFields copies name, phone and email into the
        // inputs.
        buildLayout(c);

        for (int index = 0; index < selections.size(); index++) {
            // The row takes the caller's list object itself in place of the empty list MenuHolder
            // made, so later picks change that list in place.
            menuRows.get(index).selected = (ArrayList<Integer>) selections.get(index);
            // buildLayout already showed the placeholder, so this redraws the row with the
            // restored picks; each stored index must be valid in that option's children.
            refreshSummary(menuRows.get(index));
        }

    }


    /**
     * Starts a new member with a random id and no picks; name, phone and email are not assigned
     * here.
     */
    public RiskMemberForm(TeamRiskPage owner, Context c, ArrayList options) {
        super(c);

        this.owner = owner;
        this.options = options;
        // initState runs first, and buildLayout then replaces the menuRows list it made.
        initState();
        buildLayout(c);

    }


    private void initState() {
        this.isNewMember = true;
        this.memberId = UUID.randomUUID();
        this.menuRows = new ArrayList<MenuHolder>();
    }


    /**
     * Inflates the form into this view, sets up the header and inputs, then appends one option row
     * per options entry; options must already be set.
     */
    private void buildLayout(Context c) {

        this.menuRows = new ArrayList<MenuHolder>();
        this.context = c;

        // 16 dp and 8 dp converted to pixels for this display; bindFields and addOptionRow use
        // them as margins.
        horizontalPadding = DisplayUtils.dpToPx(16, c);
        verticalPadding = DisplayUtils.dpToPx(8, c);

        // Must be read before bindFields and addOptionRow, which tint the header, titles and
        // buttons with it.
        themeColor = this.owner.dataStore.getColor(11);

        LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated layout the form's own child, so the findViewById
        // calls below search it.
        inflater.inflate(R.layout.risk_member_form_layout, this, true);

        ViewGroup formContainer = (ViewGroup)this.findViewById(R.id.risk_form_container);

        bindFields();

        for (ListItem option : options) {
            addOptionRow(inflater, option, formContainer);
        }

        // Every row starts with an empty selection, so this fills each summary with the
        // placeholder text.
        for (MenuHolder row : menuRows) {
            refreshSummary(row);
        }
    }


    /**
     * Inflates one option row, styles it, registers a MenuHolder for it and appends it to
     * container; rows are added in options order.
     */
    private void addOptionRow(LayoutInflater infl, ListItem option, ViewGroup container) {

        // The row is inflated without a parent, so its layout params are set explicitly before it
        // is added.
        View childView = infl.inflate(R.layout.risk_select_list_layout, null);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, verticalPadding, 0, verticalPadding);

        childView.setLayoutParams(lp);

        TextView title = (TextView)childView.findViewById(R.id.selectListTitle);
        TextView desc = (TextView)childView.findViewById(R.id.selectListBtnDesc);
        TextView summary = (TextView)childView.findViewById(R.id.riskOptionSelection);

        ImageButton btn = (ImageButton)childView.findViewById(R.id.selectListImgBtn);
        // MULTIPLY blends the theme colour into the button image.
        btn.setColorFilter(this.themeColor, android.graphics.PorterDuff.Mode.MULTIPLY);

        title.setText(this.owner.dataStore.getText(option, 1));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
        title.setTextColor(this.themeColor);

        // Format the Desc box
        desc.setText("Edit");
        // A dp value converted to pixels and then passed as pixels, so the text scales with screen
        // density.
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(6, this.context));
        desc.setTextColor(this.themeColor);

        // Format the selection summary box
        LayoutParams summaryParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        summaryParams.setMargins(horizontalPadding * 2, verticalPadding, horizontalPadding, 0);

        summary.setTypeface(null, Typeface.ITALIC);
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(6, this.context));
        summary.setLayoutParams(summaryParams);

        // The form listens to every row's button; onClick finds the row by comparing the clicked
        // view with each pickButton.
        btn.setOnClickListener(this);

        MenuHolder row = new MenuHolder(this, option, summary, btn);
        menuRows.add(row);

        container.addView(childView);
    }


    /**
     * Opens the picker over the option's children with the row's current picks; the result comes
     * back into this row through MenuSelectionListener.
     */
    private void showOptionPicker(MenuHolder mHolder){

        OptionPickerDialog optionPicker = new OptionPickerDialog(this.owner.getActivity(), mHolder.option.children,
        mHolder.selected, new MenuSelectionListener(this, mHolder));

        optionPicker.configure(1, 0);
        optionPicker.show();

    }



    /**
     * Styles the header and the three input rows and links the inputs to the form's text fields;
     * themeColor, the paddings and context must already be set.
     */
    private void bindFields() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        this.setLayoutParams(lp);

        // Format the Header Title Bar
        LinearLayout headerLayout = (LinearLayout)findViewById(R.id.formTitleBar);
        headerLayout.setBackgroundColor(this.themeColor);

        // Format form title
        TextView title = (TextView)headerLayout.findViewById(R.id.headerTitleTxtView);
        title.setText("Team Member");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.bodyTextTitle));

        // Format remove button
        TextView desc = (TextView)headerLayout.findViewById(R.id.headerBtnDescripTxt);
        desc.setText("Remove");
        desc.setTextColor(Color.WHITE);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(6, this.context));

        headerButton = (ImageView)headerLayout.findViewById(R.id.headerImgBtn);
        // Colour 0 is fully transparent, so only the image shows.
        headerButton.setBackgroundColor(0);
        headerButton.setClickable(true);
        headerButton.setOnClickListener(this);

        // Member name input
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The name, phone and email rows share this one params object, so changing it alters all
        // three.
        nameParams.setMargins(0, verticalPadding, 0, verticalPadding);

        LinearLayout nameLayout = (LinearLayout)findViewById(R.id.nameInputLayout);
        nameLayout.setLayoutParams(nameParams);

        // Format Phone
        LinearLayout phoneLayout = (LinearLayout)findViewById(R.id.phoneInputLayout);
        phoneLayout.setLayoutParams(nameParams);

        // Format Email
        LinearLayout emailLayout = (LinearLayout)findViewById(R.id.emailInputLayout);
        emailLayout.setLayoutParams(nameParams);

        // Input fields
        this.nameInput = (EditText)nameLayout.findViewById(R.id.inputValueName);
        this.phoneInput = (EditText)phoneLayout.findViewById(R.id.inputValuePhone);
        this.emailInput = (EditText)emailLayout.findViewById(R.id.inputValueEmail);

        // Add field listeners
        nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
        phoneInput.addTextChangedListener(new FieldTextWatcher(this, phoneInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(this, emailInput));

        nameInput.setHint("Enter Name");
        phoneInput.setHint("Enter Phone");
        emailInput.setHint("Enter Email");

        nameInput.setText(this.name);
        phoneInput.setText(this.phone);
        emailInput.setText(this.email);
    }


    /**
     * Each selected choice's text goes on its own line, in selection order, with no trailing
     * separator. For example, selected [2, 0] gives choice 2's text, a line break, then choice 0's
     * text. Every index must be valid in option.children.
     */
    final void refreshSummary(MenuHolder row) {

        int count = row.selected.size();
        // With no picks the row shows a placeholder instead of an empty summary.
        if (count == 0 || row.selected.isEmpty()) {
            row.summary.setText("Select an item");

        } else {
            StringBuilder summary = new StringBuilder();
            for (int index = 0; index < count; index++) {
                summary.append(owner.dataStore.getText(row.option.children.get(row.selected.get(index)), 1));
                if (index < count - 1) summary.append(System.getProperty("line.separator"));
            }
            row.summary.setText(summary);
        }
    }


    public String getEmail(){
        return this.email;
    }

    public String getMemberID(){
        return this.memberId.toString();
    }

    public ArrayList<MenuHolder> getMenuHolder(){
        return this.menuRows;
    }

    public String getName(){
        return this.name;
    }

    /**
     * Returns each row's selected list itself, not a copy, in row order; this is the same shape
     * the restoring constructor takes as selections.
     */
    public ArrayList<ArrayList<Integer>> getOptions() {

        ArrayList<ArrayList<Integer>> list = new ArrayList<ArrayList<Integer>>();

        for(int i = 0; i < menuRows.size(); i++) {
            MenuHolder row = menuRows.get(i);
            list.add(row.selected);
        }

       return list;
    }


    public String getPhone(){
        return this.phone;
    }

    
    /**
     * Handles both the header's remove button and every row's edit button.
     */
    @Override
    public void onClick(View view){

        if (view.equals(headerButton)) {

            // Removal waits for confirmation, and Cancel is given no listener.
            final MessageDialog removeMember = new MessageDialog(context);
            removeMember.setTitle("Remove Member");
            removeMember.setMessage("Are you sure you wish to remove this member?");
            // The form is passed both as the view to empty and as the member for the owner to
            // remove.
            removeMember.setPositiveButton("Remove", new RemoveMemberListener(this, removeMember, this));
            removeMember.setNegativeButton("Cancel", null);
            removeMember.show();

        } else {
            for (MenuHolder row : menuRows) {
                // Only the row whose button was clicked opens a picker; a click from any other
                // view does nothing.
                if (view.equals(row.pickButton)) showOptionPicker(row);
            }
        }
    }
    
}
