/*
 * Filters, removes and merges rows of table data models, using a FieldsContainer as criteria. A
 * row matches when every model column whose mapped field name appears among the criteria's string
 * or numeric fields holds an equal value. initialize must run first, because it builds the
 * column-to-field name mapping that all other methods read. extractFrom keeps the matching rows
 * and removeFrom keeps the rest. mergeTo replaces matching primary rows, in order, with rows of
 * the merge model. Each method builds a new TableDataModel from copied row arrays.
 */
package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

/**
 * Abstract implementation of table data model merger with {@link FieldsContainer}
 * as criteria and rows merged basing of values in specified columns.
 */
public abstract class TableByFieldValueKeyMerger
extends AbstractTableDataModelMerger<FieldsContainer>
implements IInitializable {
    /**
     * Built by initialize and null before it, so calling any other method first fails here.
     */
    private FieldNameToColumnNameMapping columnNameMapping;
   
    /**
     * Loads field name to column name mapping
     *
     * {@inheritDoc}
     */
    @Override
    public void initialize(XMLData dataElement) {
        columnNameMapping = new FieldNameToColumnNameMapping();
        columnNameMapping.initialize(dataElement);
    }
    
    /**
     * 
     *
     * {@inheritDoc}
     */
    @Override
    @Nonnull public ITableDataModel extractFrom(@Nonnull ITableDataModel primary,
        @Nonnull FieldsContainer criteria) {
        // Throws IllegalStateException before scanning if a criteria field maps to no column;
        // otherwise that criterion would be skipped and could let every row match.
        checkCriteriaFields(primary, criteria);
 
        String[] colNames = new String[primary.getColumnCount()];
        List<Object[]> rows = new ArrayList<Object[]>();
        
        for (int i = 0; i < primary.getColumnCount(); i++) {
            colNames[i] = primary.getColumnName(i);
        }
            
        for (int i = 0; i < primary.getRowCount(); i++) {
            // Starts true, so criteria without any fields let every row through.
            boolean exists = true;
            Object[] row = new Object[colNames.length];
        
            // Values are copied into row while columns are compared; a mismatch breaks out with
            // row half filled, but that row is then discarded.
            for (int j = 0; j < colNames.length; j++) {
                String colName = columnNameMapping.getFieldNameByColumnName(colNames[j]);
                Object value = primary.getValueAt(i, j);
                row[j] = value;
                
                if (criteria.containsStringField(colName)) {
                    if (!UtilityFunctions.eq(value, criteria.getStringFieldValue(colName))) {
                        exists = false;
                        break;
                    }
                } else if (criteria.containsNumericField(colName)) {
                    // The cell is parsed from its toString text, so non-numeric text throws
                    // NumberFormatException. A null cell becomes NaN, and Double.compare treats
                    // NaN as equal to NaN, so a NaN criterion matches null cells.
                    if (Double.compare(criteria.getNumericFieldValue(colName),
                            ((value == null) ? Double.NaN : Double.parseDouble(value.toString()))) != 0) {
                        exists = false;
                        break;
                    }
                }
            };
                   
            if (exists) { 
                rows.add(row);
            }
        }
        
        return new TableDataModel(colNames, rows);
    }

    @Override
    @Nonnull @CheckReturnValue public ITableDataModel mergeTo(@Nonnull ITableDataModel primary,
        @Nonnull ITableDataModel mergeData, @Nonnull FieldsContainer criteria) {
        checkCriteriaFields(primary, criteria);
        checkCriteriaFields(mergeData, criteria);
        
        int colCount1 = primary.getColumnCount();
        int colCount2 = mergeData.getColumnCount();
        // The result takes the wider model's column count and that model's column names; shorter
        // rows are padded with null.
        boolean biggerMerge = colCount2 > colCount1;
        int colCount = (biggerMerge) ? colCount2 : colCount1;
        int rowCount1 = primary.getRowCount();
        int rowCount2 = mergeData.getRowCount();
        
        String[] colNames = new String[colCount];
        
        // Set new model column names
        for (int i = 0; i < colCount; i++) {
            colNames[i] = (biggerMerge) ? mergeData.getColumnName(i) : primary.getColumnName(i);
        }
        
        Deque<Integer> matchIndices = new ArrayDeque<Integer>(mergeData.getRowCount());
        Set<Integer> matchedRowIndices = new HashSet<Integer>(mergeData.getRowCount());
         
        // Check primary model values 
        for (int i = 0; i < rowCount1; i++) {
            // Starts false and changes only at criteria columns, so criteria without fields match
            // no primary row and every merge row is appended.
            boolean exists = false;

            for (int j = 0; j < colCount1; j++) {
                String colName = columnNameMapping.getFieldNameByColumnName(colNames[j]);
                Object val1 = primary.getValueAt(i, j);
                
                if (criteria.containsStringField(colName)) {
                    exists = UtilityFunctions.eq(val1, criteria.getStringFieldValue(colName));
                    
                    if (!exists) {
                        break;
                    }
                } else if (criteria.containsNumericField(colName)) {
                    exists = Double.compare(criteria.getNumericFieldValue(colName),
                        ((val1 == null) ? Double.NaN : Double.parseDouble(val1.toString()))) == 0;
                    
                    if (!exists) {
                        break;
                    }
                }
            };
                    
            if (exists) {
                matchIndices.addLast(i);
                matchedRowIndices.add(i);
            }
        }
        
        // Assign merge rows to matched primary rows in order, the rest go to the end
        IntToObjectHashMap mergeRowIndices = new IntToObjectHashMap();
        int resRowCount = rowCount1;
        
        for (int i = 0; i < rowCount2; i++) {
            Object[] row = new Object[colCount]; 
            // Merge rows are assigned to matched primary rows in ascending primary order; once the
            // queue runs out, pollFirst returns null.
            Integer index = matchIndices.pollFirst();
            // Removing the index marks that primary row as replaced; removing null when the queue
            // is empty leaves the set unchanged.
            matchedRowIndices.remove(index);
            
            if (index == null) {
                row = new Object[colCount]; 
                
                for (int j = 0; j < colCount2; j++) {
                    row[j] = mergeData.getValueAt(i, j);
                }
                // Keys from resRowCount upward place surplus merge rows after all primary row
                // positions.
                mergeRowIndices.put(resRowCount, row);
                resRowCount++;
            } else {
                for (int j = 0; j < colCount2; j++) {
                    row[j] = mergeData.getValueAt(i, j);
                }
                mergeRowIndices.put(index, row);
            }
        }
        
        List<Object[]> rows = new ArrayList<Object[]>(resRowCount); 
        
        for (int i = 0; i < resRowCount; i++) {
            // Indices still in the set are matched primary rows that received no merge row, and
            // they are dropped. Example: primary p0..p3 with p1 and p3 matching, and merge rows
            // m0..m2, gives m0→1, m1→3, m2→4, so the result is p0, m0, p2, m1, m2. With only m0,
            // p3 stays in the set and the result is p0, m0, p2.
            if (!matchedRowIndices.contains(i)) {
                Object[] row = (Object[]) mergeRowIndices.get(i);
                
                // A position without a merge row is an unmatched primary row; it is copied and
                // padded to colCount.
                if (row == null) {
                    row = new Object[colCount]; 
                    
                    for (int j = 0; j < colCount1; j++) {
                        row[j] = primary.getValueAt(i, j);
                    }
                } 
                rows.add(row);
            }
        }
         
        return new TableDataModel(colNames, rows);
    }

    @Override
    @Nonnull public ITableDataModel removeFrom(@Nonnull ITableDataModel primary,
            @Nonnull FieldsContainer criteria) {
        // Unlike the other methods this skips checkCriteriaFields, so criteria fields that have no
        // column are simply not tested.
        List<Object[]> rows = new ArrayList<Object[]>();
        int rowCount = primary.getRowCount();
        int colCount = primary.getColumnCount();
        String[] colNames = TableDataModelUtils.getColumnNames(primary);
        
        for (int i = 0; i < rowCount; i++) {
            boolean exists = false;
            // set once any criteria field does not match
            boolean mismatch = false;
            Object[] row = new Object[colCount]; 
            
            for (int j = 0; j < colCount; j++) {
                Object value = primary.getValueAt(i, j);
                String colName = columnNameMapping.getFieldNameByColumnName(colNames[j]);
                
                if (criteria.containsStringField(colName)) {
                    // Once one criteria column fails, mismatch keeps exists false for every later
                    // one. A row is therefore removed only if it has at least one criteria column
                    // and all of them match; a row with no criteria column is kept. Example:
                    // criteria a=1, b=2 and row a=1, b=3 gives true, then false, so the row is
                    // kept.
                    exists = !mismatch && UtilityFunctions.eq(value, criteria.getStringFieldValue(colName));
                    mismatch = !exists;
                } else if (criteria.containsNumericField(colName)) {
                    exists = !mismatch && Double.compare(criteria.getNumericFieldValue(colName),
                        ((value == null) ? Double.NaN : Double.parseDouble(value.toString()))) == 0;
                    mismatch = !exists;
                }
                // There is no break here, so the row is copied in full whatever the outcome.
                row[j] = value;
           };
           
            if (!exists) {
                rows.add(row);
            }
        }
        return new TableDataModel(colNames, rows);
    }
    
    /**
     * Compares mapped field names, so criteria must use field names rather than raw column names
     * when a mapping is registered.
     */
    private void checkCriteriaFields(@Nonnull ITableDataModel primary, @Nonnull FieldsContainer criteria) {
        // Collect field names of all model columns
        Set<String> fieldNames = new HashSet<String>();
        int colCount = primary.getColumnCount();
        
        for (int i = 0; i < colCount; i++) {
           fieldNames.add(columnNameMapping.getFieldNameByColumnName(primary.getColumnName(i)));
        }
        Collection<String> criteriaFields = criteria.getAllFieldNames();
             
        criteriaFields.removeAll(fieldNames);
        
        if (!criteriaFields.isEmpty()) {
            throw new IllegalStateException("Criteria cannot be evaluated on container " + 
                "because following fields are missed: " + criteriaFields);
        }
    }
}
