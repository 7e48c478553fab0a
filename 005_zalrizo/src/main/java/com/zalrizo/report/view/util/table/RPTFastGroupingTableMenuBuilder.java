/*
 * Builds a "Group" menu for a table view whose items change the table's row grouping. The menu's
 * items are rebuilt each time the menu is attached, so they reflect the grouping, the saved "Row
 * grouping" presets, the fields metadata and the locked groupers of that moment. Every item's
 * action computes a new RowGroupingSpec and hands it to tableView_.setRowGrouping. When the
 * summary info reports locked groupers, each new spec is rebuilt through
 * RPTRowGroupingInfo.createWithPreservedLockedGroupers so those groupers are kept. Column items go
 * through updateRowGrouping, which replaces the column groupers, or appends to them when Shift is
 * held. The Advanced item opens a modal editor over the same presets.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.presets.RPTPreset;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.RPTRowGroupingPresetValue;
import com.zalrizo.report.view.util.presets.edit.RPTVPresetsEditor;
import com.zalrizo.report.view.util.presets.edit.RPTVRowGroupingPresetEditor;
import com.zalrizo.report.view.util.table.edit.RPTVRowGroupingEditorPanel;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;
import com.zalrizo.view.html.HTMLUtils;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.record.tablesummary.grouping.IColumnBasedRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.IRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.table.SortingDirection;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Builds {@link JMenu} with actions for fast grouping.
 */
public class RPTFastGroupingTableMenuBuilder {

    /**
     * Preset type half of the key from buildPresetKey, which both the menu and the Advanced dialog
     * use, so presets saved in the dialog show up here.
     */
    public static final String PRESET_TYPE = "Row grouping";
    /**
     * Empty level settings, passed together with an empty column array to reset the grouping to
     * just the locked groupers.
     */
    private static final IRPTRowGrouperLevelInfo[] EMPTY_LEVEL_INFOS =
            new IRPTRowGrouperLevelInfo[] {};

    public static final String REMOVE_ACTION_NAME = "Remove";
    /**
     * Read only while the menu is being built, so setEnabled takes effect the next time the menu
     * is shown.
     */
    private boolean enabled_ = true;
    private IRPTInternalTableView tableView_;
    private JMenu menu_;
    public static final String ADVANCED_ACTION_NAME = "Advanced...";
    public static final String COLLAPSE_RECURSIVELY_ACTION_NAME = "Collapse Recursively";
    public static final String EXPAND_RECURSIVELY_ACTION_NAME = "Expand Recursively";

    /**
     * Bottom "Remove" item, created once in prepare; its enabled state is recomputed on every
     * rebuild.
     */
    private Action removeAction_;
    private IFieldsMetaData fieldsMetaData_;

    /**
     * The fields metadata is read once here and used for every later preset check and grouper
     * lookup; prepare must run before getMenu is used.
     */
    public RPTFastGroupingTableMenuBuilder(IRPTInternalTableView tableView) {
        tableView_ = tableView;
        fieldsMetaData_ = tableView_.getFieldsMetaData();
        prepare();
    }

