/*
 * Describes a trigger view as a fixed three-level tree: triggers, then matched entities, then
 * events. The two lower levels each show a firing-info column and a time-fired column. The static
 * level and field name tables define that structure, and the view compares them with its panel to
 * decide whether to rebuild it. createPanelSettings builds default per-level table settings from
 * the same tables, and getFieldsMetaData builds the field type descriptions once and caches them.
 */
package com.zalrizo.report.trigger.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.trigger.RPTBaseTriggerEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTLevelTableSettings;
import com.zalrizo.report.view.util.tree.RPTTreePanelSettings;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;

/**
 * A specification of a view to present the matched entities and events of the source of triggers.
 */
public class RPTTriggerViewSpec extends RPTAbstractViewSpec {

	/**
	 * A source qualifies only if it sends at least one of these event classes. canHaveSource here
	 * and in the view's creator both test against this list.
	 */
	public static final Class[] PROCESSABLE_EVENT_CLASSES = new Class[] {
		RPTBaseTriggerEvent.class,
	};

	/**
	 * Equals the number of entries in LevelIds_ and of rows in FieldIds_.
	 */
	public static final int LEVEL_COUNT = 3;

	/**
	 * Serves as the name of the fields metadata and as the identifier from which the renderer
	 * settings key is derived, both here and in the view's prepare.
	 */
	public static final String TRIGGER_VIEW_FIELDS_METADATA = "Table fields metadata for trigger view";

	protected static final String TRIGGER_LEVEL_NAME = "Trigger Identifier";
	protected static final String ENTITY_LEVEL_NAME = "Matched Entities";
	protected static final String EVENT_LEVEL_NAME = "Events";


	protected static final String FIRING_INFO_FIELD_NAME = "Firing Info";
	protected static final String TIME_FIRED_FIELD_NAME = "Time Fired";

	/**
	 * Row indexes into FieldIds_; row 0 is the trigger level, which has no fields.
	 */
	protected static final int ENTITY_LEVEL_NUMBER = 1;
	protected static final int EVENT_LEVEL_NUMBER = 2;

	/**
	 * Column indexes within a FieldIds_ row, and also the field numbers these two fields get in
	 * createFieldsMetaData.
	 */
	protected static final int FIRING_INFO_FIELD_NUMBER = 0;
	protected static final int TIME_FIRED_FIELD_NUMBER = 1;

	/**
	 * Default column widths, paired in order with columnOrder in createPanelSettings.
	 */
	protected static final int FIRING_INFO_COLUMN_WIDTH = 300;
	protected static final int TIME_FIRED_COLUMN_WIDTH = 200;

	/**
	 * Level identifiers (names).
	 */
	protected static String[] LevelIds_ = {
		 	TRIGGER_LEVEL_NAME,
			ENTITY_LEVEL_NAME,
			EVENT_LEVEL_NAME
	};

	/**
	 * Field names per level.
	 */
	protected static String[][] FieldIds_ = {{ },
				  									{ FIRING_INFO_FIELD_NAME, TIME_FIRED_FIELD_NAME },
				  									{ FIRING_INFO_FIELD_NAME, TIME_FIRED_FIELD_NAME }};

	/**
	 * Every constructor sets this, either by wrapping given settings in a new RPTTreePanelSettings
	 * or by building defaults.
	 */
	private RPTTreePanelSettings panelSettings_;

	/**
	 * Built on the first getFieldsMetaData call and then shared by all instances.
	 */
	private static FieldsMetaData FieldsMetaData_;


	//Constructors

	/**
	 * Initializes with default panel settings.
	 */
	public RPTTriggerViewSpec() {
		// Empty view name, no report references and default panel settings.
		this("");
	}

	/**
	 * Initializes with default panel settings and given view name.
	 */
	public RPTTriggerViewSpec(String viewName) {
		this(viewName, null, null);
	}

