/*
 * Looks up a value by string key as a table model, a string or a Double.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.tabledata.ITableDataModel;

public interface IValueHandlerAdapter {
	public ITableDataModel getTableValue(String key);
	public String getStringValue(String key);
	public Double getDoubleValue(String key);
}
