/*
 * Bundles table configuration in one place: general, freezing, editing, column order, sizes,
 * column info, sorting, filter, renderer schema and summary settings, and reports the fields used.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.view.renderer.IRendererSchema;

public interface IRPTTableInfo extends IUsedFieldsProvider {
    IRPTGeneralTableInfo getGeneralTableInfo();
    IRPTTableFreezingInfo getTableFreezingInfo();
    IRPTTableEditingInfo getTableEditingInfo();
    
	IRPTColumnOrderInfo getColumnOrder();
	IRPTColumnSizesInfo getColumnSizes();
	IRPTColumnInfo getColumnInfo();
	IRPTColumnSortingOrderInfo getColumnSortingOrder();
	IRPTCompositeFilterInfo getFilterInfo();
	IRendererSchema getRendererSchema();
	IRPTSummaryInfo getSummaryInfo();
}
