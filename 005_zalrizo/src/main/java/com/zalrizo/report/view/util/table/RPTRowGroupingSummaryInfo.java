/*
 * Holds the settings for grouping table rows and showing summaries in one object. Grouping-related
 * getters pass straight through to a separate grouping-info delegate. Summary mode, location,
 * renderer schema, field configuration and collapse defaults are stored locally.
 * createRowGroupingSpec asks the delegate for a spec and then collapses levels according to
 * collapseLevelByDefault. setRowGroupingSpec swaps in a new delegate that carries the current
 * display flags, so the spec can change without losing them.
 */
package com.zalrizo.report.view.util.table;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.view.record.tablesummary.grouping.IColumnBasedRowGrouper;
import com.zalrizo.view.record.tablesummary.grouping.RowGroupingSpec;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.IRendererSchema;

public class RPTRowGroupingSummaryInfo implements IRPTRowGroupingSummaryInfo {
	/**
	 * Answers every grouping getter in this class; setRowGroupingSpec replaces it with a new
	 * delegate instead of changing it in place.
	 */
	private IRPTRowGroupingInfo              rowGroupingInfo;
	private RPTSummaryFieldInfoHolder        fieldConfig;
	private SummaryMode                      summaryMode;
	private SummaryLocation                  summaryLocation;
	private IRendererSchema                  rendererSchema;
	/**
	 * Either the LAST_LEVEL constant, which is compared by identity, or a value compared with
	 * equals against grouping column names; null leaves expansion preferences untouched.
	 */
	private Object                           collapseLevelByDefault;
	private boolean						     optimizeSingleRowGroups;
	private boolean                  		 maintainExpandCollapseHistory;

	public RPTRowGroupingSummaryInfo() {
		// Starts with no grouping spec. Fields not set here keep Java defaults, so field config,
		// renderer schema and collapse level are null and expand/collapse history is off.
		this.rowGroupingInfo = new RPTRowGroupingInfo(null, // rowGroupingSpec
			true,  // showGroupingLinks
			false, // useThickerSeparators
			true,  // useThinSeparatorForSingleRow
			true,  // isSynchronized
			DEFAULT_CELL_MERGING_MODE, // cellMergingMode
			false, // selectWholeGroups
			true,  // moveColumnsToFront
			true, // applyAutoFiltering
			EmptyArrays.STRING_ARRAY, // lockedGroupers
			false, // customKeyForGroupSelectedActionEnabled
			null,  // customKeyColumn
			false); // showGroupSize
		
		// With no renderer schema there is nothing to render totals with, so summaries start
		// switched off and are placed below the rows when enabled.
		this.summaryMode = SummaryMode.NONE;
		this.summaryLocation = SummaryLocation.SOUTH;
		this.optimizeSingleRowGroups = true;
	}

    public RPTRowGroupingSummaryInfo(IRendererSchema rendererSchema) {
        this();
        setRendererSchema(rendererSchema);
        // Only a non-null schema switches the mode from NONE to TOTAL_ONLY; passing null keeps the
        // no-summary default.
        if (this.rendererSchema != null)
            this.summaryMode = SummaryMode.TOTAL_ONLY;
    }

    public RPTRowGroupingSummaryInfo(IRPTRowGroupingSummaryInfo prev) {
        // Passes prev itself as the grouping delegate, so grouping getters keep reading prev's
        // current state until setRowGroupingSpec replaces it. The field config holder object is
        // shared with prev, not duplicated.
        this(prev,
             prev.getFieldConfig(),
             prev.getSummaryMode(),
             prev.getSummaryLocation(),
             prev.getRendererSchema(),
             prev.getCollapseLevelByDefault(),
             prev.getOptimizeSingleRowGroups(),
             prev.getMaintainExpandCollapseHistory());
    }

    public RPTRowGroupingSummaryInfo(IRPTRowGroupingInfo rowGroupingInfo, IRPTSummaryFieldInfo[] fieldInfos, SummaryMode summaryMode, SummaryLocation summaryLocation,
                                     IRendererSchema rendererSchema, Object collapseLevelByDefault, boolean optimizeSingleRowGroups, boolean maintainExpandCollapseHistory) {
        // A null array yields a null field config, not an empty holder.
        this(rowGroupingInfo,
            fieldInfos != null ? new RPTSummaryFieldInfoHolder(fieldInfos) : null,
            summaryMode,
            summaryLocation,
            rendererSchema,
            collapseLevelByDefault,
            optimizeSingleRowGroups,
            maintainExpandCollapseHistory);
	}

	public RPTRowGroupingSummaryInfo(IRPTRowGroupingInfo rowGroupingInfo, RPTSummaryFieldInfoHolder fieldConfig,
                                     SummaryMode summaryMode, SummaryLocation summaryLocation, IRendererSchema rendererSchema, Object collapseLevelByDefault,
                                     boolean optimizeSingleRowGroups, boolean maintainExpandCollapseHistory) {
        this.rowGroupingInfo = rowGroupingInfo;
        this.fieldConfig = fieldConfig;
        this.summaryMode = summaryMode;
        this.summaryLocation = summaryLocation;
        setRendererSchema(rendererSchema);
        this.collapseLevelByDefault = collapseLevelByDefault;
        this.optimizeSingleRowGroups = optimizeSingleRowGroups;
        this.maintainExpandCollapseHistory = maintainExpandCollapseHistory;

    }

