/*
 * Edits the settings of one table sub-view inside a tabbed MDI table editor. The outer editor
 * holds the settings object, the view name and the tab settings. The inner TableNestedEditor
 * registers the pages (General, Field Order, Sorting, Filter, Editing, Format) and moves values
 * between those page panels and the outer settings object. setSubViewSettings pushes settings into
 * the panels, and getSubViewSettings writes panel state back into that same object. Format and
 * editing changes can also be pushed to every table settings object returned by getAllSettings.
 * One static map of renderer settings counters is shared by all instances.
 */
package com.zalrizo.report.view.util.mditable.table.edit;

import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.edit.RPTAbstractTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.IRPTColumnInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.edit.RPTTableNestedSubViewEditor;
import com.zalrizo.report.view.util.table.edit.RPTVTableEditingInfoEditorPanel;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements table nested view editor of the MDI table template.
 */
public class RPTTableSubViewTableEditor extends RPTAbstractTableSubViewEditor {
	
	/**
	 * Settings object owned by the outer editor and set by setTableSubViewSettings; the nested
	 * editor writes panel values straight into this instance, so it must be set before
	 * getTableSubViewSettings or the nested getter runs, or they fail on null.
	 */
	private RPTTableSubViewTableSettings tableSettings;
	/**
	 * Static, so one counter map is shared by every editor of this class; the nested editor hands
	 * it to its base class through getRendererSettingsCounters.
	 */
	private static ObjectCounterMap<Object> rendererSettingsCounters;
	
	static {
		rendererSettingsCounters = new ObjectCounterMap<Object>();
	}
	
	/**
	 * Creates an editor.
	 * 
	 * @param summaryMetaData summary fields metadata.
	 */
	public RPTTableSubViewTableEditor(final ISummaryMetaDataTable summaryMetaData,
			final Class<? extends IRPTViewSpec> viewSpecClass) {
		// The nested editor is built with the two-argument factory because it needs the view spec
		// class and metadata; the no-argument createNestedEditor below returns null.
		setNestedEditor(createNestedEditor(viewSpecClass, summaryMetaData));
	}
	
	/**
	 * Builds a RendererSchema with the given field's renderer info added to, or removed from, the
	 * renderer registered under "All". A null input schema is replaced by a DefaultSchema for the
	 * original settings key. The result is then either a new RendererSchema wrapping a
	 * DefaultSchema or a clone of any other schema. The changes below therefore go into the
	 * returned object, not into the one passed in.
	 */
	protected RendererSchema applyRendererInfoToRendererSchema(final String originalRendererSettingsKey,
			final IRendererSchema rendererSchema,
			final String fieldId, final ValueRendererInfo rendererInfo) {
		IRendererSchema mutableRendererSchema =
			rendererSchema == null ?
				new DefaultSchema(originalRendererSettingsKey) :
				rendererSchema;
		// A DefaultSchema is wrapped in a new RendererSchema under its own key; every other schema
		// type goes through clone().
		RendererSchema schema = mutableRendererSchema instanceof DefaultSchema ?
			new RendererSchema(mutableRendererSchema.getRendererSettingsKey(), mutableRendererSchema) :
			mutableRendererSchema.clone();
		
		// Only the "All" renderer is changed; when the schema has none, the info is dropped and
		// the schema is returned unchanged.
		ValueRenderer allElementsRenderer = schema.getRenderer("All");
		if (allElementsRenderer != null) {
			// A null rendererInfo means the field's entry is removed, which resets that field to
			// whatever the schema otherwise supplies.
			if (rendererInfo != null) {
				allElementsRenderer.addRendererInfo(fieldId, rendererInfo);
				
			} else {
				allElementsRenderer.removeRendererInfo(fieldId);
			}
		}
		return schema;
	}

    // overrides owner's method.
	@Override
	public void setTableSubViewSettings(IRPTTableSubViewSettings tableSubViewSettings) {
		// The cast throws ClassCastException for any other settings type. The field is stored
		// before the nested editor loads it, because the nested getter later reads this field
		// back.
		tableSettings = (RPTTableSubViewTableSettings)tableSubViewSettings;
		setName(tableSubViewSettings.getName());
		setTabSettings(tableSettings.getTabSettings());
		getNestedEditor().setSubViewSettings(tableSettings);
	}