	/**
	 * Initializes with given view name, panel settings and report references.
	 * @param viewName view name
	 * @param panelSettings panel settings
	 * @param reportReferences array of report references
	 */
	public RPTTriggerViewSpec(String viewName, IRPTTreePanelSettings panelSettings, IRPTReportReference[] reportReferences) {
		super(viewName, reportReferences);
		// Null settings fall back to createPanelSettings, so the renderer settings for the trigger
		// fields key must be available whenever defaults are built.
		panelSettings_ = (panelSettings != null) ? new RPTTreePanelSettings(panelSettings) : createPanelSettings();
	}

	public RPTTriggerViewSpec(String viewName, IRPTTreePanelSettings panelSettings,
								IRPTReportReference[] reportReferences, IRPTReportReference[] unavaliableReportReferences) {
		// Unlike the three-argument constructor, this passes null as the base constructor's second
		// argument and also records the unavailable references.
		super(viewName, null, reportReferences, unavaliableReportReferences);
		panelSettings_ = (panelSettings != null) ? new RPTTreePanelSettings(panelSettings) : createPanelSettings();
	}

	/**
	 * Copy constructor. The panel settings of original are copied.
	 * @param original original spec to copy
	 */
	public RPTTriggerViewSpec(RPTTriggerViewSpec original) {
		// The name is set directly and the settings go through a new RPTTreePanelSettings, but
		// both reference arrays are taken exactly as the getters return them.
		setViewName(original.getViewName());
		panelSettings_ = new RPTTreePanelSettings(original.getPanelSettings());
		reportReferences_ = original.getSourceReportReferences();
		unavailableReportReferences_ = original.getUnavailableSourceReportReferences();
	}

	/**
	 * Field numbers 0 and 1 are the two column fields, and numbers 2 to 4 carry the three level
	 * names as alphanumeric fields.
	 */
	protected static FieldsMetaData createFieldsMetaData() {
		FieldsMetaData fieldsMetaData = new FieldsMetaData();
		fieldsMetaData.addFieldMetaData(new AbstractFieldMetaData(FIRING_INFO_FIELD_NUMBER, FIRING_INFO_FIELD_NAME, Value.typeAlphaNumeric));
		fieldsMetaData.addFieldMetaData(new AbstractFieldMetaData(TIME_FIRED_FIELD_NUMBER, TIME_FIRED_FIELD_NAME, Value.typeTime));

		fieldsMetaData.addFieldMetaData(new AbstractFieldMetaData(2, RPTTriggerViewSpec.TRIGGER_LEVEL_NAME, Value.typeAlphaNumeric));
		fieldsMetaData.addFieldMetaData(new AbstractFieldMetaData(3, RPTTriggerViewSpec.ENTITY_LEVEL_NAME, Value.typeAlphaNumeric));
		fieldsMetaData.addFieldMetaData(new AbstractFieldMetaData(4, RPTTriggerViewSpec.EVENT_LEVEL_NAME, Value.typeAlphaNumeric));

		fieldsMetaData.setName(TRIGGER_VIEW_FIELDS_METADATA);
		return fieldsMetaData;
	}

