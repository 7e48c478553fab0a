/*
 * Edits an equal-to-one-of coloring rule as a table of FormatItem rows: one row per value plus a
 * final catch-all row labelled NOT_EQUAL_COLOR_VALUES, whose style covers values that match no
 * row. The field's metadata decides the mode. A field with a preset value list gets one fixed row
 * per listed value, whose text can be replaced by an alias and restored with Reset Alias; any
 * other field gets free rows that are added and removed with buttons, popup items and the Insert
 * and Delete keys. prepare rebuilds rows, menu and buttons for a field, setRule loads a rule into
 * the rows, and getRule and getReplacementMap read the edited rows back. Many entry points first
 * stop or cancel table editing, so the open cell is committed or dropped before rows are read or
 * replaced, and prepare relies on the buttons from preparePanel and the menu items from
 * createPopupMenu already existing.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.SpecialChars;
import com.zalrizo.view.VDefaultValueEditor;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.renderer.BaseReplacementMap;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleEqualToOneOf;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.ReplacementMap;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class VColoringRuleEqualToOneOfPanel extends VColoringRulePanel
{
    private static final long serialVersionUID = 1L;

    protected JPanel buttonsPanel;
    
    protected JButton addButton, resetAliasButton, deleteButton;
    protected JMenuItem insertMenuItem, deleteMenuItem, resetAliasMenuItem;
    /**
     * Type code of the rendered field, read in prepare and used by insertRow to create a new empty
     * value of that type.
     */
    protected int fieldType_;
    /**
     * Cell editor installed by prepare for fields without a preset value list, where rows hold raw
     * values.
     */
    protected FormatValueEditor tableEditor_;
    /**
     * Cell editor installed by prepare for fields with a preset value list, where rows hold
     * editable alias text.
     */
    protected DescriptionValueEditor descriptionEditor_;
    /**
     * Value-to-FormatStyle pairs for the preset-value mode. setRule fills it from the loaded rule,
     * and getRule overwrites the entry for every metadata value. A key left by setRule that
     * matches no metadata value is therefore still written into the new rule, unless a clear runs
     * in between.
     */
    protected OrderedMap valueToFormatMap_ = new OrderedMap();
    
    /**
     * Text of the catch-all row. Rows are recognised as the catch-all by comparing their toString
     * with this text, which makes that row uneditable and undeletable.
     */
    protected final String NOT_EQUAL_COLOR_VALUES = "not equal values";
    
    /**
     * Cells hold FormatItem objects, so this editor hands only the wrapped value to the base
     * editor and writes the edited value back into the same item, keeping the row's style
     * attached.
     */
    static class FormatValueEditor extends VDefaultValueEditor
    {
        protected FormatItem editValue_;

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            editValue_ = (FormatItem)value;
            return super.getTableCellEditorComponent(table, editValue_.getValue(), isSelected, row, column);
        }

        public Object getCellEditorValue()
        {
            // Mutates the item captured when editing started rather than creating a new one.
            editValue_.setValue(super.getCellEditorValue());
            return editValue_;
        }
    }
    
    /**
     * Edits the alias text of preset-value rows in a text field, next to a button that opens a
     * special-character popup. As an inner class it can repaint the table and refresh the buttons
     * after a character is inserted.
     */
    class DescriptionValueEditor extends VAdvancedOptionEditor implements IObjectChangeListener
    {
        protected FormatItem editValue_;
        protected SpecialChars.SpecialCharSelectorPopupMenu charSelector_;

        public DescriptionValueEditor()
        {
            // A single click only selects the row; editing starts on a double click.
            setClickCountToStart(2);
            charSelector_ = new SpecialChars.SpecialCharSelectorPopupMenu();
            // dataChanged below receives each character picked from the popup.
            charSelector_.addSelectedCharListener(this);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {

            editValue_ = (FormatItem)value;
            value = editValue_.getValue();
            // The text field takes the row's font, so the alias is edited in the font the item
            // carries.
            valueEditor_.setFont(editValue_.getFont());            
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        public Object getCellEditorValue()
        {
            // Reads the text field directly and stores the text into the captured item, so the
            // returned object is the same FormatItem the cell held.
            editValue_.setValue(((JTextField)valueEditor_).getText());
            return editValue_;
        }
        
        /**
         * Called when a character is picked. It replaces the current selection, or inserts at the
         * caret, and writes the text to the item at once, so the repaint and the reset-alias state
         * reflect the change before the edit is committed.
         */
        public void dataChanged(boolean wasAdded)
        {
            ((JTextField)valueEditor_).replaceSelection(String.valueOf(charSelector_.getSelectedChar()));
            editValue_.setValue(((JTextField)valueEditor_).getText());
            conditionalTable.repaint();
            updateButtonsState();
        }

        @Override
		protected Component createEditorPanel()
        {
            JPanel editPanel = new JPanel(new BorderLayout())
            {
                private static final long serialVersionUID = 1L;

                // Focus requests on the panel are forwarded to the text field, so the caret lands
                // there when editing starts.
                @Override
                public void requestFocus()
                {
                    valueEditor_.requestFocus();
                }
            };

            editPanel.add(startEditingControl_, BorderLayout.EAST);
            editPanel.add(valueEditor_, BorderLayout.CENTER);
            
            return editPanel;
        }

        @Override
		protected Component createValueEditor()
        {
            JTextField result = new JTextField();

            result.setBorder(BorderFactory.createLineBorder(Color.black, 1));

            return result;
        }

        /**
         * A null value shows as empty text, and the whole text is selected so that typing replaces
         * the old alias.
         */
        @Override
		protected void setValueToRepresenter(Object value)
        {            
            ((JTextField)valueEditor_).setText(value == null ? "" : value.toString());
            ((JTextField)valueEditor_).selectAll();
        }

        @Override
		protected Component createEditControl()
        {
            // Reuses the base class's edit control as the button that opens the special-character
            // popup.
            AbstractButton saveButton = (AbstractButton)super.createEditControl();

            // Clicking the button does not take focus, so the text field keeps the caret and
            // selection that replaceSelection in dataChanged works on.
            saveButton.setRequestFocusEnabled(false);

            saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The popup is anchored at the clicked button and uses the item's font.
                    charSelector_.show(editValue_.getFont(), (AbstractButton)e.getSource());
                }
            });

            return saveButton;
        }
    }

    /**
     * Creates the three buttons and their listeners. The buttons panel starts empty;
     * updateButtonsPanel decides which buttons it shows.
     */
    @Override
	protected void preparePanel()
    {
        super.preparePanel();

        buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

        addButton = new JButton("Add");        
        deleteButton = new JButton("Delete");
        resetAliasButton = new JButton("Reset Alias");
        // Clicking Reset Alias does not pull focus from the table.
        resetAliasButton.setRequestFocusEnabled(false);

        deleteButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                delete_actionPerformed(e);
            }
        });

        addButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                add_actionPerformed(e);
            }
        });
        resetAliasButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                reset_actionPerformed(e);
            }
        });

        conditionalPanel.add(buttonsPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Besides the base table setup, installs a row comparator that pins the catch-all row to the
     * bottom and creates both cell editors, which prepare later chooses between.
     */
    protected void prepareConditionalTable()
    {
        super.prepareConditionalTable();

        conditionalTable.setCustomRowsComparator(new VSortedTable.ICustomRowsComparator()
        {
            public int compareRows(int row1, int row2)
            {
                // The row at index getRowCount() - 1 compares greater, so sorting keeps it last.
                // With 3 rows, compareRows(2, 0) is 1 and compareRows(0, 2) is -1, while any other
                // pair compares as 0.
                if(row1 == conditionalTable.getRowCount() - 1)
                {
                    return 1;
                }
                else if(row2 == conditionalTable.getRowCount() - 1)
                {
                    return -1;
                }
                return 0;
            }
        }
        );

        tableEditor_ = new FormatValueEditor();
        descriptionEditor_ = new DescriptionValueEditor();
    }
    
    /**
     * Rebuilds the panel for a field: it discards any open edit, reloads the rows, rebuilds the
     * popup menu and button panel for the field's mode, and drops any sorting.
     */
    public void prepare(String rendererSchemaName, ArrayList itemsToColor, boolean useDescription, boolean hasZeroItem)
    {
        super.prepare(rendererSchemaName, itemsToColor, useDescription, hasZeroItem);

        // Cancels rather than stops, so the open value is discarded instead of being written into
        // rows that are about to be replaced.
        conditionalTable.editingCanceled(null);

        fieldType_ = RendererFieldsMetaDataUtil.getType(settings_.getName(), rendererSchemaName);

        prepareUsageValidValues_(useDescription);

        conditionalPopupMenu.removeAll();
        conditionalPopupMenu.add(defaultMenuItem);
        conditionalPopupMenu.add(setAllValueFormatsMenuItem);

        IFieldMetaData fieldMetaData= RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(), fieldName_);

        tableEditor_.setMetaData(new IFieldMetaData[]{fieldMetaData});
        // Free fields get the insert and delete items and the raw-value editor; preset fields get
        // only the reset-alias item and the alias editor.
        if(!fieldMetaData.hasValues())
        {
            conditionalPopupMenu.addSeparator();
            conditionalPopupMenu.add(insertMenuItem);
            conditionalPopupMenu.add(deleteMenuItem);
            
            conditionalTable.setDefaultEditor(Object.class, tableEditor_);
        }
        else
        {
            conditionalPopupMenu.addSeparator();
            conditionalPopupMenu.add(resetAliasMenuItem);
            
            conditionalTable.setDefaultEditor(Object.class, descriptionEditor_);  
        }
        // pack resizes the popup after its items changed.
        conditionalPopupMenu.pack();

        updateButtonsPanel(fieldMetaData.hasValues());
        conditionalTable.removeAllSortingConditions();
    }

    /**
     * Refreshes the displayed text of existing rows in place without rebuilding them, so row count
     * and styles stay as they are. For preset fields, row i shows the alias of metadata value i
     * when the replacement map is a BaseReplacementMap that has one; otherwise it shows the
     * description or the raw value, depending on useDescription.
     */
    public void prepareUsageValidValues(boolean useDescription)
    {
        valueToFormatMap_.clear();
        // Stopping the edit commits the open cell before its row text is rewritten.
        conditionalTable.editingStopped(null);

        super.prepareUsageValidValues(useDescription);

        IFieldMetaData fieldMetaData= RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(), fieldName_);

        // Unlike most methods here, this one tolerates missing metadata and then only refreshes
        // the buttons.
        if(fieldMetaData != null && fieldMetaData.hasValues())
        {
            Object[] data = fieldMetaData.getValueArray();
            for(int i=0;i<data.length;i++)
            {
                Object value = null;

                if(replacementMap_ instanceof BaseReplacementMap)
                    value = replacementMap_.getValueAlias(null, new Value(data[i].toString(), fieldMetaData.getType()));

                if(value == null)
                    if(useDescription)
                        value = fieldMetaData.getValueDescription(data[i]);
                    else
                        value = data[i];

                setValue(value, i);
            }
            conditionalTable.repaint();
        }
        updateButtonsState();
    }

    /**
     * Rebuilds the rows from scratch. fillColoringTable leaves only the catch-all row, and for
     * preset fields that row is cleared and replaced by one item per metadata value followed by
     * the catch-all; for values {A, B} the rows become A, B and the catch-all. Each row's text is
     * chosen the same way as in prepareUsageValidValues.
     */
    protected void prepareUsageValidValues_(boolean useDescriptions)
    {
        valueToFormatMap_.clear();
        conditionalTable.editingStopped(null);

        super.prepareUsageValidValues(useDescriptions);

        IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(), fieldName_);

        fillColoringTable();

        if(fieldMetaData.hasValues())
        {
            Object[] data = fieldMetaData.getValueArray();

            clearFormatItems();
            for(int i = 0; i < data.length; i++)
            {
                Object value = null;
                if(replacementMap_ instanceof BaseReplacementMap)
                {
                    value = replacementMap_.getValueAlias(null, new Value(data[i].toString(), fieldMetaData.getType()));
                }
    
                if(value == null)
                {
                    if(useDescriptions)
                        value = fieldMetaData.getValueDescription(data[i]);
                    else
                        value = data[i];
                }

                addFormatItem(value);
                
            }
            // The catch-all row is appended last, after every metadata value.
            addFormatItem(NOT_EQUAL_COLOR_VALUES);
        }
        updateButtonsPanel(fieldMetaData.hasValues());
    }

    /**
     * Resets the table to the single catch-all row and disables Delete, since that row can't be
     * removed.
     */
    protected void fillColoringTable()
    {
        clearFormatItems();

        addFormatItem(NOT_EQUAL_COLOR_VALUES);
        
        // Skipped when the button has not been created yet.
        if(deleteButton != null)
        {
            deleteButton.setEnabled(false);
        }
    }
    
    /**
     * Only the catch-all row is read-only; every other cell accepts edits.
     */
    protected DefaultTableModel createConditionalTableModel()
    {
        DefaultTableModel conditionalTableModel = new DefaultTableModel()
        {
            private static final long serialVersionUID = 1L;

            @Override
			public boolean isCellEditable(int row, int col)
            {
                return !getValue(row).toString().equals(NOT_EQUAL_COLOR_VALUES);
            }
        };

        return conditionalTableModel;
    }

    /**
     * Loads a rule into the rows. A rule of another type leaves the rows unchanged once the map is
     * cleared.
     */
    public void setRule(IColoringRule rule)
    {
        valueToFormatMap_.clear();
        conditionalTable.editingStopped(null);

        if(rule instanceof ColoringRuleEqualToOneOf)
        {
            ColoringRuleEqualToOneOf equalRule = (ColoringRuleEqualToOneOf)rule;
            Object[] values = equalRule.getValues();
            FormatStyle[] styles = equalRule.getFormatStyles();

            IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(),
                                                                                             fieldName_);

            // Free fields: each rule value is inserted at index i, in front of the rows already
            // present, and the rule's styles are then applied to the rows in order.
            if(!fieldMetaData.hasValues())
            {
                for(int i = 0; i < values.length; i++)
                {
                    insertFormatItem(values[i], i);
                }
                setStyles(styles);
            }
            else
            {
                // The last style is the else style for the catch-all row, so only the first
                // styles.length - 1 values get mapped.
                int minLen = Math.min(values.length, styles.length - 1);
                for(int i = 0; i < minLen; i++)
                {
                    valueToFormatMap_.put(values[i], styles[i]);
                }
                Object[] metaValues = fieldMetaData.getValueArray();

                // Styles are rebuilt in metadata order, plus one slot for the catch-all, and
                // metadata values missing from the rule get the field's default style. With
                // metadata {1, 2, 3}, rule values {2} and styles {red, grey}, the result is
                // default, red, default, grey.
                FormatStyle[] newStyles = new FormatStyle[metaValues.length + 1];
                newStyles[newStyles.length - 1] = styles[styles.length - 1];

                for(int i = 0; i < metaValues.length; i++)
                {
                    FormatStyle s = (FormatStyle)valueToFormatMap_.get(settings_.createValue(metaValues[i].toString(),
                                                                                             fieldMetaData.getType()));
                    newStyles[i] = (s == null) ? RendererFieldsMetaDataUtil.createDefaultFormatStyle(settings_.getName(),
                                                                                                     rendererSchema_) : s;
                }
                setStyles(newStyles);
            }
        }
    }

    /**
     * Derives aliases from the rows. For preset fields, each row whose text differs from its
     * metadata value's default text (description or raw value) becomes an alias keyed by that
     * value. Free fields return the current map unchanged.
     */
    public ReplacementMap getReplacementMap()
    {
        ReplacementMap newReplacementMap = replacementMap_;
        conditionalTable.editingStopped(null);

        IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(),
                                                                                         fieldName_);
        if(fieldMetaData.hasValues())
        {
            HashMap map = new HashMap();
            Object[] data = fieldMetaData.getValueArray();
            // The row count includes the catch-all row, so bounding by both lengths keeps rows
            // past the metadata values from being read as aliases.
            int len = Math.min(data.length, conditionalTableModel.getRowCount());
            for(int i = 0; i < len; i++)
            {
                Object value = getValue(i);
                if(useDescriptions_)
                {
                    if(!value.equals(fieldMetaData.getValueDescription(data[i])))
                        map.put(new Value(data[i].toString(), fieldMetaData.getType()), value);
                }
                else
                    if(!value.equals(data[i]))
                        map.put(new Value(data[i].toString(), fieldMetaData.getType()), value);
            }

            // With no aliases, an existing BaseReplacementMap that still holds values is replaced
            // by an empty one, so cleared aliases disappear; otherwise the current map is returned
            // as is.
            if(map.size() == 0)
            {
                if(replacementMap_ instanceof BaseReplacementMap && ((BaseReplacementMap)replacementMap_).getValues().length > 0)
                    newReplacementMap = new BaseReplacementMap(map);  //map should always be empty in that case
            }
            else
                newReplacementMap = new BaseReplacementMap(map);
        }

        return newReplacementMap;
    }

    /**
     * Builds a new rule from the rows. Preset fields take one style per metadata value plus the
     * catch-all style; free fields take the de-duplicated row values with the table's styles.
     */
    public ColoringRule getRule()
    {
        Object[] values = null;

        conditionalTable.editingStopped(null);

        IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(),
                                                                                         fieldName_);

        ArrayList uniqueValues = new ArrayList();
        ColoringRuleEqualToOneOf newRule = null;
        if(fieldMetaData.hasValues())
        {
            // Drops the catch-all label in case it was stored as a key.
            valueToFormatMap_.remove(NOT_EQUAL_COLOR_VALUES);
            FormatStyle[] elseFormat = getStyles();
            FormatStyle elseFormatStyle = elseFormat[elseFormat.length-1];
            Object[] data = fieldMetaData.getValueArray();
            for(int i = 0; i < data.length; i++)
            {
                // Row i is taken to hold metadata value i, so its style is stored under that
                // value, replacing any style left by setRule.
                valueToFormatMap_.put(settings_.createValue(data[i].toString(), fieldMetaData.getType()), elseFormat[i]);
            }
            values = valueToFormatMap_.keyArray();
            // The array has one extra slot, filled next with the catch-all style. For metadata {1,
            // 2} with row styles red, blue and grey, the rule gets values 1, 2 and styles red,
            // blue, grey.
            FormatStyle[] newFormatStyles = (FormatStyle[])valueToFormatMap_.valueArray(new FormatStyle[valueToFormatMap_.size() + 1]);
            newFormatStyles[newFormatStyles.length - 1] = elseFormatStyle;
            newRule = new ColoringRuleEqualToOneOf(rendererSchema_, values, newFormatStyles);
        }
        else
        {
            //Remove items duplicating in the table

            ArrayList rowsToRemove = new ArrayList();
            // The catch-all row is excluded, and a later row equal to an earlier value is marked
            // for removal. Rows A, B, A give unique values A, B and remove row 2.
            for(int i = 0; i < conditionalTableModel.getRowCount() - 1; i++)
            {
                Object value = getValue(i);

                if(!uniqueValues.contains(value))
                {
                    uniqueValues.add(value);
                }
                else
                {
                    rowsToRemove.add(new Integer(i));
                }
            }

            int[] rowsToRemove_ = new int[rowsToRemove.size()];
            for(int i = 0; i < rowsToRemove_.length; i++)
            {
                rowsToRemove_[i] = ((Integer)rowsToRemove.get(i)).intValue();
            }
            Arrays.sort(rowsToRemove_);

            // Removing from the highest index down keeps the remaining indices valid, since each
            // removal shifts only the rows after it.
            for (int i = rowsToRemove_.length - 1; i >= 0; i--)
            {
                conditionalTableModel.removeRow(rowsToRemove_[i]);
            }

            // getStyles is read after the removals, so its styles line up with uniqueValues plus
            // the catch-all.
            newRule = new ColoringRuleEqualToOneOf(rendererSchema_, uniqueValues.toArray(new Object[uniqueValues.size()]), getStyles());
        }

        return newRule;
    }

    /**
     * Restores default text for every row by clearing the map and rerunning
     * prepareUsageValidValues with the current description setting.
     */
    public void reset()
    {
        valueToFormatMap_.clear();
        conditionalTable.editingStopped(null);
        prepareUsageValidValues(useDescriptions_);
    }

    /**
     * Keeps the button states in step with the table: selection events are ignored while still
     * adjusting, and every model change triggers a refresh.
     */
    protected void addTableListeners()
    {
        super.addTableListeners();

        conditionalTable.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                conditionalTable_keyPressed(e);
            }
        });
        conditionalTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if(!e.getValueIsAdjusting())
                    updateButtonsState();
            }
        });
        conditionalTableModel.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                updateButtonsState();
            }
        });
    }

    /**
     * Delete is enabled for any selected row except the catch-all. Reset Alias is enabled only for
     * a preset field whose selected model row lies within the metadata values and shows text other
     * than that value's description or raw value. With descriptions Low and High, row 0 showing
     * Min enables it, while the catch-all row, past the last index, never does. The menu item
     * copies the button.
     */
    void updateButtonsState()
    {
        Object currValue = getSelectedValue();

        boolean enable = currValue != null && !currValue.toString().equals(NOT_EQUAL_COLOR_VALUES);
        deleteButton.setEnabled(enable);
        deleteMenuItem.setEnabled(enable);

        int row = conditionalTable.getSelectedModelRow();

        IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(),
                                                                                         fieldName_);

        if(currValue != null && fieldMetaData != null && fieldMetaData.hasValues())
        {
            Object[] data = fieldMetaData.getValueArray();
            if(row >= 0 && row < data.length)
            {
                if((useDescriptions_ && !currValue.equals(fieldMetaData.getValueDescription(data[row]))) ||
                    (!useDescriptions_ && !currValue.equals(data[row])) )
                    resetAliasButton.setEnabled(true);
                else
                    resetAliasButton.setEnabled(false);
            }
            else
                resetAliasButton.setEnabled(false);
        }
        else
        {
            resetAliasButton.setEnabled(false);
        }
        resetAliasMenuItem.setEnabled(resetAliasButton.isEnabled());
    }

    /**
     * Adds an empty value of the field type and opens it for editing. With a selected model row,
     * the open edit is committed first, the item is inserted at that row, and the row is converted
     * to its view position before it is edited and selected.
     */
    protected void insertRow(int row)
    {
        Object newItem = settings_.createEmptyValue(fieldType_);
        if(row != -1)
        {
            conditionalTable.editingStopped(null);
            insertFormatItem(newItem, row);
            row = conditionalTable.convertModelRowToScreen(row);
            conditionalTable.editCellAt(row, 0);
            conditionalTable.setRowSelectionInterval(row, row);
        }
        else
        {
            // Without a selection the item goes in at model index 0.
            insertFormatItem(newItem, 0);
            row = conditionalTableModel.getRowCount() - 1;
            conditionalTable.editCellAt(row, 0);
            conditionalTable.setRowSelectionInterval(row, row);
        }

        conditionalTable.repaint();

        // The table now holds a row other than the catch-all, so Delete is enabled.
        deleteButton.setEnabled(true);
    }

    /**
     * Removes a model row after discarding any open edit, so the editor does not write back into a
     * removed row.
     */
    protected void deleteRow(int row)
    {
        conditionalTable.editingCanceled(null);

        if(row != -1)
        {
            // The view position is taken before removal, while the model row still exists. The
            // same position is selected afterwards, so the following row takes the selection, or
            // the first row when the removed one was at the top.
            int viewRow = conditionalTable.convertModelRowToScreen(row);
            conditionalTableModel.removeRow(row);
            if(conditionalTableModel.getRowCount() != 0)
            {
                if(viewRow > 0)
                    conditionalTable.setRowSelectionInterval(viewRow, viewRow);
                else
                    conditionalTable.setRowSelectionInterval(0,0);
            }
            // Delete stays enabled only if the newly selected row is not the catch-all.
            row = conditionalTable.getSelectedModelRow();
            if(row != -1)
                deleteButton.setEnabled(!getValue(row).toString().equals(NOT_EQUAL_COLOR_VALUES));
            else deleteButton.setEnabled(false);
        }

        conditionalTable.repaint();
    }

    /**
     * Handles Insert and Delete only when a row is selected and the field has no preset values.
     * Delete also skips the catch-all row, and handled keys are consumed so the table does not act
     * on them too.
     */
    void conditionalTable_keyPressed(KeyEvent e)
    {
        Object value = getSelectedValue();

        if(value != null)
        {
            int k = e.getKeyCode();
            int row = conditionalTable.getSelectedModelRow();

            IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(),
                                                                                             fieldName_);
            switch(k)
            {
                case KeyEvent.VK_INSERT:
                {
                    if(!fieldMetaData.hasValues())
                    {
                        insertRow(row);
                        e.consume();
                    }
                    break;
                }
                case KeyEvent.VK_DELETE:
                {
                    if(!fieldMetaData.hasValues() && !value.toString().equals(NOT_EQUAL_COLOR_VALUES))
                    {
                        deleteRow(row);
                        e.consume();
                    }
                    break;
                }
            }
        }
    }

    void delete_actionPerformed(ActionEvent e)
    {
        int row = conditionalTable.getSelectedModelRow();
        deleteRow(row);
    }

    void add_actionPerformed(ActionEvent e)
    {
        int row = conditionalTable.getSelectedModelRow();
        insertRow(row);
    }

    /**
     * Puts back the default text of the selected row, either its description or its raw value. It
     * relies on the selected row being a metadata index, which updateButtonsState ensures by
     * enabling the button and menu item only then.
     */
    void reset_actionPerformed(ActionEvent e)
    {
        int row = conditionalTable.getSelectedModelRow();

        IFieldMetaData fieldMetaData = RendererFieldsMetaDataUtil.getFieldMetaDataByName(settings_.getName(),
                                                                                         fieldName_);
        Object[] data = fieldMetaData.getValueArray();

        if(useDescriptions_)
            setSelectedValue(fieldMetaData.getValueDescription(data[row]));
        else
            setSelectedValue(data[row]);

        resetAliasButton.setEnabled(false);
    }

    /**
     * Shows Reset Alias alone for preset fields and Add and Delete otherwise. revalidate and
     * repaint are needed because the children of a displayed container change.
     */
    protected void updateButtonsPanel(boolean valuesPreset)
    {
        buttonsPanel.removeAll();

        if(valuesPreset)
        {
            //only the reset alias button is displayed
            buttonsPanel.add(resetAliasButton);
        }
        else
        {
            buttonsPanel.add(addButton);
            buttonsPanel.add(deleteButton);
        }
        buttonsPanel.revalidate();
        buttonsPanel.repaint();
        updateButtonsState();
    }

    /**
     * The items are created here but added to the popup by prepare, according to the field's mode.
     */
    protected void createPopupMenu()
    {
        super.createPopupMenu();

        insertMenuItem = MenuUtilities.createMenuItem("Insert value");
        insertMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                add_actionPerformed(e);
            }
        });

        deleteMenuItem = MenuUtilities.createMenuItem("Delete value");
        deleteMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                delete_actionPerformed(e);
            }
        });

        resetAliasMenuItem = MenuUtilities.createMenuItem("Reset alias");
        resetAliasMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                reset_actionPerformed(e);
            }
        });
    }
    
    /**
     * Always reports a non-default state.
     */
    @Override
    public boolean isDefaultState()
    {
        return false;
    }
}
