/*
 * Builds a Swing editor for filtered-action specifications: a filter text field with a "..."
 * button that opens an expression editor, a table in the center listing the chosen action, and an
 * Add/Change button on the right. setActionSpec loads the spec's action id and filter text into
 * these controls, and getActionSpec builds a new spec from the first table row and the current
 * field text. Call checkEditorData before getActionSpec: it rejects filter text that does not
 * parse and an empty table. The table model is shared state. Both the select dialog and
 * setActionId clear it before adding, so these paths leave it holding at most one action.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implementation of &lt;filtered-action&gt; action editor.
 */
public class RPTFilteredActionSpecEditor implements IActionSpecEditor {
    
    //
    // Protected constants
    //
    
    protected static final String ACTION_COLUMN_NAME = "Action";
    /**
     * Header text for the description column, which shows each action's short description.
     */
    protected static final String DESCRIPTION_COLUMN_NAME = "Description";
    
    /**
     * Column positions shared by the model's switch statements and the renderer, which adds an
     * icon only in column 0.
     */
    protected static final int ACTION_COLUMN_INDEX = 0;
    protected static final int DESCRIPTION_COLUMN_INDEX = 1;
    
    //
    // Private constants
    //
    
    private static final int ICON_SIZE = 16;
    /**
     * Base row height in pixels, scaled by ViewSystem for the current font scale before it is
     * applied.
     */
    private static final int ROW_HEIGHT = 20; 
    
    //
    // Fields
    //
    
    /** Holds value of editor panel (the root component). */
    private JPanel editorPanel;
    
    /**
     * Actions table.
     */
    protected VSortedTable actionTable_;
    
    /**
     * Actions table model.
     */
    protected ActionTableModel actionTableModel_;
    
    /** Filter expression editor field. */
    protected JTextField filterEditor_ = new JTextField();
    
    /** Select button. */
    private JButton selectButton;
    
    //
    // Constructors
    //
    
    /**
     * Constructor.
     */
    public RPTFilteredActionSpecEditor() {
        // prepare creates the model, table and select button, so it must run before setActionSpec
        // or setActionId touch them.
        prepare();
    }
    
    /**
     * Constructor.
     */
    public RPTFilteredActionSpecEditor(IActionSpec actionSpec) {
        // Builds the components first so setActionSpec can fill them right away.
        this();
        // Throws IllegalArgumentException unless the spec is an RPTFilteredActionSpec.
        setActionSpec(actionSpec);
    }
    
    //
    // Protected methods
    //
    
    /**
     * Prepare editor.
     */
    protected void prepare() {
        
        // Configure main panel.
        editorPanel = new JPanel();
        // Five-pixel horizontal and vertical gaps between the filter row, table and button column.
        editorPanel.setLayout(new BorderLayout(5, 5));
        
        // Create and prepare action table.
        actionTableModel_ = createActionTableModel();
        // The model field is set before the table is built, and the renderer reads it each time a
        // cell is painted.
        actionTable_ = createActionTable();
        actionTable_.setModel(actionTableModel_);
        
        // Create filter expression panel.
        JPanel filterPanel = createFilterPanel();
        editorPanel.add(filterPanel, BorderLayout.NORTH);
        
        // Create buttons panel and show it at right side.
        JPanel buttonsPanel = createButtonsPanel();
        editorPanel.add(buttonsPanel, BorderLayout.EAST);
    
        // The table placed at the center.
        JScrollPane tableScrollPane = new JScrollPane(actionTable_);
        // Keeps the natural width and fixes the preferred height at 200 pixels, so the dialog
        // opens with a table of fixed height.
        tableScrollPane.setPreferredSize( 
            new Dimension(
                tableScrollPane.getPreferredSize().width, 
                200
            )
        );
        editorPanel.add(tableScrollPane, BorderLayout.CENTER);
    }
    
