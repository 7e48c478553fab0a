package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.editors.VXmlNameCellEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Utility panel that manages table editor for generic parameters.
 */
public class ELTVParamsTablePanel extends JPanel {

   private static final long serialVersionUID = 1L;

   /**
    * Index of parameter name column
    */
   public static final int NAME_COLUMN_INDEX = 0;
   /**
    * Index of parameter value column
    */
   public static final int VALUE_COLUMN_INDEX = 1;

   private static final String[] COLUMN_NAMES = new String[] { "Name", "Value" };

   private boolean enabled;

   private VEqualSizeButtonPanel buttonPanel;
   private JButton               addButton;
   private JButton               deleteButton;
   private VSortedTable          paramsTable;

   private DefaultTableModel tableModel;

   /**
    * Creates panel.
    * @param enabled <code>true</code> if controls state should be enabled, <code>false</code> otherwise.
    */
   public ELTVParamsTablePanel(boolean enabled) {

      super(new BorderLayout());
      this.enabled = enabled;

      // prepare() creates the table and buttons, so it must run before updateButtonsState(), which
      // reads them.
      prepare();
      updateButtonsState();
   }

   /**
    * Enables/disables table and buttons.
    * @param enabled <code>true</code> to enable, <code>false</code> to disable.
    */
   @Override
   public void setEnabled(boolean enabled) {

      this.enabled = enabled;

      paramsTable.setEnabled(this.enabled);
      addButton.setEnabled(this.enabled);
      // Delete stays disabled while no row is selected, even when the panel is enabled.
      deleteButton.setEnabled(this.enabled && paramsTable.getSelectedRow() >= 0);
   }

   /**
    * Manages focus in a convenient way (based on content state).
    */
   @Override
   public void requestFocus() {
      // An empty table is skipped by focus traversal (see ParamTable), so focus goes to Add
      // instead.
      if(paramsTable.getRowCount() > 0) {
         paramsTable.requestFocus();
      } else {
         addButton.requestFocus();
      }
   }

   /**
    * Returns parameter table object
    * @return parameter table
    */
   public JTable getParamsTable() {
      return this.paramsTable;
   }

   /**
    * Returns parameter button panel object
    * @return parameter button panel
    */
   public VEqualSizeButtonPanel getButtonPanel() {
      return this.buttonPanel;
   }

   /**
    * Sets parameters, no validation is performed.
    * @param params parameters mappings to set
    * @param clearExisting <code>true</code> to clear already existing params, <code>false</code> to add
    *           parameters to already existing ones; an empty provided map always clears the table.
    */
   public void setParamsMap(Map<String, String> params, boolean clearExisting) {

      // An empty map clears the table even when clearExisting is false.
      if(params.isEmpty() || clearExisting) {
         tableModel.setRowCount(0);
      }

      // Rows go through ParamTableModel.addRow, so a name already in the table gets its value
      // replaced instead of a second row.
      params.forEach((name, value) -> tableModel.addRow(new String[] { name, value }));

      // The first row is selected only when the panel is enabled.
      if(paramsTable.getRowCount() > 0 && enabled) {
         paramsTable.setRowSelectionInterval(0, 0);
      }
   }

   /**
    * Returns parameters map.
    * @return mapping with parameters being stored.
    */
   public Map<String, String> getParamsMap() {

      // LinkedHashMap keeps table order. Names and values are trimmed and blank names are dropped,
      // so rows " a " and "a" give one entry holding the later row's value.
      Map<String, String> result = new LinkedHashMap<>(tableModel.getRowCount());

      for(int i = 0; i < tableModel.getRowCount(); i++) {

         // Both cells must be non-null, since toString() is called on them.
         String name = tableModel.getValueAt(i, NAME_COLUMN_INDEX).toString().trim();
         String value = tableModel.getValueAt(i, VALUE_COLUMN_INDEX).toString().trim();

         if(!name.isEmpty()) {
            result.put(name, value);
         }
      }

      return result;
   }

   /**
    * Removes from table row with provided parameter name.
    * @param paramName parameter name to remove
    */
   public void removeRowByParamName(String paramName) {
      
      // Only the first matching row is removed. The stored name is trimmed but paramName is
      // compared as given.
      for(int i = 0; i < tableModel.getRowCount(); i++) {

         String name = tableModel.getValueAt(i, NAME_COLUMN_INDEX).toString().trim();

         if(name.equals(paramName)) {
            tableModel.removeRow(i);
            return;
         }
      }
   }

   /**
    * Checks whether parameter names in table are duplicating. In case of errors shows alert.
    * @return <code>true</code> in case of no error, <code>false</code> in case of error
    */
   public boolean checkParamsForUniqueness() {

      // Names are compared as stored (untrimmed) and blank names are ignored. The second
      // occurrence of a name is the one reported.
      int rowIndex = 0;
      Set<String> paramSet = new HashSet<>();

      for(; rowIndex < paramsTable.getRowCount(); rowIndex++) {
         String paramName = (String)tableModel.getValueAt(rowIndex, NAME_COLUMN_INDEX);
         if(!paramName.trim().isEmpty()) {
            if(!paramSet.add(paramName)) {
               JOptionPane.showMessageDialog(this, "Duplicate definition of '" + paramName + "'", "Error",
                  JOptionPane.ERROR_MESSAGE);
               // The table may be sorted, so the model row is converted to a screen row before the
               // cell is selected and opened for editing.
               int screenRowIndex = paramsTable.convertModelRowToScreen(rowIndex);
               paramsTable.setSelectedCell(screenRowIndex, 0);
               paramsTable.editCellAt(screenRowIndex, 0);
               return false;
            }
         }
      }
      return true;
   }

