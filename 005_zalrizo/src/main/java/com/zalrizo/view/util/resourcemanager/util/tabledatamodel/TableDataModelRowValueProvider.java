package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelUtils;

/**
 * Used to provide set of fields values from specified table row
 * in model.
 */
public class TableDataModelRowValueProvider implements IValueProvider<String, Object> {
    private ITableDataModel model;
    private int columnCount;
    private ObjectToIntHashMap<String> columnIndexMap;
    /**
     * Reads start at row 0. setRow does no bounds check, so an invalid row is only noticed by the
     * model on read.
     */
    private int currentRow = 0;
    
    /**
     * Creates provider for specified table data model
     *
     * @param model table data model
     */
    public TableDataModelRowValueProvider(ITableDataModel model) {
        this.model = model;
        // A null model gives a column count of 0, so getValue never reads the model.
        this.columnCount = (this.model != null) ? this.model.getColumnCount() : 0;
        columnIndexMap = TableDataModelUtils.getColumnNameToIndexMap(model);
    }

    /**
     * Constructs provider for specified table row in specified model
     *
     * @param model data model
     * @param row row to provider values
     */
    public TableDataModelRowValueProvider(ITableDataModel model, int row) {
        this(model);
        
        setRow(row);
    }
    
    /**
     * Gets index of specified column to table data model
     *
     * @param fieldName name of column
     * @return index of column or {@link Integer#MIN_VALUE} is column does not 
     *      exist in underlying data model
     */
    public int getColumnIndexByName(String fieldName) {
        // The index map is built once in the constructor; columns added to the model later are not
        // found.
        return columnIndexMap.get(fieldName);
    }
    
    /**
     * Switches provider to specified table row in same data model.
     *
     * @param row row index
     */
    public void setRow(int row) {
        currentRow = row;
    }
    
    /**
     *
     * @param fieldName column name
     * @return value of column <code>fieldName</code>, 
     *      <code>null</code> if <code>fieldName</code> does not exist in data model
     */
    @Override
    public Object getValue(String fieldName) {
        int index = getColumnIndexByName(fieldName);
        
        // The index is also checked against the column count taken at construction. Unknown names
        // return null instead of failing.
        return ((index != Integer.MIN_VALUE) && (index < columnCount)) ?
        model.getValueAt(currentRow, index) : null;
    }
}