    // overrides owner's method.
	@Override
	public IRPTTableSubViewSettings getTableSubViewSettings() {
		// The nested editor returns the outer tableSettings instance after writing every panel
		// value into it; name and tab settings are then copied from this editor onto it.
		IRPTTableSubViewSettings viewSettings = (IRPTTableSubViewSettings)getNestedEditor().getSubViewSettings();
		viewSettings.setTabSettings(getTabSettings());
		viewSettings.setName(getName());
		return viewSettings;
	}
	
	// overrides owner's method.
	@Override
	protected IRPTTableSubViewSettings createTableSubViewSettingsFromTemplate(
			RPTMDITableTreeSelectionViewSettingsTemplate viewSettingsTemplate) {
		// The template's settings object is taken as it is and then stamped with this editor's
		// current name and tab settings.
		IRPTTableSubViewSettings viewSettings = (IRPTTableSubViewSettings)viewSettingsTemplate.getSettings();
		viewSettings.setName(getName());
		viewSettings.setTabSettings(getTabSettings());
		return viewSettings;
	}
	
	// overrides owner's method.
	@Override
	protected String getViewSettingsType() {
		return "Table View Settings";
	}
	
	// overrides owner's method.
	@Override
	protected RPTNestedSubViewEditor createNestedEditor() {
		// Returns null because the constructor uses the two-argument overload, which needs the
		// view spec class and metadata.
		return null;
	}
	
	/**
	 * Creates a main editor, which is integrated to tabs dialog.
	 * 
	 * @param summaryMetaData summary fields metadata.
	 * @return editor instance.
	 */
	protected RPTNestedSubViewEditor createNestedEditor(final Class<? extends IRPTViewSpec> viewSpecClass,
			final ISummaryMetaDataTable summaryMetaData) {
		// The TableNestedEditor constructor registers all pages, so the returned editor is ready
		// to be attached.
		return new TableNestedEditor(this, viewSpecClass, summaryMetaData) ;
	}
	
	/**
	 * Main editor, which is integrated to tabs dialog.
	 *
	 */
	protected class TableNestedEditor extends RPTTableNestedSubViewEditor {
		
		/** Unique identifier of the Editor page. */
		public static final String EDITING_PAGE_ID  = "Editing";

        /** Full Unique identifier of the Editor page. */
		public static final String EDITING_PAGE_FULL_ID  = EDITING_PAGE_ID;

		/**
		 * Created by createEditingInfoEditorPanel in prepare(); registered as the Editing page and
		 * used when loading, saving and initializing settings.
		 */
		private RPTVTableEditingInfoEditorPanel editingInfoEditorPanel;
		
		/**
		 * Stays null until initialize runs. The code reads null as "no editing settings": field
		 * ids are passed as null and apply-at-once defaults to true.
		 */
		private IRPTTableViewEditingSettings editingSettings;
		
		protected TableNestedEditor(
				final RPTSubViewEditor subViewEditor, 
				final Class<? extends IRPTViewSpec> viewSpecClass,
				final ISummaryMetaDataTable summaryMetaData) {
			// The normal pages are registered first and the closing pages after them, once the
			// base constructor has finished.
			super(subViewEditor, viewSpecClass, summaryMetaData);
			registerPages();
			registerLastPages();
		}
		
		// overrides owner's method.
		@Override
		public Object getSubViewSettings() {
			// Reads the outer editor's field rather than a copy, so every page's state is written
			// into that one shared object, which is then returned.
			RPTTableSubViewTableSettings tableSettings = RPTTableSubViewTableEditor.this.tableSettings;
			tableSettings.setSynchronizationParameters(getSynchronizationPanel().getSynchronizationParameters());
			tableSettings.setFilterInfo(getFilterEditorPanel().getFilterInfo());
			tableSettings.setGeneralTableInfo(getGeneralInfoEditorPanel().getGeneralTableInfo());
			tableSettings.setRendererSchema(getRendererSchema());
			// The new column info is built from the field order panel together with the previous
			// column sizes; stored column info is replaced only when that panel exists.
			IRPTColumnInfo columnInfo = getColumnInfo(tableSettings.getColumnSizes());
			if (columnInfo != null) {
				tableSettings.setColumnInfo(columnInfo);
			}
			// Without a Sorting panel, the stored sorting order is left as it was.
			if (getSortingOrderEditorPanel() != null) {
				tableSettings.setColumnSortingOrder(getSortingOrderEditorPanel().getSortingOrderInfo());
			}
			// Summary info is written only when summary pages exist; otherwise the existing
			// summary info stays.
			if (isSummaryPresent()) {
				tableSettings.setSummaryInfo(getSummaryPages().getSummaryInfo());
			}
			tableSettings.setInfoPanelSettings(getInfoEditorPanel().getInfoPanelSettings());
			tableSettings.setTableEditingInfo(editingInfoEditorPanel.getEditingInfo());
			return tableSettings;
		}
		
