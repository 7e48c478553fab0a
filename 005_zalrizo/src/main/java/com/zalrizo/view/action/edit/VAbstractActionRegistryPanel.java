/*
 * Shows registered actions, plus optional extra action-property entries, in a four-column sortable
 * table, with a button panel supplied by a subclass on the east side. The constructor stores its
 * inputs and then calls prepare, which builds the model, then the table, then the buttons, and
 * finally the listeners. The inner model keeps three structures in step by row index: the
 * identifier list, the action-or-properties flag list, and the row-to-properties map. Selection
 * getters turn view rows into model rows through the sorted table. storeSettings and
 * restoreSettings save and restore the table layout and the selected model row under the storage
 * key.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.VKeystrokeEditorPanel;
import com.zalrizo.view.framework.action.EmptyAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Subclasses supply the buttons, button-state logic and edit behaviour. createButtonsPanel and
 * updateButtonsState run from the superclass constructor through prepare, so they run before the
 * subclass's own field initializers.
 */
public abstract class VAbstractActionRegistryPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    // Column names
    protected static final String ACTION_COLUMN_NAME = "Action";
    /**
     * Display names for the columns; getColumnName maps each index below to one of these.
     */
    protected static final String DESCRIPTION_COLUMN_NAME = "Description";
    protected static final String TYPE_COLUMN_NAME = "Type";
    protected static final String ACCELERATOR_COLUMN_NAME = "Accelerator key";

    // Column indexes
    protected static final int ACTION_COLUMN_INDEX = 0;
    /**
     * Model column order is Action, Type, Description, Accelerator, so index 1 is Type even though
     * the name constants list Description before it.
     */
    protected static final int TYPE_COLUMN_INDEX = 1;
    protected static final int DESCRIPTION_COLUMN_INDEX = 2;
    protected static final int ACCELERATOR_COLUMN_INDEX = 3;

    /**
     * Base row height in pixels, scaled by the font scale in createActionTable.
     */
    private static final int defaultRowHeight = 20;
    /**
     * Appended to storageKey_ to form preference keys: a key "shortcuts" gives "shortcuts_table"
     * for the table layout and "Location_history_shortcuts_row" for the selected row.
     */
    private static final String tableSettingsSuffix = "_table";
    private static final String rowSettingsSuffix = "_row";

    protected VSortedTable actionTable_;
    protected ActionTableModel actionTableModel_;

    /**
     * Null or empty means no class restriction apart from excluding EmptyAction; see
     * isActionAcceptable.
     */
    protected Class[] actionClasses_;
    private JPanel buttonsPanel;
    private Icon shortcutConflictIcon;

    protected IActionRegistry actionRegistry_;
    protected IActionPropertiesRegistry propertiesRegistry_;
    /**
     * Extra property entries that the model lists after all actions; null means there are none.
     */
    protected IActionProperties[] actionProperties_;
    /**
     * Maps a model row index to its properties for rows flagged as non-action. It is created in
     * the constructor before prepare because the model constructor fills it.
     */
    protected IntToObjectHashMap<IActionProperties> actionPropertyByIndex_;

    protected String storageKey_;
    /**
     * Null accepts every action; it is applied only to registry actions, never to property
     * entries.
     */
    private IItemFilter itemFilter;

    // If true sub actions will be hidden.
    protected boolean hideSubActions_;

    /**
     * Property key whose value, read through toString, marks a hidden sub action when it parses as
     * true, for example "true" or "TRUE", but not "yes".
     */
    public static final String SUB_ACTION_VISIBILITY_PROPERTY = "SubActionVisibility";

    public VAbstractActionRegistryPanel(IActionRegistry actionRegistry,
                                        IActionPropertiesRegistry actionPropertiesRegistry,
                                        IActionProperties[] actionProperties, String storageKey, boolean hideSubActions, IItemFilter<?> filter) {
        // Passes no class list, so only EmptyAction is excluded by class.
        this(actionRegistry, actionPropertiesRegistry, actionProperties, (Class[]) null, storageKey, hideSubActions, filter);
    }

    public VAbstractActionRegistryPanel(IActionRegistry actionRegistry,
                                        IActionPropertiesRegistry actionPropertiesRegistry,
                                        IActionProperties[] actionProperties, Class actionClass, String storageKey) {
        // A single class becomes a one-element list; null means no class restriction.
        this(actionRegistry, actionPropertiesRegistry, actionProperties,
                actionClass != null ? new Class[]{actionClass} : (Class[]) null, storageKey);
    }

    public VAbstractActionRegistryPanel(IActionRegistry actionRegistry,
                                        IActionPropertiesRegistry actionPropertiesRegistry,
                                        IActionProperties[] actionProperties, Class[] actionClasses, String storageKey) {
        // Sub actions stay visible and there is no item filter.
        this(actionRegistry, actionPropertiesRegistry, actionProperties, actionClasses, storageKey, false, null);
    }

    public VAbstractActionRegistryPanel(IActionRegistry actionRegistry,
                                        IActionPropertiesRegistry actionPropertiesRegistry,
                                        IActionProperties[] actionProperties, Class[] actionClasses, String storageKey,
                                        boolean hideSubActions, IItemFilter<?> itemFilter) {
        // Every field must be set before prepare(), because the model constructor reads the
        // registries, properties, map, class list, filter and hide flag.
        actionRegistry_ = actionRegistry;
        propertiesRegistry_ = actionPropertiesRegistry;
        actionProperties_ = actionProperties;
        actionPropertyByIndex_ = new IntToObjectHashMap<IActionProperties>();
        actionClasses_ = actionClasses;
        this.itemFilter = itemFilter;
        storageKey_ = storageKey;
        hideSubActions_ = hideSubActions;
        prepare();
    }

    public IAction getSelectedAction() {
        // Selection is read as a model row, so sorting the view does not change which item is
        // returned.
        int selectedRow = actionTable_.getSelectedModelRow();
        if (selectedRow == -1) {
            return null;
        }

        // A properties row is selected, so there is no IAction to return.
        if (!actionTableModel_.isActionAt(selectedRow)) {
            throw new IllegalStateException("The selected row is not Action (most probably it's ActionProperties).");
        }

        // Column 0 of an action row holds the IAction itself, resolved from the registry.
        return selectedRow >= 0 && selectedRow < actionTableModel_.getRowCount() ? (IAction) actionTableModel_
                .getValueAt(selectedRow, 0) : null;
    }

    public Object getSelectedIdentifier() {
        // Unlike getSelectedAction, this throws when nothing is selected, and it works for both
        // row kinds.
        int selectedRow = actionTable_.getSelectedModelRow();

        if (selectedRow >= 0 && selectedRow < actionTableModel_.getRowCount()) {
            if (actionTableModel_.isActionAt(selectedRow)) {
                return ((IAction) actionTableModel_.getValueAt(selectedRow, 0)).getIdentifier();
            } else {
                return ((IActionProperties) actionTableModel_.getValueAt(selectedRow, 0)).getIdentifier();
            }
        }
        throw new IllegalStateException("No selected rows in the table.");
    }

    public boolean isSelected() {
        int selectedRow = actionTable_.getSelectedModelRow();
        // getValueAt yields null for an action whose identifier no longer resolves in the
        // registry, so such a row does not count as selected.
        return selectedRow >= 0 && selectedRow < actionTableModel_.getRowCount()
                && actionTableModel_.getValueAt(selectedRow, 0) != null;
    }

    public boolean isSelectedAction() {
        // Needs a selection: with none, the row is -1 and isAction_.get throws
        // IndexOutOfBoundsException.
        int selectedRow = actionTable_.getSelectedModelRow();
        return actionTableModel_.isActionAt(selectedRow);
    }

    public IActionProperties getSelectedActionProperties() {
        int selectedRow = actionTable_.getSelectedModelRow();

        // Rejects action rows; a properties row returns its IActionProperties object from column
        // 0.
        if (actionTableModel_.isActionAt(selectedRow)) {
            throw new IllegalStateException("The selected row is not ActionProperties, it's Action");
        }

        return selectedRow >= 0 && selectedRow < actionTableModel_.getRowCount() ? (IActionProperties) actionTableModel_
                .getValueAt(selectedRow, 0) : null;
    }

    public void setSelectionMode(int mode) {
        actionTable_.setSelectionMode(mode);
    }

    public IAction[] getSelectedActions() {
        // Every selected row is cast to IAction, so the selection must hold only action rows; with
        // no selection it returns null, not an empty array.
        int[] selectedRows = actionTable_.getSelectedModelRows();
        if (selectedRows.length > 0) {
            IAction[] actions = new IAction[selectedRows.length];

            for (int i = 0; i < selectedRows.length; i++) {
                actions[i] = (IAction) actionTableModel_.getValueAt(selectedRows[i], 0);
            }

            return actions;
        }

        return null;
    }

    public IAction[] getPresentActions() {
        int rowCount = actionTableModel_.getRowCount();
        // Casts column 0 of each model row to IAction, so the model is expected to hold only
        // action rows.
        IAction[] actions = new IAction[rowCount];

        for (int i = 0; i < rowCount; i++) {
            actions[i] = (IAction) actionTableModel_.getValueAt(i, 0);
        }

        return actions;
    }

    public void setSelectedAction(IAction action) {
        if (action != null) {
            // The row is found by identifier equality; if the action is not listed, -1 is passed
            // on as the row.
            int rowToSelect = actionTableModel_.getActionRow(action);
            actionTable_.setSelectedModelRows(new int[]{rowToSelect});
        }
    }

    protected void prepare() {
        // The icon is loaded first because the cell renderer created below reads it.
        shortcutConflictIcon = VKeystrokeEditorPanel.getShortcutConflictIcon();

        setLayout(new BorderLayout(5, 5));

        // The model must exist before the table, since createActionTable reads its column count
        // and the renderer and tooltips query it.
        actionTableModel_ = createActionTableModel();
        actionTable_ = createActionTable();
        actionTable_.setModel(actionTableModel_);

        buttonsPanel = createButtonsPanel();
        add(buttonsPanel, BorderLayout.EAST);

        add(new JScrollPane(actionTable_), BorderLayout.CENTER);

        // Runs once the buttons panel exists, so the initial enabled state matches the empty
        // selection.
        updateButtonsState();

        prepareListeners();
    }

    protected void prepareListeners() {
        // Each selection change refreshes the subclass's button states.
        actionTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateButtonsState();
            }
        });

        // Editing starts only on a double click whose modifiers are exactly the left button, so a
        // double click with Shift or Ctrl held does nothing. Action rows also need editing
        // permission, while properties rows skip that check.
        actionTable_.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                // Enable editing of action by double left-mouse button.
                if (e.getClickCount() == 2 && e.getModifiers() == InputEvent.BUTTON1_MASK && isSelected()) {
                    int selectedRow = actionTable_.getSelectedModelRow();
                    boolean canEdit = true;
                    if (actionTableModel_.isActionAt(selectedRow)) {
                        canEdit = ActionUtilities.isActionEditingPermitted(getSelectedAction());
                    }
                    if (canEdit) {
                        editCurrentAction();
                    }
                }
            }
        });

    }

    protected VSortedTable createActionTable() {
        VSortedTable table = new VSortedTable() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getToolTipText(int row, int column) {
                // Starts from the base tooltip and replaces it only for accelerator cells that
                // have a shortcut conflict.
                String result = super.getToolTipText(row, column);

                // View column and row are converted to model indices because columns can be
                // reordered and rows sorted.
                int actualColumnIndex = convertColumnIndexToModel(column);
                if (ACCELERATOR_COLUMN_INDEX == actualColumnIndex) {
                    int actualRowIndex = convertScreenRowToModel(row);
                    String conflictingAction = actionTableModel_.getShortcutConflictAt(actualRowIndex);
                    if (conflictingAction != null) {
                        // A conflict text such as "A\nB" becomes the HTML prefix followed by
                        // "A<br>B", so each conflicting action shows on its own line.
                        result = VUtilityFunctions.getHtmlInitString() + UtilityFunctions.replace(conflictingAction, "\n", "<br>");
                    }
                }

                return result;
            }

            @Override
            public boolean isCellClipped(int row, int column) {
                // A conflicting accelerator cell is reported as clipped even when its text fits.
                boolean value = super.isCellClipped(row, column);
                if (!value) {
                    if (convertColumnIndexToModel(column) == ACCELERATOR_COLUMN_INDEX) {
                        int actualRowIndex = convertScreenRowToModel(row);
                        String conflict = actionTableModel_.getShortcutConflictAt(actualRowIndex);
                        if (conflict != null) {
                            value = true;
                        }
                    }
                }

                return value;
            }
        };
        table.setTipValueUnderMouse(true);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(ViewSystem.adjustTableRowHeightWithFontScale(defaultRowHeight));
        // The base model has four columns, so the last column absorbs resizing unless an
        // overridden model reports two or fewer columns.
        table.setAutoResizeMode(actionTableModel_.getColumnCount() <= 2 ? JTable.AUTO_RESIZE_ALL_COLUMNS
                : JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setDefaultRenderer(Object.class, new VActionCellRenderer() {
            private static final long serialVersionUID = 1L;

            // Shows an icon next to accelerator keys that conflict with other actions
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                // Only KeyStroke values are changed; other cells keep the base renderer's output.
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                if (value instanceof KeyStroke) {
                    // LEADING places the key text before the conflict icon.
                    label.setHorizontalTextPosition(SwingConstants.LEADING);
                    label.setText(ActionUtilities.keyStrokeToString((KeyStroke) value));

                    int actualRowIndex = actionTable_.convertScreenRowToModel(row);
                    String conflictingAction = actionTableModel_.getShortcutConflictAt(actualRowIndex);

                    // The icon needs a non-empty conflict string, while the tooltip and clipped
                    // checks need only a non-null one.
                    label.setIcon((conflictingAction != null && conflictingAction.length() > 0) ? shortcutConflictIcon : null);
                }

                return label;
            }
        });

        table.setFilteringSearchEnabled(true, new VTable.IFilteringSearchColumnFilter() {
            @Override
            public boolean isFilteringSearchEnabled(int columnIndex, Object value, Class<?> columnClass) {
                // Accelerator keystrokes are left out of filtering search.
                return columnIndex != ACCELERATOR_COLUMN_INDEX;
            }
        }, new VTable.IFilteringSearchValueConverter() {

            @Override
            public Object convertValue(int row, int column, Object value) {
                // Action and properties cells are matched by their NAME value, so search compares
                // the text users see rather than the object's toString.
                if (value instanceof IAction) {
                    return (String) ((IAction) value).getValue(Action.NAME);
                } else if (value instanceof IActionProperties) {
                    return (String) ((IActionProperties) value).getProperty(Action.NAME);
                }

                return value;
            }
        }, true);

        return table;
    }

    public void storeSettings() {
        // The stored row is a model row, so it names the same item whatever sort order is in
        // force.
        actionTable_.storeSettings(storageKey_ + tableSettingsSuffix);
        UserPreferences.getInstance().putInt("Location_history_" + storageKey_ + rowSettingsSuffix,
                actionTable_.getSelectedModelRow());
    }

    public void restoreSettings() {
        restoreSettings(true);
    }

    public void restoreSettings(boolean keepSelection) {
        // The table layout is restored before the selection, so the model-to-screen row conversion
        // uses the restored sort.
        actionTable_.restoreSettings(storageKey_ + tableSettingsSuffix);

        if (keepSelection) {
            // A stored row is applied only when nothing is selected and it lies inside the current
            // row count; the default -1 or a row beyond a shorter list is ignored.
            if (actionTable_.getSelectedRow() < 0) {
                int row = UserPreferences.getInstance().getInt("Location_history_" + storageKey_ + rowSettingsSuffix, -1);
                if (row >= 0 && row < actionTableModel_.getRowCount()) {
                    int screenRow = actionTable_.convertModelRowToScreen(row);
                    actionTable_.getSelectionModel().addSelectionInterval(screenRow, screenRow);
                }
            }
        }

        // Scrolls to whatever is selected, whether or not keepSelection was set.
        VUtilityFunctions.scrollTableToSelection(actionTable_);
    }

    protected ActionTableModel createActionTableModel() {
        // Overridable factory, called from prepare while the constructor is still running.
        return new ActionTableModel();
    }

    protected VSortedTable getActionTable() {
        return actionTable_;
    }

    protected abstract JPanel createButtonsPanel();

    protected abstract void updateButtonsState();

    protected abstract void editCurrentAction();

    public static boolean isHiddenAction(IActionPropertiesRegistry propertiesRegistry, Object identifier) {
        // Static so that callers can test an identifier without a panel. An identifier with no
        // properties entry is never hidden.
        IActionProperties properties = propertiesRegistry.getActionProperties(identifier);
        if (properties == null) {
            // No properties, hence it isn't hidden sub action.
            return false;
        }

        Object value = properties.getProperty(SUB_ACTION_VISIBILITY_PROPERTY);
        return value != null && Boolean.valueOf(value.toString()).booleanValue();
    }

    /**
     * Row i is described by actions_[i] (an identifier), isAction_[i] (whether it is a registry
     * action) and, for properties rows, actionPropertyByIndex_ key i, a map owned by the outer
     * panel. Each change must update all three together.
     */
    protected class ActionTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        protected ArrayList<Object> actions_ = new ArrayList<Object>();
        protected ArrayList<Boolean> isAction_ = new ArrayList<Boolean>();

        private boolean isHiddenIdentifier(Object identifier) {
            // Checks the properties registry by identifier, while isHiddenProperties reads the
            // properties object directly; both give false unless hideSubActions_ is set.
            return hideSubActions_ && isHiddenAction(propertiesRegistry_, identifier);
        }

        private boolean isHiddenProperties(IActionProperties properties) {
            Object value = properties.getProperty(SUB_ACTION_VISIBILITY_PROPERTY);
            return hideSubActions_ && value != null && Boolean.valueOf(value.toString()).booleanValue();
        }

        /**
         * By default constructor fill action list only with actions containing at least one
         * property (e.g. Description).
         */
        public ActionTableModel() {
            // Registry actions come first in registry order, followed by property entries; each
            // property row's map key is the index of the row just appended.
            Object[] actionsIdentifiers = actionRegistry_.getActionIdentifiers();
            for (int i = 0; i < actionsIdentifiers.length; i++) {
                if (isActionAcceptable(actionsIdentifiers[i]) && !isHiddenIdentifier(actionsIdentifiers[i])) {
                    actions_.add(actionsIdentifiers[i]);
                    isAction_.add(true);
                }
            }
            if (actionProperties_ != null) {
                for (int i = 0; i < actionProperties_.length; i++) {
                    Object id = actionProperties_[i].getIdentifier();
                    if (isActionPropertiesAcceptable(id) && !isHiddenProperties(actionProperties_[i])) {
                        actions_.add(id);
                        isAction_.add(false);
                        actionPropertyByIndex_.put(actions_.size() - 1, actionProperties_[i]);
                    }
                }
            }
        }

        protected boolean isActionAt(int row) {
            // Throws for any row outside the list, including -1.
            return isAction_.get(row).booleanValue();
        }

        protected boolean isActionAcceptable(Object identifier) {
            // The registry is expected to resolve every identifier it lists; actions with no
            // properties at all are rejected before the class test.
            IAction action = actionRegistry_.getAction(identifier);

            boolean isActionAcceptable = action.getProperties().getPropertyCount() > 0;

            if (isActionAcceptable) {
                // With no class list, every action except EmptyAction is accepted. With a list, a
                // null entry accepts any action. Otherwise the action's own class must be the
                // listed class or one of its subtypes.
                if (actionClasses_ == null || actionClasses_.length == 0) {
                    isActionAcceptable = !(action instanceof EmptyAction);
                } else {
                    boolean instanceofClass = false;
                    Class cls = action.getClass();
                    for (int i = 0; i < actionClasses_.length; i++) {
                        if (actionClasses_[i] == null || actionClasses_[i].isAssignableFrom(cls)) {
                            instanceofClass = true;
                            break;
                        }
                    }

                    isActionAcceptable = instanceofClass;
                }

                // The item filter is applied last, only to actions that passed the property and
                // class tests.
                isActionAcceptable = isActionAcceptable && (itemFilter == null || itemFilter.accept(action));
            }

            return isActionAcceptable;
        }

        protected boolean isActionPropertiesAcceptable(Object identifier) {
            // Accepts every identifier; subclasses can override it to narrow the property rows.
            return true;
        }

        @Override
        public int getRowCount() {
            return actions_.size();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public int getActionRow(IAction action) {
            // Uses equals on identifiers and returns the first match, which may be a properties
            // row with the same identifier, or -1.
            return actions_.indexOf(action.getIdentifier());
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case ACTION_COLUMN_INDEX:
                    return ACTION_COLUMN_NAME;
                case DESCRIPTION_COLUMN_INDEX:
                    return DESCRIPTION_COLUMN_NAME;
                case TYPE_COLUMN_INDEX:
                    return TYPE_COLUMN_NAME;
                case ACCELERATOR_COLUMN_INDEX:
                    return ACCELERATOR_COLUMN_NAME;
            }

            return null;
        }

        protected IActionProperties getActionPropertyByIndex(int rowIndex) {
            // Throws instead of returning null, so the null check in getValueAt never sees a
            // missing entry.
            IActionProperties properties = actionPropertyByIndex_.get(rowIndex);
            if (properties == null) {
                throw new IllegalArgumentException("No action property for the given row.");
            }
            return properties;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // Action rows are looked up again in the registry on every call; an identifier that no
            // longer resolves yields null for all columns.
            Object identifier = actions_.get(row);

            if (isActionAt(row)) {
                IAction action = actionRegistry_.getAction(identifier);
                if (action != null) {
                    switch (col) {
                        case ACTION_COLUMN_INDEX:
                            return action;
                        case DESCRIPTION_COLUMN_INDEX:
                            return action.getValue(Action.SHORT_DESCRIPTION);
                        case TYPE_COLUMN_INDEX:
                            // The Type column shows an empty string when no action types registry
                            // is set.
                            return ViewSystem.getActionTypesRegistry() == null ? "" : ViewSystem
                                    .getActionTypesRegistry().getTypeByActionClass(action.getClass());
                        case ACCELERATOR_COLUMN_INDEX:
                            return ActionUtilities.getAcceleratorKeyStroke(action);
                    }
                }
            } else {
                IActionProperties actionProperties = getActionPropertyByIndex(row);
                if (actionProperties != null) {
                    switch (col) {
                        case ACTION_COLUMN_INDEX:
                            return actionProperties;
                        case DESCRIPTION_COLUMN_INDEX:
                            return actionProperties.getProperty(Action.SHORT_DESCRIPTION);
                        case TYPE_COLUMN_INDEX:
                            return "";
                        case ACCELERATOR_COLUMN_INDEX:
                            return ActionUtilities.getAcceleratorKeyStroke(actionProperties);
                    }
                }
            }

            // Reached for unknown columns and unresolved actions.
            return null;
        }

        public void add(Object identifier) {
            // Applies the acceptance test but not the sub-action hiding rule, and appends at the
            // end.
            if (isActionAcceptable(identifier)) {
                actions_.add(identifier);
                isAction_.add(true);
                int newRow = getRowCount() - 1;
                fireTableRowsInserted(newRow, newRow);
            }
        }

        public void addActionProperties(IActionProperties actionProperties) {
            Object identifier = actionProperties.getIdentifier();
            if (isActionPropertiesAcceptable(identifier)) {
                actions_.add(identifier);
                // Row count is read from actions_, so the index is the new row even before the
                // flag is added.
                int index = getRowCount() - 1;
                isAction_.add(false);
                actionPropertyByIndex_.put(index, actionProperties);
                fireTableRowsInserted(index, index);
            }
        }

        private void removePropertyRow(int row) {
            // Called after the lists have shrunk. Each key above row moves down by one so that
            // keys match list indices. Example: with four rows and properties at row 3, removing
            // row 1 leaves three rows; the loop runs for r = 1 and 2 and moves key 3 to 2.
            actionPropertyByIndex_.remove(row);
            for (int r = row; r < actions_.size(); r++) {
                IActionProperties properties = actionPropertyByIndex_.get(r + 1);
                actionPropertyByIndex_.remove(r + 1);
                if (properties != null) {
                    actionPropertyByIndex_.put(r, properties);
                }
            }
        }

        public void remove(Object identifier) {
            // Removes only the first row with an equal identifier.
            int index = actions_.indexOf(identifier);
            if (index >= 0) {
                actions_.remove(index);
                isAction_.remove(index);
                removePropertyRow(index);
                fireTableRowsDeleted(index, index);
            }
        }

        public void removeRows(int[] rowIndices) {
            // Sorts the caller's array in place. Rows are removed from the highest index down, so
            // earlier removals do not shift indices still waiting to be removed. The int argument
            // selects ArrayList.remove(int), which removes by index rather than by value.
            Arrays.sort(rowIndices);
            for (int i = rowIndices.length - 1; i != -1; i--) {
                actions_.remove(rowIndices[i]);
                isAction_.remove(rowIndices[i]);
                removePropertyRow(rowIndices[i]);
            }
            // A single data-changed event is fired after all removals.
            fireTableDataChanged();
        }

        /*
        * If action has conflicting shortcut returns as the string with
        * all conflicting actions, otherwise - null.
        */
        public String getShortcutConflictAt(int actualRowIndex) {
            // Works for both row kinds, because column 3 of a properties row also yields a
            // KeyStroke or null.
            KeyStroke keyStroke = (KeyStroke) getValueAt(actualRowIndex, ACCELERATOR_COLUMN_INDEX);
            String conflictingAction = null;

            if (keyStroke != null) {
                conflictingAction = ActionUtilities.getShortcutConflict(keyStroke, actions_.get(actualRowIndex),
                        propertiesRegistry_);
            }

            return conflictingAction;
        }
    }
}
