package au.com.welvavan.evie.Core.risk;

import android.widget.ImageButton;
import android.widget.TextView;

import au.com.welvavan.evie.Models.content.ListItem;

import java.util.ArrayList;

/**
 * State of one option row: selected holds indexes into option.children and starts empty. pickButton
 * identifies the row in onClick.
 */
class MenuHolder {

    final RiskMemberForm form;
    ListItem option;
    ArrayList<Integer> selected;
    TextView summary;
    ImageButton pickButton;

    public MenuHolder(RiskMemberForm form, ListItem option, TextView summary, ImageButton btn) {
        this.form = form;
        this.option = option;
        this.summary = summary;
        this.pickButton = btn;
        this.selected = new ArrayList<Integer>();
    }

}
