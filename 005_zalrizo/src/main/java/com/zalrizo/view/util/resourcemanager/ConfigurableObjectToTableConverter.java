package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IInitializable;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.resourceloader.tabledata.ITableRowProcessor;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModelValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Converts an arbitrary object to a table data model and back.
 *
 */
public abstract class ConfigurableObjectToTableConverter<Data>
  implements IInitializable, IDataObjectConverter<Data>
{
  /** 
   * XML attribute key for the name of a table field that will be used to store the table data model value 
   * @see #initialize(XMLData) 
   */
  public static final String TABLE_FIELD_NAME_KEY = "tableField";
 
  private static final String FIELD_NAMES_TO_EXTRACT_KEY = "fieldsToExtract";
  private static final String ROW_PROCESSOR_KEY = "rowProcessor";
  
  private String[] fieldsToExtract;
  private String tableFieldName;
  private ITableRowProcessor rowProcessor;
 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////// Public Interface //
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void initialize(XMLData data)
  {
    // initialize the names of the field to extract
    fieldsToExtract = data.isAttributeDefined(FIELD_NAMES_TO_EXTRACT_KEY) 
            ? data.getAttributeArrayValue(FIELD_NAMES_TO_EXTRACT_KEY)
            : EmptyArrays.STRING_ARRAY;
    // initialize the name of the table field
    tableFieldName = data.getAttributeStringValue(TABLE_FIELD_NAME_KEY);
    // initialize the table row processor if it is defined
    String rowProcessorClassname = data.getAttributeStringValue(ROW_PROCESSOR_KEY, null);
    if (rowProcessorClassname != null)
    {
      // The row processor is optional. If the class cannot be instantiated, it stays unset, and it
      // is initialized with this same XML.
      ITableRowProcessor rowProcessor = (ITableRowProcessor) UtilityFunctions.instantiateObject(rowProcessorClassname);
      if ( rowProcessor != null ) 
      {
        rowProcessor.initialize(data);
        setRowProcessor(rowProcessor);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @Nonnull
  public Map<String, Value> dataToFieldValue(@Nonnull Data dataObject, 
                                             Collection<String> fieldNames,
                                             @Nonnull IFieldsMetaData fieldsMetaData,
                                             IValueProvider<String, Object> valueProvider)
  {
    Map<String, Value> result = new HashMap<>(1);
    
    // Iterates the configured fields and ignores fieldNames, or none if valueProvider is null. For
    // each one, metadata must exist, or this throws.
    for (String fieldName : valueProvider != null ? fieldsToExtract : EmptyArrays.STRING_ARRAY)
    {
      // create and apply field value
      Value value = new Value(fieldsMetaData.getFieldMetaDataById(fieldName).getType());
      value.setValue(valueProvider.getValue(fieldName));
      result.put(fieldName, value);
    }
    // create and apply the table model value
    result.put(tableFieldName, new TableDataModelValue(dataObjectToTableModel(dataObject)));
    // return the resulting field-value map
    return result;
  }
  
  /**
   * {@inheritDoc} 
   */
  @Override
  @Nonnull
  public Data applyFieldValueToDataObject(@Nonnull Data dataObject,
                                          @Nonnull Collection<String> fieldNames,
                                          @Nonnull Map<String, Value> fieldValues)
  {  
    // search for the value of the table field in the field-value map
    Value value = fieldValues.get(tableFieldName);
    // A missing entry fails this instanceof check too, and both cases end in
    // IllegalArgumentException.
    if (value instanceof TableDataModelValue)
    {
      // get the model value from the table data model value
      ITableDataModel model = ((TableDataModelValue)value).tableModelValue(getRowProcessor());
      // return the applyTo result
      return applyTableModelToDataObject(model,dataObject);
    }
    else throw new IllegalArgumentException("Provided field-value map doesn't contain correct " + tableFieldName + " value");
  }
  
/////////////////////////////////////////////////////////////////////////////////////////////////////////////// Protected properties //

  protected void setRowProcessor(ITableRowProcessor processor)
  {
    this.rowProcessor = processor;
  }
  
  protected ITableRowProcessor getRowProcessor()
  {
    return rowProcessor;
  }

///////////////////////////////////////////////////////////////////////////////////////////////////////////// Protected Interface //
  
  protected abstract ITableDataModel dataObjectToTableModel(Data dataObject);
  
  /**
   * May return dataObject updated or a new object; callers must use the returned value.
   */
  protected abstract Data applyTableModelToDataObject(ITableDataModel model, Data dataObject);
}