   protected void prepare() {

      tableModel = new ParamTableModel();

      paramsTable = new ParamTable(tableModel);

      addButton = new JButton("Add");
      addButton.setMnemonic('A');
      addButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            addButton__actionPerformed(e);
         }
      });

      deleteButton = new JButton("Delete");
      deleteButton.setMnemonic('D');
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            deleteButton__actionPerformed(e);
         }
      });

      buttonPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, -5));
      buttonPanel.addButton(addButton);
      buttonPanel.addButton(deleteButton);

      add(new JScrollPane(paramsTable), BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.EAST);
   }

   /**
    * Updates buttons state based on currently selected row.
    */
   protected void updateButtonsState() {

      boolean nothingIsSelected = paramsTable.getSelectedRowCount() == 0;

      addButton.setEnabled(enabled);
      deleteButton.setEnabled(enabled && !nothingIsSelected && paramsTable.getRowCount() > 0);
   }

   protected void addButton__actionPerformed(ActionEvent e) {

      // A blank name skips the name matching in ParamTableModel, so this always appends a new last
      // model row.
      tableModel.addRow(new Object[] { "", "" });

      int addedRowIndex = tableModel.getRowCount() - 1;
      paramsTable.setSelectedModelRows(new int[] { addedRowIndex });
   }

   protected void deleteButton__actionPerformed(ActionEvent e) {

      // These are model indices, which is what removeRow expects.
      int[] selectedRows = paramsTable.getSelectedModelRows();

      if(selectedRows.length == 0) {
         return;
      }

      // confirmation is only needed if some selected row has a non-empty name
      boolean shouldConfirm = false;
      // The loop stops at the first selected row with a non-blank name.
      for(int i = 0; i < selectedRows.length && !shouldConfirm; i++) {
         shouldConfirm = !tableModel.getValueAt(selectedRows[i], NAME_COLUMN_INDEX).toString().trim().isEmpty();
      }

      if(shouldConfirm) {
         if(JOptionPane.showConfirmDialog(VUtilityFunctions.getParentDialog((Component)e.getSource()),
            "Delete selected row" + (selectedRows.length == 1 ? "" : "s") + "?", "Confirm",
            JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
         }
      }

      // Screen index of the selection, captured before removal so a nearby row can be reselected
      // afterwards.
      int firstSelectedRowIndex = paramsTable.getSelectedRow();

      // Removing from the highest index down keeps the indices still to remove valid. For example,
      // {1, 3} removes 3 and then 1.
      Arrays.sort(selectedRows);
      for(int i = selectedRows.length - 1; i >= 0; i--) {
         tableModel.removeRow(selectedRows[i]);
      }

      final int newRowCount = tableModel.getRowCount();
      if(newRowCount > 0) {
         // Clamp to the last row. Example: 5 rows with row 4 and one other row deleted leaves 3
         // rows, so row 2 is selected.
         if(firstSelectedRowIndex >= newRowCount) {
            firstSelectedRowIndex = newRowCount - 1;
         }
         paramsTable.setRowSelectionInterval(firstSelectedRowIndex, firstSelectedRowIndex);
         deleteButton.requestFocus();
      }
   }

   protected class ParamTable extends VSortedTable {

      private static final long serialVersionUID = 1L;

      public ParamTable(TableModel tableModel) {

         setModel(tableModel);
         // Only the name column can be sorted by clicking.
         setSortingByColumnEnabled(COLUMN_NAMES[VALUE_COLUMN_INDEX], false);
         // Columns are looked up by their header text from COLUMN_NAMES, which must match the
         // model's column names.
         getTableHeader().setReorderingAllowed(false);

         getColumn(COLUMN_NAMES[NAME_COLUMN_INDEX]).setCellEditor(new VXmlNameCellEditor(true));

         getColumn(COLUMN_NAMES[VALUE_COLUMN_INDEX]).setCellEditor(new VMultiformEditor.VStringEditor());

         // Every selection change refreshes the Add/Delete state.
         getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
               updateButtonsState();
            }
         });
      }

      @Override
      public boolean isFocusTraversable() {
         // An empty table is left out of focus traversal.
         return getRowCount() > 0;
      }

   }

   protected class ParamTableModel extends DefaultTableModel {

      private static final long serialVersionUID = 1L;

      public ParamTableModel() {
         super(COLUMN_NAMES, 0);

         // Model changes such as added or removed rows also refresh the button state, because a
         // removal can empty the selection.
         addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
               updateButtonsState();
            }
         });
      }

      @Override
      public boolean isCellEditable(int row, int col) {
         // Editability reads the panel's enabled flag on each call, so setEnabled applies without
         // rebuilding the model.
         return enabled;
      }

      @Override
      public Class<String> getColumnClass(int columnIndex) {
         return String.class;
      }

      /**
       * Overrides default method to update the value of an already existing row with the same name
       * instead of adding a duplicate row.
       */
      @Override
      public void addRow(Object[] rowData) {

         // The name cell must be a non-null String.
         String paramName = (String)rowData[NAME_COLUMN_INDEX];

         int rowIndexWithName = -1;

         // name can be empty so no need to match
         if(!paramName.trim().isEmpty()) {
            for(int i = 0; i < getRowCount() && rowIndexWithName < 0; i++) {
               // The match is exact and untrimmed, and the first match wins. Blank names always
               // append.
               if(getValueAt(i, NAME_COLUMN_INDEX).equals(paramName)) {
                  rowIndexWithName = i;
               }
            }
         }

         if(rowIndexWithName >= 0) {
            // The existing row keeps its position and only its value changes.
            setValueAt(rowData[VALUE_COLUMN_INDEX], rowIndexWithName, VALUE_COLUMN_INDEX);
         } else {
            super.addRow(rowData);
         }
      }
   }

}