	/**
	 * Creates a default panel settings. Called in constructor if no panel settings have been defined.
	 */
	protected RPTTreePanelSettings createPanelSettings() {
		// Stores one level table setting under each name in LevelIds_. The trigger level gets
		// empty column arrays, while the entity and event levels list Firing Info then Time Fired,
		// with widths 300 and 200.
		RPTTreePanelSettings retVal = new RPTTreePanelSettings();

		// trigger level shows no columns
		RPTLevelTableSettings level = new RPTLevelTableSettings(null, null, new String[0], null, new String[0], new boolean[0], 0, 0, new String[0], new BoolExpr(),new BoolExpr(), true, null, SummaryMode.TOTAL_ONLY, new String[0], null);
		retVal.storeLevelTableSettings(TRIGGER_LEVEL_NAME, level);

		// entity level
		// all columns with default order
		String[] columnOrder = { FieldIds_[ENTITY_LEVEL_NUMBER][FIRING_INFO_FIELD_NUMBER], FieldIds_[ENTITY_LEVEL_NUMBER][TIME_FIRED_FIELD_NUMBER], };
		// columnOrder, read from FieldIds_ row 1, is { Firing Info, Time Fired } and is passed
		// both as the column order and as the later name array.
		level = new RPTLevelTableSettings(null, null, columnOrder, new RPTColumnSizesInfo(columnOrder, new int[] { FIRING_INFO_COLUMN_WIDTH, TIME_FIRED_COLUMN_WIDTH} ), new String[0], new boolean[0], 0, 0, columnOrder, new BoolExpr(), new BoolExpr(), true, null, SummaryMode.TOTAL_ONLY, new String[0], null);

		retVal.storeLevelTableSettings(ENTITY_LEVEL_NAME, level);
		// A fresh array is built for the event level, so the two level settings do not hold the
		// same array object.
		columnOrder = new String[] { FieldIds_[RPTTriggerViewSpec.EVENT_LEVEL_NUMBER][RPTTriggerViewSpec.FIRING_INFO_FIELD_NUMBER], FieldIds_[RPTTriggerViewSpec.EVENT_LEVEL_NUMBER][RPTTriggerViewSpec.TIME_FIRED_FIELD_NUMBER], };
		level = new RPTLevelTableSettings(null, null, columnOrder, new RPTColumnSizesInfo(columnOrder, new int[] { FIRING_INFO_COLUMN_WIDTH, TIME_FIRED_COLUMN_WIDTH } ), new String[0], new boolean[0], 0, 0, columnOrder, new BoolExpr(), new BoolExpr(), true, null, SummaryMode.TOTAL_ONLY, new String[0], null);

		retVal.storeLevelTableSettings(EVENT_LEVEL_NAME, level);

		// Derived from this class and the metadata name, the same pair the view uses in prepare,
		// so the default schema and the view's listener use one key.
		String rendererSettingsKey = RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(RPTTriggerViewSpec.class, TRIGGER_VIEW_FIELDS_METADATA);
		retVal.setRendererSchema((RendererSchema)RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererSettingsKey).getDefaultRendererSchema());

		return retVal;
	}

	/**
	 * @see com.zalrizo.report.view.RPTAbstractViewSpec#checkStructure()
	 */
	public void checkStructure() throws RPTViewStructureException {
		super.checkStructure();
	}

	/**
	 * True when the source, under the given query, sends at least one class from
	 * PROCESSABLE_EVENT_CLASSES.
	 */
	public boolean canHaveSource(IRPTElementSpec sourceSpec, IRPTStateQuery query) {
		return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(sourceSpec, query, PROCESSABLE_EVENT_CLASSES);
	}

	/**
	 * @see com.zalrizo.report.view.RPTAbstractViewSpec#checkUncorrectablePart()
	 */
	protected void checkUncorrectablePart() throws RPTViewStructureException {
		//No uncorrectable part.
	}

	public void setViewName(String viewName) {
		viewName_ = viewName;
	}

	/**
	 * Returns the static array itself, so any change a caller makes to it alters the structure
	 * seen by every spec and view.
	 */
	public static String[] getLevelNames() {
		return LevelIds_;
	}

	/**
	 * Returns the level field identifiers.
	 * @return the level field identifiers.
	 */
	public static String[][] getFieldNames() {
		// Returns the shared static array, so the same warning as for getLevelNames applies.
		return FieldIds_;
	}

	public static FieldsMetaData getFieldsMetaData() {
		// Built on the first call and cached for all later calls.
		if (FieldsMetaData_ == null) {
			FieldsMetaData_ = createFieldsMetaData();
		}
		return FieldsMetaData_;
	}


	/**
	 * Returns this spec's own settings object; the view hands it to the panel and reads the
	 * summary metadata identifier from it.
	 */
	public IRPTTreePanelSettings getPanelSettings() {
		return panelSettings_;
	}

}