    /**
     * Create actions table.
     */
    protected VSortedTable createActionTable() {
        VSortedTable actionTable = new VSortedTable();
        // Only one row can be selected at a time.
        actionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        actionTable.setRowHeight(ViewSystem.adjustTableRowHeightWithFontScale(ROW_HEIGHT));
        // Extra width goes to the last column, the description.
        actionTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        actionTable.setDefaultRenderer(Object.class, 
            new DefaultTableCellRenderer() {
                private static final long serialVersionUID = 1L;

                @Override
                public Component getTableCellRendererComponent(
                        JTable table, 
                        Object value,
                        boolean isSelected, 
                        boolean hasFocus, 
                        int rowIndex, 
                        int vColIndex) {
                    
                    // Reuses the default label so selection colors and borders stay standard, then
                    // overrides its text and icon.
                    JLabel rendererComp = 
                        (JLabel) super.getTableCellRendererComponent(table, value, 
                            isSelected, hasFocus, rowIndex, vColIndex);
                    // In the action column, the identifier that getValueAt returns is replaced
                    // with the action's NAME and an icon is added; the description column keeps
                    // its default text.
                    if (vColIndex == ACTION_COLUMN_INDEX) {
                        IAction action = actionTableModel_.getAction(rowIndex); 
                        rendererComp.setText((String) action.getValue(Action.NAME));
                        ImageIcon icon = (ImageIcon) action.getValue(Action.SMALL_ICON);
                        // An empty 16x16 icon keeps names aligned when an action has no small
                        // icon.
                        if (icon == null) {
                            icon = VUtilityFunctions.createEmptyImageIcon(ICON_SIZE, ICON_SIZE);
                        }   
                        else if ((icon.getIconWidth() != ICON_SIZE) || (icon.getIconHeight() != ICON_SIZE)) {
                            Image image = icon.getImage();
                            image = image.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_REPLICATE);
                            icon = new ImageIcon(image);
                        }
                        rendererComp.setIcon(icon);
                    }
                    else {
                        // One renderer instance paints every cell, so the icon must be cleared
                        // here or it would carry over from the action column.
                        rendererComp.setIcon(null);
                    }
                    return rendererComp;
                }
            }
        );
        return actionTable;
    }
    
    /**
     * Create table model.
     */
    protected ActionTableModel createActionTableModel() {
        return new ActionTableModel();
    }
    
    /**
     * Builds the right-hand column: the select button in row 0 with no vertical weight, and an
     * empty filler panel in row 1 with weighty 1 that takes the spare height, which keeps the
     * button at the top.
     */
    protected JPanel createButtonsPanel() {
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridBagLayout());
        selectButton = createSelectButton();
        buttonsPanel.add(selectButton, 
            new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0
            )
        );
        // Add filler.
        buttonsPanel.add(new JPanel(), 
            new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0
            )
        );
        return buttonsPanel;
    }
    
    /**
     * Create panel with filter expression editor field.
     */
    protected JPanel createFilterPanel() {
        JPanel filterPanel = new JPanel(new GridBagLayout());
        
        // Expression
        JLabel exprLabel = new JLabel("Filter:");
        exprLabel.setLabelFor(filterEditor_);
        
        JButton exprEditorButton = new JButton("...");
        exprEditorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openFilterQueryEditor();
            }
        });
        // Makes the "..." button a square whose side matches the text field's preferred height.
        int height = filterEditor_.getPreferredSize().height;
        exprEditorButton.setPreferredSize(new Dimension(height, height));
        
        filterPanel.add(exprLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 5, 0, 0), 1, 0));
        // The field alone gets weightx 1, so it stretches across the row while the label and
        // button keep their preferred sizes.
        filterPanel.add(filterEditor_, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 5, 0, 0), 1, 0));
        filterPanel.add(exprEditorButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 5, 0, 0), 0, 0));
        
        return filterPanel;
    }
    
    /**
     * Create select button.
     */
    protected JButton createSelectButton() {
        // The text changes to "Change..." once an action is held, either after a dialog choice or
        // from setActionId.
        JButton button = new JButton("Add...");
        button.setMnemonic('S');
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showActionSelectDialog();
            }
        });
        return button;
    }

    /**
     * Show dialog with list of actions.
     */
    private void showActionSelectDialog() {
        
        // Assumes the active window is a VFrame, because the dialog needs that frame's action and
        // action-properties registries.
        VFrame frame = (VFrame) FrameManagerRegistry.getInstance().getActiveWindow();
        VActionListDialog dialog = new VActionListDialog(
            VUtilityFunctions.getParentDialog(getEditorComponent()),
            "Select Action", 
            VActionListDialog.BOTH_ACTIONS_MODE, 
            true,
            (Class) null, 
            frame.getActionRegistry(), 
            frame.getActionPropertiesRegistry()
        );
        dialog.pack();
        // showModal blocks until the dialog closes. Cancel, or OK with nothing selected, leaves
        // the table as it was.
        int result = dialog.showModal();
        if (result == JOptionPane.OK_OPTION) {
            IAction selectedAction = dialog.getSelectedAction();
            if (selectedAction != null) {
                
                // Remove all rows from action table.
                while (actionTable_.getRowCount() > 0) {
                    // Always removes the current row 0, so each pass shrinks the list by one and
                    // fires a row-deleted event, until the table is empty.
                    actionTableModel_.removeAction(actionTableModel_.getAction(0));
                }
                
                // Add selected action.
                actionTableModel_.addAction(selectedAction);
                
                // Change select button text.
                selectButton.setText("Change...");
            }
        }
    }

    
    /**
     * Open editor for filter query.
     */
    protected void openFilterQueryEditor() {
        
        // Get filter expression.
        BoolExpr expression = null;
        // Parsing the field text seeds the dialog with the current filter, so the user edits it
        // instead of starting over.
        try {
            expression = new BoolExpr(filterEditor_.getText());
        }
        catch (ExprException ee) {
            // If the text can not be parsed then start with an empty expression.
            expression = new BoolExpr();
        }
        
        // Create filter expression editor dialog.
        VExprEditorDialog dlg = new VExprEditorDialog(VUtilityFunctions.getParentFrame(getEditorComponent()), 
                "Filter Editor", true);
        
        // Get editor panel.
        VExprEditorPanel exprEditorPanel = dlg.getExprPanel();
        
        // Set current expression.
        exprEditorPanel.setExpression(expression);
        
        // Show dialog.
        int result = dlg.showModal();
        
        // Set expression as string if OK result.
        if(result == JOptionPane.OK_OPTION) {
            // Only OK writes the edited expression back, as its string form; Cancel leaves the
            // field text unchanged.
            filterEditor_.setText(((BoolExpr)exprEditorPanel.getExpression()).toString());
        }
        
        // Discard editor.
        dlg.dispose();        
    }
    
    //
    // Implementation of IActionSpecEditor methods
    //

    /** @see IActionSpecEditor#getActionSpecClass() */
    public Class getActionSpecClass() {
        // Tells callers which spec type this editor handles, and also names it in the error
        // message of setActionSpec.
        return RPTFilteredActionSpec.class;
    }

    /** @see IActionSpecEditor#getEditorComponent() */
    public Component getEditorComponent() {
        return editorPanel;
    }

    /** @see com.zalrizo.view.action.edit.IActionSpecEditor#setActionSpec(com.zalrizo.view.action.IActionSpec) */
    public void setActionSpec(IActionSpec actionSpec) {
        
        // A null spec fails this instanceof test as well, so null also gets
        // IllegalArgumentException.
        if(!(actionSpec instanceof RPTFilteredActionSpec)) {
            throw new IllegalArgumentException("Given specification must be instance of " + getActionSpecClass());
        }
        
        RPTFilteredActionSpec filteredSpec = (RPTFilteredActionSpec) actionSpec;
        
        // May show a confirmation dialog if the id is not found in either registry.
        setActionId(filteredSpec.getFilteredActionId());
        filterEditor_.setText(filteredSpec.getFilter());
    }

    /** @see IActionSpecEditor#getActionSpec() */
    public IActionSpec getActionSpec() {
        
        // Reads the first row's id, so the table must hold at least one action; on an empty table
        // the array index throws, which checkEditorData's row check prevents.
        return new RPTFilteredActionSpec(
                actionTableModel_.getActionIds()[0],
                filterEditor_.getText());
    }

    /** @see IActionSpecEditor#checkEditorData() */
    public void checkEditorData() throws ActionConfigurationException {
        
        // Check filter expression.
        try {
            // Parses only to validate; the expression is discarded and the field text itself goes
            // into the spec.
            new BoolExpr(filterEditor_.getText());
        }
        catch(ExprException e) {
            // Rewraps the parse error, keeping its message and cause, as the configuration error
            // callers expect.
            throw new ActionConfigurationException(e.getMessage(), e);
        }
        
        // Check action.
        if (actionTable_.getRowCount() <= 0) {
            // A placeholder row added by setActionId also counts as a selected action here.
            throw new ActionConfigurationException("Action should be selected.");
        }
    }
    
    /**
     * Looks up the id in the global ViewSystem registry first, then in the active frame's
     * registry. If neither has it, the user is asked. Yes leaves the table empty, so
     * checkEditorData fails until a new action is chosen. Any other answer keeps a do-nothing
     * placeholder, so the id is not lost.
     */
    public void setActionId(String actionId) {
        
        // Edits the list directly without per-row events; the single fireTableDataChanged below
        // refreshes the table once.
        actionTableModel_.actions_.clear();
        VFrame mFrame = (VFrame) FrameManagerRegistry.getInstance().getActiveWindow();
        IActionRegistry actionRegistry = mFrame.getActionRegistry();
        IAction action = ((IActionRegistry) ViewSystem.getActionRegistry()).getAction(actionId);
        if (action == null) {
            action = actionRegistry.getAction(actionId);
        }
        
        if (action != null) {
            actionTableModel_.actions_.add(action);
        }
        else {
            
            // Any answer other than Yes, including closing the dialog, keeps the placeholder.
            if (JOptionPane.showConfirmDialog( 
                    mFrame, 
                    "Action with id '" + actionId + "' is not found." + "\n" +
                    "OK to remove it from Filtered Action spec?", 
                    "Confirmation", 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE
                ) != JOptionPane.YES_OPTION ) {
                
                // Add empty action
                ActionProperties props = new ActionProperties(); 
                // The placeholder is named after the missing id, so the renderer shows that id in
                // the action column.
                props.setProperty(Action.NAME, actionId);
                props.setProperty(Action.ACTION_COMMAND_KEY, actionId);
                actionTableModel_.actions_.add(
                        new AbstractAction(props) {
                            public void actionPerformed(ActionEvent e) {
                            }
                        } );
            }
        }
        
        // Refreshes the table for the cleared or refilled list in one event.
        actionTableModel_.fireTableDataChanged();
        // Real and placeholder actions both switch the button to "Change...".
        if (actionTableModel_.actions_.size() > 0) {
            selectButton.setText("Change...");
        }
    }    
    
    //
    // Protected classes
    //

    /**
     * Table model for table that shows actions details.
     */
    protected static class ActionTableModel extends AbstractTableModel {
        
        /**
         * Serialization id.
         */
        private static final long serialVersionUID = 1L;

        /**
         * List of Action instances.
         */
        protected ArrayList actions_ = new ArrayList();
        
        /**
         * Constructor.
         */
        public ActionTableModel() {
        }
        
        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            // Fixed at two: action and description.
            return 2;
        }

        /**
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int column) {
            
            switch(column) {
                case ACTION_COLUMN_INDEX :
                    return ACTION_COLUMN_NAME;
                case DESCRIPTION_COLUMN_INDEX :
                    return DESCRIPTION_COLUMN_NAME;
            }
            
            // Returns null for any index other than the two known columns.
            return null;
        }

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return actions_.size();
        }

        /**
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int rowIndex, int vColIndex) {
            // Read-only; rows change only through the select dialog or setActionId.
            return false;
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int vColIndex) {
            // A null entry yields null for every column instead of failing.
            IAction action = (IAction) actions_.get(rowIndex);
            if(action != null) {
                switch(vColIndex) {
                    case ACTION_COLUMN_INDEX :
                        // The renderer replaces this identifier with the action's display name
                        // when painting.
                        return action.getIdentifier();
                    case DESCRIPTION_COLUMN_INDEX :
                        return action.getValue(Action.SHORT_DESCRIPTION);
                    default:
                        break;
                }
            }
            return null;
        }
        
        /**
         * Get Action instance from list by given row index.
         */
        public IAction getAction(int rowIndex) {
            // Throws IndexOutOfBoundsException for a row outside the list.
            return (IAction) actions_.get(rowIndex);
        }
        
        /**
         * Save action to the list on the given row index.
         */
        public void setAction(int rowIndex, IAction action) {
            // Replaces the entry but fires no table event, so the caller must refresh the view.
            actions_.set(rowIndex, action);
        }
        
        /**
         * Adds action to list.
         */
        public void addAction (IAction action) {
            actions_.add(action);
            // Reports the new last row; for example, adding to an empty list fires an insert for
            // row 0 only.
            fireTableRowsInserted(actions_.size()-1, actions_.size()-1);
        }
        
        /**
         * Remove action from list.
         */
        public void removeAction (IAction action) {
            // indexOf uses equals and matches the first equal entry; an action that is not in the
            // list is ignored, and no event fires.
            int index = actions_.indexOf(action);
            if (index >= 0) {
                actions_.remove(index);
                fireTableRowsDeleted(index, index);
            }
        }
        
        /**
         * Returns the toString of each action's identifier in row order; an empty list gives an
         * empty array.
         */
        public String[] getActionIds() {
         
            // Prepare array for storing action ids
            String[] actionIds = new String[actions_.size()];

            // Fill array
            for (int i=0; i<actionIds.length; i++) {
                actionIds[i] = getAction(i).getIdentifier().toString();
            }
            
            return actionIds;
        }
    }
}