	/**
	 * @invocation
	 * @design Creates spec.
	 * @invocation_end
	 */
	@SuppressWarnings("deprecation")
	public RowGroupingSpec createRowGroupingSpec() {
		// The delegate builds the spec first, and the collapse defaults are applied afterwards, so
		// they take precedence over any expansion state the spec already carries.
		RowGroupingSpec spec = this.rowGroupingInfo.createRowGroupingSpec();
		updateExpansionPreferences(spec);
        return spec;
    }

	/**
	 *
	 * @invocation
	 * @design Updates expansion preferences.
	 * @param spec row grouping spec
	 * @invocation_end
	 */
	public void updateExpansionPreferences(RowGroupingSpec spec) {
		// Nothing changes when either the spec or the collapse level is null.
		if (spec != null && collapseLevelByDefault != null)
			if (collapseLevelByDefault == LAST_LEVEL)
				spec.setExpansionPreferenceFor(spec.getGrouperCount() - 1, false);
			else {
				// Once the first column-based grouper whose column name equals the collapse level
				// is found, that level and every deeper one are collapsed. Example: groupers
				// Region, Country, City with collapse level "Country" collapse indices 1 and 2 and
				// leave 0 expanded; with no matching column no level changes.
				boolean agregated = false;
				for (int i = 0; i < spec.getGrouperCount(); i++) {
					// Groupers that are not column based are never matched, but they are still
					// collapsed if they come after the match.
					if (!agregated && spec.getGrouperAt(i) instanceof IColumnBasedRowGrouper) {
						String columnName = ((IColumnBasedRowGrouper) spec.getGrouperAt(i)).getColumnName();
						if (collapseLevelByDefault.equals(columnName))
							agregated = true;
					}
					if (agregated)
						spec.setExpansionPreferenceFor(i, false);
				}
            }
	}

	/**
	 * This getter and the grouping getters below return whatever the current delegate reports, so
	 * their values change when setRowGroupingSpec installs a new delegate.
	 */
	public String[] getGroupingColumns() {
		return this.rowGroupingInfo.getGroupingColumns();
	}

	public IRPTRowGrouperLevelInfo[] getLevelSettings() {
		return this.rowGroupingInfo.getLevelSettings();
	}

    public boolean getShowGroupingLinks() {
        return rowGroupingInfo.getShowGroupingLinks();
    }

    public boolean getUseThickerSeparators() {
        return rowGroupingInfo.getUseThickerSeparators();
    }

    public boolean getUseThinSeparatorForSingleRow() {
        return rowGroupingInfo.getUseThinSeparatorForSingleRow();
    }

    public boolean isSynchronizing() {
        return rowGroupingInfo.isSynchronizing();
    }

    public CellMergingMode getCellMergingMode() {
        return rowGroupingInfo.getCellMergingMode();
    }

    public boolean getSelectWholeGroups() {
        return rowGroupingInfo.getSelectWholeGroups();
    }

	public boolean getMoveColumnsToFront() {
		return rowGroupingInfo.getMoveColumnsToFront();
	}

	public boolean getApplyAutoFiltering() {
		return rowGroupingInfo.getApplyAutoFiltering();
	}

	public boolean getMaintainExpandCollapseHistory() {
		return this.maintainExpandCollapseHistory;
	}

	public RPTSummaryFieldInfoHolder getFieldConfig() {
		return fieldConfig;
	}

	public void setFieldInfos(IRPTSummaryFieldInfo[] fieldInfos) {
		// Replaces the whole holder; null clears it rather than creating an empty one.
		this.fieldConfig = fieldInfos != null ? new RPTSummaryFieldInfoHolder(fieldInfos) : null;
	}

	public SummaryMode getSummaryMode() {
        return this.summaryMode;
    }

	public SummaryLocation getSummaryLocation() {
        return this.summaryLocation;
    }

	public IRendererSchema getRendererSchema() {
		return rendererSchema;
	}

	public void setRendererSchema(IRendererSchema rendererSchema) {
		this.rendererSchema = rendererSchema;
	}

	public Object getCollapseLevelByDefault() {
		return collapseLevelByDefault;
	}

	public void setRowGroupingSpec(RowGroupingSpec rowGroupingSpec) {
		// The arguments are evaluated against the old delegate before the assignment. Every
		// display flag, the locked groupers and the custom key settings therefore carry over, and
		// only the spec changes.
		this.rowGroupingInfo = new RPTRowGroupingInfo(rowGroupingSpec,
                                                      getShowGroupingLinks(),
                                                      getUseThickerSeparators(),
                                                      getUseThinSeparatorForSingleRow(),
                                                      isSynchronizing(),
                                                      getCellMergingMode(),
                                                      getSelectWholeGroups(),
                                                      getMoveColumnsToFront(),
                                                      getApplyAutoFiltering(),
                                                      getLockedGroupers(),
                                                      isCustomKeyForGroupSelectedActionEnabled(),
                                                      getCustomKeyColumn(),
                                                      getShowGroupSize());
    }

	public void setSummaryMode(SummaryMode summaryMode) {
		this.summaryMode = summaryMode;
	}

	public String[] getLockedGroupers() {
		return rowGroupingInfo.getLockedGroupers();
	}

    public String getCustomKeyColumn() {
        return rowGroupingInfo.getCustomKeyColumn();
    }

    public boolean isCustomKeyForGroupSelectedActionEnabled() {
        return rowGroupingInfo.isCustomKeyForGroupSelectedActionEnabled();
    }

	public boolean getOptimizeSingleRowGroups() {
		return optimizeSingleRowGroups;
	}

	public void setOptimizeSingleRowGroups(boolean optimizeSingleRowGroups) {
		this.optimizeSingleRowGroups = optimizeSingleRowGroups;
	}

    public boolean getShowGroupSize() {
        return rowGroupingInfo.getShowGroupSize();
    }

}