    /**
     * @param columnName name of column to add to grouping
     * @param modifiers modifiers used
     * @param selected TRUE to add the column, FALSE to remove it, null to clear the grouping
     */
    void updateRowGrouping(String columnName, int modifiers, /* nullable */Boolean selected) {
        RowGroupingSpec grouping = tableView_.getSpreadsheet().getRowGrouping();

        // Null drops all groupers; any locked groupers are still restored further down.
        if (selected == null) {
            grouping = null;
        } else {
            if (selected.booleanValue()) {
                // The first selected column starts a new spec.
                if (grouping == null) {
                    grouping = new RowGroupingSpec();
                } else if ((modifiers & ActionEvent.SHIFT_MASK) == 0) { // fast
                                                                        // grouping
                    // discard all previous, except non-column ones
                    for (int i = grouping.getGrouperCount() - 1; i >= 0; i--) {
                        // Without Shift the click replaces the grouping: column-based groupers are
                        // removed from the last index down so earlier indices stay valid, and
                        // other grouper kinds stay.
                        if (grouping.getGrouperAt(i) instanceof IColumnBasedRowGrouper) {
                            grouping.removeGrouperAt(i);
                        }
                    }

                    // We might want to clear description so that grouper can be
                    // properly added
                    grouping.setDescription(null);
                } // else shift down, append
                else {
                    // With Shift the column is appended, but only when it is not grouped already,
                    // so a column never appears twice.
                    if (grouping.getGrouperIndexByColumnName(columnName) >= 0) { // already
                                                                                 // contains
                                                                                 // this
                                                                                 // column
                                                                                 // grouper
                        return;
                    }
                }

                // The grouper direction follows the column's sort direction when the table is a
                // VSortedTable and the column is in its sorting condition; otherwise it is
                // ascending. For example, a column sorted descending produces a descending
                // grouper.
                Boolean direction = null;
                if (tableView_.getTable() instanceof VSortedTable) {
                    direction =
                            ((VSortedTable) tableView_.getTable())
                                    .getDirectionForColumnInSortingCondition(columnName);
                }

                grouping.addGrouper(columnName, direction == null ? SortingDirection.ASCENDING
                        : SortingDirection.valueOf(direction));
            } else { // unchecking grouping
                // Unchecking removes only that column's grouper and clears the description; if no
                // groupers remain the grouping becomes null.
                if (grouping != null) {
                    // Try to delete this grouping from grouper
                    int grouperIdx = grouping.getGrouperIndexByColumnName(columnName);
                    if (grouperIdx >= 0) {

                        grouping.removeGrouperAt(grouperIdx);

                        grouping.setDescription(null);

                        // Remove empty grouping
                        if (grouping.getGrouperCount() == 0) {
                            grouping = null;
                        }
                    }
                }
            }
        }

        // With locked groupers, the result is split into column names and level settings, then
        // merged again with the locked groupers against the spreadsheet's row grouping as it
        // stands at this point.
        if (hasLockedGroupers()) {
            // When the grouping is null these empty arrays leave only the locked groupers in the
            // merged spec.
            String[] groupingColumns = EmptyArrays.STRING_ARRAY;
            IRPTRowGrouperLevelInfo[] groupingLevels = EMPTY_LEVEL_INFOS;
            if (grouping != null) {
                Pair columnsAndSettings = RPTRowGroupingInfo.getColumnsAndSettings(grouping);
                groupingColumns =
                        (String[]) ((List) columnsAndSettings.getFirst())
                                .toArray(new String[((List) columnsAndSettings.getFirst()).size()]);
                groupingLevels =
                        (IRPTRowGrouperLevelInfo[]) ((List) columnsAndSettings.getSecond())
                                .toArray(new IRPTRowGrouperLevelInfo[((List) columnsAndSettings
                                        .getSecond()).size()]);
            }

            RPTRowGroupingInfo info =
                    RPTRowGroupingInfo.createWithPreservedLockedGroupers(
                            groupingColumns,
                            groupingLevels,
                            tableView_.getSummaryInfo().getRowGroupingInfo().getLockedGroupers(),
                            tableView_.getSpreadsheet().getRowGrouping());

            grouping = info.createRowGroupingSpec();
        }

        // The single point where this method applies its result; early returns leave the table's
        // grouping untouched.
        tableView_.setRowGrouping(grouping);
    }

    public JMenu getMenu() {
        return menu_;
    }

    /**
     * Called from the constructor, so overrides of createMenu or createRemoveAction run before any
     * subclass field initializers.
     */
    protected void prepare() {
        menu_ = createMenu();
        removeAction_ = createRemoveAction(REMOVE_ACTION_NAME);
    }

    protected JMenu createMenu() {
        return new VMenu("Group") {
            private static final long serialVersionUID = 1L;

            // Rebuilding before super.addNotify means the items exist by the time the component is
            // realized.
            public void addNotify() {
                prepareMenu();
                super.addNotify();
            }

            public void removeNotify() {
                // Hides the popup when the menu is detached.
                getPopupMenu().setVisible(false);
                super.removeNotify();
            }
        };
    }

