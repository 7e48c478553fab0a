/*
 * Turns the filter menu of RPTFastActionTableMenuBuilder into a "Quick Select" menu: a chosen
 * filter expression selects the matching rows in the sub view instead of filtering them, then
 * groups the selected records when an RPTGroupingPerformer allows it. A Select All item is added
 * after the inherited items. Equality, numeric and null suggestions are all served by one cached
 * select-by-value action bound to Ctrl+8.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.table.actions.RPTGroupingPerformer;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Filter menu builder that will trigger out specific filter when action is selected.
 */
public class RPTFastSelectingTableMenuBuilder extends RPTFastActionTableMenuBuilder {

    public static final String NAME = "Quick Select";
    public static final String PRESET_TYPE = "Quick filter";

    public static final String SELECT_ALL_ACTION_NAME = "Select All";

    /**
     * Stays null when there is no table, and rebuild then adds no Select All item.
     */
    protected Action selectAllAction_;
    /**
     * Created only for internal table views; the view is then also cast to IRPTRecordTableView.
     */
    protected RPTGroupingPerformer groupingPerformer_;
    private Action selectByValueAction_;

    public RPTFastSelectingTableMenuBuilder(IRPTFilterableView subView) {
        super(subView);
        if (table_ != null) {
            selectAllAction_ = createSelectAllAction();
        }

        if (subView instanceof IRPTInternalTableView) {
            groupingPerformer_ =
                    new RPTGroupingPerformer(((IRPTInternalTableView) subView).getSpreadsheet()
                            .getTable(), (IRPTRecordTableView) subView);
        }
    }

    protected String getName() {
        return NAME;
    }

    protected Object getPresetType() {
        return PRESET_TYPE;
    }

    protected void rebuild(JMenu menu) {
        super.rebuild(menu);

        if (selectAllAction_ != null) {
            if (menu.getItemCount() > 0) {
                menu.addSeparator();
            }

            // Disabled once every row is already selected.
            selectAllAction_.setEnabled(table_.getSelectedRowCount() != table_.getRowCount());

            menu.add(selectAllAction_);
        }
    }

    protected boolean isMenuEnabled() {
        return true;
    }

    protected void doFilterAction(String expr, ActionEvent e) {
        // System variables are expanded before the text is parsed against the fields metadata into
        // a boolean row filter.
        String systemFilter = SecurityUtilities.expandSystemVariables(expr);
        subView_.selectByRowFilter(new BoolExprRowFilter(RPTVUtilityFunctions
                .createBooleanExpression(systemFilter, getFieldsMetaData())));

        // apply grouping if it is possible
        if (groupingPerformer_ != null && groupingPerformer_.canReplaceGrouping()) {
            // Grouping runs after selection, so it acts on the newly selected records.
            groupingPerformer_.groupSelectedRecords();
        }
    }

    protected IRowFilter getCurrentFilter() {
        return null; // current filter not used in this menu builder
    }

    /**
     * Will optimize filters for equals and not equals operation by giving out select by value
     * action instead of same expressions.
     */
    protected Action createSuggestedFilterAction(String name, BoolExpr expression,
            String operation) {
        // Index 0 means the operation is the first, basic template of the equality, numeric or
        // null template arrays.
        if (UtilityFunctions.indexOfInArray(operation, EQUAL_FILTER_TEMPLATES) == 0
                || UtilityFunctions.indexOfInArray(operation, NUMERIC_FILTER_TEMPLATES) == 0
                || UtilityFunctions.indexOfInArray(operation, NULL_FILTER_TEMPLATES) == 0) {
            // The one cached action is returned and renamed, so its name is whichever was set
            // last.
            Action selectAction = getSelectByValueAction();
            // rename action
            selectAction.putValue(Action.NAME, name);
            return selectAction;
        }

        return super.createSuggestedFilterAction(name, expression, operation);
    }

    /** Creates action that performs simple select by value action on current selection state. */
    protected Action createSelectByValueAction() {
        Action action = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Nothing happens without a table or in single-selection mode.
                if (table_ == null
                        || table_.getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
                    return;
                }

                // State is refreshed from the current selection before deciding which templates
                // apply.
                getState().update();
                // if that is possible, decide type of action to use
                if (getState().canCreateSuggestions()) {
                    String[] suggestedTypes = getFilterTemplates(getState().getValue());
                    // Compared by identity, so only these exact template arrays trigger a
                    // selection; the first template builds the expression from
                    // realValuesProvider_.
                    if (suggestedTypes == EQUAL_FILTER_TEMPLATES
                            || suggestedTypes == NUMERIC_FILTER_TEMPLATES
                            || suggestedTypes == NULL_FILTER_TEMPLATES) {
                        BoolExpr expr = createExpression(suggestedTypes[0], realValuesProvider_);

                        // perform filter action
                        doFilterAction(expr.toString(), e);
                    }
                }
            }
        };
        action.putValue(Action.ACTION_COMMAND_KEY, "Select by value");
        // Ctrl+8 triggers select by value.
        action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_8,
                InputEvent.CTRL_DOWN_MASK));
        return action;
    }

    /** Creates action that selects all rows in table. */
    protected Action createSelectAllAction() {
        return new AbstractAction(SELECT_ALL_ACTION_NAME) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                table_.selectAll();
            }
        };
    }

    protected Action getSelectByValueAction() {
        // Created once and reused.
        if (selectByValueAction_ == null) {
            selectByValueAction_ = createSelectByValueAction();
        }
        return selectByValueAction_;
    }

    protected boolean isPresetsOnlyMode() {
        return false;
    }
}
