/*
 * Builds, from every entry of the metadata registry, a map from each field identifier to an
 * ordered map of that field's values, each holding a two-element array of description and alias,
 * then lets the user edit the aliases in a modal split-pane dialog. The left table lists fields;
 * selecting one loads its value map into the outer selection fields, which drive the right table.
 * Alias edits pass through a duplicate check in the cell editor, are written into the shared value
 * map, and record the field and value in modifiedAliases. OK, Cancel, Escape and the window close
 * button all reach the same save-or-discard prompt, and saving pushes only the recorded aliases to
 * the alias registry before persisting them.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.valuealias.FieldValueAliasRegistry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * This dialog used to edit field value aliases.
 */
public class RPTVFieldValueAliasesEditorDialog extends VOKCancelContainerDialog {
  /*------------------------------------------------------------------------*\
   ||                        Private Static Attributes                       ||
  \*------------------------------------------------------------------------*/

  /**
  * An unique version identifier.
  */
  private static final long serialVersionUID = 1L;
  
  /**
   * Field column title.
   */
  private static final String FIELD_COLUMN_TITLE = "Field";

  /**
   * Value column title.
   */
  private static final String VALUE_COLUMN_TITLE = "Value";

  /**
   * Description column title.
   */
  private static final String DESCRIPTION_COLUMN_TITLE = "Description";

  /**
   * Alias column title.
   */
  private static final String ALIAS_COLUMN_TITLE = "Alias";
  
  /**
   * Dialog title.
   */
  private static final String DIALOG_TITLE = "Field Value Aliases";
  
  /**
   * Error title.
   */
  private static final String ERROR_TITLE = "Error";
  
  /**
   * Confirmation title.
   */
  private static final String CONFIRMATION_TITLE = "Confirmation";
  
  /**
   * Internal error message.
   */
  private static final String INTERNAL_ERROR_MESSAGE = "Internal error. System can't save the data you input.\nPlease contact your system administrator";
  
  /**
   * Save changes message.
   */
  private static final String SAVE_CHANGES_MESSAGE = "Field value aliases changed. Save?";
  
  /**
   * Prefix used for settings related with this editor.
   */
  private static final String SETTINGS_PREFIX = "FieldValueAliasesEditor_";

  /**
   * The prefix used for settings related with fieldsTable table.
   */
  private static final String FIELDS_TABLE_SETTINGS_KEY = "fieldsTable_";
  
  /**
   * The prefix used for settings related with fieldSettingsTable table.
   */
  private static final String FIELD_SETTINGS_TABLE_SETTINGS_KEY = "fieldSettingsTable_";

  /**
   * The divider location key.
   */
  private static final String DIVIDER_LOCATION_KEY = "DividerLocation";
  
  /** JOptionPane Yes option. */
  private static final int YES_OPTION = JOptionPane.YES_OPTION;
  
  /** JOptionPane No option. */
  private static final int NO_OPTION = JOptionPane.NO_OPTION;
  
  
  /*------------------------------------------------------------------------*\
   ||                         Private Attributes                             ||
  \*------------------------------------------------------------------------*/

  /**
   * The field value aliases by field.
   */
  private OrderedMap fieldValuesByField = new OrderedMap(); // OrderedMaps that contain arrays of two elems (0 - desciption, 1 - alias)
  
  /**
   * The modified field value aliases by field.
   */
  private HashMap<Object, HashMap<Object, Object>> modifiedAliases = new HashMap<Object, HashMap<Object, Object>>(); // field -> modified values (used as a set)
  
  /**
   * The field settings table model.
   */
  private FieldSettingsTableModel fieldSettingsModel = new FieldSettingsTableModel();

  /**
   * The fields table.
   */
  private VSortedTable fieldsTable = new VSortedTable();
  
  /**
   * The field settings table.
   */
  private VSortedTable fieldSettingsTable = new VSortedTable();

  /**
   * The selected field.
   */
  private Object selectedField = null;

  /**
   * The selected value.
   */
  private Object selectedValue = null;
  
  /**
   * The selected field values.
   */
  private OrderedMap selectedFieldValues = null;
  