		// overrides owner's method.
		@Override
		public void setSubViewSettings(final Object viewSettings) {
			RPTTableSubViewTableSettings tableSettings = (RPTTableSubViewTableSettings)viewSettings;
			// The column order is marked unprepared while panels are refilled and set back to
			// prepared at the end of this method.
			setColumnOrderPrepared(false);
			getSynchronizationPanel().setSynchronizationParameters(tableSettings.getSynchronizationParameters());
			getFilterEditorPanel().setFilterInfo(tableSettings.getFilterInfo());
			// Auto-filter settings come from the column info, so settings passed here must carry
			// non-null column info.
			getFilterEditorPanel().setAutoFilterSettings(tableSettings.getColumnInfo().getAutoFilterSettings());
			getFilterEditorPanel().setFeaturePolicy(tableSettings.getFeaturePolicy());
			getGeneralInfoEditorPanel().setGeneralTableInfo(tableSettings.getGeneralTableInfo());
			initFormatEditorPanel(null, tableSettings.getRendererSchema());
			setColumnInfo(tableSettings);
			if (getSortingOrderEditorPanel() != null) {
				getSortingOrderEditorPanel().setSortingOrderInfo(tableSettings.getColumnSortingOrder());
			}
			if (isSummaryPresent()) {
				getSummaryPages().setSummaryInfo(tableSettings.getSummaryInfo());
				getSummaryPages().setFeaturePolicy(tableSettings.getFeaturePolicy());
			}
			getInfoEditorPanel().setInfoPanelSettings(tableSettings.getInfoPanelSettings());
			// Field ids come from the editing settings received in initialize; before that they
			// are null.
			editingInfoEditorPanel.setEditingInfo(
					tableSettings.getTableEditingInfo(),
					editingSettings == null ? null : editingSettings.getFieldIds());
			//setup formatting
			IRendererSchema rendererSchema = tableSettings.getRendererSchema();
			// Uses the default schema from RendererSystem for the current key when defaults are
			// forced or no schema is stored. Otherwise the stored schema is wrapped in a new
			// RendererSchema if extra field ids exist, or passed directly.
			if (alwaysUseFormatDefaults() || rendererSchema == null) {
				editingInfoEditorPanel.setRendererSchema(
						RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
								getRendererSettingsKey()).getDefaultRendererSchema());
			} else {
				editingInfoEditorPanel.setRendererSchema(getExtraFieldIds().length > 0 ?
						new RendererSchema(getRendererSettingsKey(), rendererSchema) :
						rendererSchema);
			}
			
			
			// Restoring the prepared flag and clearing the structure-update flag mark the load as
			// finished.
			setColumnOrderPrepared(true);
			setShouldUpdateStructure(false);
		}
		
		/**
		 * Factory hook, so a subclass can supply its own editing panel.
		 */
		protected RPTVTableEditingInfoEditorPanel createEditingInfoEditorPanel() {
			return new RPTVTableEditingInfoEditorPanel();
		} 
		
		// overrides owner's method.
		@Override
		protected RPTTableNestedSubViewEditor.FormatEditorPanel createFormatEditorPanel() {
			// false marks a field-format panel; applyRendererInfoToAllTables uses this flag to
			// pick the main renderer schema and key.
			return new FormatEditorPanel(false);
		}
		
		// overrides owner's method.
		@Override
		protected VSelectionConfigRendererPanel createSummaryFormatEditorPanel() {
			// true marks the summary-format variant, which targets the summary renderer schema and
			// summary key.
			return new FormatEditorPanel(true);
		}
		
		// overrides owner's method.
		@Override
		protected void registerPages() {
			// Pages are registered in this order, with Editing placed between Filter and Format.
			registerPage(getGeneralInfoEditorPanel(), "General", 
					"General");
			registerPage(getColumnOrderEditorPanel(), "Field Order", 
					"Field Order");
			registerPage(getSortingOrderEditorPanel(), "Sorting", 
					"Sorting");
			registerPage(getFilterEditorPanel(), "Filter", 
					"Filter");
			registerPage(editingInfoEditorPanel, EDITING_PAGE_ID, EDITING_PAGE_FULL_ID);
			registerPage(getFormatPageContainer(), "Format", 
					"Format");
		}
		
