package com.zalrizo.report.view.util;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.view.renderer.IRendererSchema;

/**
 * One page with tab in case of tabbed views or a view itself in a case of not tabbed views.
 * Contains all customizable information about a single sub-view of a table-rendering view.
 */
public interface IRPTSubViewSettings extends IUsedFieldsProvider, Cloneable {

	/**
	 * Identifies this sub-view; unlike the name, it has no setter here.
	 */
	public Object getIdentifier();

	public String getName();

	public void setName(String name);

	public IRPTTabSettings getTabSettings();
	public void setTabSettings(IRPTTabSettings tabSettings);

	/**
	 * Checks parts of sub-view structure such as composite filter
	 * and sort. Should throw exception if some fields are missing in the structure
	 * or are unusable in another way.
	 */
	public void checkStructure(IFieldsMetaData fieldsMetaData) throws RPTViewStructureException;

	/**
	 * Declared public so settings can be copied through this interface, since Object.clone is
	 * protected.
	 */
	public Object clone();
	
	/**
	 * Filters set for this sub-view.
	 */
	public IRPTCompositeFilterInfo getFilterInfo();
	
	public IRendererSchema getRendererSchema();
	
	/**
	 * Type of this sub-view, as a string.
	 */
	public String getType();
}