  /**
   * The original value of the cell being edited.
   */
  private Object originalCellValue = null;

  /**
   * Whether the aliases were modified.
   */
  private boolean modified = false;
  
  /**
   * The field value aliases editor pane.
   */
  private FieldValueAliasesEditorPane editorPane = new FieldValueAliasesEditorPane();


  /*------------------------------------------------------------------------*\
   ||                            Constructors                                ||
  \*------------------------------------------------------------------------*/

  /**
   * Constructs a <code>RPTVFieldValueAliasesEditorDialog</code> instance.
   * @param parent A parent frame for a field value aliases editor.
   */
  public RPTVFieldValueAliasesEditorDialog(VFrame parent) {
    // By the time this body runs, the field initializers have already built editorPane and both
    // tables with their models, so restoreSettings below can apply divider and column settings to
    // live components.
    super(parent, DIALOG_TITLE, true, null);
    
    setContentComponent(editorPane);
    restoreSettings();

    // The close button does nothing by itself; the windowClosing listener below decides whether to
    // save, discard or keep the dialog open.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    addWindowListener(
      new WindowAdapter() {
        // windowClosed fires only after dispose(), which the OK, No and Cancel paths all call, so
        // settings are stored whenever the dialog actually closes.
        public void windowClosed(WindowEvent e) {
          storeSettings();
        }

        public void windowClosing(WindowEvent e) {
          int response;
          boolean wasEditingAlias = false;
          int editedRow = 0;
          int editedColumn = 0;
          
          // An open alias cell is committed first so its text is validated and counts toward the
          // modified flag; if the duplicate check rejects it, the close is abandoned and the
          // dialog stays open.
          if (fieldSettingsTable.isEditing()) {
            wasEditingAlias = true;
            
            ValueCheckerCellEditor editor = (ValueCheckerCellEditor) fieldSettingsTable.getCellEditor();
            if (!editor.enhancedStopCellEditing()) {
              return;
            }

            // Remember what was being edited
            editedRow = fieldSettingsTable.getEditingRow();
            editedColumn = fieldSettingsTable.getEditingColumn();
          }
          
          // Yes goes through the OK button, so saving and disposing happen in
          // okButtonActionPerformed and a failed save keeps the dialog open; No disposes and drops
          // all edits; Cancel or dismissing the prompt falls to the default branch.
          response = showCloseWindowConfirmDialog();
          switch (response) {
            case YES_OPTION:
              okButton_.doClick(); // closing goes in okButtonActionPerformed()
              return;
            case NO_OPTION:
              dispose();
              return;
            default:
              // Resume editing of the cell that was being edited
              if (wasEditingAlias) {
                // Reopens the alias editor at the remembered cell so the user can continue where
                // closing interrupted.
                fieldSettingsTable.editCellAt(editedRow, editedColumn);
              }
              return;
          }
        }
      });
      
