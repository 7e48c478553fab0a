package com.zalrizo.view.util.resourcemanager;

import com.zalrizo.util.tabledata.ITableDataModel;

/**
 * A subclass of {@link ConfigurableObjectToTableConverter} whose data object is a {@link ITableDataModel} 
 * (i.e. a table data model) that is passed through unchanged in both directions.
 */
public class ConfigurableTableToTableConverter extends ConfigurableObjectToTableConverter<ITableDataModel>
{
  @Override
  protected ITableDataModel dataObjectToTableModel(ITableDataModel dataObject)
  {
    return dataObject;
  }

  @Override
  protected ITableDataModel applyTableModelToDataObject(ITableDataModel model, ITableDataModel dataObject)
  {
    // The incoming model replaces the data object, which is ignored.
    return model;
  }
}
