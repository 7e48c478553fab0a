package com.zalrizo.report.view.util;

import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.expr.ExprException;

/**
 * Contains the information about currently set filters of a view.
 */
public interface IRPTCompositeFilterInfo extends IUsedFieldsProvider {

	/**
	 * Defaults: keep the quick filter, do not restore it on the next startup, and keep showing
	 * rows that match no quick filter.
	 */
	public static final boolean DEFAULT_KEEP_AUTO_FILTER = true;
	public static final boolean DEFAULT_RESTORE_QUICK_FILTER = false;
	/**
	 * False here means rows that match no quick filter are still displayed.
	 */
	public static final boolean DEFAULT_FILTER_OUT_EMPTY_ROWS = false;

	/**
	 * Feature name string; changing its text changes which feature entry it matches.
	 */
	public static final String FEATURE_EDITABLE_FILTER = "editableFilter";

	/**
	 * Whether view should not display rows that do not match quick filters
	 */
	public boolean isFilterOutEmptyRows();

	/**
	 * Primary filter. This filter is constructed by the respective
	 * property editing panel.
	 */
	public IRowFilter getPrimaryFilter();

	/**
	 * "Restore quick filter on the next startup" property of the target quick filter.
	 */
	public boolean isRestoreQuickFilter();

	/**
	 * "Keep quick filter on the next startup" property of the target quick filter.
	 */
	public boolean getKeepAutoFilter();

	/**
	 * Get current quick filter of the target view
	 */
	public IRowFilter getQuickFilter();

	/**
	 * Get fields meta data to be used for constructing filter. This meta data is used to
	 * encode filter to XML and to construct filter panel.
	 */
	public IFieldsMetaData getFieldsMetaData();

	/**
	 * Composite filter of current row filter and the only filter from the stack.
	 * The only filter from the stack can be of any type, in fact, but we consider here
	 * only the filters edited using the row filter property panel.
	 */
	public IRowFilter getCompositeFilter();

	/**
	 * Throws exception if there are duplicate expression fields and they have different expressions.
	 */
	public void check() throws ExprException;
}
