/*
 * Builds the Swing panel that edits an RPTNavigateActionSpec, with two modes chosen by radio
 * buttons. In the opposite mode the user picks another navigate action through a dialog, and only
 * its identifier is kept. In the synchronize mode the user sets a source report, tree level and
 * expression, plus a table of target rows, each with a window, report, level, expression and mode.
 * setActionSpec copies a spec into these controls. checkEditorData validates the controls and
 * builds a new spec, which getActionSpec then returns. Report names, tree levels and field
 * metadata are looked up in the active window or in the frame registry, and the metadata drives
 * the expression editors.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTFrameRegistry.IRPTFrameInfo;
import com.zalrizo.app.report.client.actions.RPTNavigateActionSpec.NavigationMode;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IFieldsMetaDataAware;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.JOptionPane;

/**
 * The panel is itself the editor component, and the radio-button choice decides which of the two
 * lazily built center panels is shown.
 */
public class RPTNavigateActionSpecEditor extends JPanel implements IActionSpecEditor<RPTNavigateActionSpec>{
    private static final long serialVersionUID = 1L;
    
    private final String synchronizeText = "Synchronize selection";
    private final String unsynchronizeText = "Unsynchronize";
    private final String singleSelectionText = "Perform only for single selection";

    /**
     * Groups the two radio buttons so selecting one deselects the other; checkEditorData branches
     * on which one is selected.
     */
    private ButtonGroup modeGroup;
    private JRadioButton synchronizeButton = new JRadioButton(synchronizeText);
    private JRadioButton unsynchronizeButton = new JRadioButton(unsynchronizeText);
    
    /**
     * Built by createOppositeNavigationPanel on first access through getOppositeNavigationPanel,
     * and null before that.
     */
    JPanel oppositeNavigationPanel_;
    private JLabel navigationActionLabel;
    private JTextField navigationActionField;
    /**
     * Identifier string of the chosen navigation action, or null when none is chosen;
     * checkEditorData requires it to be non-empty in the opposite mode.
     */
    private String navigationActionId;
    private JButton changeButton;
    
    private JCheckBox singleSelectionCheckBox = new JCheckBox(singleSelectionText);
    private JPanel synchronizePanel;
    
    /**
     * These labels are both the table's column headers and the keys that createTargetTable passes
     * to getColumn, so each must match the model's columnNames_ exactly. They are static so the
     * static nested model can use them.
     */
    private static final String windowNameLabel = "Window name";
    private static final String reportNameLabel = "Report name";
    private static final String treeLevelLabel = "Tree level";
    private static final String expressionLabel = "Expression";
    private static final String modeLabel = "Mode";
    
    /**
     * The source and target widgets are created in createSynchronizePanel and stay null until that
     * runs.
     */
    private VComboBox sourceReportBox;
    private VComboBox sourceTreeLevelBox;
    private VTextFormatEditor sourceExpressionEditor;
    private VTable targetTable;
    private ReportListTableModel targetModel;
    private JButton addButton;
    private JButton removeButton;
    
    /**
     * Set only by a successful checkEditorData, so it is null until then and keeps its previous
     * value when validation throws.
     */
    private RPTNavigateActionSpec spec;

