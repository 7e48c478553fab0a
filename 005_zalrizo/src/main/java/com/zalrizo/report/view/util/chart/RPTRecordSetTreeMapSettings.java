/*
 * Holds tree map settings for a record-set view. They add a tree metadata id, grouper ids and
 * filter info to the sizing, coloring, format and zoom settings kept by the base class. Every
 * constructor funnels into the thirteen-argument initialize, which fills the base fields through
 * super.initialize and then sets the three local fields. checkStructure requires at least one
 * grouper before running the base check. getUsedFieldIdentifiers joins three sets of field ids:
 * those the groupers depend on, those the base settings use, and those the filter uses.
 */
package com.zalrizo.report.view.util.chart;

import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.grouping.RPTGrouperMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.TreeMapColorScheme;
import com.zalrizo.view.chart.treemap.TreeMapHighlightScheme;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.util.HashSet;

public class RPTRecordSetTreeMapSettings extends RPTTreeMapSettingsBase implements Cloneable {
	private Object treeMetaDataId;
	private Object[] grouperIds;

	private IRPTCompositeFilterInfo filterInfo;

	public RPTRecordSetTreeMapSettings() {}

	/**
	 * The copy keeps references to the source's objects instead of duplicating them, because the
	 * base getters and setters only pass references. The grouper array, schemes, properties,
	 * filter and zoom-level map are therefore shared, so setLabeledLevel on either object writes
	 * into the same map once that map exists.
	 */
	public RPTRecordSetTreeMapSettings(RPTRecordSetTreeMapSettings recordSetTreeMapSettings) {
		this(recordSetTreeMapSettings.getTreeMetaDataId(),
			 recordSetTreeMapSettings.getGrouperIds(),
			 recordSetTreeMapSettings.getSizingFieldId(),
			 recordSetTreeMapSettings.getFirstVolatileLevelId(),
			 recordSetTreeMapSettings.getColoringFieldId(),
			 recordSetTreeMapSettings.getHighlightingFieldId(),
			 recordSetTreeMapSettings.getLegendFormat(),
			 recordSetTreeMapSettings.getLabelFormat(),
			 recordSetTreeMapSettings.getColorScheme(),
			 recordSetTreeMapSettings.getHighlightScheme(),
			 recordSetTreeMapSettings.getTreeMapProperties(),
			 recordSetTreeMapSettings.getFilterInfo(),
			 recordSetTreeMapSettings.getSynchronizationParameters());
		setZoomLevelToLabeledMap(recordSetTreeMapSettings.getZoomLevelToLabeledMap());
	}

	/**
	 * The implicit protected base constructor first sets the default color scheme. initialize then
	 * overwrites it with treeMapColorScheme, even when that argument is null.
	 */
	public RPTRecordSetTreeMapSettings(Object treeMetaDataId, Object[] grouperIds, Object sizingFieldId,
									   Object firstVolatileLevelId, Object coloringFieldId,
									   Object highlightingFieldId, String legendFormat,
									   String labelFormat, TreeMapColorScheme treeMapColorScheme,
									   TreeMapHighlightScheme treeMapHighlightScheme,
									   ITreeMapProperties treeMapProperties, IRPTCompositeFilterInfo filterInfo,
									   ISynchronizationParameters synchronizationParameters) {
		initialize(treeMetaDataId, grouperIds, sizingFieldId, firstVolatileLevelId, coloringFieldId,
				   highlightingFieldId, legendFormat, labelFormat, treeMapColorScheme, treeMapHighlightScheme,
				   treeMapProperties, filterInfo, synchronizationParameters);
	}

	/**
	 * Every base-level setting except the zoom-level map comes from parent; only the tree, grouper
	 * and filter values are given directly.
	 */
	public RPTRecordSetTreeMapSettings(Object treeMetaDataId, Object[] grouperIds, RPTTreeMapSettingsBase parent,
									   IRPTCompositeFilterInfo filterInfo) {
		initialize(treeMetaDataId, grouperIds, parent, filterInfo);
	}

