package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.resourcemanager.IDataObjectConverter;
import com.zalrizo.view.util.resourcemanager.util.FieldsContainerConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

/**
 * This converter converts the first table row of TableDataModel object to Map&lt;String, Value&gt;.
 * Other table rows is ignored. if TableDataModel contains more than one row in its data then
 * conversion always fails with exception.
 */


public class TableRowConverter implements IInitializable, IDataObjectConverter<ITableDataModel> {
  
  /**
   * Text of the exception that checkRowCount throws, prefixed with this class's name, when a table
   * has more than one row.
   */
  public static final String MORE_THAN_ONE_ROW_MESSAGE = "can not handle table with more than one row";
  
  private FieldNameToColumnNameMapping fieldNameMapping;

  /**
   * Must run before either conversion reaches a column, because both map every column name to a
   * field name through this mapping.
   */
  public void initialize (XMLData configData) {

    fieldNameMapping = new FieldNameToColumnNameMapping();
    fieldNameMapping.initialize(configData);
  }
  
  @Nonnull
  public Map<String, Value> dataToFieldValue
      ( @Nonnull ITableDataModel data
      , Collection<String> fieldNames
      , @Nonnull IFieldsMetaData fieldsMetaData
      , IValueProvider<String, Object> fieldValueProvider
      ) {
    
    // Tables with two or more rows fail here before anything is built. An empty table passes and
    // yields an empty map.
    checkRowCount(data);

    Map<String, Value> vals = new HashMap<String, Value>();

    if (data.getRowCount() > 0) {
  	
      for (int i = 0; i < data.getColumnCount(); i++) {
      	
        String columnName = data.getColumnName(i);
        
        String fieldName = fieldNameMapping.getFieldNameByColumnName(columnName);
        
        // Columns whose mapped field is not requested are left out of the result. fieldNames must
        // not be null once a row exists.
        if (fieldNames.contains(fieldName)) {
      	  
          Object value = data.getValueAt(0, i); 
      	  
          // The value is typed from the field metadata first, then given the raw cell of row 0.
          Value val = new Value(FieldsContainerConverter.getValueType(fieldName, fieldsMetaData));
      	  
          val.setValue(value);
      	
          vals.put(fieldName, val);
        }
      }
    }
    
    return vals;
  }

  /**
   * Applies map of {@code fieldNames --> fieldNameValue} to {@code ITableDataModel}.
   * 
   * @param lastKnownTableData is <code>ITableDataModel</code> object cloned and applied to takes values *not* mentioned in {@code fieldValues} into account
   * @param fieldNames is {@code Collection<String>} defining which fields <code>fieldValues</code> are for
   * @param fieldValues is {@code Map<String, Value>}  
   */

  @Nonnull
  @Override
  @CheckReturnValue
  public ITableDataModel applyFieldValueToDataObject
      ( @Nonnull ITableDataModel lastKnownTableData
      , @Nonnull Collection<String> fieldNames
      , @Nonnull Map<String, Value> fieldValues
      ) {
    
    checkRowCount(lastKnownTableData);

    int columnCount = lastKnownTableData.getColumnCount();
    // Zero rows is allowed. The result then holds one row built only from supplied values, with
    // null cells for the rest.
    int rowCount = lastKnownTableData.getRowCount();

    String[] colNames = new String[columnCount];
    Object[] values = new Object[columnCount];
    List<Object[]> data = new ArrayList<Object[]>(1);

    for (int i = 0; i < columnCount; i++) {

      colNames[i] = lastKnownTableData.getColumnName(i); 

      String fieldName = fieldNameMapping.getFieldNameByColumnName(colNames[i]);

      Value val = fieldValues.get(fieldName);

      // The Value object itself is stored in the cell, not its unwrapped content.
      Object value = val;

      if ((!fieldNames.contains(fieldName) || val == null) && rowCount > 0) {

        // Get old value only if no new is supplied:

        value = lastKnownTableData.getValueAt(0, i);

      }

      values[i] = value;
    }

    // The result always has exactly one row, even when lastKnownTableData had none, and
    // lastKnownTableData is left unchanged.
    data.add(values);
    
    return new TableDataModel(colNames, data);
  }

  /**
   * Zero or one row passes. Anything more throws IllegalStateException.
   */
  private static void checkRowCount(ITableDataModel tableData) {

    if (tableData.getRowCount() > 1)
      throw new IllegalStateException(TableRowConverter.class.getName() + " " + MORE_THAN_ONE_ROW_MESSAGE);
  }
}
