/*
 * Aggregates column grouping, order, size, used-field and autofilter information into one
 * cloneable column description, adding extra-column visibility and action column settings.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.view.table.autofilter.IColumnAutoFilterInfo;

/**Interface that provides information about columns.
 * 
*/
public interface IRPTColumnInfo
extends
	IRPTColumnGroupingInfo, IRPTColumnOrderInfo, 
	IRPTColumnSizesInfo, IUsedFieldsProvider,
	IColumnAutoFilterInfo, Cloneable
{
	boolean areExtraColumnsShown();
	boolean getShowActionColumns();
	RPTActionColumnInfo[] getActionColumnInfos();
}
