package com.zalrizo.report.view.util.mditable.table;

import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFeaturePolicyProvider;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.sync.IRPTSynchronousViewSettings;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.IRPTGeneralTableInfo;
import com.zalrizo.report.view.util.table.IRPTRowGroupingInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.IRPTTableInfo;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTTableFreezingInfo;
import com.zalrizo.report.view.util.table.RPTTableInfo;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.sync.ISynchronizationParameters;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: Table settings of a subview.
 *
 */
public class RPTTableSubViewTableSettings extends RPTTableInfo implements IRPTFeaturePolicyProvider,
		IRPTTableSubViewSettings, IRPTSynchronousViewSettings {
	//~ Static fields/initializers ---------------------------------------------

	public static final String	IDENTIFIER			  = "Table";
	public static final int		DEFAULT_COLUMN_WIDTH = 75;

	//~ Instance fields --------------------------------------------------------

	private String											  name;

	/** Default preview tab settings.  */
	protected IRPTTabSettings tabSettings_;

	/** Current synchronization parameters. */
	protected ISynchronizationParameters synchronization_;

	/** Current information panel settings. */
	protected IRPTInfoPanelSettings infoPanelSettings_;

	private Point scrollPoint;

	/**
	 * A map with entries like (field_id, field_label) where field_label is used for table view headers.
	 */
	private Map<String, String> fieldNameMapping;

	private RPTFeaturePolicy featurePolicy;
	private String[]		 hiddenGroupingColumns;
    //~ Constructors -----------------------------------------------------------
	/**
	 * Creates table sub view settings for the table described by given
	 * fields meta data.
	 *
	 * @param fields fields meta data providing support for table.
	 */
	public RPTTableSubViewTableSettings(Object metaDataKey, IFieldsMetaData fields) {
		// The name defaults to the subview identifier, and with no selected fields the column info
		// is left as the superclass builds it.
		this(IDENTIFIER, metaDataKey, fields, null);
	}

	/**
	 * Creates table sub view settings for given macro model.
	 *
	 * @param macroModelName the macro model name.
	 * @param metaDataKey
	 * @param selectedFieldIDs the selected field identifiers
	 */
	public RPTTableSubViewTableSettings(String macroModelName, Object metaDataKey, Object[ ] selectedFieldIDs) {
		this(macroModelName, metaDataKey, findFieldsMetaData(metaDataKey), selectedFieldIDs);
	}

	/**
	 * Creates table sub view settings for given name, fields meta data and field identifiers.
	 *
	 * @param macroModelName the macro model name.
	 * @param metaDataKey
	 * @param columnMetaData the fields meta data.
	 * @param selectedFieldIDs the selected field identifiers.
	 */
	public RPTTableSubViewTableSettings(String macroModelName, Object metaDataKey, IFieldsMetaData columnMetaData,
										Object[ ] selectedFieldIDs) {
		super(columnMetaData);
		name	  = macroModelName;
		tabSettings_ = new RPTTabSettings();    //预览界面中，配置显示界面的多页部分的UI的Setting

		// With no selected field identifiers, the column info created by the superclass is kept.
		if (selectedFieldIDs != null) {
			columnInfo_ = new RPTColumnInfo(UtilityFunctions.toStringArray(selectedFieldIDs), true);
		}
		scrollPoint			= new Point();
		synchronization_   = new RPTBaseSynchronizationParameters();
		// Runs last, after the column info and the other fields have been set, because the
		// reordering works on the final column order.
		applyRestrictions();
	}

	/**
	 * Creates preview table info with given table info and preview tab settings.
	 *
	 * @param generalTableInfo the general table info.
	 * @param tableFreezingInfo the table freezing info.
	 * @param tableEditingInfo the table editing info.
	 * @param columnSortingOrder the column sorting order info.
	 * @param columnInfo the column info.
	 * @param filterInfo the filtering info.
	 * @param summaryInfo the summary info.
	 * @param schema the renderer schema.
	 * @param scrollPoint the scroll point.
	 */
	public RPTTableSubViewTableSettings(String name, ISynchronizationParameters synchronization,
										IRPTGeneralTableInfo generalTableInfo, IRPTTableFreezingInfo tableFreezingInfo,
										IRPTTableEditingInfo tableEditingInfo,
										IRPTColumnSortingOrderInfo columnSortingOrder,
										IRPTColumnInfo columnInfo, IRPTCompositeFilterInfo filterInfo,
										IRPTSummaryInfo summaryInfo, Point scrollPoint, IRendererSchema schema,
										IRPTTabSettings tabSettings, IRPTInfoPanelSettings infoPanelSettings) {
		super(generalTableInfo, tableFreezingInfo, tableEditingInfo, columnSortingOrder, columnInfo, filterInfo, schema,
			  summaryInfo);

		this.name		   = name;
		tabSettings_	   = tabSettings;
		this.scrollPoint   = scrollPoint;
		synchronization_  = synchronization;
		infoPanelSettings_ = infoPanelSettings;
		applyRestrictions();
	}

	/**
	 * Creates table sub view settings for given name, table info and preview tab settings.
	 *
	 * @param name the table sub view name.
	 * @param info the table info.
	 * @param settings the preview tab settings.
	 */
	public RPTTableSubViewTableSettings(String name, IRPTTableInfo info, IRendererSchema schema,
										IRPTTabSettings settings) {
		this(name, new RPTBaseSynchronizationParameters(), info, schema, settings);
	}

	/**
	 * Creates table sub view settings for given name, table info and preview tab settings.
	 *
	 * @param name the table sub view name.
	 * @param info the table info.
	 * @param settings the preview tab settings.
	 */
	public RPTTableSubViewTableSettings(String name, ISynchronizationParameters parameters, IRPTTableInfo info,
										IRendererSchema schema, IRPTTabSettings settings) {
		super(info);

		this.name		  = name;
		tabSettings_	  = settings;
		synchronization_ = parameters;
		scrollPoint 	 = new Point();
		// The schema is set after the superclass has copied the given table info, so this argument
		// overrides any schema that info carried.
		setRendererSchema(schema);
		applyRestrictions();
	}
	//~ Methods ----------------------------------------------------------------

	/**
	 * Returns the identifier of this subview, which is always 'Table'.
	 *
	 * @return the identifier of this subview, which is always 'Table'.
	 */
	public Object getIdentifier() {
		return IDENTIFIER;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets name.
	 *
	 * @param name the table view name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the current tab settings.
	 *
	 * @param settings the tab settings.
	 */
	public void setTabSettings(IRPTTabSettings settings) {
		tabSettings_ = settings;
	}

	/**
	 * Returns the current tab settings.
	 *
	 * @return the current tab settings.
	 */
	public IRPTTabSettings getTabSettings() {
		return tabSettings_;
	}

	/**
	 * Returns the unique feature policy object, creating it on first access.
	 * Any change of the policy re-applies the restrictions.
	 *
	 * @return the feature policy.
	 */
	public RPTFeaturePolicy getFeaturePolicy() {
		// Created lazily, so it also comes into being the first time a constructor calls
		// applyRestrictions. Each change to the policy re-runs applyRestrictions, so turning fixed
		// grouping on reorders the current columns at once.
		if (featurePolicy == null)
			featurePolicy = new RPTFeaturePolicy(new IObjectChangeListener() {
				public void dataChanged(boolean state) {
					applyRestrictions();
				}
			});
		return featurePolicy;
	}

	/**
	 * Sets filter info to this table view settings.
	 *
	 * @param filterInfo the filter info.
	 */
	public void setFilterInfo(IRPTCompositeFilterInfo filterInfo) {
		filterInfo_ = filterInfo;
	}

	/**
	 * Sets the scroll point.
	 *
	 * @param scrollPoint the scroll point.
	 */
	public void setScrollPoint(Point scrollPoint) {
		this.scrollPoint = scrollPoint;
	}

	/**
	 * Override table info to apply some constraints, e.g. not allow user modify the group's info.
	 */
	@Override
	public void setSummaryInfo(IRPTSummaryInfo info) {
		// The new summary info has to be assigned before applyRestrictions, because the reordering
		// reads the grouping columns from it. The cache is cleared afterwards so it is rebuilt
		// from the final order.
		summaryInfo_	  = info;
		applyRestrictions();
		hiddenGroupingColumns = null;
	}

	/**
	 * Sets summary renderer schema.
	 */
	public void setSummaryRendererSchema(RendererSchema schema) {
		if (summaryInfo_ instanceof RPTSummaryInfo) {
			((RPTSummaryInfo) summaryInfo_).setRendererSchema(schema);
		}
	}

	/**
	 * Apart from the column info, this class keeps the scroll point value.
	 *
	 * @return the scroll point.
	 */
	public Point getScrollPoint() {
		return scrollPoint;
	}

	public IRPTTableFreezingInfo getTableFreezingInfo() {
		// With fixed grouping, the frozen column count equals the number of grouping columns still
		// shown. This relies on those columns being kept at the front of the column order.
		// Grouping [B, D, X] with X absent from the order freezes 2 columns.
		if (isFixedGroupingEnabled()) {
			String[ ] showGroups = UtilityFunctions.excludeFromArray(getGroupingColumns(),
																		   getHiddenGroupingColumns());
			return new RPTTableFreezingInfo(showGroups.length, -1);
		}
		return super.getTableFreezingInfo();
	}

	public void setColumnOrder(String[ ] columnOrder) {
		// With fixed grouping on, a caller cannot put grouping columns anywhere but first.
		super.setColumnOrder(isFixedGroupingEnabled() ? reorderGroupingFirst(columnOrder) : columnOrder);
		hiddenGroupingColumns = null;
	}

	public void setColumnInfo(IRPTColumnInfo info) {
		if (isFixedGroupingEnabled()) {
			// Only the column order is replaced. Grouping map, auto-filter settings and action
			// column settings are copied over from the given info.
			String[ ] newOrder = reorderGroupingFirst(info.getColumnOrder());
			super.setColumnInfo(new RPTColumnInfo(newOrder, info, info.getColumnGroupingMap(),
												  info.getAutoFilterSettings(), info.getShowActionColumns(),
												  info.getActionColumnInfos()));
		} else {
			super.setColumnInfo(info);
		}
		hiddenGroupingColumns = null;
	}

	public String[ ] getGroupingColumns() {
		// Never null; an empty array means there is no summary info or no row grouping.
		IRPTRowGroupingInfo rowGroupingInfo = (getSummaryInfo() != null) ? getSummaryInfo().getRowGroupingInfo() : null;
		return (rowGroupingInfo != null) ? rowGroupingInfo.getGroupingColumns() : EmptyArrays.STRING_ARRAY;
	}

	public String[ ] getHiddenGroupingColumns() {
		// Cached result, computed on first use. Every setter that can change the column order or
		// the grouping resets it to null.
		if (hiddenGroupingColumns == null) {
			IRPTRowGroupingInfo rowGroupingInfo = (getSummaryInfo() != null) ? getSummaryInfo().getRowGroupingInfo() : null;
			if (rowGroupingInfo != null) {
				// A grouping column counts as hidden when it is missing from the current column
				// order.
				hiddenGroupingColumns = UtilityFunctions.excludeFromArray(rowGroupingInfo.getGroupingColumns(),
																				columnInfo_.getColumnOrder());
			} else {
				hiddenGroupingColumns = EmptyArrays.STRING_ARRAY;
			}
		}
		return hiddenGroupingColumns;
	}

	public IRPTInfoPanelSettings getInfoPanelSettings() {
		return infoPanelSettings_;
	}

	/**
	 * Sets information panel settings.
	 *
	 * @param infoPanelSettings the information panel settings.
	 */
	public void setInfoPanelSettings(IRPTInfoPanelSettings infoPanelSettings) {
		infoPanelSettings_ = infoPanelSettings;
	}

	public ISynchronizationParameters getSynchronizationParameters() {
		return synchronization_;
	}

	public void setSynchronizationParameters(ISynchronizationParameters synchParams) {
		synchronization_ = synchParams;
	}

	public void setFieldNameMapping(Map<String, String> fieldNameMapping) {
		this.fieldNameMapping = fieldNameMapping;
	}

	public Map<String, String> getFieldNameMapping() {
		return fieldNameMapping;
	}

	public void checkStructure(IFieldsMetaData metaData) throws RPTViewStructureException {
	}

	protected void fillUsedFieldIds(Set fieldIds, boolean fieldIdOnly) {
		super.fillUsedFieldIds(fieldIds, fieldIdOnly);
		// Grouping columns are reported as used even when they are hidden from the column order.
		UtilityFunctions.addAll(fieldIds, getGroupingColumns());
		if (infoPanelSettings_ != null) {
			UtilityFunctions.addAll(fieldIds, infoPanelSettings_.getUsedFieldIdentifiers(false));
		}
	}

	public String getType() {
		return "Table View Settings";
	}

	public Object clone() {
		RPTTableSubViewTableSettings clone = null;
		try {
			clone = (RPTTableSubViewTableSettings) super.clone();
		} catch (CloneNotSupportedException cns) {
			throw (InternalError) new InternalError(cns.getMessage()).initCause(cns);
		}
		if (columnInfo_ != null) {
			// The column info is copied because the restriction code rewrites its order; a shared
			// instance would let the clone reorder the original. All other references, including
			// the scroll point, remain shared, except the feature policy. The cast assumes the
			// column info is an RPTColumnInfo.
			clone.columnInfo_ = (RPTColumnInfo) ((RPTColumnInfo) columnInfo_).clone();
		}
		// The feature policy's listener is bound to this instance, so the clone gets its own
		// policy with the same feature states.
		clone.featurePolicy = null;
		if (featurePolicy != null)
			clone.getFeaturePolicy().copyStates(featurePolicy);
		return clone;
	}

	public boolean equals(Object object) {
		// Extends the superclass equality with the name, tab, synchronization and info panel
		// settings. The scroll point, field name mapping and feature policy play no part in
		// equality.
		if (!super.equals(object)) {
			return false;
		}
		if (!(object instanceof RPTTableSubViewTableSettings)) {
			return false;
		}

		RPTTableSubViewTableSettings other = (RPTTableSubViewTableSettings) object;

		if (!UtilityFunctions.propertiesEqual(name, other.name)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(tabSettings_, other.tabSettings_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(synchronization_, other.synchronization_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(tabSettings_, other.tabSettings_)) {
			return false;
		}
		if (!UtilityFunctions.propertiesEqual(infoPanelSettings_, other.infoPanelSettings_)) {
			return false;
		}
		return true;
	}

	//~ Methods ----------------------------------------------------------------

	private static IFieldsMetaData findFieldsMetaData(Object metaDataKey) {
		IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataKey);
		// Returns null when the key has no registered metadata; the constructor then passes null
		// on to the superclass.
		return (metaData != null) ? metaData.getFieldsMetaData() : null;
	}

	private boolean isFixedGroupingEnabled() {
		return getFeaturePolicy().isEnabled("fixedGroupingColumns", false);
	}

	protected void applyRestrictions() {
		if (isFixedGroupingEnabled()) {
			// Goes through the superclass setter so this class's setColumnOrder override is not
			// re-entered and the hidden-column cache is left alone.
			super.setColumnOrder(reorderGroupingFirst(columnInfo_.getColumnOrder()));
		}
	}

	/**
	 * Moves the grouping columns contained in the given order to the front, keeping the rest in order.
	 */
	private String[ ] reorderGroupingFirst(String[ ] newColumnOrder) {
		// Grouping columns that appear in the given order move to the front, in grouping order,
		// and the other columns keep their relative order. Grouping [B, D, X] with order [A, B, C,
		// D, E] gives [B, D, A, C, E]; X is left out because it was not in the order. With no
		// grouping columns, the given array is returned unchanged.
		String[ ] grpColumns = getGroupingColumns();
		if (grpColumns.length > 0) {
			List<String> newOrder = new ArrayList<String>();
			for (int i = 0; i < grpColumns.length; i++) {
				if (UtilityFunctions.indexOfInArray(grpColumns[i], newColumnOrder) >= 0) {
					newOrder.add(grpColumns[i]);
				}
			}
			for (int i = 0; i < newColumnOrder.length; i++) {
				if (UtilityFunctions.indexOfInArray(newColumnOrder[i], grpColumns) == -1) {
					newOrder.add(newColumnOrder[i]);
				}
			}
			newColumnOrder = newOrder.toArray(new String[newOrder.size()]);
		}
		return newColumnOrder;
	}
}
