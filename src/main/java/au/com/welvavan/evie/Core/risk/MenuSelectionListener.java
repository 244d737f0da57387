/*
 * Receives the picker dialog's chosen indexes for one option row, copies them in the given order
 * into that row's selected list, then redraws the row's summary through
 * RiskMemberForm.refreshSummary.
 */
package au.com.welvavan.evie.Core.risk;

import au.com.welvavan.evie.Views.OptionSelectListener;

import java.util.List;

class MenuSelectionListener implements OptionSelectListener {

    final RiskMemberForm form;
    final MenuHolder row;

    MenuSelectionListener(RiskMemberForm form, MenuHolder row) {
        this.form = form;
        this.row = row;
    }

    @Override
    public void onCustomText(String customText) {
        /* no custom text */
    }

    @Override
    public void onOptionsChosen(List<Integer> selection){
        // Clears and refills the existing list rather than swapping in a new one, so a list handed
        // out earlier by getOptions sees the new picks.
        row.selected.clear();
        for(Integer i : selection) {
            row.selected.add(i);
        }
        this.form.refreshSummary(row);
    }

}
