/*
 * Edits a list of values in a one-column VTable backed by the inner ValuesTableModel, with Add and
 * Remove buttons and, when reordering is allowed, Move Up and Move Down. Button states follow the
 * table selection through setButtonsEnabled. Without descriptions, rows hold Value objects of
 * type_; with descriptions, rows hold SelectedValue wrappers chosen among them, which are editable
 * in open-list mode. Open-list mode also swaps the cell editor for a free-text combo editor.
 * setValidValues must precede setValues, because the model reads the description arrays at
 * conversion time, and getValues returns the trimmed text of each distinct non-empty row.
 */
package com.zalrizo.view.editors;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDefaultValueEditor;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * UI editor that allows to edit values list, changing, adding, and removing elements.
 */
public class VValueListEditorPanel extends JPanel{

  /**
   * Built at field initialisation, before the constructor runs prepare; valueDescriptions_ is
   * still null then, so the model starts with an empty list.
   */
  protected ValuesTableModel valuesTableModel_ = new ValuesTableModel();
  protected TableCellEditor cellEditor_;
  /**
   * Type given to rows created by Add when no descriptions are set; setValueType replaces it.
   */
  protected int type_ = 3;
  protected boolean allowReordering_ = false;
  /**
   * Selects the free-text combo cell editor and EditableValidValue rows instead of
   * VMultiformEditor(2) and ValidValue.
   */
  protected boolean openList_ = false;
  protected VTable valuesTable_;
  protected JButton addButton_;
  protected JButton removeButton_;
  protected JButton moveUpButton_;
  protected JButton moveDownButton_;
  protected Object[] validValues_;
  protected Object[] valueDescriptions_;

  public VValueListEditorPanel() {
    this(false, false);
  }

  public VValueListEditorPanel(boolean allowReordering, boolean openList) {
    allowReordering_ = allowReordering;
    openList_ = openList;
    prepare();
  }

  protected TableCellEditor createCellEditor() {
    // The casts give both branches of the conditional the common type TableCellEditor.
    return openList_ ? (TableCellEditor) new VFreeTextEditableSelectedValueEditor() : (TableCellEditor) new VMultiformEditor(2);
  }

  protected VTable createValuesTable() {
    return new VTable(valuesTableModel_);
  }