    /**
     * Wires the mode radio buttons, then clicks the synchronize button to show the initial panel.
     */
    public RPTNavigateActionSpecEditor() {
        modeGroup = new ButtonGroup();
        modeGroup.add(synchronizeButton);
        modeGroup.add(unsynchronizeButton);
        
        setLayout(new BorderLayout());
        JPanel radioPanel = new JPanel(new BorderLayout());
        radioPanel.add(synchronizeButton, BorderLayout.WEST);
        radioPanel.add(unsynchronizeButton, BorderLayout.CENTER);
        add(radioPanel, BorderLayout.NORTH);
        
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateVisiblePanel();
            }
        };
        synchronizeButton.addActionListener(l);
        unsynchronizeButton.addActionListener(l);
        // Must run after the listeners are attached: the click calls updateVisiblePanel, and that
        // call builds both center panels. Later code reads their widgets without null checks.
        synchronizeButton.doClick();
    }

    /**
     * Swaps the CENTER child of the BorderLayout. The remove call goes through a lazy getter, so
     * the first call creates the hidden panel as well as the shown one.
     */
    private void updateVisiblePanel() {
        if (!synchronizeButton.isSelected()) {
            add(getOppositeNavigationPanel(), BorderLayout.CENTER);
            remove(getSynchronizePanel());
        } else {
            add(getSynchronizePanel(), BorderLayout.CENTER);
            remove(getOppositeNavigationPanel());
        }
        // The container changed its children, so it must be repainted and revalidated before the
        // new panel shows.
        repaint();
        validate();
    }
    
    /**
     * Builds a one-row form with a read-only action name and a Change button. Because the field
     * cannot be edited, navigationActionId changes only through the dialog or setActionSpec.
     */
    private void createOppositeNavigationPanel() {
        oppositeNavigationPanel_ = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        changeButton = new JButton("Change...");
        navigationActionField = new JTextField();
        navigationActionField.setColumns(25);
        navigationActionField.setEditable(false);
        navigationActionLabel = new JLabel("Navigation action:");
        panel.add(navigationActionLabel, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
        panel.add(navigationActionField, new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,0,5),0,0));
        panel.add(changeButton, new GridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,5),0,0));
        
        oppositeNavigationPanel_.add(panel, BorderLayout.NORTH);
        
        changeButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // The dialog returns null on cancel, and the current selection is then kept.
                IAction action = showActionDialog(navigationActionId);
                if (action != null)
                {
                    setSelectedAction(action);
                }
            }

        });
    }
    
    /**
     * Opens a modal chooser that lists only RPTNavigateAction actions whose spec is not opposite,
     * with the current action preselected. On OK it returns the single selected action; otherwise
     * it returns null.
     */
    private IAction showActionDialog(String actionId)
    {
        VActionListDialog dlg = VActionListDialog.createDialog(this, "Choose Action", VActionListDialog.BOTH_ACTIONS_MODE, VActionListDialog.ACTIONS_ONLY_MODE, true, new Class[] {RPTNavigateAction.class}, null, null, new IItemFilter<RPTNavigateAction>()
        {

            public boolean accept(RPTNavigateAction item)
            {
                // Excludes opposite actions, so an opposite navigation always points at a
                // synchronizing one.
                return !item.getSpec().isOpposite();
            }

        });
        // With single selection the selected-actions array holds one entry on OK, so index 0 is
        // the chosen action.
        dlg.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dlg.setSelectedAction(ActionUtilities.findDefaultOrCustomAction(actionId));
        if (dlg.showModal() == JOptionPane.OK_OPTION)
        {
            return dlg.getSelectedActions()[0];
        }
        return null;
    }
    
    /**
     * Keeps the displayed name and the stored identifier in step; null clears both.
     */
    private void setSelectedAction(IAction action)
    {
        if (action != null)
        {
            navigationActionField.setText((String) action.getValue("Name"));
            navigationActionId = action.getIdentifier().toString();
        }
        else
        {
            navigationActionField.setText("");
            navigationActionId = null;
        }
    }
    
    /**
     * Lazy getter; the panel is built on first call and reused after that.
     */
    private JPanel getOppositeNavigationPanel() {
        if (oppositeNavigationPanel_ == null) {
            createOppositeNavigationPanel();
        }
        return oppositeNavigationPanel_;
    }
    
    /**
     * Lazy getter; the panel is built on first call and reused after that.
     */
    private JPanel getSynchronizePanel() {
        if (synchronizePanel == null) {
            createSynchronizePanel();
        }
        return synchronizePanel;
    }
    
    /**
     * Creates the source widgets and the target table, then lays them out. Picking a source report
     * reloads the level list, and picking a level reloads the fields offered by the source
     * expression editor.
     */
    private void createSynchronizePanel() {
        sourceReportBox = createSourceReportEditor();
        sourceExpressionEditor = createSourceTextFormatEditor();
        
        sourceReportBox.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                refreshSourceLevels();
            }
        });
        
        sourceTreeLevelBox = new VComboBox();
        // The level items are grouper ids, not strings, and a DefaultListCellRenderer shows each
        // one through its toString.
        sourceTreeLevelBox.setRenderer(new DefaultListCellRenderer());      
        // Editable so a level can be typed even when the report is not open and the list is empty.
        sourceTreeLevelBox.setEditable(true);
        sourceTreeLevelBox.setEditorPromptText("<tree level>");
        sourceTreeLevelBox.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                refreshSourceFields();
            }
        });
        
        createTargetTable();
        JScrollPane scroll = new JScrollPane(targetTable);
        scroll.setPreferredSize(new Dimension(0, 100));
        
        addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Commits any cell edit in progress before the row count changes, so the edited
                // value lands in its own row.
                targetTable.editingStopped(null);
                
                targetModel.addNewTargetReport();
                // New rows are appended, so the last row index is rowCount - 1, and that row is
                // selected.
                int row = targetTable.getRowCount();
                targetTable.getSelectionModel().setSelectionInterval(row - 1, row - 1);
                removeButton.setEnabled(true);
            }
        });
        
        removeButton = new JButton("Remove");
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Commits any open edit first, so the editor is not left on a row that is about to
                // be removed.
                targetTable.editingStopped(null);
                int[] selectedRows = targetTable.getSelectedRows();
                // Sorting lets the loop remove from the highest index down, so each removal leaves
                // the lower indices still to be removed unchanged.
                Arrays.sort(selectedRows);
                for (int i = selectedRows.length - 1; i >= 0; i--) {
                    targetModel.removeTargetReport(selectedRows[i]);
                    // Moves the selection onto the nearest surviving row. For example, with rows
                    // 0..4 and {1,3} selected: removing 3 leaves 4 rows and selects 3, then
                    // removing 1 leaves 3 rows and selects 1. When the table empties the index
                    // becomes -1, nothing is selected and Remove is disabled.
                    if (selectedRows[i] >= targetTable.getRowCount()) {
                        selectedRows[i] = targetTable.getRowCount() - 1;
                    }
                    if (selectedRows[i] >= 0) {
                        targetTable.getSelectionModel().setSelectionInterval(selectedRows[i], selectedRows[i]);
                    }
                    
                    removeButton.setEnabled(selectedRows[i] >= 0);
                }
            }
        });
        
        // Keeps Remove enabled only while a valid row is selected.
        targetTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                int row = targetTable.getSelectedRow();
                removeButton.setEnabled(row >= 0 && row < targetModel.getRowCount());
            }
        
        });
        
        JPanel targetReportsPanel = new JPanel(new BorderLayout());
        targetReportsPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Target Reports "),
                BorderFactory.createEmptyBorder(0, 5, 0, 5)));
        VEqualSizeButtonPanel bottomPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
        targetReportsPanel.add(scroll, BorderLayout.CENTER);
        targetReportsPanel.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.addButton(addButton);
        bottomPanel.addButton(removeButton);
        
        JPanel sourceReportPanel = new JPanel(new GridBagLayout());
        sourceReportPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Source Report "),
                BorderFactory.createEmptyBorder(0, 5, 0, 5)));
        // Row 0 holds the label, the report box and the level box, followed by a filler panel.
        sourceReportPanel.add(new JLabel(reportNameLabel + ":"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        sourceReportPanel.add(sourceReportBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        sourceReportPanel.add(sourceTreeLevelBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));        
        // Filler with weightx 1 that takes the extra width, so the two combo boxes keep their
        // preferred size and stay left-aligned.
        sourceReportPanel.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        
        sourceReportPanel.add(new JLabel(expressionLabel + ":"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        // The expression editor spans columns 1 to 3 and stretches horizontally under the report
        // and level boxes.
        sourceReportPanel.add(sourceExpressionEditor, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 0), 0, 0));
        
        
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(singleSelectionCheckBox, BorderLayout.NORTH);
        northPanel.add(sourceReportPanel, BorderLayout.CENTER);
        
        // The single-selection checkbox and the source form sit at the top, and the target table
        // fills the remaining space.
        synchronizePanel = new JPanel(new BorderLayout());
        synchronizePanel.add(northPanel, BorderLayout.NORTH);
        synchronizePanel.add(targetReportsPanel, BorderLayout.CENTER);
    }
    
    /**
     * Overridable factory. It lists the view names of the active window, is editable so names not
     * currently open can be typed, and starts with no selection.
     */
    protected VComboBox createSourceReportEditor() {
        VComboBox result = new VComboBox(getAllOpenReportNames());
        result.setEditable(true);
        result.setSelectedItem(null);
        
        return result;
    }
    
    /**
     * Overridable factory for the source expression editor.
     */
    protected VTextFormatEditor createSourceTextFormatEditor() {
        return new VTextFormatEditor();
    }
    
    /**
     * Reads the typed text of the editors, not the selected items, so typed names are honoured. It
     * rebuilds the level list from the report's grouper ids in the active window, passing a null
     * window name. The level text is saved first and restored after setModel, because replacing
     * the model would otherwise change the shown level.
     */
    private void refreshSourceLevels() {
        String navigationReport = ((JTextComponent) sourceReportBox.getEditor().getEditorComponent()).getText();
        if (navigationReport != null) {
            String tmpNavigationLevel = ((JTextComponent) sourceTreeLevelBox.getEditor().getEditorComponent()).getText();
            Object[] levels = getReportLevels(null, navigationReport);
            sourceTreeLevelBox.setModel(new DefaultComboBoxModel<Object>(levels));
            sourceTreeLevelBox.setSelectedItem(tmpNavigationLevel);
        } else {
            sourceExpressionEditor.setFieldsMetaData(null);
            sourceTreeLevelBox.setModel(new DefaultComboBoxModel<Object>());
        }
    }
    
    /**
     * Gives the source expression editor the field metadata for the typed report and level, or
     * null when the view is not found in the active window.
     */
    private void refreshSourceFields() {
        String navigationReport = ((JTextComponent) sourceReportBox.getEditor().getEditorComponent()).getText();
        if (navigationReport != null) {
            String navigationLevel = ((JTextComponent) sourceTreeLevelBox.getEditor().getEditorComponent()).getText();
            IFieldsMetaData meta = getReportFieldsMetaData(navigationReport, navigationLevel);
            sourceExpressionEditor.setFieldsMetaData(meta);
        }
    }
    
    /**
     * Sets the source expression text only when a source field is given; a null field leaves the
     * editor unchanged.
     */
    protected void updateSourceFieldEditor(String sourceField) {
        String navigationReport = ((JTextComponent) sourceReportBox.getEditor().getEditorComponent()).getText();
        if ((navigationReport != null) && (sourceField != null)) {
            sourceExpressionEditor.setText(sourceField);
        } 
    }
    
    /**
     * Tries the view types in a fixed order: IFieldsMetaDataAware first, then a base table view,
     * then a tree view. Any other view, including null, yields null. For a tree it uses the named
     * level when one is given, and otherwise merges every level's fields, keeping the first
     * level's entry for each id. For example, levels A{x,y} and B{y,z} merge to x, y from A, and
     * z.
     */
    static IFieldsMetaData getReportFieldsMetaData(IRPTView v, String level) {
        IFieldsMetaData fieldsMetaData = null;
        if (v instanceof IFieldsMetaDataAware) {
            fieldsMetaData = ((IFieldsMetaDataAware) v).getFieldsMetaData();
        } else if (v instanceof IRPTBaseTableView) {
            fieldsMetaData = ((IRPTBaseTableView) v).getClientTableInfo().getFieldsMetaData();
        } else if (v instanceof RPTTreeView) {
            if (!UtilityFunctions.isEmpty(level)) {
                fieldsMetaData = ((RPTTreeView) v).getTreeSpec().getFieldsMetaData(level);
            }
            if (fieldsMetaData == null) {
                BaseFieldsMetaData meta = new BaseFieldsMetaData();
                Object[] levels = ((RPTTreeView) v).getTreeSpec().getGrouperIds();
                for (int i = 0; i < levels.length; i++) {
                    IFieldsMetaData levelFieldsMetaData = ((RPTTreeView) v).getTreeSpec().getFieldsMetaData(levels[i]);
                    Object[] fields = levelFieldsMetaData.getAllFieldIds();
                    for (int j = 0; j < fields.length; j++) {
                        if (meta.getFieldMetaDataById(fields[j]) == null) {
                            meta.addFieldMetaData(levelFieldsMetaData.getFieldMetaDataById(fields[j])); 
                        }
                    }
                }
                fieldsMetaData = meta;
            }
        }
        return fieldsMetaData;
    }
    
    /**
     * Searches only the active window. It returns null when the name is null, when the window is
     * not a views provider, or when no view matches.
     */
    static IRPTView getRPTView(String name) {
        if (name == null) {
            return null;
        }
        Window window = FrameManagerRegistry.getInstance().getActiveWindow();
        IRPTView v = null;
        if (window instanceof IRPTViewsProvider) {
            v = ((IRPTViewsProvider) window).findViewByName(name, false, false);
        }
        return v;
    }

    /**
     * Looks the report up by name in the active window, then derives its metadata for the level.
     */
    static IFieldsMetaData getReportFieldsMetaData(String reportName, String level) {
        IRPTView v = getRPTView(reportName);
        return getReportFieldsMetaData(v, level);
    }
 
    /**
     * Returns field identifiers sorted with Arrays.sort, so the ids must be mutually Comparable.
     * For a tree with no level, or a level that has no fields, it merges the ids of all grouper
     * levels without duplicates. A view that is not found or has another type yields an empty
     * array.
     */
    protected Object[] getReportFields(String reportName, String level) {
        Window window = FrameManagerRegistry.getInstance().getActiveWindow();
        IRPTView v = null;
        if (window instanceof IRPTViewsProvider) {
            v = ((IRPTViewsProvider) window).findViewByName(reportName, false, false);
        }
        Object[] fields = new Object[0];
        if (v instanceof IRPTBaseTableView) {
            fields = ((IRPTBaseTableView) v).getClientTableInfo().getFieldIdentifiers();
        } else if (v instanceof RPTTreeView) {
            if (level != null) {
                fields = ((RPTTreeView) v).getTreeSpec().getFieldIdentifiers(level);
            }
            if ((fields == null) || (fields.length == 0)) {
                ArrayList<Object> allFieldIds = new ArrayList<Object>();
                Object[] levels = ((RPTTreeView) v).getTreeSpec().getGrouperIds();
                for (int i = 0; i < levels.length; i++) {
                    Object[] fieldsIds = ((RPTTreeView) v).getTreeSpec().getFieldIdentifiers(levels[i]);
                    for (int j = 0; j < fieldsIds.length; j++) {
                        if (!allFieldIds.contains(fieldsIds[j])) {
                            allFieldIds.add(fieldsIds[j]);
                        }
                    }
                }
                fields = allFieldIds.toArray(new Object[allFieldIds.size()]);
            }
        }
        if (fields != null) {
            Arrays.sort(fields);
        }
        return fields;
    }

    /**
     * An empty or null window name means the active window; any other name is resolved as a frame
     * alias. When a views provider is found, the levels come from the live tree view and are
     * sorted, and a non-tree view gives an empty array. Without a provider, the alias's registered
     * frame spec is scanned for a tree view spec with the same report name. In that case the last
     * match wins and the result is not sorted.
     */
    protected Object[] getReportLevels(String windowName, String reportName) {
        IRPTViewsProvider viewProvider = null;
        if ((windowName == null) || windowName.isEmpty()) {
            Window frame = FrameManagerRegistry.getInstance().getActiveWindow();
            if (frame instanceof IRPTViewsProvider) {
                viewProvider = (IRPTViewsProvider) frame;
            }
        } else {
            VFrame frame = RPTNavigateAction.getFrameByAlias(windowName, false);
            if (frame instanceof IRPTViewsProvider) {
                viewProvider = (IRPTViewsProvider) frame;
            }
        }
        
        
        Object[] levels = new Object[0];
        if (viewProvider != null) {
            IRPTView v = viewProvider.findViewByName(reportName, false, false);
            if (v instanceof RPTTreeView) {
                levels = ((RPTTreeView) v).getTreeSpec().getGrouperIds();
            }
            if (levels != null) {
                Arrays.sort(levels);
            }
        } else {
            IRPTViewSpec[] views = RPTFrameRegistry.getInstance().findFrameByAlias(windowName).getFrameSpec().getContainerSpec().getViewsSpecs();
            for (IRPTViewSpec viewSpec : views) {
                if (viewSpec.getViewName().equals(reportName) && viewSpec instanceof RPTTreeViewSpec) {
                    levels = ((RPTTreeViewSpec)viewSpec).getTreeSpec().getGrouperIds();
                }
            }
        }
        return levels;
    }

    /**
     * Builds the target model and table and installs an editor per column. Every editor starts on
     * a double click.
     */
    protected void createTargetTable() {
        targetModel = new ReportListTableModel();
        targetTable = new VTable();
        targetTable.setRowHeight(20);
        targetTable.setModel(targetModel);
        
        // getColumn looks columns up by header text, so this label must equal the model's column
        // name or the lookup fails with IllegalArgumentException.
        TableColumn column = targetTable.getColumn(reportNameLabel);
        // Starts with the active window's view names. The listener below replaces these choices
        // when the row's window maps to a registered frame.
        final VComboBox targetReportComboBox = new VComboBox(getAllOpenReportNames());
        targetReportComboBox.setEditable(true);
        DefaultCellEditor reportEditor = new DefaultCellEditor(targetReportComboBox);
        reportEditor.setClickCountToStart(2);
        column.setCellEditor(reportEditor);
        
        TableColumn windowNameColumn = targetTable.getColumn(windowNameLabel);
        VComboBox windowNameBox = new VComboBox(getFrameAliases());
        windowNameBox.setEditable(true);
        DefaultCellEditor windowNameEditor = new DefaultCellEditor(windowNameBox);
        windowNameEditor.setClickCountToStart(2);
        windowNameColumn.setCellEditor(windowNameEditor);
        
        targetTable.addEditorComponentListener(new VTable.IEditorComponentListener() {      
            public void editorComponentRemoved(VTable table, Component editorComponent) {
            }     
            public void editorComponentActivated(VTable table, Component editorComponent) {
            }
            // Runs before any cell editor opens and uses the selected row, not the row being
            // edited. It maps the row's window alias to a frame name and, when one is found,
            // offers that frame's registered view names as report choices.
            public void editorComponentActivating(VTable table, int row, int column) {
                if (targetTable.getSelectedRow() > -1) {
                    String frameName = targetModel.getFrameName(targetTable.getSelectedRow());
                    String alias = getFrameNameByAlias(frameName);
                    if (alias != null && !alias.isEmpty()) {
                        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(getAllReportNames(alias));
                        targetReportComboBox.setModel(model);
                    }
                }
            }
        });
        
        TableColumn levelColumn = targetTable.getColumn(treeLevelLabel);
        final VComboBox targetLevelComboBox = new VComboBox();      
        targetLevelComboBox.setRenderer(new DefaultListCellRenderer());      
        targetLevelComboBox.setEditable(true);
        // DefaultCellEditor listens to its combo box and stops editing on each action event, and
        // setSelectedItem fires one. Clearing stopAllowed around that call keeps the edit open
        // while the previous text is restored.
        DefaultCellEditor levelEditor = new DefaultCellEditor(targetLevelComboBox) {
            private static final long serialVersionUID = 1L;
            private boolean stopAllowed = true;
            
            // Called as editing begins. It reloads the level choices for the selected row's window
            // and report, then puts back the text the editor showed before the model was replaced.
            public boolean shouldSelectCell(EventObject anEvent) {
                int row = targetTable.getSelectedRow();
                final String reportName = targetModel.getReportName(row);
                final String windowName = targetModel.getFrameName(row);
                Object[] levels = getReportLevels(windowName, reportName);
                String tmpNavigationLevel = ((JTextComponent) targetLevelComboBox.getEditor().getEditorComponent()).getText();
                targetLevelComboBox.setModel(new DefaultComboBoxModel<Object>(levels));
                
                stopAllowed = false;
                targetLevelComboBox.setSelectedItem(tmpNavigationLevel);
                stopAllowed = true;
                
                return super.shouldSelectCell(anEvent);
            }
            
            // Refuses to stop while stopAllowed is false; otherwise it stops normally.
            public boolean stopCellEditing() {
                if (stopAllowed) {
                    return super.stopCellEditing();
                } else {
                    return false;
                }
            }
        };
        levelEditor.setClickCountToStart(2);
        levelColumn.setCellEditor(levelEditor);
        
        TableColumn expressionColumn = targetTable.getColumn(expressionLabel);
        // A custom editor so each row's expression editor can offer the fields of that row's
        // report.
        TextExprCellEditor exprEditor = new TextExprCellEditor();
        exprEditor.setClickCountToStart(2);
        expressionColumn.setCellEditor(exprEditor);
        
        TableColumn modeColumn = targetTable.getColumn(modeLabel);
        // Offers every NavigationMode constant and does not allow an empty selection, so a row
        // always keeps a mode.
        VComboBox modeCombo = new VComboBox(RPTNavigateActionSpec.NavigationMode.values());
        modeCombo.setNullSelectionAllowed(false);
        modeColumn.setCellEditor(new DefaultCellEditor(modeCombo));
        ((DefaultCellEditor) modeColumn.getCellEditor()).setClickCountToStart(2);
    }

    /**
     * Shares one VTextFormatEditor across all rows, loading each row's field metadata before it is
     * shown. Its value is the editor's text.
     */
    private class TextExprCellEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 1L;
        
        private VTextFormatEditor editor = new VTextFormatEditor();
        /**
         * Defaults to 1; createTargetTable raises it to 2.
         */
        protected int clickCountToStart_ = 1;

        public Object getCellEditorValue() {
            return editor.getText();
        }

        public void setClickCountToStart(int clickCountToStart) {
            clickCountToStart_ = clickCountToStart;
        }
        
        public int getClickCountToStart() {
            return clickCountToStart_;
        }
        
        /**
         * Mouse events must reach the click threshold. Any other event, such as a key press,
         * starts editing at once.
         */
        public boolean isCellEditable(EventObject anEvent) {
            if (anEvent instanceof MouseEvent) {
                return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart_;
            }
            return true;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Metadata is looked up by row index in the model's map, so the row number must match
            // the key used when that entry was stored.
            editor.setFieldsMetaData(targetModel.fieldsMetaDatas_.get(row));
            editor.setText(value != null ? value.toString() : null);
            return editor;
        }
    }
    
    /**
     * Stores rows as five parallel lists in which index i of every list forms row i. The row count
     * is taken from reportNames_, so all lists must change together. fieldsMetaDatas_ holds the
     * field metadata for each row, keyed by row index.
     */
    protected static class ReportListTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * These indices follow the order of columnNames_ and must stay in step with it.
         */
        private static final int FRAME_COLUMN = 0;
        private static final int REPORT_COLUMN = 1;
        private static final int LEVEL_COLUMN = 2;
        private static final int EXPRESSION_COLUMN = 3;
        private static final int MODE_COLUMN = 4;

        protected final String[] columnNames_ = new String[]{windowNameLabel, reportNameLabel, treeLevelLabel, expressionLabel, modeLabel};
        protected ArrayList<String> frameNames_ = new ArrayList<String>();
        protected ArrayList<String> reportNames_ = new ArrayList<String>();
        protected ArrayList<String> levels_ = new ArrayList<String>();
        protected ArrayList<String> expressions_ = new ArrayList<String>();
        protected ArrayList<RPTNavigateActionSpec.NavigationMode> modes_ = new ArrayList<RPTNavigateActionSpec.NavigationMode>();
        protected IntToObjectHashMap<IFieldsMetaData> fieldsMetaDatas_ = new IntToObjectHashMap<IFieldsMetaData>();

        public ReportListTableModel() {
            super();
        }
        
        /**
         * Appends to the current lists without clearing them. Missing window names are padded with
         * "", for example 3 reports and 1 window give [w0, "", ""]. Levels must have at least as
         * many entries as reports, because metadata is built per report row from the report and
         * its level. Expressions and modes need the same length so every row can be read.
         */
        public void init(String[] windowName, String[] reportNames, String[] levels, String[] expressions, NavigationMode[] modes) {
            for (int i = 0; i < reportNames.length; i++) {
                if (i >= windowName.length) {
                    frameNames_.add("");
                } else {
                    frameNames_.add(windowName[i]);
                }
            }     
            for (int i = 0; i < reportNames.length; i++) {
                reportNames_.add(reportNames[i]);
            }
            for (int i = 0; i < levels.length; i++) {
                levels_.add(levels[i]);
            }
            for (int i = 0; i < expressions.length; i++) {
                expressions_.add(expressions[i]);
            }
            for (int i = 0; i < modes.length; i++) {
                modes_.add(modes[i]);
            }
            
            for (int i = 0; i < reportNames.length; i++) {
                String report = reportNames_.get(i);
                String level = levels_.get(i);
                // Metadata is resolved against the active window, whatever window the row names.
                fieldsMetaDatas_.put(i, getReportFieldsMetaData(report, level));
            }

            fireTableDataChanged();
        }
        
        public String getColumnName(int column) {
            return columnNames_[column];
        }

        public int getRowCount() {
            return reportNames_ != null ? reportNames_.size() : 0;
        }

        public int getColumnCount() {
            return columnNames_.length;
        }

        /**
         * The mode column reports NavigationMode, so the table renders its enum values. Every
         * other column is treated as String.
         */
        public Class getColumnClass(int columnIndex) {
            return columnIndex == MODE_COLUMN ? NavigationMode.class : String.class;
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        /**
         * An unknown column index returns null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object result = null;
            switch (columnIndex) {
                case FRAME_COLUMN:
                    result = frameNames_.get(rowIndex);
                    break;
                case REPORT_COLUMN:
                    result = reportNames_.get(rowIndex);
                    break;
                case LEVEL_COLUMN:
                    result = levels_.get(rowIndex);
                    break;
                case EXPRESSION_COLUMN:
                    result = expressions_.get(rowIndex);
                    break;
                case MODE_COLUMN:
                    result = modes_.get(rowIndex);
                    break;
            }
            return result;
        }
        
        /**
         * Values are cast to String, or to NavigationMode for the mode column. Changing the
         * report, or the level of a row that has a report, recomputes that row's metadata so the
         * expression editor offers the right fields. Changing the window does not. A single-cell
         * update event is fired in every case.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case FRAME_COLUMN:
                    frameNames_.set(rowIndex, (String) aValue);
                    break;
                case REPORT_COLUMN:
                    reportNames_.set(rowIndex, (String) aValue);
                    fieldsMetaDatas_.put(rowIndex, getReportFieldsMetaData((String) aValue, levels_.get(rowIndex)));
                    break;
                case LEVEL_COLUMN:
                    levels_.set(rowIndex, (String) aValue);
                    String reportName = reportNames_.get(rowIndex);
                    if (reportName != null && !reportName.isEmpty()) {
                        fieldsMetaDatas_.put(rowIndex, getReportFieldsMetaData(reportNames_.get(rowIndex), (String) aValue));
                    }
                    break;
                case EXPRESSION_COLUMN:
                    expressions_.set(rowIndex, (String) aValue);
                    break;
                case MODE_COLUMN:
                    modes_.set(rowIndex, (NavigationMode) aValue);
                    break;
            }
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
        }
        
        public String getFrameName(int rowIndex) {
            return (String) this.getValueAt(rowIndex, FRAME_COLUMN);
        }
        
        public String getReportName(int rowIndex) {
            return (String) this.getValueAt(rowIndex, REPORT_COLUMN);
        }

        public String getLevel(int rowIndex) {
            return (String) this.getValueAt(rowIndex, LEVEL_COLUMN);
        }
        
        public String getExpression(int rowIndex) {
            return (String) this.getValueAt(rowIndex, EXPRESSION_COLUMN);
        }
        
        public RPTNavigateActionSpec.NavigationMode getMode(int rowIndex) {
            return (RPTNavigateActionSpec.NavigationMode) this.getValueAt(rowIndex, MODE_COLUMN);
        }
        
        /**
         * New rows use "" instead of null, because checkEditorData calls startsWith on each
         * expression. The mode defaults to SELECT_AND_GROUP.
         */
        public void addNewTargetReport() {
            frameNames_.add("");
            reportNames_.add("");
            levels_.add("");
            expressions_.add("");
            modes_.add(RPTNavigateActionSpec.NavigationMode.SELECT_AND_GROUP);
            fireTableDataChanged();
        }

        /**
         * Ignores out-of-range indices, and removes the same index from all five lists so the rows
         * stay aligned.
         */
        public void removeTargetReport(int rowIndex) {
            if ((rowIndex >= 0) && (rowIndex < reportNames_.size())) {
                frameNames_.remove(rowIndex);
                reportNames_.remove(rowIndex);
                levels_.remove(rowIndex);
                expressions_.remove(rowIndex);
                modes_.remove(rowIndex);
                fireTableDataChanged();
            }
        }
    }

    public Class<RPTNavigateActionSpec> getActionSpecClass() {
        return RPTNavigateActionSpec.class;
    }

    /**
     * The panel itself is the component placed in the action dialog.
     */
    public Component getEditorComponent() {
        return this;
    }

    /**
     * For an opposite spec it clicks the opposite button, letting the listener swap panels, then
     * shows the referenced action's name and identifier. Otherwise it shows the synchronize panel
     * and fills the source controls. The report and level text are set before the refresh calls
     * because those calls read that text, and the target rows are added last. The spec field is
     * left unchanged.
     */
    public void setActionSpec(RPTNavigateActionSpec spec) {
        RPTNavigateActionSpec tmpSpec = spec;
        
        if (tmpSpec.isOpposite()) {
            unsynchronizeButton.doClick();
            IAction action = ActionUtilities.findDefaultOrCustomAction(tmpSpec.getNavigateActionId());
            navigationActionField.setText((String) action.getValue("Name"));
            navigationActionId = action.getIdentifier().toString();
        } else {
            synchronizeButton.doClick();
            singleSelectionCheckBox.setSelected(tmpSpec.isOnlyForSingleSelection());
            String sourceExpression = tmpSpec.getSourceExpression();
            String[] targetExpressions = tmpSpec.getTargetExpressions();
            ((JTextComponent) sourceReportBox.getEditor().getEditorComponent()).setText(tmpSpec.getSourceReportName());
            sourceTreeLevelBox.setText(tmpSpec.getSourceTreeLevel());
            updateSourceFieldEditor(sourceExpression);
            refreshSourceLevels();
            refreshSourceFields();

            targetModel.init(tmpSpec.getTargetFrameNames(), tmpSpec.getTargetReportNames(), 
                    tmpSpec.getTargetTreeLevels(), targetExpressions, tmpSpec.getNavigationModes());
        }
    }

    /**
     * Returns the spec built by the last successful checkEditorData, or null if none has succeeded
     * yet.
     */
    public RPTNavigateActionSpec getActionSpec() {
        return spec;
    }

    /**
     * In the opposite mode it requires an action identifier and builds a spec that holds only that
     * identifier. In the synchronize mode it copies the trimmed source values and every table row
     * into arrays, wraps bare field names in $( ), rejects filter rows whose expression is not a
     * single field, and builds the full spec. If it throws, the previous spec is kept.
     */
    public void checkEditorData() throws ActionConfigurationException {
        String message;
        if (unsynchronizeButton.isSelected()) {
            if (UtilityFunctions.isEmpty(navigationActionId)) {
                // The message reuses the label text, which gives "Navigation action: must be
                // specified".
                message = navigationActionLabel.getText() + " must be specified";
                throw new ActionConfigurationException(message);
            }
            spec = new RPTNavigateActionSpec(navigationActionId);
        } else {
            boolean singleSelection = singleSelectionCheckBox.isSelected();
            String sourceReportName = sourceReportBox.getText().trim();
            String expression = sourceExpressionEditor.getText().trim();
            String treeLevel = sourceTreeLevelBox.getText().trim();

            // fill target report data
            String[] navigationReports = new String[targetModel.getRowCount()];
            String[] navigationWindowName = new String[targetModel.getRowCount()];
            String[] navigationLevels = new String[targetModel.getRowCount()];
            String[] navigationExpressions = new String[targetModel.getRowCount()];
            NavigationMode[] navigationModes = new NavigationMode[targetModel.getRowCount()];
            IFieldsMetaData sourceFieldsMeta = sourceExpressionEditor.getFieldsMetaData();
            
            IntToObjectHashMap<IFieldsMetaData> targetFieldsMeta = targetModel.fieldsMetaDatas_;
            for (int i = 0; i < targetModel.getRowCount(); i++) {
                navigationWindowName[i] = targetModel.getFrameName(i);
                navigationReports[i] = targetModel.getReportName(i);
                navigationLevels[i] = targetModel.getLevel(i);
                navigationExpressions[i] = targetModel.getExpression(i);
                navigationModes[i] = targetModel.getMode(i);
            }
            
            // Target expressions are wrapped in this copy. They are not trimmed, unlike the source
            // expression.
            String[] tmpNavigationExpressions = navigationExpressions.clone();
            // update expression
            if (!expression.startsWith("$(") && (sourceFieldsMeta != null)) {
                Object[] fields = sourceFieldsMeta.getAllFieldIds();
                for (Object field : fields) {
                    if (field.equals(expression)) {
                        expression = "$(" + expression + ")";
                        break;
                    }
                }
            }
            
            // Applies the same wrapping to each target row using that row's metadata; a row with
            // no metadata keeps its text.
            for (int i = 0; i < tmpNavigationExpressions.length; i++) {
                if (!tmpNavigationExpressions[i].startsWith("$(") && targetFieldsMeta.get(i) != null) {
                    Object[] fields = targetFieldsMeta.get(i).getAllFieldIds();
                    for (Object field : fields) {
                        if (field.equals(tmpNavigationExpressions[i])) {
                            tmpNavigationExpressions[i] = "$(" + navigationExpressions[i] + ")";
                            break;
                        }
                    }
                }
            }
            
            // Runs after wrapping and collects every filter-mode row whose expression has no
            // single key according to TextFormatter, quoting each one and joining them with ";".
            // For example, if "a+b" and "c-d" are both filter rows without a single key, the
            // message lists "a+b";"c-d".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < tmpNavigationExpressions.length; i++) {
                String exp = tmpNavigationExpressions[i];
                NavigationMode mode = navigationModes[i];
                Object key = TextFormatter.getInstance().getSingleKeyIfSimpleExpression(exp);
                if (NavigationMode.isFilterMode(mode) && (key == null)) {
                    if (sb.length() > 0) {
                        sb.append(";");
                    }
                    sb.append("\"").append(exp).append("\"");
                }
            }
            if (sb.length() > 0) {
                throw new ActionConfigurationException("Filter can work only for single field expressions: " + sb.toString() + ".");
            }
            
            // Built from the wrapped target expressions and the possibly wrapped source
            // expression.
            spec = new RPTNavigateActionSpec(sourceReportName, singleSelection, expression, treeLevel, 
                        navigationWindowName, navigationReports, navigationLevels, tmpNavigationExpressions, navigationModes);
        }
    }
    
    /**
     * Looks up the view names the frame registry holds for the given frame name, in the set's
     * iteration order. An unknown frame gives an empty array.
     */
    static String[] getAllReportNames(String frameName) {
        if (RPTFrameRegistry.getInstance().getViewNamesPerFrame().get(frameName) != null) {
            return (String[]) ((Set) RPTFrameRegistry.getInstance().getViewNamesPerFrame().get(frameName)).toArray(new String[((Set) RPTFrameRegistry.getInstance().getViewNamesPerFrame().get(frameName)).size()]);
        }
        return new String[0];
    }
    
    /**
     * Names of the active window's views in getViewList order; empty when the active window is not
     * a views provider.
     */
    static String[] getAllOpenReportNames() {
        ArrayList<String> result = new ArrayList<String>();
        Window frame = FrameManagerRegistry.getInstance().getActiveWindow();
        if (frame instanceof IRPTViewsProvider) {
            IRPTView[] v = ((IRPTViewsProvider) frame).getViewList();
            for (IRPTView view : v) {
                result.add(view.getName());
            }
        }
        return result.toArray(new String[result.size()]);
    }
    
    /**
     * Aliases of all registered frames in registry order, offered as choices in the window-name
     * column.
     */
    private String[] getFrameAliases() {
        IRPTFrameInfo[] frameInfos = RPTFrameRegistry.getInstance().getFrames();
        String[] frames = new String[frameInfos.length];
        for (int i = 0; i < frameInfos.length; i++) {
            frames[i] = frameInfos[i].getFrameAlias();
        }
        return frames;
    }
    
    /**
     * Linear search that returns the frame name of the first registered frame whose alias equals
     * the given one, or null when none matches.
     */
    private String getFrameNameByAlias(String alias) {
        IRPTFrameInfo[] frameInfos = RPTFrameRegistry.getInstance().getFrames();
        for (int i = 0; i < frameInfos.length; i++) {
            if (frameInfos[i].getFrameAlias().equals(alias)) {
                return frameInfos[i].getFrameName();
            }
        }
        return null;
    }
}
