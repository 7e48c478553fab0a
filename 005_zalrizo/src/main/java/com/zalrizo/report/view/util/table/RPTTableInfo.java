/*
 * Holds the settings of one report table view (general, freezing, editing, column, sorting,
 * filter, renderer and summary parts, plus hidden column names) behind getters and setters. An
 * instance is built with defaults from field metadata, from explicitly given parts, or by taking
 * the part references of another table info. getUsedFieldIdentifiers gathers the field identifiers
 * that the parts refer to into a per-instance set guarded by a lock. It also adds fields that
 * summaries or renderers depend on but that are not among the displayed columns. equals compares
 * each part through UtilityFunctions.propertiesEqual.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.renderer.ConditionalFormat;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;

import java.util.HashSet;
import java.util.Set;

public class RPTTableInfo implements IRPTTableInfo {

	public static final int DEFAULT_COLUMN_WIDTH = 75;

	// /////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	public RPTTableInfo(IFieldsMetaData fieldsMetaData) {
		// This constructor leaves freezing, editing, renderer schema and hidden columns null, and
		// fillUsedFieldIds skips null parts.
		generalInfo_ = new RPTGeneralTableInfo();
		columnInfo_ = new RPTColumnInfo();
		sorting_ = new RPTColumnSortingOrderInfo();
		filterInfo_ = new RPTCompositeFilterInfo(fieldsMetaData);
		// The summary comes from the overridable factory, so a subclass can choose its summary
		// type; the override runs before the subclass's own field initializers.
		summaryInfo_ = createDefaultSummaryInfo();

	}

	public RPTTableInfo(
		IRPTGeneralTableInfo generalInfo,
		IRPTTableFreezingInfo tableFreezingInfo,
		IRPTTableEditingInfo editingInfo,
		IRPTColumnSortingOrderInfo columnSortingOrder,
		IRPTColumnInfo info,
		IRPTCompositeFilterInfo filterInfo,
		IRendererSchema rendererSchema,
		IRPTSummaryInfo summaryInfo) {
		generalInfo_ = generalInfo;
		freezingInfo_ = tableFreezingInfo;
		editingInfo_ = editingInfo;
		columnInfo_ = info;
		sorting_ = columnSortingOrder;
		filterInfo_ = filterInfo;
		rendererSchema_ = rendererSchema;
		summaryInfo_ = summaryInfo;
	}

	/**
	 * Part references returned by the source's getters are stored as they are; nothing is copied
	 * here, so a mutable part is shared by both instances.
	 */
	public RPTTableInfo(final IRPTTableInfo tableInfo) {
		if (tableInfo == null)
			throw new IllegalArgumentException("Null cannot be copied.");

		generalInfo_ = tableInfo.getGeneralTableInfo();
		freezingInfo_ = tableInfo.getTableFreezingInfo();
		editingInfo_ = tableInfo.getTableEditingInfo();
		columnInfo_ = tableInfo.getColumnInfo();
		sorting_ = tableInfo.getColumnSortingOrder();
		filterInfo_ = tableInfo.getFilterInfo();
		summaryInfo_ = tableInfo.getSummaryInfo();
		rendererSchema_ = tableInfo.getRendererSchema();
		// Hidden columns exist only on this concrete class, so copying from another IRPTTableInfo
		// implementation leaves them null; for an RPTTableInfo source the same array is shared.
		if (tableInfo instanceof RPTTableInfo)
			hiddenColumns_ = ((RPTTableInfo) tableInfo).getHiddenColumns();
	}

	///////////////////////////////////////////////////////////////////
	// Used fields
	public Object[] getUsedFieldIdentifiers(boolean includeHidden) {
		Object[] result = null;
		// The set is a reused per-instance buffer. The lock stops a second caller from clearing or
		// refilling it while another converts it to an array, and clearing first drops the
		// previous call's result.
		synchronized (usedFieldIds) {
			usedFieldIds.clear();
			fillUsedFieldIds(usedFieldIds, includeHidden);
			result = usedFieldIds.toArray();
		}
		return result;
	}
	///////////////////////////////////////////////////////////////////
	// IRPTTableInfo
	public IRPTGeneralTableInfo getGeneralTableInfo() {
		return generalInfo_;
	}

	public IRPTTableFreezingInfo getTableFreezingInfo() {
		return freezingInfo_;
	}

	public IRPTTableEditingInfo getTableEditingInfo() {
		return editingInfo_;
	}

	public IRPTCompositeFilterInfo getFilterInfo() {
		return filterInfo_;
	}

	/**
	 * getColumnOrder, getColumnSizes and getColumnInfo all return the same columnInfo_ object,
	 * seen through different interfaces.
	 */
	public IRPTColumnOrderInfo getColumnOrder() {
		return columnInfo_;
	}

	public IRPTColumnSortingOrderInfo getColumnSortingOrder() {
		return sorting_;
	}

	public IRPTColumnSizesInfo getColumnSizes() {
		return columnInfo_;
	}

	public IRendererSchema getRendererSchema() {
		return rendererSchema_;
	}

	public IRPTSummaryInfo getSummaryInfo() {
		return summaryInfo_ ;
	}

	public IRPTColumnInfo getColumnInfo() {
		return columnInfo_;
	}

	public String[] getHiddenColumns()		{
		return hiddenColumns_;
	}

	public String[] getExtraSummaryDependencies(
		final String[] displayedColInds,
		final boolean allowHiddenColumns) {
		// Only the regular summary type reports extra dependencies; any other summary type, or a
		// null summary, yields an empty array.
		if (summaryInfo_ instanceof RPTRegularSummaryInfo)
			return ((RPTRegularSummaryInfo) summaryInfo_)
				.getExtraSummaryDependencies(displayedColInds, allowHiddenColumns);

		return EmptyArrays.STRING_ARRAY;
	}


	///////////////////////////////////////////////////////////////////
	// Setters
	public void setGeneralTableInfo(IRPTGeneralTableInfo generalInfo) {
		generalInfo_ = generalInfo;
	}

	public void setTableFreezingInfo(IRPTTableFreezingInfo tableFreezingInfo) {
		freezingInfo_ = tableFreezingInfo;
	}

	public void setTableEditingInfo(IRPTTableEditingInfo tableEditingInfo) {
		editingInfo_ = tableEditingInfo;
	}

	/**
	 * Rebuilds the column info for the new order and keeps the current grouping map and
	 * action-column settings; auto-filter settings are rechecked against the new order.
	 * columnInfo_ must be non-null here.
	 */
	public void setColumnOrder(String[] columnOrder) {

		columnInfo_ =
			new RPTColumnInfo(
				columnOrder,
				columnInfo_,
				columnInfo_.getColumnGroupingMap(),
				AutoFilterSettings.checkSettings(columnOrder, columnInfo_.getAutoFilterSettings()),
				columnInfo_.getShowActionColumns(),
				columnInfo_.getActionColumnInfos());
	}

	public void setColumnInfo(IRPTColumnInfo columnInfo) {
		columnInfo_ = columnInfo;
	}

	public void setColumnSortingOrder(IRPTColumnSortingOrderInfo columnSortingOrder) {
		sorting_ = columnSortingOrder;
	}

	public void setFilterInfo(IRPTCompositeFilterInfo filterInfo) {
		filterInfo_ = filterInfo;
	}

	public void setSummaryInfo(IRPTSummaryInfo summaryInfo) {
		summaryInfo_ = summaryInfo;
	}

	public void setRendererSchema(IRendererSchema schema) {
		rendererSchema_ = schema;
	}

	public void setHiddenColumns(String[] hiddenColumns) {
		hiddenColumns_ = hiddenColumns;
	}

	///////////////////////////////////////////////////////////////////
	// Object overriden
	public boolean equals(final Object obj) {
		// Each part is compared in a fixed order, and the first part that differs returns false.
		if (obj == this)
			return true;
		if (!(obj instanceof RPTTableInfo))
			return false;

		final RPTTableInfo info = (RPTTableInfo) obj;

		if(!UtilityFunctions.propertiesEqual(generalInfo_, info.generalInfo_))
			return false;

		if (!UtilityFunctions.propertiesEqual(freezingInfo_, info.freezingInfo_))
			return false;

		if (!UtilityFunctions.propertiesEqual(editingInfo_, info.editingInfo_))
			return false;

		if (!UtilityFunctions.propertiesEqual(columnInfo_, info.columnInfo_))
			return false;

		if (!UtilityFunctions.propertiesEqual(sorting_, info.sorting_))
			return false;

		if (!UtilityFunctions.propertiesEqual(filterInfo_, info.filterInfo_))
			return false;

		if (!UtilityFunctions.propertiesEqual(rendererSchema_, info.rendererSchema_))
			return false;

		if (!UtilityFunctions.propertiesEqual(summaryInfo_, info.summaryInfo_))
			return false;

		if(!UtilityFunctions.propertiesEqual(hiddenColumns_, info.hiddenColumns_))
			return false;

		return true;
	}

	public String toString() {
		return getClass().getName() + " [" + getParams() + "]";
	}
	/**
	 * Only column order, sorting, filter and sizes are printed. Sizes come from the same
	 * columnInfo_ object as column order.
	 */
	protected String getParams() {
		return
			"column order: "
				+ getColumnOrder()
				+ "\nsorting order: "
				+ getColumnSortingOrder()
				+ "\nrow filter: "
				+ getFilterInfo()
				+ "\nwidths: "
				+ getColumnSizes();

	}

	////////////////////////////////////////////////////////////////
	// Overridables
	protected IRPTSummaryInfo createDefaultSummaryInfo() {
		return new RPTRegularSummaryInfo();
	}

	///////////////////////////////////////////////////////////////////////////
	// Protected
	protected void fillUsedFieldIds(Set fields, boolean includeHidden) {
		// Each part always reports its identifiers with false; includeHidden only steers the
		// summary and renderer extras below.
		if (sorting_ != null)
			UtilityFunctions.addAll(fields, sorting_.getUsedFieldIdentifiers(false));

		if (columnInfo_ != null)
			UtilityFunctions.addAll(fields, columnInfo_.getUsedFieldIdentifiers(false));

		if (filterInfo_ != null)
			UtilityFunctions.addAll(fields, filterInfo_.getUsedFieldIdentifiers(false));

		if (summaryInfo_ != null) {
			UtilityFunctions.addAll(fields, summaryInfo_.getUsedFieldIdentifiers(false));

			// Extra summary dependencies are worked out against the current column order, with
			// includeHidden passed as allowHiddenColumns.
			if (columnInfo_ != null) {
				UtilityFunctions.addAll(
					fields,
					getExtraSummaryDependencies(columnInfo_.getColumnOrder(), includeHidden));

			}

		}

		// Renderer extras are added only when hidden columns are excluded. This branch reads
		// columnInfo_ without a null check, so column info must be set whenever a renderer schema
		// is.
		if (!includeHidden && rendererSchema_ != null) {
			UtilityFunctions.addAll(
				fields,
				getExtraRendererDependencies(rendererSchema_, columnInfo_.getColumnOrder()));
		}
	}
	/////////////////////////////////////////////////////////////////////////
	// Static
	public static String[] getExtraRendererDependencies(
		final IRendererSchema schema,
		final String[] displayColumnInds) {
		// Walks every renderer against every displayed column and gathers the columns its rule
		// compares with and the columns used by a conditional format, then removes the displayed
		// ones. Example: displayed {price, qty}, a rule on price compares cost, a format on qty
		// uses qty and limit; the set becomes {cost, qty, limit}, and the result is {cost, limit},
		// in HashSet order.
		final Set extraFields = new HashSet();
		for (final IValueRenderer r : schema.getRenderers().getValueRenderers()) {
			for (final String field : displayColumnInds) {
				final IValueRendererInfo rinfo = r.getRendererInfo(field);
				if (rinfo != null) {
					if (rinfo.getRule() != null)
						UtilityFunctions.addAll(
							extraFields,
							rinfo.getRule().getComparableColumns(r));

					if (rinfo.getFormat() instanceof ConditionalFormat)
						UtilityFunctions.addAll(
							extraFields,
							((ConditionalFormat) rinfo.getFormat()).getUsedColumns());
				}

			}

		}

		UtilityFunctions.removeAll(extraFields, displayColumnInds);
		return (String[]) extraFields.toArray(new String[extraFields.size()]);
	}

	////////////////////////////////////////////////////////////////////////////
	// Data
	protected IRPTGeneralTableInfo generalInfo_;
	protected IRPTTableFreezingInfo freezingInfo_;
	protected IRPTTableEditingInfo editingInfo_;
	protected IRPTColumnSortingOrderInfo sorting_;
	protected IRPTColumnInfo columnInfo_;
	protected String[] hiddenColumns_;
	protected IRPTCompositeFilterInfo filterInfo_;
	protected IRendererSchema rendererSchema_;
	protected IRPTSummaryInfo summaryInfo_;

	/**
	 * Serves both as the scratch set and as the lock for getUsedFieldIdentifiers.
	 */
	private final Set usedFieldIds = new HashSet();

}
