/*
 * Swing panel that edits tree-view required fields as a three-column table of metadata id, level
 * id and comma-separated field names, grouped by metadata and sorted by metadata then level.
 * setRequiredFieldsInfo fills one row per restricted level for each tree metadata name and makes
 * sure every name has a "*" row. getRequiredFieldsInfo turns every row back into a level
 * restriction with sorted, de-duplicated fields. The combo box and Add button insert a new level
 * for the selected row's metadata, and Remove deletes the selected row unless its level is "*".
 * Column layout is restored when the panel is shown and stored when it is removed.
 */
package com.zalrizo.report.permissions.tree.edit.view;

import com.zalrizo.report.permissions.tree.view.RPTTreeRequiredFieldsInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.editors.VTextEditor;
import com.zalrizo.view.table.advanced.VAdvancedTable;
import com.zalrizo.view.table.advanced.cellgrouping.DefaultCellGroupingModel;
import com.zalrizo.view.table.advanced.cellgrouping.ICellGroupingModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Implements panel which is used to edit Tree View Required Fields
 *
 */
public class RPTTreeRequiredFieldsInfoEditorPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  
  /**
   * The index constants below must match positions in this array, because the sort condition and
   * the grouping model refer to columns by these names.
   */
  private static final String[] COLUMN_NAMES = {"MetaData", "Level", "Required Fields"};
  private static final int META_DATA_COLUMN       = 0;
  private static final int LEVEL_COLUMN           = 1;
  private static final int REQUIRED_FIELDS_COLUMN = 2;
  
  /** Width of the combo box to enter level */
  private static final int COMBO_BOX_WIDTH = 150;
  /**
   * One key serves both the combo box history and the table's stored column order and sizes.
   */
  private static final String HISTORY_KEY = "treeStateFilteringEditorHistory";

  VAdvancedTable table_;
  VHistComboBox historyComboBox_;
  
  public RPTTreeRequiredFieldsInfoEditorPanel() {
    prepare();
  }
  
  protected void prepare() {
    table_ = new VAdvancedTable();
    table_.setModel(createTableModel());
    table_.setCellGroupingModel(createCellGroupingModel());
    table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table_.setSortingCondition(new String[] { 
      COLUMN_NAMES[META_DATA_COLUMN], 
      COLUMN_NAMES[LEVEL_COLUMN] }, new boolean[] { true, true } );

    historyComboBox_ = new VHistComboBox(HISTORY_KEY);
    historyComboBox_.setPreferredSize(new Dimension(COMBO_BOX_WIDTH, historyComboBox_.getPreferredSize().height));
    
    final JButton addButton = new JButton("Add");
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addRestriction();
      }
    });
    // Both buttons start disabled; the selection listener below enables them once a row is
    // selected.
    addButton.setEnabled(false);

    final JButton removeButton = new JButton("Remove");
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeRestriction();
      }
    });
    removeButton.setEnabled(false);
    
    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    final JLabel label = new JLabel("New level:");
    northPanel.add(label);
    northPanel.add(historyComboBox_);
    northPanel.add(addButton);
    northPanel.add(removeButton);
    label.setLabelFor(historyComboBox_);

    setLayout(new BorderLayout());
    add(northPanel, BorderLayout.NORTH);
    add(new JScrollPane(table_), BorderLayout.CENTER);

    table_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // A model index, with -1 meaning no selection; it is read from the model, not the view.
        int row = table_.getSelectedModelRow();
        
        addButton.setEnabled(row != -1);
        historyComboBox_.setEnabled(row != -1);
        label.setEnabled(row != -1);
        
        if (row != -1) {
          String levelId = (String)table_.getModel().getValueAt(row, LEVEL_COLUMN);
          // The "*" row cannot be removed, matching setRequiredFieldsInfo, which always adds one
          // per metadata.
          removeButton.setEnabled(!levelId.equals("*"));
        }
        else
          removeButton.setEnabled(false);
      }
    });
    
    table_.getColumnModel().getColumn(REQUIRED_FIELDS_COLUMN).setCellEditor(new VTextEditor());
    table_.getColumnModel().getColumn(REQUIRED_FIELDS_COLUMN).setCellRenderer(new VTextEditor());
  }
  
  protected TableModel createTableModel() {
    return new DefaultTableModel(COLUMN_NAMES, 0) {
      private static final long serialVersionUID = 1L;

      public boolean isCellEditable(int row, int column) {
        // Only the required fields cell is editable; metadata and level are fixed once a row
        // exists.
        return column == REQUIRED_FIELDS_COLUMN;
      }
    };
  }

  protected ICellGroupingModel createCellGroupingModel(){
    return new DefaultCellGroupingModel(
      new String[]{ COLUMN_NAMES[0] }
    );
  }

  public void addNotify() {
    super.addNotify();
    table_.restoreColumnOrderAndSizes(HISTORY_KEY);
  }

  public void removeNotify() {
   // Ends any active cell edit before the column layout is recorded.
   if(table_.isEditing()) {
      table_.removeEditor();
    }
    
    for (int i = 0; i < table_.getColumnCount(); ++i)
      table_.addResizedColumnName(table_.getColumnName(i));
   
    table_.storeColumnOrderAndSizes(HISTORY_KEY);
    super.removeNotify();
  }

  /**
   * Adds the level entered in the combo box with empty required fields
   * for the metadata of the selected row
   */
  protected void addRestriction() {
    if(table_.isEditing())
      table_.removeEditor();
    
    // Add is enabled only while a row is selected, so row is not -1 here.
    int row = table_.getSelectedModelRow();
    
    String metaDataId = (String)table_.getModel().getValueAt(row, META_DATA_COLUMN);
    // The text is trimmed, so input made only of spaces is rejected as empty.
    String levelId = historyComboBox_.getText().trim();
  
    if (levelId.length() == 0) {
      JOptionPane.showMessageDialog(this, "Level identifier cannot be empty.", "Warning", JOptionPane.WARNING_MESSAGE);
      return;
    }
   
    boolean found = false;
    
    // Checks all rows for the same metadata and level pair. For example, adding "2" for a metadata
    // that already has a "2" row shows a warning instead of adding a row.
    for (int i = 0; i < table_.getModel().getRowCount(); ++i) {
      if (metaDataId.equals(table_.getModel().getValueAt(i, META_DATA_COLUMN)) && 
          levelId.equals(table_.getModel().getValueAt(i, LEVEL_COLUMN))) {
        found = true;
        break;
      }
    }
    
    // The new row is inserted at the selected model position with an empty field string.
    if (!found)
      ((DefaultTableModel)table_.getModel()).insertRow(row, new Object[]{metaDataId, levelId, ""});
    else
      JOptionPane.showMessageDialog(this, "This level was already added.", "Warning", JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Removes currently selected restriction
   */
  protected void removeRestriction() {
    if(table_.isEditing())
      table_.removeEditor();
   
    ((DefaultTableModel)table_.getModel()).removeRow(table_.getSelectedModelRow());
  }

  /**
   * Sets the RPTTreeRequiredFieldsInfo object to be edited
   */
  public void setRequiredFieldsInfo(RPTTreeRequiredFieldsInfo metaDataFilters) {
    if(table_.isEditing())
      table_.removeEditor(); 

    ((DefaultTableModel)table_.getModel()).setRowCount(0);

    // Rows are built only for the names returned here. Restrictions in the argument for any other
    // metadata are not shown, so they are absent from what getRequiredFieldsInfo later builds.
    String[] metaDataIds = RPTUtilityFunctions.getTreeMetaDataNames();
    
    for (int i = 0; i < metaDataIds.length; i++) {
      String[] levelIds = metaDataFilters.getRestrictedLevelIds(metaDataIds[i]);
      boolean defaultLevelIncluded = false;
      
      //add all the defined levels, checking that "*" was included
      for (int j = 0; j < levelIds.length; ++j) {
        ((DefaultTableModel)table_.getModel()).addRow(
          new Object[] { metaDataIds[i], levelIds[j], 
            metaDataFilters.getRequiredFieldsValue(metaDataIds[i], levelIds[j]) });
        
        // Remembers whether this metadata already had a "*" level. For example, levels "1" and "*"
        // give two rows and no extra row, while levels "1" and "2" get a third "*" row.
        defaultLevelIncluded |= levelIds[j].equals("*");
      }
      
      //if default "*" level was not included, we add it manually
      if (!defaultLevelIncluded) {
        ((DefaultTableModel)table_.getModel()).addRow(new Object[] { metaDataIds[i], "*", "" });
      }
    }
  }
  
  /**
   * @return the RPTTreeRequiredFieldsInfo built from all rows of the table
   */
  public RPTTreeRequiredFieldsInfo getRequiredFieldsInfo() {
    // Every row becomes a restriction, including "*" rows and rows whose field text is empty.
    int rowCount = table_.getModel().getRowCount();
    RPTTreeRequiredFieldsInfo.LevelRestriction[] result = new RPTTreeRequiredFieldsInfo.LevelRestriction[rowCount];
    
    for (int i = 0; i < rowCount; ++i) {
      Object metaDataId = table_.getModel().getValueAt(i, META_DATA_COLUMN);
      String levelId = (String)table_.getModel().getValueAt(i, LEVEL_COLUMN);
      // The cell text is split on commas before duplicates are removed below.
      String[] requiredFields = UtilityFunctions.getTokens((String)table_.getModel().getValueAt(i, REQUIRED_FIELDS_COLUMN), ",", true);
      
      result[i] = new RPTTreeRequiredFieldsInfo.LevelRestriction(metaDataId, levelId, sortAndRemoveDuplicates(requiredFields));
    }
    
    return new RPTTreeRequiredFieldsInfo(result);    
  }

  /**
   * Sorting puts equal names next to each other, so a single pass that compares each name with the
   * previous one removes repeats. For example, ["b", "a", "b"] becomes ["a", "b"].
   */
  private String[] sortAndRemoveDuplicates(String[] requiredFields) {
    ArrayList<String> l = new ArrayList<String>();
    UtilityFunctions.addAll(l, requiredFields);
    
    Collections.sort(l);
    
    Iterator<String> it = l.iterator();
    String last = null;
    
    while (it.hasNext()) {
      String str = it.next();
      if (last != null && last.equals(str))
        it.remove();
      
      last = str;
    }
    
    return l.toArray(new String[l.size()]);
  }
}