    /**
     * Unlike the grouping actions, this ignores the checkbox state: any activation clears the
     * grouping, or resets it to only the locked groupers.
     */
    protected Action createRemoveAction(String name) {
        return new AbstractAction(name) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                RowGroupingSpec grouping = null;
                if (hasLockedGroupers()) {
                    grouping =
                            createPreservingLockedSpec(EmptyArrays.STRING_ARRAY, EMPTY_LEVEL_INFOS);
                }

                tableView_.setRowGrouping(grouping);
            }
        };
    }

    /**
     * Adds a checked item labelled with the current grouping; activating it clears the grouping
     * through a remove action. With locked groupers the label is HTML listing every grouper,
     * locked ones grey. For example, raw description "Saved" with groupers A (locked) and B gives
     * "<html>Saved (<font color="808080">A</font> B)</html>".
     */
    protected void prepareRemoveMenu(RowGroupingSpec grouping) {
        String actionDescription = null;
        if (hasLockedGroupers()) { // fill it with description with lockedGroupers
                                   // greyed out
            String[] lockedGroupers =
                    tableView_.getSummaryInfo().getRowGroupingInfo().getLockedGroupers();
            StringBuilder buffer = new StringBuilder();
            buffer.append("<html>");
            if (grouping.getRawDescription() != null) {
                buffer.append(grouping.getRawDescription());
                buffer.append(" (");
            }

            for (int i = 0; i < grouping.getGrouperCount(); i++) {
                if (i > 0) {
                    buffer.append(' ');
                }

                String description = grouping.getGrouperAt(i).getDescription();
                // Control characters are escaped before the description is embedded in the HTML
                // label.
                description = HTMLUtils.escapeControlCharacters(description);
                String name = grouping.getGrouperNameAt(i);
                // Groupers without a name are never greyed out.
                if (name != null && UtilityFunctions.indexOfInArray(name, lockedGroupers) >= 0) {
                    // format it as disabled item
                    buffer.append("<font color=\"808080\">").append(description).append("</font>");
                } else {
                    buffer.append(description);
                }
            }

            if (grouping.getRawDescription() != null) {
                buffer.append(')');
            }

            buffer.append("</html>");
            actionDescription = buffer.toString();
        } else {
            actionDescription = grouping.getDescription();
        }

        Action removeAction = createRemoveAction(actionDescription);

        JMenuItem item = MenuUtilities.createCheckBoxMenuItem(removeAction);
        // Checked so that the item reads as the active grouping; clicking it unchecks it visually
        // and removes the grouping.
        item.setSelected(true);

        menu_.add(item);
    }

    protected void prepareAdvancedMenu() {
        Action action = createAdvancedAction();
        menu_.add(action);
    }

    /**
     * Collapse and expand items appear only while the table uses row grouping; they come from the
     * table's ActionMap, so these constant names must match the keys registered there.
     */
    protected void prepareExpandCollapseMenu() {
        if (tableView_.getSpreadsheet().getTable().isUsingRowGrouping()) {
            menu_.addSeparator();
            menu_.add(tableView_.getSpreadsheet().getTable().getActionMap()
                    .get(RPTFastGroupingTableMenuBuilder.COLLAPSE_RECURSIVELY_ACTION_NAME));
            menu_.add(tableView_.getSpreadsheet().getTable().getActionMap()
                    .get(RPTFastGroupingTableMenuBuilder.EXPAND_RECURSIVELY_ACTION_NAME));
        }
    }

    /**
     * Default behaviour: generate all context menu for grouping. Since menu might be generated
     * before table and bindings are fully set up, we must lazily compute its state just before show
     * it.
     */
    protected void prepareMenu() {
        // Sections are added in a fixed order: current grouping, single columns, presets,
        // Advanced, expand/collapse, then Remove.
        menu_.removeAll();

        RowGroupingSpec spec = tableView_.getSpreadsheet().getRowGrouping();
        // the only column currently grouped by, if any
        Object singleGroupedColumnId = findSingleGroupedColumn(spec);

        RPTPreset[] presets =
                RPTPresetManager.getInstance().getPresets(buildPresetKey());
        // Sorted by RPTPreset's natural order, so the preset items follow its compareTo.
        Arrays.sort(presets);

        // Column items are offered only when the menu is enabled; presets and Advanced are gated
        // separately below.
        boolean canSetup = enabled_;
        if (canSetup) {
            if (spec != null && spec.getGrouperCount() > 0) {
                prepareRemoveMenu(spec);
                menu_.addSeparator();
            }

            // Only columns in the spreadsheet's grouped column order are offered here, sorted by
            // natural order.
            Object[] groupers = resolveGrouperIds(false, true);
            Arrays.sort(groupers);

            for (int i = 0; i < groupers.length; i++) {
                Object grouper = groupers[i];

                // do not add group for the column that is the only grouped one
                if (grouper.equals(singleGroupedColumnId)) {
                    continue;
                }

                // do not add grouper if have entry with that column
                boolean hasGrouper = false;
                // A column is skipped when a context-menu preset groups by exactly that one
                // column, because the preset item below covers it.
                for (int j = 0; j < presets.length; j++) {
                    if (presets[j].getPresetValue() instanceof RPTRowGroupingPresetValue) {
                        // Only presets that are to be displayed in context menu are used
                        if (!presets[j].getPresetValue().shouldShowInContextMenu()) {
                            continue;
                        }

                        RPTRowGroupingPresetValue value =
                                (RPTRowGroupingPresetValue) presets[j].getPresetValue();
                        if (value.getGroupingColumns().length == 1
                                && grouper.equals(value.getGroupingColumns()[0])) {
                            hasGrouper = true;
                            break;
                        }
                    }
                }

                // as well there are locked groupers that we could skip
                if (!hasGrouper && hasLockedGroupers()) {
                    String[] lockedGroupers =
                            tableView_.getSummaryInfo().getRowGroupingInfo().getLockedGroupers();
                    for (int j = 0; j < lockedGroupers.length; j++) {
                        if (grouper.equals(lockedGroupers[j])) {
                            hasGrouper = true;
                            break;
                        }
                    }
                }

                if (!hasGrouper) {
                    Action action = createGroupByAction(grouper);
                    menu_.add(MenuUtilities.createCheckBoxMenuItem(action));
                }
            }
        }

        // Uses the non-short-circuit &, so the grouper lookup runs even when disabled; hidden
        // columns count here, so the menu is disabled only when no groupers exist at all or the
        // builder is disabled.
        boolean canSetupAnyMenu = enabled_ & resolveGrouperIds(true, false).length != 0;
        menu_.setEnabled(canSetupAnyMenu);

        if (canSetupAnyMenu) {
            // A separator is added only after a non-empty menu that does not already end with one,
            // which avoids leading or doubled separators.
            if (!MenuUtilities.menuEndsWithSeparator(menu_) && menu_.getItemCount() > 0) {
                menu_.addSeparator();
            }

            for (int i = 0; i < presets.length; i++) {
                if (presets[i].getPresetValue() instanceof RPTRowGroupingPresetValue) {
                    // Only presets that are to be displayed in context menu are used
                    if (!presets[i].getPresetValue().shouldShowInContextMenu()) {
                        continue;
                    }

                    RPTRowGroupingPresetValue value =
                            (RPTRowGroupingPresetValue) presets[i].getPresetValue();
                    if (isPresetValid(value)
                            && (spec == null || !spec.getDescription().equals(
                                    presets[i].getIdentifier()))) { // no self grouping
                        Action action = createPresetAction(presets[i].getIdentifier(), value);
                        menu_.add(MenuUtilities.createCheckBoxMenuItem(action));
                    }
                }
            }

            if (!MenuUtilities.menuEndsWithSeparator(menu_) && menu_.getItemCount() > 0) {
                menu_.addSeparator();
            }

            prepareAdvancedMenu();
            prepareExpandCollapseMenu();

            menu_.addSeparator();

            // Remove is disabled while locked groupers exist, even if a grouping is set.
            removeAction_.setEnabled(canRemoveGrouping());
            menu_.add(removeAction_);
        }
    }

    /**
     * Returns the one grouped column that the user can change, or null. With locked groupers, the
     * column names of column-based groupers minus the locked ones must leave exactly one; for
     * example Region (locked) and Product give "Product", while two unlocked columns give null.
     * Without locked groupers the spec must hold exactly one grouper and it must be column-based.
     */
    private Object findSingleGroupedColumn(RowGroupingSpec spec) {
        if (spec != null) {
            if (hasLockedGroupers()) { // collect all non-locked groupers from
                                       // spec and see whether there are only one
                                       // grouping column
                String[] lockedGroupers =
                        tableView_.getSummaryInfo().getRowGroupingInfo().getLockedGroupers();

                Set nonLockedColumns = new HashSet();
                for (int i = 0; i < spec.getGrouperCount(); i++) {
                    IRowGrouper grouper = spec.getGrouperAt(i);
                    if (grouper instanceof IColumnBasedRowGrouper) {
                        nonLockedColumns.add(((IColumnBasedRowGrouper) grouper).getColumnName());
                    }
                }

                nonLockedColumns.removeAll(Arrays.asList(lockedGroupers));

                if (nonLockedColumns.size() == 1) {
                    return nonLockedColumns.iterator().next();
                }

            } else { // fast check
                if (spec.getGrouperCount() == 1) {
                    IRowGrouper grouper = spec.getGrouperAt(0);
                    return grouper instanceof IColumnBasedRowGrouper ? (Object) ((IColumnBasedRowGrouper) grouper)
                            .getColumnName()
                            : null;
                }
            }
        }

        return null;
    }

    private boolean canRemoveGrouping() {
        return tableView_.getSpreadsheet().getRowGrouping() != null && !hasLockedGroupers();
    }

    /**
     * Return whether grouping preset is valid and can be applied.
     */
    protected boolean isPresetValid(RPTRowGroupingPresetValue preset) {
        // Stops at the first column that the fields metadata does not know; a preset with no
        // columns counts as valid.
        boolean result = true;

        String[] columns = preset.getGroupingColumns();
        for (int i = 0; i < columns.length; i++) {
            if (!fieldsMetaData_.fieldExists(columns[i])) {
                result = false;
                break;
            }
        }
        return result;
    }

    protected RPTPresetKey buildPresetKey() {
        return RPTPresetKey.newInstance(fieldsMetaData_.getName(), PRESET_TYPE);
    }

    /**
     * With hidden columns the full metadata is used; otherwise it is narrowed to the spreadsheet's
     * grouped column order.
     */
    protected Object[] resolveGrouperIds(boolean includeHiddenColumns, boolean allFields) {
        return RPTVUtilityFunctions.collectGrouperIds(RPTUtilityFunctions
                .resolveTableMetaDataGroupers(fieldsMetaData_.getIdentifier()),
                includeHiddenColumns ? fieldsMetaData_
                        : UtilityFunctions.buildFieldsMetaDataSubset(fieldsMetaData_, tableView_
                                .getSpreadsheet().getGroupedColumnOrder()), allFields);
    }

    /** Creates action for grouping by given column. */
    protected Action createGroupByAction(Object descriptor) {
        // The descriptor's toString becomes the column name passed to updateRowGrouping.
        return new GroupByAction("By " + PresentationUtil.getPresentation(descriptor), descriptor);
    }

    protected Action createPresetAction(final String identifier,
            final RPTRowGroupingPresetValue value) {
        return new AbstractAction(identifier) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // Checked applies the preset and sets its identifier as the spec description,
                // which lets prepareMenu recognize and hide the active preset.
                if (((AbstractButton) e.getSource()).isSelected()) {
                    RowGroupingSpec grouper = null;
                    if (hasLockedGroupers()) {
                        grouper =
                                createPreservingLockedSpec(value.getGroupingColumns(),
                                        value.getLevelSettings());
                    } else {
                        grouper =
                                new RPTRowGroupingInfo(value.getGroupingColumns(), value
                                        .getLevelSettings(), EmptyArrays.STRING_ARRAY)
                                        .createRowGroupingSpec();
                    }

                    if (grouper != null) {
                        grouper.setDescription(identifier);
                    }

                    tableView_.setRowGrouping(grouper);
                } else {
                    // Unchecking clears the grouping, keeping only locked groupers.
                    RowGroupingSpec grouper = null;
                    if (hasLockedGroupers()) {
                        grouper =
                                createPreservingLockedSpec(EmptyArrays.STRING_ARRAY,
                                        EMPTY_LEVEL_INFOS);
                    }

                    tableView_.setRowGrouping(grouper);
                }
            }
        };
    }

    protected Action createAdvancedAction() {
        return new AbstractAction(ADVANCED_ACTION_NAME) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                advancedActionPerformed();
            }
        };
    }

    /**
     * Reads the summary info on every call, so it always reflects the current locked groupers.
     */
    private boolean hasLockedGroupers() {
        return tableView_.getSummaryInfo().getRowGroupingInfo().getLockedGroupers().length > 0;
    }

    private RowGroupingSpec createPreservingLockedSpec(String[] groupingColumns,
            IRPTRowGrouperLevelInfo[] groupingLevels) {
        return RPTRowGroupingInfo
                .createWithPreservedLockedGroupers(groupingColumns, groupingLevels,
                        tableView_.getSummaryInfo().getRowGroupingInfo().getLockedGroupers(),
                        tableView_.getSpreadsheet().getRowGrouping()).createRowGroupingSpec();

    }

    /**
     * The editor offers every grouper including hidden columns, and marks as visible only those in
     * the grouped column order captured when the dialog opens. It starts from the current grouping
     * and locked groupers and saves presets under the same key as the menu.
     */
    protected void advancedActionPerformed() {
        RPTVRowGroupingPresetEditor rowGroupingEditor =
                new RPTVRowGroupingPresetEditor(resolveGrouperIds(true, false));
        final String[] visibleColumns = tableView_.getSpreadsheet().getGroupedColumnOrder();
        rowGroupingEditor
                .setColumnStateProvider(new RPTVRowGroupingEditorPanel.IColumnStateProvider() {
                    public boolean isVisible(Object columnKey) {
                        return UtilityFunctions.indexOfInArray(columnKey, visibleColumns) >= 0;
                    }
                });
        rowGroupingEditor.setRowGroupingInfo(new RPTRowGroupingInfo(tableView_.getSpreadsheet()
                .getRowGrouping(), tableView_.getSummaryInfo().getRowGroupingInfo()
                .getLockedGroupers()));

        RPTVPresetsEditor editor =
                new RPTVPresetsEditor(buildPresetKey(), rowGroupingEditor,
                        "Saved groupings");

        VOKCancelContainerDialog dlg =
                new VOKCancelContainerDialog(VFrame.getTopmostFrame(), "Edit Advanced Grouping",
                        true, editor);

        // The dialog cannot be shrunk below its initial preferred size.
        dlg.setMinimumSize(dlg.getPreferredSize());

        // Only an OK result applies the edited grouping. The dialog is disposed either way.
        if (dlg.showModal() == JOptionPane.OK_OPTION) {
            tableView_.setRowGrouping(rowGroupingEditor.getRowGroupingInfo().createRowGroupingSpec());
        }

        dlg.dispose();
    }

    /**
     * Sets whether or not the grouping menu is enabled.
     */
    public void setEnabled(boolean enabled) {
        // Takes effect the next time the menu is rebuilt.
        enabled_ = enabled;
    }

    /**
     * Checkbox action for one column. Checked passes TRUE to add the column; unchecked passes
     * null, which clears the whole grouping apart from locked groupers.
     */
    private class GroupByAction extends AbstractAction implements IInputContextAction {
        private static final long serialVersionUID = 1L;

        private final Object column;
        private InputActionContext inputContext_;

        private GroupByAction(String name, Object column) {
            super(name);
            this.column = column;
        }

        public void actionPerformed(ActionEvent e) {
            Boolean value = ((AbstractButton) e.getSource()).isSelected() ? Boolean.TRUE : null;

            int modifiers = e.getModifiers();
            // we will not get proper modifiers from swing menus since they
            // not honor input events at all
            if (inputContext_ != null) {
                // Modifiers from the input context are merged in, so a held Shift can reach
                // updateRowGrouping and append instead of replace.
                modifiers |= inputContext_.getModifiers();
            }

            updateRowGrouping(column.toString(), modifiers, value);
        }

        public void setInputContext(InputActionContext context) {
            this.inputContext_ = context;
        }
    }

}
