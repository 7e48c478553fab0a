/*
 * Lets callers set and read a view's row filter and select rows that match a filter, either as a
 * new selection or not. It also clears the selection and hands out the filter info, the field meta
 * data the filters are built against, and preset keys.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.util.IFieldsMetaData;

public interface IRPTFilterableView extends IRPTViewAccessor {
	/**
	 * Name of the quick filter property.
	 */
	public static final String PROPERTY_QUICK_FILTER = "quickFilter";
	
	public void setRowFilter(IRowFilter filter);
	public IRowFilter getRowFilter();
	public IFieldsMetaData getFieldsMetaData();
	public boolean isSelectionFilterable();
	public void selectByRowFilter(IRowFilter rowFilter);
	public boolean selectByRowFilter(IRowFilter selectFilter, boolean newSelection);
	public void clearSelection();
	public IRPTCompositeFilterInfo getFilterInfo();
	
	/**
	 * Creates {@link RPTPresetKey} for the view using specified meta data identifier.
	 */
	public RPTPresetKey buildPresetKey(Object o);
	
}
