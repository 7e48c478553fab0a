/*
 * Keeps running totals of numeric fields for the table's summary-dependent fields, split by each
 * value of a grouping field, and tracks which records those totals touch. The constructor builds
 * one GroupingUnit per grouping field id, with one FieldSummary per summed field inside it.
 * Callers then report each record through recordAdded, recordUpdated and recordRemoved. A
 * per-record snapshot, keyed by identity hash code, holds the group value and numbers last
 * applied, so updates become deltas and removals use the stored group. Records whose group totals
 * changed collect in a shared set until clearChangeResult, and getTotalValueAt reads a total by
 * its position and the record's snapshot group.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.mutabletypes.MutableDouble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RPTTableSummary
{
   /**
    * Group key used when there is no grouping field, a numeric group value is NaN or infinite, or
    * a string group value is null; all such records share one group.
    */
   static final Object DEFAULT_GROUP_VALUE = "Undefined"; //$NON-NLS-1$
   
   /**
    * Records whose totals may have changed since the last clearChangeResult; GroupingUnit fills it
    * as records join, change or leave groups.
    */
   private Set<IRPTTableRecord> affectedRecords_;
   private RPTTableData tableData_;
   /**
    * Maps System.identityHashCode of a record to its RecordValuesCopy, the group values and
    * numbers applied when it was last recorded; recordUpdated and recordRemoved read this
    * snapshot.
    */
   private IntToObjectHashMap previousRecordValues_;
   private GroupingUnit[] groupingUnits_;
   /**
    * Every FieldSummary of every grouping unit in creation order; position k holds the summary
    * whose total value index is k.
    */
   private FieldSummary[] summaryByPosition_;
   private HashMap<Object,GroupingUnit> groupingUnitByCriteria_;

   public RPTTableSummary(RPTTableData tableData)
   {
      if (tableData == null)
         throw new IllegalArgumentException("Table data cannot be null"); //$NON-NLS-1$
      tableData_ = tableData;
      prepare();
   }

   /**
    * Runs once, from the constructor. It collects, per grouping field id, the set of dependency
    * ids named by summary-dependent fields. It then creates one GroupingUnit per grouping id and
    * one FieldSummary per id in that set.
    */
   private void prepare()
   {
      previousRecordValues_ = new IntToObjectHashMap();
      affectedRecords_ = new HashSet<IRPTTableRecord>();
      // Keyed by grouping field id. The set drops duplicate dependency ids, so two fields with the
      // same grouping and dependency share one FieldSummary.
      Map<Object, Set> fieldsByGrouping = new HashMap<Object, Set>();
      // Distinct dependency ids across all groupings. A dependency's position here is its slot in
      // each RecordValuesCopy's numeric array, whichever grouping sums it.
      ArrayList allSummaryDependencies = new ArrayList();
      int fieldCount = tableData_.getFieldCount();
      for (int i = 0; i < fieldCount; i++) //find fields that require summary and group by values
      {
         IRPTTableField field = tableData_.getFieldAt(i);
         if (field instanceof IRPTTableSummaryDependentField)
         {
            Object groupingFieldId = ((IRPTTableSummaryDependentField) field).getGroupingFieldIdentifier();
            Set summaryFields = fieldsByGrouping.get(groupingFieldId);
            if (summaryFields == null)
               summaryFields = new HashSet();
            Object[] summaryDependencies = ((IRPTTableSummaryDependentField) field).getSummaryDependencies();
            for (int j = 0; j < summaryDependencies.length; j++)
               if (!allSummaryDependencies.contains(summaryDependencies[j]))
                  allSummaryDependencies.add(summaryDependencies[j]);
            UtilityFunctions.addAll(summaryFields, summaryDependencies);
            fieldsByGrouping.put(groupingFieldId, summaryFields);
         }
      }
      Object[] allSummaryDependenciesArray = new Object[allSummaryDependencies.size()];
      allSummaryDependencies.toArray(allSummaryDependenciesArray);
      //create field summary array for each identifier that needs it...
      int unitCounter = 0;
      // summaryCounter runs across all units, so total value indexes are consecutive. For example,
      // a first unit with two fields gets 0 and 1, and a second unit with one field gets 2.
      // HashMap iteration order decides which unit comes first.
      int summaryCounter = 0;
      ArrayList<FieldSummary> summaryList = new ArrayList<FieldSummary>();
      groupingUnits_ = new GroupingUnit[fieldsByGrouping.size()];
      groupingUnitByCriteria_ = new HashMap<Object, GroupingUnit>();

      for (Map.Entry<Object, Set> entry : fieldsByGrouping.entrySet())
      {
         int j = 0;
         FieldSummary[] summaries = new FieldSummary[entry.getValue().size()];
         for (Object summaryFieldId : entry.getValue())
         {
            summaries[j++] = new FieldSummary(summaryFieldId,
                                              tableData_.getFieldIndex(summaryFieldId),
                                              UtilityFunctions.indexOfInArray(summaryFieldId,
                                                                              allSummaryDependenciesArray),
                                              unitCounter,
                                              summaryCounter++);
         }
         UtilityFunctions.addAll(summaryList, summaries);
         // unitCounter is both the unit's position in groupingUnits_ and its group-value slot in
         // RecordValuesCopy.
         groupingUnits_[unitCounter] = new GroupingUnit(entry.getKey(),
                                                        tableData_.getFieldIndex(entry.getKey()),
                                                        unitCounter,
                                                        summaries);
         groupingUnitByCriteria_.put(entry.getKey(), groupingUnits_[unitCounter]);
         unitCounter++;
      }
      summaryByPosition_ = summaryList.toArray(new FieldSummary[summaryList.size()]);
   }

   /**
    * Treats NaN as zero so a missing number spoils neither a running total nor a delta; for
    * example, old NaN and new 4 give a delta of 4.
    */
   private static double maskNaN(double value)
   {
      return Double.isNaN(value) ? 0.0 : value;
   }

   /**
    * Returns -1 when no unit exists for the field's grouping id. Otherwise it returns the position
    * of the matching summary, usable with getTotalValueAt.
    */
   public int getTotalValueIndex(IRPTTableSummaryDependentField field, Object summaryFieldId)
   {
      int result = -1;
      GroupingUnit groupingUnit = groupingUnitByCriteria_.get(field.getGroupingFieldIdentifier());
      if (groupingUnit != null)
      {
         FieldSummary summary = groupingUnit.getSummary(summaryFieldId);
         result = summary.getTotalValueIndex();
      }
      return result;
   }

   public int getTotalValueCount()
   {
      return summaryByPosition_.length;
   }

   public Object getTotalFieldIdentifierAt(int totalIndex)
   {
      return summaryByPosition_[totalIndex].getFieldIdentifier();
   }

   public Object getTotalGroupingCriteriaAt(int totalIndex)
   {
      return groupingUnits_[summaryByPosition_[totalIndex].getGroupingIndex()].getGroupingFieldIdentifier();
   }

   /**
    * The record must have gone through recordAdded and not yet recordRemoved, since the group
    * value comes from its snapshot rather than its current fields. Returns NaN if that group has
    * no running total.
    */
   public double getTotalValueAt(int totalIndex, IRPTTableRecord record)
   {
      RecordValuesCopy valuesCopy = (RecordValuesCopy) previousRecordValues_.get(System.identityHashCode(record));
      FieldSummary summary = summaryByPosition_[totalIndex];
      int groupValueIndex = groupingUnits_[summary.getGroupingIndex()].getCopyGroupValueIndex();
      Object groupValue = valuesCopy.getGroupValueAt(groupValueIndex);
      return summary.getTotal(groupValue);
   }

   public boolean wereChanged()
   {
      return !affectedRecords_.isEmpty();
   }

   /**
    * Ends a change cycle; clearing each unit's affected groups lets a later change flag a group's
    * members again.
    */
   public void clearChangeResult()
   {
      affectedRecords_.clear();
      for (GroupingUnit groupingUnit : groupingUnits_)
         groupingUnit.clearChangeResult();
   }

   /**
    * The snapshot is sized by unit count and total summary count. Each unit writes its group value
    * and numbers into it before it is stored under the record's identity hash.
    */
   public void recordAdded(IRPTTableRecord record)
   {
      RecordValuesCopy valuesCopy = new RecordValuesCopy(groupingUnits_.length, summaryByPosition_.length);
      for (int i = 0; i < groupingUnits_.length; i++)
         groupingUnits_[i].recordAdded(record, valuesCopy);
      previousRecordValues_.put(System.identityHashCode(record), valuesCopy);
   }

   /**
    * Each unit compares the record's changed fields with the stored snapshot and updates that
    * snapshot in place.
    */
   public void recordUpdated(IRPTTableRecord record)
   {
      RecordValuesCopy valuesCopy = (RecordValuesCopy) previousRecordValues_.get(System.identityHashCode(record));
      for (int i = 0; i < groupingUnits_.length; i++)
         groupingUnits_[i].recordUpdated(record, valuesCopy);
   }

   public void recordRemoved(IRPTTableRecord record)
   {
      // The snapshot leaves the map before the units run, so the record's group comes from stored
      // values even if its grouping field has since changed.
      RecordValuesCopy valuesCopy = (RecordValuesCopy) previousRecordValues_.remove(System.identityHashCode(record));
      for (int i = 0; i < groupingUnits_.length; i++)
         groupingUnits_[i].recordRemoved(record, valuesCopy);
   }
   
   /**
    * The live set is returned, so clearChangeResult also empties what a caller holds.
    */
   public Set<IRPTTableRecord> getAffectedRecords()
   {
      return affectedRecords_;
   }
   
   private void addAffectedRecord(IRPTTableRecord record)
   {
      affectedRecords_.add(record);
   }

   private void addAffectedRecords(Set<IRPTTableRecord> recordSet)
   {
      for (IRPTTableRecord record : recordSet)
         affectedRecords_.add(record);
   }

   private void removeAffectedRecord(IRPTTableRecord record)
   {
      affectedRecords_.remove(record);
   }
   
   public String toString()
   {
      return debugInfo();
   }

   /**
    * Writes one line per summary: its field id, the grouping id when grouping is possible, then
    * the map of group values to totals.
    */
   String debugInfo()
   {
      StringBuilder sb = new StringBuilder();
      for (FieldSummary summary : summaryByPosition_)
      {
         sb.append(summary.getFieldIdentifier());
         GroupingUnit unit = groupingUnits_[summary.getGroupingIndex()];
         if (unit.isGroupingPossible())
         {
            sb.append(" (grouped by "); //$NON-NLS-1$
            sb.append(unit.getGroupingFieldIdentifier());
            sb.append(")"); //$NON-NLS-1$
         }
         sb.append(": "); //$NON-NLS-1$
         sb.append(summary.debugInfo());
         sb.append('\n');
      }
      return sb.toString();
   }
   
   
   /**
    * Per-record snapshot: groupValues_ is indexed by unit position (copyGroupValueIndex) and
    * summaryNumericValues_ by dependency position (copyFieldIndex). Numbers are stored raw, NaN
    * included.
    */
   static class RecordValuesCopy   //keeps the data for recordAdded/recordRemove...
   {
      private Object[] groupValues_;
      private double[] summaryNumericValues_;
      
      public RecordValuesCopy(int groupingFieldCount, int summaryFieldCount)
      {
         groupValues_ = new Object[groupingFieldCount];
         summaryNumericValues_ = new double[summaryFieldCount];
      }
      
      public Object getGroupValueAt(int index)
      {
         return groupValues_[index];
      }
      
      public void setGroupValueAt(Object value, int index)
      {
         groupValues_[index] = value;
      }
      
      public double getSummaryNumericValueAt(int index)
      {
         return summaryNumericValues_[index];
      }
      
      public void setSummaryNumericValueAt(double value, int index)
      {
         summaryNumericValues_[index] = value;
      }
   }
   
   
   /**
    * Tracks one grouping field: which records fall in each group value, the FieldSummary totals
    * per group, and which groups were already flagged in the current change cycle.
    */
   class GroupingUnit
   {
      private Object groupingFieldId_;
      private int groupingFieldIndex_;
      private int copyGroupValueIndex_;
      private FieldSummary[] summaries_;
      private HashMap<Object,FieldSummary> summaryByFieldId_;
      /**
       * Maps each group value to its member records; an entry is dropped when its last record
       * leaves.
       */
      private HashMap<Object,Set<IRPTTableRecord>> recordsByGroupValue_ = new HashMap<Object, Set<IRPTTableRecord>>();
      /**
       * Groups whose members were already added to affectedRecords_ in this cycle, so repeated
       * changes don't add them again.
       */
      private Set<Object> affectedGroups_ = new HashSet<Object>();

      public GroupingUnit(Object groupingFieldId, int groupingFieldIndex, int copyGroupValueIndex, FieldSummary[] summaries)
      {
         groupingFieldId_ = groupingFieldId;
         groupingFieldIndex_ = groupingFieldIndex;
         copyGroupValueIndex_ = copyGroupValueIndex;
         summaries_ = summaries;
         summaryByFieldId_ = new HashMap<Object, FieldSummary>(summaries_.length);
         for (int i = 0; i < summaries.length; i++)
            summaryByFieldId_.put(summaries[i].getFieldIdentifier(), summaries[i]);
      }

      public Object getGroupingFieldIdentifier()
      {
         return groupingFieldId_;
      }

      public int getGroupingFieldIndex()
      {
         return groupingFieldIndex_;
      }

      public int getCopyGroupValueIndex()
      {
         return copyGroupValueIndex_;
      }
      
      public FieldSummary getSummary(Object fieldId)
      {
         return summaryByFieldId_.get(fieldId);
      }

      public boolean isGroupingPossible()
      {
         // A negative index means the grouping id is not a table field; every record then falls in
         // DEFAULT_GROUP_VALUE.
         return groupingFieldIndex_ >= 0;
      }

      public void recordAdded(IRPTTableRecord record, RecordValuesCopy recordValues)
      {
         Object groupValue = getGroupValue(record, groupingFieldIndex_);
         addRecord(groupValue, record, recordValues);
      }

      /**
       * Reads the old group from the snapshot. If grouping is possible and the grouping field
       * changed, the record moves to its new group. Otherwise only the changed summary fields are
       * applied as deltas.
       */
      public void recordUpdated(IRPTTableRecord record, RecordValuesCopy previousRecordValues)
      {
         boolean result = false;
         Object groupValue = previousRecordValues.getGroupValueAt(copyGroupValueIndex_);
         if (isGroupingPossible() && isSourceFieldChanged(record, groupingFieldIndex_))
         {
            // removeRecord subtracts the current values, so shift the old group by the change first
            // to leave it net of the stored values.
            for (int i = 0; i < summaries_.length; i++)
               summaries_[i].update(groupValue, maskNaN(record.getNumericFieldValueAt(summaries_[i].getFieldIndex()))
                                    - maskNaN(previousRecordValues.getSummaryNumericValueAt(summaries_[i].getCopyFieldIndex())));
            removeRecord(groupValue, record);
            groupValue = getGroupValue(record, groupingFieldIndex_);
            // addRecord rewrites this unit's group value and numbers in the snapshot, so later
            // updates compare against the new group.
            addRecord(groupValue, record, previousRecordValues);
            result = true;
         }
         else
         {
            for (int i = 0; i < summaries_.length; i++)
            {
               // For example, stored 5 and current 8 raise the group total by 3, and the snapshot
               // then holds 8.
               if (isSourceFieldChanged(record, summaries_[i].getFieldIndex()))
               {
                  double oldValue = previousRecordValues.getSummaryNumericValueAt(summaries_[i].getCopyFieldIndex());
                  double newValue = record.getNumericFieldValueAt(summaries_[i].getFieldIndex());
                  summaries_[i].update(groupValue, maskNaN(newValue) - maskNaN(oldValue));
                  previousRecordValues.setSummaryNumericValueAt(newValue, summaries_[i].getCopyFieldIndex());
                  result = true;
               }
            }
            // Flags the whole group once per cycle, since a changed total alters what every member
            // sees.
            if (result && !affectedGroups_.contains(groupValue))
            {
               Set<IRPTTableRecord> recordSet = recordsByGroupValue_.get(groupValue);
               for (IRPTTableRecord sibling : recordSet)
                  addAffectedRecord(sibling);
               affectedGroups_.add(groupValue);
            }
         }
      }

      public void recordRemoved(IRPTTableRecord record, RecordValuesCopy recordValues)
      {
         removeRecord(recordValues.getGroupValueAt(copyGroupValueIndex_), record);
      }
      
      /**
       * Flags the group's existing members before the record joins. It then adds the record's
       * numbers to each total, stores them in the snapshot and marks the summary fields changed in
       * the table data.
       */
      private void addRecord(Object groupValue, IRPTTableRecord record, RecordValuesCopy recordValuesCopy)
      {
         Set<IRPTTableRecord> recordSet = recordsByGroupValue_.get(groupValue);
         if (recordSet == null)
         {
            recordSet = new HashSet<IRPTTableRecord>();
            recordsByGroupValue_.put(groupValue, recordSet);
         }
         if (!affectedGroups_.contains(groupValue))
         {
            addAffectedRecords(recordSet);
            affectedGroups_.add(groupValue);
         }
         recordSet.add(record);
         recordValuesCopy.setGroupValueAt(groupValue, copyGroupValueIndex_);
         for (int i = 0; i < summaries_.length; i++)
         {
            double newValue = record.getNumericFieldValueAt(summaries_[i].getFieldIndex());
            summaries_[i].update(groupValue, maskNaN(newValue));
            recordValuesCopy.setSummaryNumericValueAt(newValue, summaries_[i].getCopyFieldIndex());
            setSummaryChanged(record, summaries_[i]);
         }
         addAffectedRecord(record);
      }

      /**
       * Subtracts the record's current numbers from each total. When it was the group's last
       * member, the totals entry is dropped instead, so getTotal then returns NaN for that group.
       */
      private void removeRecord(Object groupValue, IRPTTableRecord record)
      {
         boolean lastRemove = false;
         Set<IRPTTableRecord> recordSet = recordsByGroupValue_.get(groupValue);
         if (recordSet != null)
         {
            recordSet.remove(record);
            if (recordSet.isEmpty())
            {
               recordsByGroupValue_.remove(groupValue);
               lastRemove = true;
            }
            if (!affectedGroups_.contains(groupValue))
            {
               addAffectedRecords(recordSet);
               affectedGroups_.add(groupValue);
            }
         }
         for (int i = 0; i < summaries_.length; i++)
         {
            if (lastRemove)
               summaries_[i].remove(groupValue);
            else
            {
               double value = record.getNumericFieldValueAt(summaries_[i].getFieldIndex());
               summaries_[i].update(groupValue, -maskNaN(value));
               setSummaryChanged(record, summaries_[i]);
            }
         }
         // The removed record itself is no longer reported as affected.
         removeAffectedRecord(record);
      }

      /**
       * Truncates numeric values to a Long: 3.7 and 3.2 both give group 3, and -2.9 gives -2. NaN,
       * infinite values, null strings and a negative index give DEFAULT_GROUP_VALUE.
       */
      public Object getGroupValue(IRPTRecord record, int fieldIndex)
      {
         Object value = DEFAULT_GROUP_VALUE;
         if (fieldIndex >= 0)
         {
            if (record.getRecordContext().isFieldNumericAt(fieldIndex))
            {
               double val = record.getNumericFieldValueAt(fieldIndex);
               if (!Double.isNaN(val) && !Double.isInfinite(val))
                  value = Long.valueOf((long)val);
            }
            else
            {
               String val = record.getStringFieldValueAt(fieldIndex);
               if (val != null)
                  value = val;
            }
         }
         return value;
      }

      public boolean isGroupAffected(Object groupValue)
      {
         return affectedGroups_.contains(groupValue);
      }

      protected void clearChangeResult()
      {
         affectedGroups_.clear();
      }

      /**
       * Casts the record's context to RPTTableData and asks whether the field at index changed.
       */
      private boolean isSourceFieldChanged(IRPTTableRecord record, int index)
      {
         return ((RPTTableData) record.getRecordContext()).isFieldChangedAt(index);
      }

      private void setSummaryChanged(IRPTTableRecord record, FieldSummary summary)
      {
         ((RPTTableData) record.getRecordContext()).setFieldChangedAt(summary.getFieldIndex());
      }
   }


   /**
    * Running totals of one dependency field under one grouping, kept per group value.
    */
   class FieldSummary
   {
      private Object fieldId_;
      /**
       * fieldIndex_ reads the record, copyFieldIndex_ reads the snapshot, groupingIndex_ is the
       * owning unit's position and totalValueIndex_ is the position in summaryByPosition_.
       */
      private int fieldIndex_; 
      private int copyFieldIndex_;
      private HashMap<Object,MutableDouble> totalByGroupValue_;
      private int groupingIndex_;
      private int totalValueIndex_;
      
      public FieldSummary(Object fieldId, int fieldIndex, int copyFieldIndex, int groupingIndex, int totalValueIndex)
      {
         fieldId_ = fieldId;
         fieldIndex_ = fieldIndex;
         copyFieldIndex_ = copyFieldIndex;
         groupingIndex_ = groupingIndex;
         totalValueIndex_ = totalValueIndex;
         totalByGroupValue_ = new HashMap<Object, MutableDouble>();
      }
      
      public Object getFieldIdentifier()
      {
         return fieldId_;
      }
      
      public int getFieldIndex()
      {
         return fieldIndex_;
      }
      
      public int getCopyFieldIndex()
      {
         return copyFieldIndex_;
      }
      
      public int getGroupingIndex()
      {
         return groupingIndex_;
      }
      
      public int getTotalValueIndex()
      {
         return totalValueIndex_;
      }

      /**
       * Returns NaN when no total exists for the group.
       */
      public double getTotal(Object groupValue)
      {
         MutableDouble mutableDouble = totalByGroupValue_.get(groupValue);
         return mutableDouble != null ? mutableDouble.getValue() : Double.NaN;
      }

      /**
       * The first delta for a group becomes its total; later deltas add to it.
       */
      public void update(Object groupValue, double delta)
      {
         MutableDouble mutableDouble = totalByGroupValue_.get(groupValue);
         if (mutableDouble != null)
            mutableDouble.setValue(mutableDouble.getValue() + delta);
         else
            totalByGroupValue_.put(groupValue, new MutableDouble(delta));
      }

      public void remove(Object groupValue)
      {
         totalByGroupValue_.remove(groupValue);
      }

      String debugInfo()
      {
         return totalByGroupValue_.toString();
      }
   }
}
