/*
 * A toggle action that groups the selected records when no grouping is set and removes the
 * grouping otherwise, relabelling itself to match. The enabled state combines what callers request
 * through setEnabled with what updateState works out from the grouping performer. The spreadsheet
 * constructor refreshes that state after each completed selection change.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.view.util.table.IRPTRecordTableView;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.event.ActionEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTGroupRecordsAction extends AbstractAction {

    static final String GROUP_SELECTED_ACTION_NAME = "Group Selected";
    static final String UNGROUP_ACTION_NAME = "Ungroup Selected";
    private RPTGroupingPerformer grouping;
    private boolean groupingAllowed;
    /**
     * Last value passed to setEnabled, kept so that updateState can combine it again.
     */
    private boolean requestedEnabled;

    public RPTGroupRecordsAction(RPTGroupingPerformer recordGrouping) {
        super(new ActionProperties());
        grouping = recordGrouping;
        // Both flags start from the base action's enabled state.
        this.groupingAllowed = isEnabled();
        this.requestedEnabled = isEnabled(); // to have the same state
    }

    public RPTGroupRecordsAction(VSpreadsheet ss, IRPTRecordTableView tableView) {
        this(new RPTGroupingPerformer(ss.getTable(), tableView));
        ss.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events while a selection is still being dragged are ignored.
                if (!e.getValueIsAdjusting()) {
                    updateState();
                }
            }
        });
        updateState();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (!grouping.hasGrouping()) {
            grouping.groupSelectedRecords();
        } else {
            grouping.ungroup();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.requestedEnabled = enabled;
        // Example: requested true while groupingAllowed is false leaves the action disabled.
        super.setEnabled(this.requestedEnabled && this.groupingAllowed);
    }

    public void updateState() {
        String groupName;
        String ungroupName;
        IActionProperties groupActionProperties = null;
        IActionProperties ungroupActionProperties = null;
        IActionPropertiesRegistry actionPropertiesRegistry = ViewSystem.getActionPropertiesRegistry();

        // Without a registry, or without an entry, the built-in names are used.
        if (actionPropertiesRegistry != null) {
            groupActionProperties = actionPropertiesRegistry.getActionProperties("groupTableGroupRecordsAction");
            ungroupActionProperties = actionPropertiesRegistry.getActionProperties("ungroupTableGroupRecordsAction");
        }

        groupName = groupActionProperties != null ? (String) groupActionProperties
                .getProperty("Name") : GROUP_SELECTED_ACTION_NAME;
        ungroupName = ungroupActionProperties != null ? (String) ungroupActionProperties
                .getProperty("Name") : UNGROUP_ACTION_NAME;

        // An exclusive grouping can't be replaced, so the action is disabled and labelled as
        // ungroup.
        if (grouping.canReplaceGrouping()) {
            if (grouping.hasGrouping()) {
                groupingAllowed = true;
                putValue("Name", ungroupName);
            } else {
                groupingAllowed = grouping.canGroup();
                putValue("Name", groupName);
            }
        } else {
            groupingAllowed = false;
            putValue("Name", ungroupName);
        }

        // Calls the super method directly, so requestedEnabled keeps the caller's last request.
        super.setEnabled(this.requestedEnabled && this.groupingAllowed);
    }

}