  protected void prepare() {
    cellEditor_ = createCellEditor();

    JPanel listPanel = new JPanel(new BorderLayout());
    valuesTable_ = createValuesTable();
    // With no header and single selection, every button acts on the one row from getSelectedRow.
    valuesTable_.setTableHeader(null);
    valuesTable_.setDefaultEditor(Object.class, cellEditor_);
    valuesTable_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listPanel.add(new JScrollPane(valuesTable_));

    JPanel buttonsPanel = new JPanel(new GridBagLayout());
    addButton_ = new JButton("Add");
    removeButton_ = new JButton("Remove");
    moveUpButton_ = new JButton("Move Up");
    moveDownButton_ = new JButton("Move Down");

    buttonsPanel.add(addButton_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonsPanel.add(removeButton_, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // An empty filler with weighty 1 keeps Add and Remove at the top and pushes the move buttons
    // to the bottom.
    buttonsPanel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The move buttons always exist and get listeners, but are added to the layout only when
    // reordering is allowed.
    if (allowReordering_) {
      buttonsPanel.add(moveUpButton_, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      buttonsPanel.add(moveDownButton_, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    }
    setLayout(new BorderLayout(5, 5));
    add(listPanel, BorderLayout.CENTER);
    add(buttonsPanel, BorderLayout.EAST);
    // setButtonsEnabled runs after the listeners are attached; with nothing selected yet, it
    // disables Remove and both move buttons.
    prepareListeners();
    setButtonsEnabled();
  }

  protected void prepareListeners() {
    addButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        valuesTableModel_.addRow();
        // Selects the new last row; with 3 rows, the added row is index 3.
        int last = valuesTableModel_.getRowCount() - 1;
        valuesTable_.getSelectionModel().setSelectionInterval(last, last);
      }
    });
    removeButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Remove is enabled only for a single selection. If the removed row was last, the previous
        // row is selected (removing row 2 of 3 selects 1); removing the only row gives -1 and
        // selects nothing. Otherwise the same index now holds the next row.
        int selected = valuesTable_.getSelectedRow();
        int last = valuesTableModel_.getRowCount() - 1;
        valuesTableModel_.removeRow(selected);
        if (last == selected) {
          selected = last - 1;
        }
        if (selected != -1) {
          valuesTable_.getSelectionModel().setSelectionInterval(selected, selected);
        }
      }
    });
    moveDownButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selected = valuesTable_.getSelectedRow();
        // Move Down is enabled only when the selected row is not last, so selected + 1 is a valid
        // row that the selection follows.
        valuesTableModel_.moveRowDown(selected);
        valuesTable_.getSelectionModel().setSelectionInterval(selected + 1, selected + 1);
      }
    });
    moveUpButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int selected = valuesTable_.getSelectedRow();
        // Move Up is enabled only for rows above 0, so selected - 1 is never negative.
        valuesTableModel_.moveRowUp(selected);
        valuesTable_.getSelectionModel().setSelectionInterval(selected - 1, selected - 1);
      }
    });
    valuesTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        setButtonsEnabled();
      }
    });
  }

  public void setValueType(int type) {
    type_ = type;
  }

  public void setValues(Object[] values) {
    valuesTableModel_.setValues(values);
    valuesTable_.revalidate();
    valuesTable_.repaint();
  }

  /**
   * Drops empty strings and repeated texts, keeping first occurrences; rows "a", "", "a", "b" give
   * [a, b]. The elements are Strings, not Value objects.
   */
  public Object[] getValues() {
    String[] values = valuesTableModel_.getValues();
    ArrayList valueList = new ArrayList(values.length);

    for (int i = 0; i < values.length; i++) {
      if (values[i].length() > 0 && !valueList.contains(values[i])) {
        valueList.add(values[i]);
      }
    }
    return valueList.toArray();
  }

  public void setValidValues(Object[] validValues, Object[] descriptions) {
    validValues_ = validValues;
    valueDescriptions_ = descriptions;
  }

  /**
   * Disables every button, or on enabling sets remove and move from the current selection.
   */
  public void setEnabled(boolean state) {
    valuesTable_.setEnabled(state);
    addButton_.setEnabled(state);
    removeButton_.setEnabled(state);
    moveDownButton_.setEnabled(state);
    moveUpButton_.setEnabled(state);
    if (state) {
      setButtonsEnabled();
    }
  }

  protected SelectedValue createValidValue(Object[] descriptions) {
    return openList_ ? (SelectedValue)(Object)new EditableValidValue(descriptions) : new ValidValue(descriptions);
  }

  protected SelectedValue createValidValue(Object[] descriptions, Object value) {
    return openList_ ? (SelectedValue)(Object)new EditableValidValue(descriptions, value) : new ValidValue(descriptions, value);
  }

  /**
   * With 3 rows and row 2 selected, Remove and Move Up are enabled and Move Down is disabled.
   */
  private void setButtonsEnabled() {
    int selectedRow = valuesTable_.getSelectedRow();
    boolean singleSelection = valuesTable_.getSelectedRowCount() == 1;

    removeButton_.setEnabled(singleSelection);
    moveDownButton_.setEnabled(singleSelection && selectedRow < valuesTable_.getRowCount() - 1);
    moveUpButton_.setEnabled(singleSelection && selectedRow > 0);
  }

  protected class ValuesTableModel extends AbstractTableModel {

    private ArrayList values_;

    public ValuesTableModel() {
      this(new Value[0]);
    }

    public ValuesTableModel(Object[] values) {
      setValues(values);
    }

    /**
     * Without descriptions, the array is copied into a fresh list, and null gives an empty list.
     * With descriptions, each element becomes its description (directly, or via its index in
     * validValues_) and is then wrapped by createValidValue.
     */
    public void setValues(Object[] values) {
      if (valueDescriptions_ == null) {
        values_ = values != null ? new ArrayList(Arrays.asList(values)) : new ArrayList();
      } else {
        values_ = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++) {
          Object val = null;
          if (UtilityFunctions.indexOfInArray(values[i], valueDescriptions_) >= 0) {
            val = values[i];
          } else {
            int index = UtilityFunctions.indexOfInArray(values[i], validValues_);
            if (index >= 0) {
              val = valueDescriptions_[index];
            } else {
              // Unlike VValueListEditor.getDescription, an unmatched value is kept as-is instead
              // of dropped.
              val = values[i];
            }
          }
          if (val != null && !values_.contains(val)) {
            values_.add(createValidValue(valueDescriptions_, val));
          }
        }
      }
    }

    public int getRowCount() {
      return values_.size();
    }

    public int getColumnCount() {
      return 1;
    }

    public String getColumnName(int index) {
      return "";
    }

    public Object getValueAt(int row, int col) {
      return values_.get(row);
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public void setValueAt(Object value, int row, int col) {
      // The row's object is replaced by whatever the cell editor returned.
      values_.set(row, value);
      fireTableChanged(new TableModelEvent(this, row, row, col));
    }

    public void addRow() {
      int row = getRowCount();

      if (valueDescriptions_ == null) {
        // The new row is a blank Value of type_, or an unselected description wrapper when
        // descriptions are set.
        values_.add(new Value(type_));
      } else {
        values_.add(createValidValue(valueDescriptions_));
      }
      fireTableRowsInserted(row, row);
    }

    public void removeRow(int row) {
      values_.remove(row);
      fireTableRowsDeleted(row, row);
    }

    public void moveRowUp(int row) {
      // Row 2 moves to index 1, and rows 1 to 2 are reported as updated; callers must pass a row
      // above 0.
      Object value = values_.remove(row);
      values_.add(row - 1, value);
      fireTableRowsUpdated(row - 1, row);
    }

    public void moveRowDown(int row) {
      Object value = values_.remove(row);
      values_.add(row + 1, value);
      fireTableRowsUpdated(row, row + 1);
    }


    public String[] getValues() {
      String[] result = new String[values_.size()];

      for (int i = 0; i < values_.size(); i++) {
        // EditableValidValue renders as "" when nothing was entered, so getValues of the panel
        // filters such rows out.
        result[i] = values_.get(i).toString().trim();
      }
      return result;
    }
  }

  /**
   * A fixed choice among descriptions: the list is copied from the panel's valueDescriptions_, and
   * returnValueSet supplies it as the options.
   */
  protected class ValidValue extends SelectedValue {

    ArrayList descrList_;

    public ValidValue(Object[] descriptions) {
      descrList_ = new ArrayList(Arrays.asList(valueDescriptions_));
    }

    public ValidValue(Object[] descriptions, Object value) {
      this(descriptions);
      setSelectedValue(value);
    }

    protected ArrayList returnValueSet() {
      return descrList_;
    }
  }

  /**
   * A description choice that also accepts typed text; the base receives iterators over the
   * panel's validValues_ and valueDescriptions_ with ascending sort.
   */
  public class EditableValidValue extends VDefaultValueEditor.EditableDescriptionSelectedValue {

    ArrayList descrList_;

    public EditableValidValue(Object[] descriptions) {
      super(Arrays.asList(validValues_).iterator(), null, Arrays.asList(valueDescriptions_).iterator(), 1, IFieldMetaData.SortMode.ASCENDING);
      descrList_ = new ArrayList(Arrays.asList(valueDescriptions_));
    }

    public EditableValidValue(Object[] descriptions, Object value) {
      this(descriptions);
      // The initial selection is made by matching the value's text as an abbreviation.
      setSelectedValueAbbreviation(value.toString());
    }

    protected ArrayList returnValueSet() {
      return descrList_;
    }

    public String toString() {
      return getEditableValue() == null ? "" : super.toString();
    }
  }

  public class VFreeTextEditableSelectedValueEditor extends VDefaultValueEditor.VEditableSelectedValueEditor {

    private JComboBox editorComponent_ = null;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // String cells are wrapped so the base editor receives a SelectedValue.
      if (value instanceof String) {
        value = createValidValue(valueDescriptions_, value);
      }
      JComboBox combo = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
      if (value != null) {
        String text = value.toString();
        int index = -1;
        int count = combo.getItemCount();

        // The first item matching the text wins, either by its toString or, for
        // VValueCellMultipleStringEditor.ValidValue items, by its value or description.
        for (int i = 0; i < count; i++) {
          Object item = combo.getItemAt(i);
          if (item.toString().equals(text)) {
            index = i;
            break;
          }
          if (item instanceof VValueCellMultipleStringEditor.ValidValue) {
            VValueCellMultipleStringEditor.ValidValue vv = (VValueCellMultipleStringEditor.ValidValue)item;
            if (vv.getValue().equals(text) || vv.getDescription().equals(text)) {
              index = i;
              break;
            }
          }
        }
        // With no matching item, the text goes into the combo's editable field so free text still
        // shows.
        if (index == -1) {
          combo.getEditor().setItem(value);
        }
      }
      // Kept so stopCellEditing can re-apply the value to this combo.
      editorComponent_ = combo;
      return combo;
    }

    /**
     * Same search as above, but a match selects that item instead of only showing the text.
     */
    protected void resetCellEditorValue(JComboBox combo, Object value) {
      String text = value.toString();
      int index = -1;
      int count = combo.getItemCount();

      for (int i = 0; i < count; i++) {
        Object item = combo.getItemAt(i);
        if (item.toString().equals(text)) {
          index = i;
          break;
        }
        if (item instanceof VValueCellMultipleStringEditor.ValidValue) {
          VValueCellMultipleStringEditor.ValidValue vv = (VValueCellMultipleStringEditor.ValidValue)item;
          if (vv.getValue().equals(text) || vv.getDescription().equals(text)) {
            index = i;
            break;
          }
        }
      }
      if (index == -1) {
        combo.getEditor().setItem(value);
      } else {
        combo.setSelectedIndex(index);
      }
    }

    public boolean stopCellEditing() {
      Object value = getCellEditorValue();
      // A non-empty value is re-applied before the base commits, so typed text matching an item
      // becomes that selection; clearing the field makes this happen once per edit.
      if (editorComponent_ != null && value != null && value.toString().length() > 0) {
        resetCellEditorValue(editorComponent_, value);
        editorComponent_ = null;
      }
      return super.stopCellEditing();
    }
  }
}