		@Override
		protected void prepare() {
			super.prepare();
			// The editing panel is created after the base preparation.
			editingInfoEditorPanel = createEditingInfoEditorPanel();
		}
		
		// overrides owner's method.
		@Override
		protected void initialize(final IRPTSubViewEditor.IEditorInitializationParameters initiailizationParameters) {
			// Any parameters that are not table-specific cause a ClassCastException; table
			// parameters are passed to the typed overload below.
			IRPTTableSubViewEditor.IEditorInitializationParameters rptTableInitializationParameters =
				(IRPTTableSubViewEditor.IEditorInitializationParameters)initiailizationParameters;
			initialize(rptTableInitializationParameters);
		}
		
		protected void initialize(final IRPTTableSubViewEditor.IEditorInitializationParameters initiailizationParameters) {
			// Base initialization runs first; summary pages then receive groupers resolved from
			// the metadata id.
			super.initialize(initiailizationParameters);
			if (isSummaryPresent()) {
				getSummaryPages().initialize(getFieldsMetaData(), getAvailableFieldIds(), getExtraFieldIds(),
						getOriginalRendererSettingsKey(), getOriginalSummaryRendererSettingsKey(),
						RPTUtilityFunctions.resolveTableMetaDataGroupers(getMetaDataId()));	
			}
			// Stored before the editing panel is initialized, because both the panel setup below
			// and setSubViewSettings read it.
			editingSettings = initiailizationParameters.getEditingSettings();
			// copies the current editing info to every table settings
			ActionListener applyToAllListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Does nothing when there are no settings. Example: with three settings of
					// which two are RPTTableSubViewTableSettings, both receive the same editing
					// info object and the third is skipped.
					if (TableNestedEditor.this.getAllSettings() != null
							&& TableNestedEditor.this.getAllSettings().length > 0) {
						IRPTTableEditingInfo editingInfo = TableNestedEditor.this.editingInfoEditorPanel.getEditingInfo();
						for (IRPTSubViewSettings subViewSettings : TableNestedEditor.this.getAllSettings()) {
							if (subViewSettings instanceof RPTTableSubViewTableSettings) {
								((RPTTableSubViewTableSettings)subViewSettings).setTableEditingInfo(editingInfo);
							}
						}
					}
				}
			};
			// When no editing settings were given, applying default values at once is allowed
			// (true).
			editingInfoEditorPanel.initialize(initiailizationParameters.getFieldsMetaData(),
					editingSettings == null ? true :  editingSettings.canApplyDefaultValuesAtOnce(),
					applyToAllListener);
		}

		// overrides owner's method.
		@Override
		protected void initInfoPanelEditor(
				final IRPTSubViewEditor.IEditorInitializationParameters initializationParameters) {
			// Nested info panel parameters take priority; only when they are null does the base
			// class initialize the info panel.
			IRPTTableSubViewEditor.IInfoPanelInitializationParameters nestedInfoPanelInitializationParameters =
				((IRPTTableSubViewEditor.IEditorInitializationParameters)initializationParameters)
					.getNestedInfoPanelInitializationParameters();
			if (nestedInfoPanelInitializationParameters != null) {
				getInfoEditorPanel().initialize(nestedInfoPanelInitializationParameters.getFieldIds(),
						nestedInfoPanelInitializationParameters.getRendererSettingsKey());
			} else {
				super.initInfoPanelEditor(initializationParameters);
			}
		}

		// overrides owner's method.
		@Override
		protected void initFilterEditorPanel(
				final IRPTSubViewEditor.IEditorInitializationParameters initializationParameters) {
			// The parameters are ignored; the filter panel is set up only from the metadata id and
			// fields metadata.
			getFilterEditorPanel().initialize(getMetaDataId(), getFieldsMetaData());
		}

		// overrides owner's method.
		@Override
		protected void initFormatEditorPanel(final IRendererSchema rendererSchema, final String[] fieldIds) {
			// A null schema or DefaultSchema gives default renderers for the current key. Any
			// other schema is copied, either wrapped when extra field ids exist or cloned, so the
			// panel edits its own copy.
			if (rendererSchema == null || rendererSchema instanceof DefaultSchema) {
				getFormatEditorPanel().initializationWithDefaultRenderers(
						getRendererSettingsKey(), fieldIds);
			} else {
				RendererSchema localizedRendererSchema = getExtraFieldIds().length > 0 ?
						new RendererSchema(getRendererSettingsKey(), rendererSchema) :
						rendererSchema.clone();
				getFormatEditorPanel().initialization(getRendererSettingsKey(), fieldIds,
						localizedRendererSchema);
			}
		}

		// overrides owner's method.
		@Override
		protected void installInitialTemplateConsumerProperties() {
			super.installInitialTemplateConsumerProperties();
			// Adds the table sub-view settings type to the template consumer's properties under
			// "subViewSettings".
			getTemplateConsumer().setProperty("subViewSettings", IRPTTableSubViewSettings.class);
		}

		// overrides owner's method.
		@Override
		protected void refreshPages(final Object oldSelectionViewSettings, final RPTFeaturePolicy featurePolicy) {
			super.refreshPages(oldSelectionViewSettings, featurePolicy);
			if (isSummaryPresent()) {
				// The grouping page is disabled when the previously selected settings resolve to
				// no groupers.
				if (RPTUtilityFunctions.resolveTableMetaDataGroupers(oldSelectionViewSettings) == null) {
					getSummaryPages().disableGroupingPage();
				}
			}
		}

		// overrides owner's method.
		@Override
		protected Object getSummaryMetaDataIdFromOriginalSettings() {
			// Refers to the outer editor's settings field; returns null when either the settings
			// or their summary info are missing.
			return tableSettings == null || tableSettings.getSummaryInfo() == null ?
					null : tableSettings.getSummaryInfo().getFieldsMetaDataIdentifier();
		}

		/**
		 * Returns null when there is no field order panel, and the caller then keeps the stored
		 * column info.
		 */
		protected IRPTColumnInfo getColumnInfo(IRPTColumnSizesInfo oldColumnSizes) {
			return getColumnOrderEditorPanel() != null ?
					getColumnOrderEditorPanel().createColumnInfo(oldColumnSizes) :
					null;
		}

		/**
		 * Loads column info into the field order panel only when that panel exists.
		 */
		protected void setColumnInfo(RPTTableSubViewTableSettings settings) {
			if (getColumnOrderEditorPanel() != null) {
				getColumnOrderEditorPanel().setColumnInfo(settings.getColumnInfo());
			}
		}

		// overrides owner's method.
		@Override
		protected ObjectCounterMap<Object> getRendererSettingsCounters() {
			// Returns the static map, so counters are shared across all instances.
			return RPTTableSubViewTableEditor.rendererSettingsCounters;
		}

		// overrides owner's method.
		@Override
		protected RendererSchema normalizeRendererSchema(final RendererSchema rendererSchema,
				final String rendererSettingsKey) {
			// Delegates to the three-argument overload with null settings.
			return normalizeRendererSchema(rendererSchema, rendererSettingsKey, /* settings */ null);
		}
		
		// overrides owner's inner class.
		protected class FormatEditorPanel extends RPTTableNestedSubViewEditor.FormatEditorPanel {
			
			private static final long serialVersionUID = 1L;

			protected FormatEditorPanel(final boolean isSummary) {
				super(isSummary);
			}

			@Override
			protected void applyRendererInfoToAllTables(final String fieldId, final ValueRendererInfo rendererInfo) {
				// Applies one field's renderer change to every table settings object. Settings of
				// other types are skipped, and for summary panels each table's summary info must
				// be non-null.
				IRPTSubViewSettings[] allSettings = TableNestedEditor.this.getAllSettings();
				for (int i = 0; i < allSettings.length; i++) {
					if (allSettings[i] instanceof RPTTableSubViewTableSettings) {
						RPTTableSubViewTableSettings tableSubViewTableSettings = (RPTTableSubViewTableSettings)allSettings[i];
						RendererSchema rendererSchema = RPTTableSubViewTableEditor.this.applyRendererInfoToRendererSchema(
								isSummary_ ? TableNestedEditor.this.getOriginalSummaryRendererSettingsKey()
										: TableNestedEditor.this.getOriginalRendererSettingsKey(),
								isSummary_ ? tableSubViewTableSettings.getSummaryInfo().getRendererSchema() :
									tableSubViewTableSettings.getRendererSchema(),
								fieldId, rendererInfo);
						// The rebuilt schema goes back into the slot it came from: the summary
						// schema for summary panels, the main schema otherwise.
						if (isSummary_) {
							tableSubViewTableSettings.setSummaryRendererSchema(rendererSchema);
						} else {
							tableSubViewTableSettings.setRendererSchema(rendererSchema);
						}
					}
				}
			}			
		}
	}
}