      // Escape is routed through the Cancel button so it gets the same confirmation flow as the
      // other ways of closing.
      addKeyListener(
        new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
              cancelButton_.doClick(); // closing goes in cancelButtonActionPerformed()
            }
          }
        });
  }
  
  
  /*------------------------------------------------------------------------*\
   ||                           Public Methods                               ||
  \*------------------------------------------------------------------------*/

  /**
   * {@inheritDoc}
   */
  public void okButtonActionPerformed(ActionEvent e) {
    // Disposes only after a successful save, so on a save error the dialog and its unsaved edits
    // remain.
    if (modified) {
      if (saveData()) {
        dispose();
      }
    } else {
      dispose();
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void cancelButtonActionPerformed(ActionEvent e) {
    // With nothing modified the prompt is skipped and NO_OPTION comes back, so Cancel simply
    // closes; Yes delegates to the OK path, which keeps the dialog open if saving fails.
    int response = showCloseWindowConfirmDialog();
    switch (response) {
      case YES_OPTION:
        okButtonActionPerformed(e);
        return;
      case NO_OPTION:
        dispose();
        return;
      default:
        return;
    }
  }
  
  /**
   * Saves the data.
   * @return True if data was successfully saved or false otherwise.
   */
  protected boolean saveData() {
    // modifiedAliases holds only which values of which fields were touched, so the alias text is
    // read from fieldValuesByField at save time and the last edit wins. Example: value A of field
    // F edited to "x" and then "y" leaves {F: {A}}, and "y" is saved.
    for (Object field : modifiedAliases.keySet()) {
      for (Object value : modifiedAliases.get(field).keySet()) {
        String alias = ((Object[]) ((OrderedMap) fieldValuesByField.get(field)).get(value))[1].toString();
        
        FieldValueAliasRegistry.getInstance().addFieldValueAlias(field, value, alias);
      }
    }
    
    // The registry already holds the new aliases at this point; on BadResourceException the
    // modified flag and modifiedAliases stay set, so a later save writes the same entries again.
    try {
      RPTFieldValueAliasManager.getInstance().saveFieldValueAliases();
      
      modified = false;
      modifiedAliases.clear();
      
      return true;
    } catch (BadResourceException e) {
      // The exception is logged and the user sees a generic error; false makes the OK path keep
      // the dialog open.
      GlobalSystem.getLogFacility().error().write(e);
      JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), INTERNAL_ERROR_MESSAGE, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }
    
    return false;
  }

  /**
   * The common method that shows close window confirm dialog (in a case field value aliases are modified).
   * @return A response code.
   */
  protected int showCloseWindowConfirmDialog() {
    // Without changes no prompt is shown and NO_OPTION is returned, which every caller treats as
    // discard and close.
    if (modified) {
      return JOptionPane.showConfirmDialog(VFrame.getTopmostFrame(), SAVE_CHANGES_MESSAGE,
        CONFIRMATION_TITLE, JOptionPane.YES_NO_CANCEL_OPTION);
    } else {
      return NO_OPTION;
    }
  }
  
  /**
   * Stores editor settings.
   */
  protected void storeSettings() {
    // All keys share SETTINGS_PREFIX, e.g. the divider is stored under
    // "FieldValueAliasesEditor_DividerLocation"; restoreSettings reads the same keys.
    saveSize();

    UserPreferences.getInstance().putInt(SETTINGS_PREFIX + DIVIDER_LOCATION_KEY, editorPane.getDividerLocation());

    fieldsTable.storeSettings(SETTINGS_PREFIX + FIELDS_TABLE_SETTINGS_KEY);
    fieldSettingsTable.storeSettings(SETTINGS_PREFIX + FIELD_SETTINGS_TABLE_SETTINGS_KEY);
  }
  
  /**
   * Restores editor settings.
   */
  protected void restoreSettings() {
    restoreSize();

    // -1 is returned when nothing was stored, and only positive locations are applied, so a first
    // opening keeps the split pane's own divider position.
    int dividerLocation = UserPreferences.getInstance().getInt(SETTINGS_PREFIX + DIVIDER_LOCATION_KEY, -1);
    if (dividerLocation > 0) {
      editorPane.setDividerLocation(dividerLocation);
    }
    
    fieldsTable.restoreSettings(SETTINGS_PREFIX + FIELDS_TABLE_SETTINGS_KEY);
    fieldSettingsTable.restoreSettings(SETTINGS_PREFIX + FIELD_SETTINGS_TABLE_SETTINGS_KEY);
  }
  
  /**
   * Gets a field meta data list.
   * @return The field meta data list.
   */
  protected ArrayList<IFieldMetaData> getAllFieldMetaDatas() {
    // Flattens the field metadata of every registry entry into one list; the same field identifier
    // can come from several entries, and FieldsTableModel merges them. A null key array yields an
    // empty list.
    ArrayList<IFieldMetaData> metaDatas = new ArrayList<IFieldMetaData>();
    
    Object[] cachedMDKeys = MetaDataRegistry.getInstance().getMetaDataKeys();

    if (cachedMDKeys != null) {
      for (int i = 0; i < cachedMDKeys.length; i++) {
        IFieldMetaData[] fmdList = MetaDataRegistry.getInstance().getMetaData(cachedMDKeys[i])
          .getFieldsMetaData().getAllFieldMetaDatas();

        for (int j = 0; j < fmdList.length; j++) {
          metaDatas.add(fmdList[j]);
        }
      }
    }
    
    return metaDatas;
  }


  /*------------------------------------------------------------------------*\
   ||                           Private Classes                              ||
  \*------------------------------------------------------------------------*/
  
  /**
   * A special editor containing the text field.
   */
  private class ValueCheckerCellEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;
    
    private JTextField textField = null;
    
    /**
     * Constructs a <code>ValueCheckerCellEditor</code> instance.
     */
    public ValueCheckerCellEditor() {
      // DefaultCellEditor keeps the passed component in editorComponent, which is how the next
      // line gets back this same text field.
      super(new JTextField());

      textField = (JTextField) editorComponent;
      textField.setBorder(BorderFactory.createEmptyBorder());
      // Losing focus commits through the duplicate check, so clicking elsewhere validates and
      // stores the alias just like Enter does.
      textField.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          enhancedStopCellEditing();
        }
      });
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue() {
      // Text is trimmed, so " x " is stored as "x" and whitespace alone becomes an empty alias,
      // which skips the duplicate check.
      return textField != null ? textField.getText().trim() : null;
    }
    
    /**
     * {@inheritDoc}
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // Records the cell's starting alias and the row's value (column 0) in outer fields;
      // enhancedStopCellEditing compares against them, and FieldSettingsTableModel.setValueAt uses
      // selectedValue as the key it records in modifiedAliases.
      originalCellValue = value;
      selectedValue = fieldSettingsTable.getValueAt(row, 0);
      
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
    
    /**
     * Stops cell editing and checks if the entered alias is already used.
     * @return False if the alias is already used for another value and the previous value was restored, or true otherwise.
     */
    public boolean enhancedStopCellEditing() {
      // Gets the trimmed text, validates it only if it differs from the starting alias, and
      // commits through the base editor in every case.
      String curValue = getCellEditorValue().toString();
      
      // If sth was changed then save a new value
      if (!originalCellValue.equals(curValue)) {
        Object alias;
        Object value;
        
        if (!curValue.isEmpty()) { // do not check empty values
          // Scans every value of the selected field; another value already carrying the new alias
          // rejects it. Example: A has "x" and B has "", so typing "x" for B finds A, puts "" back
          // in the field and commits that, leaving the model unchanged.
          for (Iterator iter = selectedFieldValues.keyIterator(); iter.hasNext(); ) {
            value = iter.next();
            alias = ((Object[]) selectedFieldValues.get(value))[1];

            if (!value.equals(selectedValue) && curValue.equals(alias)) {
              textField.setText(originalCellValue.toString());
              
              String message = "This alias (\"" + curValue + "\") is already used for the \"" + value.toString() + "\" value.\nSwitching to the previous value";

              JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), message, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
              // Do not use stopCellEditing instead, because it leads to stack overflow error
              super.stopCellEditing();
              return false;
            }
          }
        }
        
        // Any changed alias, including one cleared to empty, marks the dialog as modified before
        // it is committed.
        modified = true;
      }
      
      // Do not use stopCellEditing instead, because it leads to stack overflow error
      super.stopCellEditing();
      return true;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean stopCellEditing() {
      // Always reports success so JTable always removes the editor; a rejected alias has already
      // been replaced by the original text.
      enhancedStopCellEditing();
      
      return true;
    }
  }
  

  /*------------------------------------------------------------------------*\
   ||                           Private Classes                              ||
  \*------------------------------------------------------------------------*/

  /**
   * The editor's pane.
   */
  private class FieldValueAliasesEditorPane extends JSplitPane {
    private static final long serialVersionUID = 1L;
    
    public FieldValueAliasesEditorPane() {
      // Horizontal split: fields on the left, the selected field's values on the right.
      super(JSplitPane.HORIZONTAL_SPLIT);
      
      // The model must be set before columns are looked up by title, since the titles come from
      // its getColumnName.
      fieldSettingsTable.setModel(fieldSettingsModel);
      fieldSettingsTable.getColumn(ALIAS_COLUMN_TITLE).setCellEditor(new ValueCheckerCellEditor());
      fieldSettingsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Unselected cells in the read-only columns are painted with the header's background so they
      // look distinct from the editable alias column.
      DefaultTableCellRenderer nonEditableRowRenderer = new DefaultTableCellRenderer() {
        private static final long serialVersionUID = 1L;
      
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int col)
        {
          Component cell = super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, col);
          
          if (!isSelected) {
            cell.setBackground(table.getTableHeader().getBackground());
            setOpaque(true);
          }
          return cell;
        }
      };
    
      fieldSettingsTable.getColumn(VALUE_COLUMN_TITLE).setCellRenderer(nonEditableRowRenderer);
      fieldSettingsTable.getColumn(DESCRIPTION_COLUMN_TITLE).setCellRenderer(nonEditableRowRenderer);
      
      // Typing in the fields list filters rows only when the view system's field-list search mode
      // is FILTER.
      fieldsTable.setFilteringSearchEnabled(ViewSystem.FieldListContextSearchMode.FILTER == ViewSystem.getFieldListContextSearchMode());
      
      // The model's constructor fills fieldValuesByField, which both tables read from.
      FieldsTableModel fieldsModel = new FieldsTableModel();
      
      fieldsTable.setModel(fieldsModel);
      
      // The first row is selected before the selection listener below is attached, so this
      // selection does not load any values into the right table.
      if (fieldsTable.getRowCount() > 0)  {
        fieldsTable.setSelectedCell(0, 0);
      }
      
      fieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      fieldsTable.setKeySearchFilter(FIELD_COLUMN_TITLE);
      fieldsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // A row of -1 (cleared selection) is ignored. An open alias edit is committed before
          // switching, because setValueAt writes into selectedFieldValues and records under
          // selectedField, both of which are replaced just below.
          if (fieldsTable.getSelectedRow() >= 0) {
            if (fieldSettingsTable.isEditing()) {
              TableCellEditor editor = fieldSettingsTable.getColumn(ALIAS_COLUMN_TITLE).getCellEditor();
              if (editor != null) {
                editor.stopCellEditing();
              }
            }
            
            selectedField = fieldsTable.getValueAt(fieldsTable.getSelectedRow(), 0);
            selectedFieldValues = (OrderedMap) fieldValuesByField.get(selectedField);
            // The right model reads selectedFieldValues on each call, so a full data-changed event
            // is enough to show the new field's values.
            fieldSettingsModel.fireTableDataChanged();
          }
        }
      });
      
      fieldsTable.getColumn(FIELD_COLUMN_TITLE).setCellRenderer(new PresentationTableCellRenderer());
      
      setLeftComponent(new JScrollPane(fieldsTable));
      setRightComponent(new JScrollPane(fieldSettingsTable));
    }
  }

  /**
   * The field settings table model.
   */
  private class FieldSettingsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    
    /**
     * {@inheritDoc}
     */
    public int getRowCount() {
      // Before any field is selected there is no value map, so the table has no rows.
      if (selectedFieldValues == null) {
        return 0;
      }
      
      return selectedFieldValues.size();
    }

    /**
     * {@inheritDoc}.
     */
    public int getColumnCount() {
      return 3;
    }

    /**
     * {@inheritDoc}.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Column 0 is the value key, 1 the description and 2 the alias, taken from the two-element
      // array stored for the row.
      switch (columnIndex)  {
        case 0:
          return selectedFieldValues.getKey(rowIndex);
        case 1:
          return ((Object[]) selectedFieldValues.get(rowIndex))[0];
        case 2:
          return ((Object[]) selectedFieldValues.get(rowIndex))[1];
        default:
          return 0;
      }
    }

    /**
     * {@inheritDoc}.
     */
    public void setValueAt(Object value, int row, int column)  {
      // Change an old array
      Object[] values = new Object[2];
      // A new array is built, keeping the description and replacing the alias, and put under the
      // row's existing key so the map's entry is replaced.
      values[0] = ((Object[]) selectedFieldValues.get(row))[0];
      values[1] = value;
      // Inject it
      selectedFieldValues.put(selectedFieldValues.getKey(row), values);
      
      // Remember the modified value of the selected field
      HashMap<Object, Object> innerHashMap = modifiedAliases.get(selectedField);
      if (innerHashMap == null) {
        innerHashMap = new HashMap<Object, Object>();
        modifiedAliases.put(selectedField, innerHashMap);
      }

      // The key is the value recorded when the editor opened, not the key read from row.
      innerHashMap.put(selectedValue, null);
      
      fireTableRowsUpdated(row, row);
    }

    /**
     * {@inheritDoc}.
     */
    public String getColumnName(int column)  {
      switch (column) {
        case 0:
          return VALUE_COLUMN_TITLE;
        case 1:
          return DESCRIPTION_COLUMN_TITLE;
        case 2:
         return ALIAS_COLUMN_TITLE;
        default:
          return "";
      }
    }

    /**
     * {@inheritDoc}.
     */
    public boolean isCellEditable(int row, int column) {
      // Only the alias column can be edited; value and description are read-only.
      return (column == 2);
    }
  }


  /*------------------------------------------------------------------------*\
   ||                           Private Classes                              ||
  \*------------------------------------------------------------------------*/

  /**
   * The fields table model.
   */
  private class FieldsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
  
    public FieldsTableModel() {
      // Builds fieldValuesByField from all field metadata, giving each value its description and
      // current alias from the alias registry.
      ArrayList<IFieldMetaData> metaDatas = getAllFieldMetaDatas();

      for (Iterator iter = metaDatas.iterator(); iter.hasNext(); ) {
        IFieldMetaData curMetaData = (IFieldMetaData) iter.next();
        
        Object fieldIdentifier = curMetaData.getIdentifier();
        Object[] values = curMetaData.getValueArray();
        
        // Fields without enumerated values are skipped, so they never appear in the fields table.
        if (values == null || values.length == 0) {
          continue;
        }

        String description;
        String alias;
        Object[] valueProps;
        OrderedMap newFieldValues = new OrderedMap();

        for (int i = 0; i < values.length; i++) {
          alias = FieldValueAliasRegistry.getInstance().getFieldValueAlias(fieldIdentifier, values[i]);
          description = curMetaData.getValueDescription(values[i]).toString();
          // A value with no registered alias gets "", so alias comparisons and the save path
          // always find a string.
          description = (description == null) ? "" : description;

          // 2 elems - desciption, alias
          valueProps = new Object[2];
          valueProps[0] = description;
          valueProps[1] = (alias == null) ? "" : alias;

          newFieldValues.add(values[i], valueProps);
        }
        
        // The first occurrence of an identifier is stored as is; later ones add only unseen
        // values. Example: entries {A:"x"} then {A:"y", B:""} for field F give A:"x" with an error
        // logged, plus B:"".
        if (!fieldValuesByField.containsKey(fieldIdentifier)) {
          fieldValuesByField.put(fieldIdentifier, newFieldValues);
        } else { // Merge with the values already collected for this field
          Object curValue;
          OrderedMap curFieldValues = (OrderedMap) fieldValuesByField.get(fieldIdentifier);
          
          for (Iterator valueIter = newFieldValues.keyIterator(); valueIter.hasNext(); ) {
            curValue = valueIter.next();
            
            if (curFieldValues.containsKey(curValue)) {
              if (!((Object[]) curFieldValues.get(curValue))[1].toString().equals(((Object[]) newFieldValues.get(curValue))[1].toString())) {
                GlobalSystem.getLogFacility().error().write("More than one " + fieldIdentifier.toString() + " contains " + curValue.toString() + " value with different aliases");
              }
            } else {
              curFieldValues.put(curValue, newFieldValues.get(curValue));
            }
          }
        }
      }
    }

    /**
     * {@inheritDoc}.
     */
    public int getRowCount() {
      // One row per distinct field identifier, in the order fields were first met.
      return fieldValuesByField.size();
    }

    /**
     * {@inheritDoc}.
     */
    public int getColumnCount() {
      return 1;
    }

    /**
     * {@inheritDoc}.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Rows follow the key order of fieldValuesByField; the column index is ignored because there
      // is only one column.
      return fieldValuesByField.getKey(rowIndex);
    }

    /**
     * {@inheritDoc}.
     */
    public String getColumnName(int column) {
      return FIELD_COLUMN_TITLE;
    }
  }

}
