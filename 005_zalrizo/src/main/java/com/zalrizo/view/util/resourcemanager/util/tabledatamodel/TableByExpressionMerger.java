package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.IInitializable;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Base merger for table data models that uses {@link BoolExpr}
 * as criteria. Rows are merged by values of the key fields
 * given in attribute <code>mergeKeyFields</code>.
 */
public abstract class TableByExpressionMerger extends AbstractTableDataModelMerger<BoolExpr>
implements IInitializable {
    /**
     * Attribute defining keys used for merging.
     */
    private static final String mergeKeyFieldsAttribute = "mergeKeyFields";
    
    /**
     * This is set by initialize and is never null or empty after initialize returns normally.
     */
    private String[] mergeKeyFields;

    /**
     * Extracts all rows matched by expression. 
     * 
     *
     * {@inheritDoc}
     */
    @Override
    @Nonnull public ITableDataModel extractFrom(
        @Nonnull ITableDataModel primary, @Nonnull BoolExpr expression) {
        
        // One provider is reused for all rows; setRow only moves it to another row.
        TableDataModelRowValueProvider provider = new TableDataModelRowValueProvider(primary);
        int rowCount = primary.getRowCount();
        int colCount = primary.getColumnCount();
        List<Object[]> newRowsData = new ArrayList<Object[]>();
        
        for (int i = 0; i < rowCount; i++) {
            provider.setRow(i);
            if (expression.evaluateWithErrorReporting(provider)) {
                // Matching rows are copied cell by cell into new arrays in primary's column order.
                Object[] row = new Object[colCount];
                
                for (int j = 0; j < colCount; j++) {
                    row[j] = primary.getValueAt(i, j);
                }
                newRowsData.add(row);
            }
        }
        
        String[] colNames = TableDataModelUtils.getColumnNames(primary);
        
        // The result keeps primary's column names even when no row matched.
        return new TableDataModel(colNames, newRowsData);
    }

    /**
     * Replaces rows that matched expression with rows of merge data
     * having the same key, drops matched rows without such row and
     * adds remaining merge data rows at the end
     *
     * {@inheritDoc}
     */
    @Override
    @Nonnull public ITableDataModel mergeTo(@Nonnull ITableDataModel primary,
        @Nonnull ITableDataModel mergeData, @Nonnull BoolExpr expression) {
        int colCount = primary.getColumnCount();
        int rowCount = primary.getRowCount();
        
        String[] colNames = TableDataModelUtils.getColumnNames(primary);
        List<Object[]> rows = new ArrayList<Object[]>();
        TableDataModelRowValueProvider provider = new TableDataModelRowValueProvider(primary);
        
        // Merge rows are keyed by mergeKeyFields. When several merge rows share a key, the later
        // one replaces the earlier one, so only one survives.
        Map<FieldValueKey, Object[]> rowsToMerge = createKeyRowMap(mergeData);  
        
        for (int i = 0; i < rowCount; i++) {
            provider.setRow(i);
            
            if (expression.evaluateWithErrorReporting(provider)) {
                // The key is built from the primary row with the same key fields, so it compares
                // equal to a merge key with the same values.
                FieldValueKey key = createFieldValueKey(provider, i, mergeKeyFields);
                
                // Removing the entry means each merge row is used at most once. A second matched
                // primary row with the same key finds nothing and is dropped.
                Object[] rowData = rowsToMerge.remove(key);
                
                // A matched row with no merge counterpart is dropped.
                if (rowData != null) {
                    rows.add(rowData);
                }
            } else {  // Just add not matched rows
                // Unmatched rows are read by column name through the provider, in primary's column
                // order.
                Object[] rowData = new Object[colCount];
                
                for (int j = 0; j < colCount; j++) {
                    rowData[j] = provider.getValue(colNames[j]);
                }
                
                rows.add(rowData);
            }
        }

        // Add remaining rows
        if (!rowsToMerge.isEmpty()) {
            // Merge rows that matched nothing are appended in the map's iteration order. Example:
            // primary A (matched, key 1), B (unmatched), C (matched, key 2) and merge rows keyed 2
            // and 3 give B, merge-2, merge-3.
            for (Object[] remain : rowsToMerge.values()) {
                rows.add(remain);
            }
        }
        
        // Merge rows are taken as they are under primary's column names, so both models are
        // expected to share the same column layout.
        return new TableDataModel(colNames, rows);
    }

    /**
     * Removes all rows that matched expression
     *
     * {@inheritDoc}
     */
    @Nonnull
    @Override
    public ITableDataModel removeFrom(@Nonnull ITableDataModel primary,
            @Nonnull BoolExpr expression) {
        TableDataModelRowValueProvider provider = new TableDataModelRowValueProvider(primary);
        int rowCount = primary.getRowCount();
        int colCount = primary.getColumnCount();
        
        List<Object[]> rows = new ArrayList<Object[]>();
        String[] colNames = TableDataModelUtils.getColumnNames(primary);
        
        for (int i = 0; i < rowCount; i++) {
            provider.setRow(i);
            
            // Remove matched rows
            if (!expression.evaluateWithErrorReporting(provider)) {
                Object[] row = new Object[colCount];
                
                for (int j = 0; j < colCount; j++) {
                    row[j] = primary.getValueAt(i, j);
                }
                rows.add(row);
            }
        }

        return new TableDataModel(colNames, rows);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(XMLData dataElement) {
        // Key field names may be separated by comma, semicolon, tab or pipe.
        mergeKeyFields = dataElement.getAttributeArrayValue(
            mergeKeyFieldsAttribute, ",;\t|", true, null);
        
        // A missing or empty key list fails at configuration time instead of during merging.
        if ((mergeKeyFields == null) || (mergeKeyFields.length == 0)) {
            throw new IllegalArgumentException("Key fields used to merge changes are not specified in attribute \"" +
                    mergeKeyFieldsAttribute + "\"");
        }
    }

    /**
     * Creates key for specified row using specified fields
     *
     * @param provider used to obtain values from row
     * @param row row index
     * @param keyFields names of fields used as key
     * @return created key instance
     */
    public static FieldValueKey createFieldValueKey(@Nonnull TableDataModelRowValueProvider provider, 
        int row, @Nonnull String[] keyFields) {
        // This moves the caller's provider to the given row, and it stays there after the call.
        provider.setRow(row);
        
        FieldValueKey key = new FieldValueKey(keyFields.length);
        
        for (String keyField : keyFields) {
            // A key field that is not a column yields null, so every row gets the same value for
            // that field.
            key.registerField(keyField, provider.getValue(keyField));
        }
        return key;
    }
    
    /**
     * Creates {@link FieldValueKey key} - row map from 
     * <code>mergeData</code> model using {@link #mergeKeyFields
     * key fields} list.
     *
     * @param mergeData source model
     * @return created map
     */
    protected Map<FieldValueKey, Object[]> createKeyRowMap(@Nonnull ITableDataModel mergeData) {
        int rowCount = mergeData.getRowCount();
        int colCount = mergeData.getColumnCount();
        TableDataModelRowValueProvider provider = new TableDataModelRowValueProvider(mergeData);
        // The map is pre-sized for one entry per merge row.
        Map<FieldValueKey, Object[]> result = new OrderedMap<FieldValueKey, Object[]>(rowCount);
        
        for (int i = 0; i < rowCount; i++) {
            Object[] row = new Object[colCount];
            for (int j = 0; j < colCount; j++) {
               row[j] = mergeData.getValueAt(i, j);
            }
            result.put(createFieldValueKey(provider, i, mergeKeyFields), row);
        }
        return result;
    }
}
