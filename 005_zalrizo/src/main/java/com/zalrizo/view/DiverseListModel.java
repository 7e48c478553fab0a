/*
 * Keeps an ordered list of entry models, each wrapped with a snapshot of its enabled flag and
 * field values, so edits can be committed with saveValues or undone with restoreValues. Table
 * models from createHoldersTableModel read this list directly, one row per entry, with an editable
 * enabled column and a description column. Those table models are notified after each add, remove,
 * reorder or change. Field edits go straight to the wrapped entry; the snapshot only feeds
 * restoreValues, and the changed flag records edits made since the last save or restore.
 */
package com.zalrizo.view;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class DiverseListModel
{
    public AbstractTableModel createHoldersTableModel(String enableColumnName, String holdersColumnName)
    {
        // Every table model created here is kept and notified from then on; nothing in this class
        // removes one.
        HoldersTableModel model = new HoldersTableModel(enableColumnName, holdersColumnName);
        tableModelsToNotify_.addElement(model);
        return model;
    }

    public boolean isHolderChanged(int index)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(index)).isChanged();
    }
    
    public boolean isHolderEnabled(int index)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(index)).isEnabled();
    }
    
    public void setHolderEnabled(int index, boolean value)
    {
        ((FieldHoldersData)holdersModel_.elementAt(index)).setEnabled(value);
        // Column 0 is the enabled column, so only that cell is reported.
        holderChanged(index, 0);
    }
    
    public int getHoldersCount()
    {
        return holdersModel_.size();
    }
    
    public void addFieldsHolder(IDiverseListEntryModel holder)
    {
        holdersModel_.addElement(new FieldHoldersData(holder));
        holderAdded();
    }
    
    public void removeFieldsHolder(IDiverseListEntryModel holder)
    {
        // A throwaway wrapper is matched through FieldHoldersData.equals, which compares wrapped
        // entries by identity. An entry not in the list is ignored.
        int index = holdersModel_.indexOf(new FieldHoldersData(holder));
        if (index >= 0)
        {
            removeFieldsHolderAt(index);
        }
    }
    
    public void removeFieldsHolderAt(int index)
    {
        holdersModel_.removeElementAt(index);
        holderRemoved(index);
    }
    
    public void saveValuesAt(int index)
    {
        ((FieldHoldersData)holdersModel_.elementAt(index)).saveValues();
        // Only the enabled cell of the row is announced, since the table shows no field values.
        holderChanged(index, 0);
    }
    
    public void restoreValuesAt(int index)
    {
        ((FieldHoldersData)holdersModel_.elementAt(index)).restoreValues();
        holderChanged(index, 0);
    }
    
    public void saveAllValues()
    {
        for (int i = 0; i < holdersModel_.size(); i++)
        {
            ((FieldHoldersData)holdersModel_.elementAt(i)).saveValues();
        }
        // A single data-changed event refreshes every row at once instead of sending one event per
        // row.
        orderChanged();
    }
    
    public IDiverseListEntryModel[] getOrder()
    {
        IDiverseListEntryModel[] order = new IDiverseListEntryModel[holdersModel_.size()];
        for (int i = 0; i< order.length; i++)
        {
            order[i] = ((FieldHoldersData)holdersModel_.elementAt(i)).getHolder();
        }

        return order;
    }
    
    public int moveHolderUp(int index)
    {
        int result = index;
        
        FieldHoldersData element = (FieldHoldersData)holdersModel_.elementAt(index);
        
        // An index of 0 stays put but still fires a data-changed event. Example: moving index 3
        // returns 2, and the entry formerly at 2 moves to 3. An out-of-range index throws from
        // elementAt before the list changes.
        if (index > 0)
        {
            holdersModel_.removeElementAt(index);
            holdersModel_.insertElementAt(element, index - 1);
            result--;
        }
        
        orderChanged();
        
        return result;
    }
    
    public int moveHolderDown(int index)
    {
        int result = index;
        
        FieldHoldersData element = (FieldHoldersData)holdersModel_.elementAt(index);
        
        // The last entry cannot move down, and its index is returned unchanged.
        if (index < holdersModel_.size() - 1)
        {
            holdersModel_.removeElementAt(index);
            holdersModel_.insertElementAt(element, index + 1);
            result++;
        }
        
        orderChanged();
        
        return result;
    }
    
    public IDiverseListEntryModel getFieldsHolderAt(int index)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(index)).getHolder();
    }
    
    /**
     * The value is written straight through to the entry, and getTemporaryFieldValueAt reads the
     * entry as well. The saved snapshot is read back only by restoreValuesAt.
     */
    public void setTemporaryFieldValueAt(int holderIdx, int fieldIdx, Object value)
    {
        ((FieldHoldersData)holdersModel_.elementAt(holderIdx)).setValueAt(fieldIdx, value);
    }

    public Object getTemporaryFieldValueAt(int holderIdx, int fieldIdx)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(holderIdx)).getValueAt(fieldIdx);
    }
    
    public Object getFieldNameAt(int holderIdx, int fieldIdx)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(holderIdx)).getNameAt(fieldIdx);
    }
    
    public Class getFieldTypeAt(int holderIdx, int fieldIdx)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(holderIdx)).getTypeAt(fieldIdx);
    }

    public int getFieldsCountAt(int holderIdx)
    {
        return ((FieldHoldersData)holdersModel_.elementAt(holderIdx)).getSize();
    }
    
    
    protected void holderAdded()
    {
        // Rows are only ever appended by addFieldsHolder, so the new row is the last one.
        int row = holdersModel_.size() - 1;
        for (int i = 0; i < tableModelsToNotify_.size(); i++)
        {
            ((AbstractTableModel)tableModelsToNotify_.elementAt(i)).fireTableRowsInserted(row, row);
        }
    }

    protected void holderRemoved(int row)
    {
        for (int i = 0; i < tableModelsToNotify_.size(); i++)
        {
            ((AbstractTableModel)tableModelsToNotify_.elementAt(i)).fireTableRowsDeleted(row, row);
        }
    }

    protected void orderChanged()
    {
        for (int i = 0; i < tableModelsToNotify_.size(); i++)
        {
            ((AbstractTableModel)tableModelsToNotify_.elementAt(i)).fireTableDataChanged();
        }
    }

    protected void holderChanged(int row, int col)
    {
        for (int i = 0; i < tableModelsToNotify_.size(); i++)
        {
            AbstractTableModel model = ((AbstractTableModel)tableModelsToNotify_.elementAt(i)); 
            // Each registered table gets a single-cell event covering just that row and column.
            model.fireTableChanged(new TableModelEvent(model, row, row, col));
        }
    }

    protected class HoldersTableModel extends AbstractTableModel
    {
        String[] columnNames_ = new String[2];
        
        protected HoldersTableModel(String enableColName, String descriptionColName)
        {
            columnNames_[0] = enableColName;
            columnNames_[1] = descriptionColName;
        }
        
        public int getRowCount()
        {
            return holdersModel_.size();
        }

        public int getColumnCount()
        {
            return 2;
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames_[columnIndex];
        }

        public boolean isCellEditable(int rowIndex,  int columnIndex)
        {
            // Only the enabled column accepts edits, and setValueAt routes them through
            // setHolderEnabled so every registered table sees the change.
            return columnIndex == 0;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            if (columnIndex == 0 && aValue instanceof Boolean)
            {
                setHolderEnabled(rowIndex, ((Boolean)aValue).booleanValue());
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Object value = null;
            // Columns other than 0 and 1 yield null. Column 1 shows the entry's description
            // through FieldHoldersData.toString.
            switch (columnIndex)
            {
                case 0:
                    value = new Boolean(((FieldHoldersData)holdersModel_.elementAt(rowIndex)).isEnabled());
                    break;
                    
                case 1:
                    value = holdersModel_.elementAt(rowIndex).toString();
                    break;
            }
            return value;
        }
    }
    
    protected class FieldHoldersData
    {
        public FieldHoldersData(IDiverseListEntryModel holder)
        {
            holder_ = holder;
            int count = holder_.getFieldCount();
            temporaryData_ = new Object[count];
            // Taking the snapshot at construction makes a new entry start unchanged, and
            // restoreValues returns it to its state at that moment.
            saveValues();
        }
        
        public boolean isChanged() { return changed_; }
        
        public boolean isEnabled()
        {
            return holder_.isEnabled();
        }
        
        public void setEnabled(boolean value)
        {
            // Setting the flag to its current value is not counted as a change.
            if (value != holder_.isEnabled())
            {
                holder_.setEnabled(value);
                changed_ = true;
            }
        }

        public IDiverseListEntryModel getHolder()
        {
            return holder_;
        }
        
        public int getSize()
        {
            return temporaryData_.length;
        }
        
        public Object getValueAt(int index)
        {
            return holder_.getFieldValueAt(index);
        }

        public void setValueAt(int index, Object value)
        {
            // Values are compared by reference, so an equal but distinct object still counts as a
            // change and is written.
            if (getValueAt(index) != value)
            {
                holder_.setFieldValueAt(index, value);
                changed_ = true;
            }
        }

        public Object getNameAt(int index)
        {
            return holder_.getFieldNameAt(index);
        }
        
        public Class getTypeAt(int index)
        {
            return holder_.getFieldTypeAt(index);
        }

        public void saveValues()
        {
            enabled_ = holder_.isEnabled();
            for (int i = 0; i < temporaryData_.length; i++)
            {
                temporaryData_[i] = holder_.getFieldValueAt(i); 
            }
            changed_ = false;
        }
        
        public void restoreValues()
        {
            // Every field and the flag are written back whether or not they differ, and the
            // changed flag is then cleared.
            holder_.setEnabled(enabled_);
            for (int i = 0; i < temporaryData_.length; i++)
            {
                holder_.setFieldValueAt(i, temporaryData_[i]);
            }
            changed_ = false;
        }
        
        public boolean equals(Object obj)
        {
            // Two wrappers are equal when they wrap the same entry object, which
            // removeFieldsHolder relies on.
            return obj instanceof FieldHoldersData ? ((FieldHoldersData)obj).getHolder() == getHolder() : false;
        }
        
        public String toString()
        {
            return holder_.getDescription().toString();
        }
        
        private IDiverseListEntryModel holder_;
        private Object[] temporaryData_;
        private boolean enabled_;
        private boolean changed_;
    }
    
    /**
     * Gives the row order shared by every table model; each element is a FieldHoldersData.
     */
    protected Vector holdersModel_ = new Vector();
    private Vector tableModelsToNotify_ = new Vector(1);
}