	protected void initialize(Object treeMetaDataId, Object[] grouperIds, Object sizingFieldId,
							  Object firstVolatileLevelId, Object coloringFieldId, Object highlightingFieldId,
							  String legendFormat, String labelFormat, TreeMapColorScheme treeMapColorScheme,
							  TreeMapHighlightScheme treeMapHighlightScheme, ITreeMapProperties treeMapProperties,
							  IRPTCompositeFilterInfo filterInfo, ISynchronizationParameters synchronizationParameters) {
		super.initialize(sizingFieldId, firstVolatileLevelId, coloringFieldId, highlightingFieldId,
						 legendFormat, labelFormat, treeMapColorScheme, treeMapHighlightScheme, treeMapProperties,
						 synchronizationParameters);
		this.treeMetaDataId = treeMetaDataId;
		this.grouperIds = grouperIds;
		this.filterInfo = filterInfo;
	}

	/**
	 * parent must be non-null. Its zoom-level-to-labeled map is not carried over, so the new
	 * settings start with no registered zoom levels.
	 */
	protected void initialize(Object treeMetaDataId, Object[] grouperIds, RPTTreeMapSettingsBase parent,
							  IRPTCompositeFilterInfo filterInfo) {
		initialize(treeMetaDataId, grouperIds, parent.getSizingFieldId(), parent.getFirstVolatileLevelId(),
				   parent.getColoringFieldId(), parent.getHighlightingFieldId(),
				   parent.getLegendFormat(), parent.getLabelFormat(),
				   parent.getColorScheme(), parent.getHighlightScheme(), parent.getTreeMapProperties(),
				   filterInfo, parent.getSynchronizationParameters());
	}

	public Object getTreeMetaDataId() {
		return treeMetaDataId;
	}

	public Object[] getGrouperIds() {
		return grouperIds;
	}

	public IRPTCompositeFilterInfo getFilterInfo() {
		return filterInfo;
	}

	/**
	 * The grouper check runs before the base check, so a structure with no groupers reports an
	 * undefined tree map before any missing sizing field is reported.
	 */
	public void checkStructure() throws RPTViewStructureException {
		if ((grouperIds == null) || (grouperIds.length == 0))
			throw RPTChartViewStructureException.createUndefinedTreeMapStructure();
		super.check();
	}

	/**
	 * super.clone reaches Object.clone, which makes a shallow copy, so the clone shares the
	 * grouper array, filter info and zoom map with this object. CloneNotSupportedException cannot
	 * arise because the class implements Cloneable; it is rethrown as an InternalError with the
	 * cause kept.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw (InternalError)new InternalError(e.getMessage()).initCause(e);
		}
	}

    /**
     * Ids collect in a HashSet, so a field used by several groupers, a format and the filter
     * appears once, and the order of the returned array is unspecified. considerInvisible goes
     * only to the base call; the filter is always asked with false.
     */
    public Object[] getUsedFieldIdentifiers(boolean considerInvisible) {
        HashSet fieldIdentifiers = new HashSet();
        // process group identifiers
        if (grouperIds != null) {
            // Grouper metadata is resolved through treeMetaDataId, so this id must identify tree
            // metadata that defines every id in grouperIds.
            IRPTGroupersMetaData metaData = RPTUtilityFunctions.resolveTableMetaDataGroupers(treeMetaDataId);
            for (int i = 0; i < grouperIds.length; i++) {
                Object grouperId = grouperIds[i];
                RPTGrouperMetaData grouperMetaData = (RPTGrouperMetaData)(metaData.getGrouperMetaData(grouperId));
                Object[] groupingFields = grouperMetaData.getGrouperInstance().getSourceRecordDependencies();
				// A single grouper with unknown dependencies makes the whole result null, and the
				// fields gathered so far are dropped rather than returned as a partial list.
				if (groupingFields == null)
					return null;
                UtilityFunctions.addAll(fieldIdentifiers, groupingFields);
            }
        }
        UtilityFunctions.addAll(fieldIdentifiers, super.getUsedFieldIdentifiers(considerInvisible));
		if (filterInfo != null)
            UtilityFunctions.addAll(fieldIdentifiers, filterInfo.getUsedFieldIdentifiers(false));
		// Now all the fields are collected
		return fieldIdentifiers.toArray();
	}

	public void setFilterInfo(IRPTCompositeFilterInfo filterInfo) {
		this.filterInfo = filterInfo;
	}
}
