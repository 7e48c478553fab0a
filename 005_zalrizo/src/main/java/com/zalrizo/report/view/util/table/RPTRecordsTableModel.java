/*
 * Keeps an ordered map of records keyed by record identifier and exposes it as a Swing table: rows
 * follow map order, and columns are the field identifiers set through setFieldIdsToShow. Each add,
 * change, swap, move or removal updates the map first, then fires Swing table events, and most
 * also fire record events to registered IRPTRecordsTableModelListener instances. While events
 * fire, a partial update is held in currentUpdate, so the shared column change provider and
 * changed field iterator can report which columns it touched, filtered by an optional
 * IUpdatePermit. Cell reads map a column to a field index through a cache that is rebuilt whenever
 * the record context instance changes, and cell edits are handed to an IRPTEditResultProcessor.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.RPTFixedSizeValuePool;
import com.zalrizo.report.view.util.edit.IRPTEditResultProcessor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.iterator.IIntResettableSizedIterator;
import com.zalrizo.util.iterator.IIntSizedIterator;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class RPTRecordsTableModel extends AbstractTableModel implements IRPTRecordsTableModel
  {
    private static final long serialVersionUID = 1L;

    /**
     * Read once from the system property named after the simple class name plus
     * ".updateAnalysisThreshold", with a default of 3. isAnyFieldChanged inspects fields one by
     * one only when the update or the queried set has at most this many entries.
     */
    private static final int updateAnalysisThreshold = Integer.getInteger(RPTRecordsTableModel.class.getSimpleName() + ".updateAnalysisThreshold", 3).intValue();

    private Object [] fieldIdsToShow;
    /**
     * Row order is the map's index order. getRecordByRow, getRowByRecordId and every row index in
     * the fired events rely on it.
     */
    protected OrderedMap<Object, IRPTRecord> records_;
    /**
     * Holds the field index in the record context for each shown column and is valid only for
     * cachedRecordContext. It is reallocated when the number of shown columns changes.
     */
    private int [] fieldIndexCache;
    /**
     * Identity key for fieldIndexCache. setFieldIdsToShow and removeAllRecords set it to null,
     * which forces a rebuild on the next getFieldIndex call.
     */
    private IRPTRecordContext cachedRecordContext;

    private IRPTTableEditingInfo editingInfo;
    /**
     * Scratch collections reused by changeRecords and removeRecords. Each call clears them before
     * use, so their contents only describe the current call.
     */
    private ArrayList addedRecords = new ArrayList();
    private List<IRPTRecord> changedRecords = new ArrayList<IRPTRecord>();
    private ArrayList removedRecords = new ArrayList();
    private IntArrayList removedIndexes = new IntArrayList();
    /**
     * Marks the rows of records replaced in one changeRecords call. Walking its set bits yields
     * those rows in ascending order.
     */
    private BitSet changedRows = new BitSet();
    /**
     * List of interested listeners.
     */
    private ArrayList listeners;
    /**
     * Supplies the Value objects returned by getValueAt and getRecordValue instead of allocating
     * one per cell read. It is created with size 2.
     */
    private RPTFixedSizeValuePool valuePool = new RPTFixedSizeValuePool(2);
    private IRPTEditResultProcessor editResultProcessor;
    private IUpdatePermit updatePermit;

    //update currently being processed, used by the column change provider and the changed field iterator
    private IRPTRecordUpdate currentUpdate;
    /**
     * Shared provider attached to AdvancedTableModelEvent for partial updates. It reads
     * currentUpdate, so it only answers for an update while changeRecord or changeRecords is
     * firing, before currentUpdate is reset to null.
     */
    private AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider = new AdvancedTableModelEvent.IColumnChangeProvider()
                                                               {
                                                                 @Override
                                                                 public boolean isColumnChanged(int column)
                                                                   {
                                                                     // A non-negative column is first turned into a field
                                                                     // index through the column cache. A negative column
                                                                     // is passed through unchanged.
                                                                     return isFieldChanged(currentUpdate, column >= 0 ? getFieldIndex(currentUpdate.getRecordContext(), column) : column);
                                                                   }

                                                                 @Override
                                                                 public boolean isColumnChanged(String fieldId)
                                                                   {
                                                                     return isFieldChanged(currentUpdate, fieldId);
                                                                   }

                                                                 @Override
                                                                 public boolean isAnyChanged(Set<String> fieldIds)
                                                                   {
                                                                     return isAnyFieldChanged(currentUpdate, fieldIds);
                                                                   }
                                                               };

    /**
     * Walks the field indexes changed by currentUpdate, with the string and numeric counts
     * combined. The single instance is reset and handed out by getChangedFieldIterator, and clone
     * returns the same object, so only one walk can be in progress at a time.
     */
    private IIntResettableSizedIterator changedFieldIterator = new IIntResettableSizedIterator()
                                                                       {
                                                                         private int currentIndex;

                                                                         public void reset()
                                                                           {
                                                                             this.currentIndex = 0;
                                                                           }

                                                                         @Override
                                                                         public int size()
                                                                           {
                                                                             return currentUpdate.getUpdatedStringFieldCount() + currentUpdate.getUpdatedNumericFieldCount();
                                                                           }

                                                                         @Override
                                                                         public int next()
                                                                           {
                                                                             return currentUpdate.getUpdatedFieldIndexInRecord(currentIndex++);
                                                                           }

                                                                         @Override
                                                                         public boolean hasNext()
                                                                           {
                                                                             return currentIndex < this.size();
                                                                           }

                                                                         @Override
                                                                         public Object clone()
                                                                           {
                                                                             return this;
                                                                           }
                                                                       };

    /**
     * Constructor.
     */
    public RPTRecordsTableModel()
      {
        records_ = new OrderedMap();
      }

    public void setUpdatePermit(IUpdatePermit updatePermit)
      {
        this.updatePermit = updatePermit;
      }

    /**
     * Sets the value's type first, then its numeric or string content, as the record context says
     * for that field. A negative index, as returned for an unknown field, leaves value untouched
     * and returns false.
     */
    public static boolean fillValueWithRecord(IRPTRecord record, int fieldIndex, Value value)
      {
        boolean found = false;

        if (fieldIndex >= 0)
          {
            found = true;
            value.setType(record.getRecordContext().getFieldTypeAt(fieldIndex));
            if (record.getRecordContext().isFieldNumericAt(fieldIndex))
              {
                value.setValue(record.getNumericFieldValueAt(fieldIndex));
              }
            else
              {
                value.setValue(record.getStringFieldValueAt(fieldIndex));
              }
          }
        return found;
      }

    static boolean fillValueWithRecord(IRPTRecord record, Object fieldId, Value value)
      {
        // Resolves the identifier through the record's own context, so the same identifier can map
        // to different indexes for records with different contexts.
        return fillValueWithRecord(record, record.getRecordContext().getFieldIndex(fieldId), value);
      }

    public void addRecordsTableModelListener(IRPTRecordsTableModelListener listener)
      {
        // The list exists only while it has listeners. The fire helpers treat null as no listeners
        // and skip building the event.
        if (listeners == null)
          {
            listeners = new ArrayList();
          }
        listeners.add(listener);
      }

    public void removeRecordsTableModelListener(IRPTRecordsTableModelListener listener)
      {
        if (listeners != null)
          {
            listeners.remove(listener);
            if (listeners.isEmpty())
              {
                listeners = null;
              }
          }
      }

    public boolean isFieldChanged(IRPTRecordUpdate update, String fieldId)
      {
        // With no update, every field counts as changed.
        return update != null ? RPTUtilityFunctions.isFieldPresentInUpdate(update, fieldId) : true;
      }

    public final boolean isFieldChanged(IRPTRecordUpdate update, int fieldIndex)
      {
        // Asks the permit about currentUpdate and this field index. With no permit set, every
        // field counts as changed.
        return this.updatePermit == null || this.updatePermit.allow(currentUpdate, fieldIndex);
      }

    private boolean isUpdateAllowed(IRPTRecordUpdate update, IRPTRecord ...records)
      {
        boolean allowed = true;

        if (this.updatePermit != null)
          {
            // The permit receives the affected records before allow is called with -1, the index
            // used here for the update as a whole.
            this.updatePermit.mayBePrepare(records);
            allowed = this.updatePermit.allow(update, -1);
          }
        return allowed;
      }

    protected IIntSizedIterator getChangedFieldIterator(IRPTRecordUpdate update)
      {
        // Only the update currently being fired gets an iterator. For any other update, null makes
        // isAnyFieldChanged fall back to checking by identifier.
        if (update == this.currentUpdate)
          {
            this.changedFieldIterator.reset();
            return this.changedFieldIterator;
          }
        return null;
      }

    private boolean isAnyFieldChanged(IRPTRecordUpdate update, Set<String> fieldIds)
      {
        boolean result = true;
        IIntSizedIterator changedFieldIterator = this.getChangedFieldIterator(update);

        // Example with a threshold of 3: an update changing two fields scans those two, returning
        // true on the first whose identifier is in fieldIds and false if none is.
        if (changedFieldIterator != null && changedFieldIterator.size() <= updateAnalysisThreshold)
          {
            result = false;
            do
              {
                if (!changedFieldIterator.hasNext())
                  {
                    break;
                  }

                if (fieldIds.contains(update.getRecordContext().getFieldIdentifierAt(changedFieldIterator.next())))
                  {
                    result = true;
                    break;
                  }
              }
            while (true);
          }
        else //no update or too big update
          {
            // Reached when the update is not current or changes more fields than the threshold. A
            // query of at most 3 identifiers checks each one, and an empty set gives false; a
            // larger query stays true, so 10 changed fields against 5 identifiers reports a change
            // without any check.
            if (fieldIds.size() <= updateAnalysisThreshold)
              {
                boolean found = false;
                for (String fieldId : fieldIds)
                  {
                    if (this.isFieldChanged(update, fieldId))
                      {
                        found = true;
                        break;
                      }
                  }
                result = found;
              }
          }

        return result;
      }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordsTableModel#setEditingInfo(IRPTTableEditingInfo editingInfo)
     */
    @Override
    public void setEditingInfo(IRPTTableEditingInfo editingInfo)
      {
        this.editingInfo = editingInfo;
      }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordsTableModel#getEditingInfo()
     */
    @Override
    public IRPTTableEditingInfo getEditingInfo()
      {
        return this.editingInfo;
      }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordsTableModel#setEditResultProcessor(IRPTEditResultProcessor editResultProcessor)
     */
    @Override
    public void setEditResultProcessor(IRPTEditResultProcessor editResultProcessor)
      {
        this.editResultProcessor = editResultProcessor;
      }

    public IRPTEditResultProcessor getEditResultProcessor()
      {
        return editResultProcessor;
      }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordsTableModel#setFieldIdsToShow(Object[] fieldIds)
     */
    @Override
    public void setFieldIdsToShow(Object [] fieldIds)
      {
        // Compares by content, so passing an equal array neither fires a structure change nor
        // invalidates the cache.
        if (!Arrays.equals(fieldIdsToShow, fieldIds))
          {
            fieldIdsToShow = fieldIds;
            cachedRecordContext = null;
            fireTableStructureChanged();
          }
      }

    /**
     * @see com.zalrizo.report.view.util.table.IRPTRecordsTableModel#getFieldIdsToShow()
     */
    @Override
    public final Object [] getFieldIdsToShow()
      {
        return fieldIdsToShow;
      }

    public void swapRecords(int firstIndex, int secondIndex)
      {
        // Out-of-range indexes are ignored without an event. Equal indexes fire the event without
        // moving anything.
        if (firstIndex >= 0 && firstIndex < records_.size() && secondIndex >= 0 && secondIndex < records_.size())
          {
            // The higher index is removed first so the lower one still points at its record. The
            // lower slot is then filled first so the higher insert lands back at its original
            // position. Example: [a,b,c,d] swapping 1 and 3 removes d, then b, giving [a,c];
            // inserting d at 1 gives [a,d,c], and inserting b at 3 gives [a,d,c,b].
            if (firstIndex < secondIndex)
              {
                IRPTRecord firstRecord = records_.remove(secondIndex);
                IRPTRecord secondRecord = records_.remove(firstIndex);
                records_.add(firstIndex, firstRecord.getIdentifier(), firstRecord);
                records_.add(secondIndex, secondRecord.getIdentifier(), secondRecord);
              }
            else if (firstIndex > secondIndex)
              {
                IRPTRecord firstRecord = records_.remove(firstIndex);
                IRPTRecord secondRecord = records_.remove(secondIndex);
                records_.add(secondIndex, firstRecord.getIdentifier(), firstRecord);
                records_.add(firstIndex, secondRecord.getIdentifier(), secondRecord);
              }
            fireTableChanged(new AdvancedTableModelEvent(this, new int[] {firstIndex, secondIndex}));
          }
      }

    public void moveRecord(int fromIndex, int toIndex)
      {
        // toIndex refers to the list after removal and is clamped to its end, and the update event
        // covers every row between the two positions. Example: with five records, moving 4 to 10
        // reinserts at 4 and fires rows 4 to 4.
        IRPTRecord record = records_.remove(fromIndex);

        records_.add(Math.min(toIndex, records_.size()), record.getIdentifier(), record);
        fireTableRowsUpdated(Math.min(fromIndex, toIndex), Math.min(Math.max(fromIndex, toIndex), getRowCount() - 1));
      }

    @Override
    public void addRecord(IRPTRecord record)
      {
        changeRecord(record);
      }

    @Override
    public void addRecords(IRPTRecord [] records)
      {
        // An empty model takes the whole array in one pass with a single data-changed event.
        // Otherwise records are merged through changeRecords, which replaces existing identifiers
        // and appends new ones.
        if (records_.isEmpty())
          {
            for (IRPTRecord record : records)
              {
                records_.put(record.getIdentifier(), record);
              }
            fireTableDataChanged();

            fireRecordsAdded(records);
          }
        else
          {
            changeRecords(records);
          }
      }

    @Override
    public void removeRecord(Object recordId)
      {
        // The row index is read before removal because the delete event must report the position
        // the record had.
        int indexOfKey = records_.indexOfKey(recordId);

        if (indexOfKey >= 0)
          {
            IRPTRecord rec = records_.remove(recordId);
            fireTableRowsDeleted(indexOfKey, indexOfKey);
            fireRecordsRemoved(new IRPTRecord[] {rec});
          }
      }

    @Override
    public void removeRecords(Object [] recordIds)
      {
        // Collects the current rows of the identifiers that are found, skips unknown ones, and
        // sorts the rows ascending.
        removedRecords.clear();
        this.removedIndexes.clear();
        for (int i = 0; i < recordIds.length; i++)
          {
            int index = records_.indexOfKey(recordIds[i]);

            if (index >= 0)
              {
                this.removedIndexes.add(index);
              }
          }
        this.removedIndexes.sort();

        // Optimization for many continuous rows
        int firstIndex = -1;
        int lastIndex = -1;

        // Removes from the highest row down, so earlier removals never shift rows still to be
        // removed, and fires one delete event per contiguous run. Example: rows 2, 3, 4 and 7
        // remove 7, fire 7 to 7 when the gap to 4 appears, then remove 4, 3 and 2 and fire 2 to 4
        // after the loop.
        for (int i = this.removedIndexes.size() - 1; i >= 0; i--)
          {
            int index = this.removedIndexes.get(i);

            // firstIndex is the top of the current run and lastIndex its lowest row so far. A gap
            // larger than one closes the run.
            if (firstIndex >= 0 && lastIndex >= 0 && lastIndex - index > 1) // there is a "hole"
              {
                fireTableRowsDeleted(lastIndex, firstIndex);

                firstIndex = -1;
              }
            if (firstIndex < 0)
              {
                firstIndex = index;
              }
            removedRecords.add(records_.remove(index));
            lastIndex = index;
          }
        if (firstIndex >= 0)
          {
            fireTableRowsDeleted(lastIndex, firstIndex);
          }

        // The removed-records event lists records from the highest row to the lowest. It is fired
        // even when no identifier matched, carrying an empty array.
        fireRecordsRemoved((IRPTRecord [])removedRecords.toArray(new IRPTRecord[removedRecords.size()]));
      }

    @Override
    public void changeRecord(IRPTRecord record)
      {
        int indexOfKey = records_.indexOfKey(record.getIdentifier());

        if (indexOfKey >= 0)
          {
            records_.put(record.getIdentifier(), record);
            // A record that is also an IRPTRecordUpdate counts as a partial change and becomes
            // currentUpdate, so the column change provider can answer for it. The table event
            // fires only if the permit allows the update, but record listeners are notified either
            // way.
            if (record instanceof IRPTRecordUpdate) // partial row change
              {
                currentUpdate = (IRPTRecordUpdate) record;
                if (this.isUpdateAllowed(currentUpdate, record))
                  {
                    fireTableChanged(new AdvancedTableModelEvent(this, indexOfKey, columnChangeProvider));
                  }
              }
            else // whole row change
              {
                fireTableRowsUpdated(indexOfKey, indexOfKey);
              }

            fireRecordsChanged(new IRPTRecord[] {record});
            // Cleared only after every listener has run, since the provider and the iterator read
            // it during firing.
            currentUpdate = null;
          }
        else
          {
            // A new identifier is reported as inserted at the size before the put, which is the
            // end of the table.
            int newRowIndex = records_.size();
            records_.put(record.getIdentifier(), record);
            fireTableRowsInserted(newRowIndex, newRowIndex);
            fireRecordsAdded(new IRPTRecord[] {record});
          }
      }

    @Override
    public void changeRecords(IRPTRecord [] records)
      {
        // Clears the scratch state left by the previous call.
        addedRecords.clear();
        changedRecords.clear();
        changedRows.clear();

        int changedRecordsCount = 0;

        for (int i = 0; i < records.length; i++)
          {
            // Splits the records by whether their identifier is already present. Existing ones are
            // replaced in place and their rows marked; new ones are collected and appended
            // afterwards in one block.
            int indexOfKey = records_.indexOfKey(records[i].getIdentifier());

            if (indexOfKey >= 0)
              {
                records_.put(records[i].getIdentifier(), records[i]);
                changedRecords.add(records[i]);

                changedRows.set(indexOfKey);
                changedRecordsCount++;
              }
            else
              {
                addedRecords.add(records[i]);
              }
          }

        int addedRecordsCount = addedRecords.size();

        if (addedRecordsCount > 0)
          {
            // The added records form one contiguous block after the existing rows, so a single
            // insertion event covers them. Example: 10 rows plus 3 new records fires rows 10 to
            // 12.
            int newRowIndex = records_.size();

            for (int i = 0; i < addedRecordsCount; i++)
              {
                IRPTRecord record = (IRPTRecord) addedRecords.get(i);
                records_.put(record.getIdentifier(), record);
              }

            fireTableRowsInserted(newRowIndex, newRowIndex + addedRecordsCount - 1);
            fireRecordsAdded((IRPTRecord [])addedRecords.toArray(new IRPTRecord[addedRecordsCount]));
          }

        if (changedRecordsCount > 0)
          {
            // Only the first changed record decides whether the batch is a partial update. The
            // permit is then asked once, with every record passed to this call, added ones
            // included.
            if (changedRecords.get(0) instanceof IRPTRecordUpdate)
              {
                currentUpdate = (IRPTRecordUpdate) changedRecords.get(0);
              }

            // With no partial update, the event carries no column change provider. The
            // records-changed event below fires whether or not the permit allowed the table event.
            if (currentUpdate == null || this.isUpdateAllowed(currentUpdate, records))
              {
                int index = 0;
                int[] changedRowArray = new int[changedRecordsCount];

                // The set bits give the changed rows in ascending order for the event.
                for (int i = changedRows.nextSetBit(0); i >= 0; i = changedRows.nextSetBit(i+1))
                  {
                    changedRowArray[index++] = i;
                  }

                fireTableChanged(new AdvancedTableModelEvent(this, changedRowArray, currentUpdate != null ? columnChangeProvider : null));
                //TODO: make union of all updated cells (not rows) and fire optimized TableChangedEvent
              }

            fireRecordsChangedFromList(changedRecords);

            currentUpdate = null;
          }
      }

    @Override
    public void removeAllRecords()
      {
        // Also clears the cache key, so a new record context after a refill rebuilds the column
        // indexes. An already empty model fires nothing.
        int size = records_.size();
        if (size > 0)
          {
            records_.clear();
            cachedRecordContext = null;
            fireTableDataChanged();
            fireAllRecordsRemoved();
          }
      }

    @Override
    public IRPTRecord[] getAllRecords()
      {
        // Builds a new array in row order on each call.
        IRPTRecord[] temp = new IRPTRecord[records_.size()];
        for (int i = 0; i < records_.size(); ++i)
          {
            temp[i] = records_.getByIndex(i);
          }
        return temp;
      }

    @Override
    public IRPTRecord getRecordByRow(int a_row)
      {
        return records_.getByIndex(a_row);
      }

    public IRPTRecord getRecord(Object recordId)
      {
        return records_.get(recordId);
      }

    @Override
    public int getRowByRecordId(Object recordId)
      {
        return records_.indexOfKey(recordId);
      }

    @Override
    public int getRecordCount()
      {
        return records_.size();
      }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount()
      {
        return getRecordCount();
      }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount()
      {
        return fieldIdsToShow != null ? fieldIdsToShow.length : 0;
      }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex)
      {
        // No columns, or a column at or beyond the array length, gives an empty name instead of
        // throwing.
        return fieldIdsToShow != null && fieldIdsToShow.length > columnIndex ? fieldIdsToShow[columnIndex].toString() : ""; //$NON-NLS-1$
      }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int columnIndex)
      {
        return Value.class;
      }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
      {
        // Editability is decided by the column name, which is the toString of the shown field
        // identifier.
        return isFieldEditable(getColumnName(columnIndex));
      }

    public boolean isFieldEditable(Object fieldId)
      {
        return editingInfo != null && editingInfo.isFieldEditable(fieldId);
      }

    /**
     * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
      {
        // Passes the row's record identifier and the shown field identifier to setRecordValue.
        // Edit failures are shown as messages rather than propagated to the table.
        Object fieldIdentifier = getFieldIdsToShow()[columnIndex];

        if (isFieldEditable(fieldIdentifier))
          {
            try
              {
                setRecordValue(aValue, records_.getKey(rowIndex), fieldIdentifier);
              }
            catch (IllegalFieldUsageException ex)
              {
                // A failure during multi-row editing shows a warning and any other failure shows
                // an error, both on the topmost frame.
                if (ex.isMultiEditingPerformed())//show warning for multirow change
                  {
                    VMessagingFacility.showWarningMessageEDT(VFrame.getTopmostFrame(), ex.getMessage());
                  }
                else
                  {
                    VMessagingFacility.showErrorMessageEDT(VFrame.getTopmostFrame(), ex.getMessage());
                  }
              }
          }
      }

    public void setRecordValue(Object value, Object recordId, Object fieldIdentifier) throws IllegalFieldUsageException
      {
        IRPTRecord oldRecord = records_.get(recordId);

        // Delegates the edit with commit set to true. Events fire only when a change is reported,
        // so with no processor nothing fires.
        boolean changed = setRecordValueImpl(value, oldRecord, fieldIdentifier, true);

        if (changed)
          {
            // The row is looked up after the edit. Listeners receive the record object that was
            // held before the edit, together with the field identifier.
            int row = records_.indexOfKey(recordId);
            fireTableRowsUpdated(row, row);
            fireRecordValueChanged(oldRecord, fieldIdentifier);
          }
      }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
      {
        IRPTRecord rec = records_.getByIndex(rowIndex);

        Value aValue = valuePool.getValueInstance();

        // Maps the column through the per-context cache. A field missing from the record's context
        // yields a null cell instead of an empty Value.
        boolean found = fillValueWithRecord(rec, this.getFieldIndex(rec.getRecordContext(), columnIndex), aValue);

        return found ? (Object)aValue : null;
      }

    public Object getRecordValue(Object recordId, Object fieldIdentifier)
      {
        IRPTRecord rec = records_.get(recordId);
        if (rec != null)
          {
            Value aValue = valuePool.getValueInstance();

            // Resolves the field by identifier rather than through the column cache, so it also
            // works for fields that are not shown. An unknown record gives null.
            boolean found = fillValueWithRecord(rec, fieldIdentifier, aValue);

            return found ? (Object) aValue : null;
          }
        return null;
      }

    // Override internal representation processing
    // (this method is called inside setRecordValue)
    protected boolean setRecordValueImpl(Object aValue, IRPTRecord record, Object fieldIdentifier, boolean commit) throws IllegalFieldUsageException
      {
        // The base version returns false when no edit result processor is set, which makes
        // setRecordValue fire nothing.
        boolean m_result = false;

        if (editResultProcessor != null)
          {
            m_result = editResultProcessor.setRecordValue(aValue, record, fieldIdentifier, commit);
          }
        return m_result;
      }

    /* Helper methods */

    protected void fireRecordsAdded(IRPTRecord[] records)
      {
        if (listeners != null)
          {
            fireRecordsTableModelChanged(RPTRecordsTableModelEvent.createRecordsAddedEvent(records));
          }
      }

    protected void fireRecordsRemoved(IRPTRecord[] records)
      {
        if (listeners != null)
          {
            fireRecordsTableModelChanged(RPTRecordsTableModelEvent.createRecordsRemovedEvent(records));
          }
      }

    protected void fireAllRecordsRemoved()
      {
        if (listeners != null)
          {
            fireRecordsTableModelChanged(RPTRecordsTableModelEvent.createAllRecordsRemovedEvent());
          }
      }

    private void fireRecordsChangedFromList(List<IRPTRecord> changedRecords)
      {
        if (listeners != null)
          {
            fireRecordsChanged(changedRecords.toArray(new IRPTRecord [changedRecords.size()]));
          }
      }

    protected void fireRecordsChanged(IRPTRecord[] records)
      {
        if (listeners != null)
          {
            fireRecordsTableModelChanged(RPTRecordsTableModelEvent.createRecordsChangedEvent(records));
          }
      }

    protected void fireRecordValueChanged(IRPTRecord record, Object fieldIdentifier)
      {
        if (listeners != null)
          {
            fireRecordsTableModelChanged(RPTRecordsTableModelEvent.createRecordValueChangedEvent(record, fieldIdentifier));
          }
      }

    protected void fireRecordsTableModelChanged(RPTRecordsTableModelEvent e)
      {
        // Callers check listeners for null before calling. The count is read once, so a listener
        // added during dispatch does not receive this event.
        int count = listeners.size();
        for (int i = 0; i < count; ++i)
          {
            IRPTRecordsTableModelListener l = (IRPTRecordsTableModelListener)listeners.get(i);
            l.modelChanged(e);
          }
      }

    protected int getFieldIndex(IRPTRecordContext recordContext, int columnIndex)
      {
        // The cache is keyed by the identity of the record context. Records sharing one context
        // reuse it, while a record with another context rebuilds it for every shown column.
        if (recordContext != this.cachedRecordContext)
          {
            this.cachedRecordContext = recordContext;

            if (fieldIndexCache == null || fieldIndexCache.length != fieldIdsToShow.length)
              {
                fieldIndexCache = new int [fieldIdsToShow.length];
              }
            for (int i = 0; i < fieldIdsToShow.length; i++)
              {
                fieldIndexCache[i] = recordContext.getFieldIndex(fieldIdsToShow[i]);
                // An unknown field stays cached as a negative index, which fillValueWithRecord
                // turns into a null cell. The warning is logged again on each rebuild.
                if (fieldIndexCache[i] < 0)
                  {
                    GlobalSystem.getLogFacility().warning().write("Field \"" + fieldIdsToShow[i] + "\" not found in view structure but it's used");
                  }
              }
          }
        return fieldIndexCache[columnIndex];
      }

    /**
     * Consulted for partial updates: mayBePrepare receives the affected records, then allow is
     * called with -1 for the update as a whole or with a field index for a single column.
     */
    public interface IUpdatePermit
      {
        public void mayBePrepare(IRPTRecord ...record);
        public boolean allow(IRPTRecordUpdate update, int fieldIndex);
      }
  }
