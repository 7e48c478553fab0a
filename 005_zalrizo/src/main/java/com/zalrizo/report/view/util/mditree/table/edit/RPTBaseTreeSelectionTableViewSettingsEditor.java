/*
 * Edits the settings of one table sub-view inside a tree selection view. The outer editor keeps
 * the settings last loaded in treeSelectionTableViewSettings and hands page-by-page editing to an
 * inner nested editor built in the constructor. setTreeSelectionViewSettings pushes loaded
 * settings into that nested editor, and getTreeSelectionViewSettings has it assemble a new
 * settings object from its pages, falling back on the stored settings where a page is absent. The
 * nested editor's format panel can also write one renderer change into every table sub-view of
 * every registered level, and renderer settings counters live in one static map shared by all
 * instances.
 */
package com.zalrizo.report.view.util.mditree.table.edit;

import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.edit.RPTAbstractTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.report.view.util.table.edit.RPTTableNestedSubViewEditor;
import com.zalrizo.report.view.util.table.edit.RPTVColumnInfoEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVColumnOrderEditorPanel;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;

public class RPTBaseTreeSelectionTableViewSettingsEditor extends RPTAbstractTreeSelectionViewSettingsEditor
{

	/**
	 * Static, so every editor of this class shares one counter map; the nested editor hands it out
	 * through getRendererSettingsCounters.
	 */
	private static ObjectCounterMap<Object> rendererSettingsCounters = new ObjectCounterMap<Object>();

	/**
	 * Settings last passed to setTreeSelectionViewSettings and null before that; several
	 * nested-editor reads guard against null, so it is the source for values that have no editing
	 * page.
	 */
	private RPTTreeSelectionTableViewSettings treeSelectionTableViewSettings;

	public RPTBaseTreeSelectionTableViewSettingsEditor(final Class<? extends IRPTViewSpec> viewSpecClass, final ISummaryMetaDataTable aMetaData)
	{
		super();
		// The nested editor is built here with the view spec class and metadata, because the
		// no-argument createNestedEditor override returns null.
		setNestedEditor(createNestedEditor(viewSpecClass, aMetaData));
	}

	@Override
	public IRPTTreeSelectionViewSettings getTreeSelectionViewSettings()
	{
		// Each call builds a new settings object from the current page contents rather than
		// returning the stored field.
		return (IRPTTreeSelectionViewSettings) getNestedEditor().getSubViewSettings();
	}

	@Override
	public void setTreeSelectionViewSettings(final IRPTTreeSelectionViewSettings treeSelectionViewSettings)
	{
		// Only RPTTreeSelectionTableViewSettings is accepted; any other implementation makes this
		// cast throw ClassCastException. The field is stored first because nested-editor methods
		// read it.
		this.treeSelectionTableViewSettings = (RPTTreeSelectionTableViewSettings) treeSelectionViewSettings;
		setName(this.treeSelectionTableViewSettings.getName());
		setTabSettings(this.treeSelectionTableViewSettings.getTabSettings());
		// Name and tab settings are copied to this editor before loading the pages, so a later
		// getSubViewSettings reads them back from here.
		getNestedEditor().setSubViewSettings(this.treeSelectionTableViewSettings);

	}

	@Override
	protected IRPTTreeSelectionViewSettings createTreeSelectionViewSettingsFromTemplate(
		final RPTMDITableTreeSelectionViewSettingsTemplate mditreeTableTemplate)
	{
		// The template's settings object is renamed and given the editor's current tab settings
		// before it is returned.
		final IRPTTreeSelectionViewSettings defaultSettings = (IRPTTreeSelectionViewSettings) mditreeTableTemplate.getSettings();
		defaultSettings.setName(getName());
		defaultSettings.setTabSettings(getTabSettings());
		return defaultSettings;
	}

	@Override
	protected RPTNestedSubViewEditor createNestedEditor()
	{
		return null;
	}

	protected RPTNestedSubViewEditor createNestedEditor(
		final Class<? extends IRPTViewSpec> viewSpecClass, final ISummaryMetaDataTable aMetaData)
	{
		return new BaseTreeSelectionTableNestedEditor(this, viewSpecClass, aMetaData);
	}

	@Override
	protected String getViewSettingsType()
	{
		return "Table View Settings";
	}

	/**
	 * A non-null rendererInfo adds or replaces the entry under rendererKey, a null one removes
	 * that entry, and a null renderer leaves everything unchanged.
	 */
	protected void updateRenderer(final ValueRenderer renderer, final String rendererKey, final ValueRendererInfo rendererInfo)
	{
		if (renderer != null)
		{
			if (rendererInfo != null)
			{
				renderer.addRendererInfo(rendererKey, rendererInfo);
			}
			else
			{
				renderer.removeRendererInfo(rendererKey);
			}
		}
	}

	/**
	 * Reads the stored settings, so setTreeSelectionViewSettings must have been called first.
	 */
	protected Object getGroupingLevel()
	{
		return this.treeSelectionTableViewSettings.getGroupingLevel();
	}

	/**
	 * Inner class so its methods can read the outer editor's stored settings, level id, tab
	 * settings and panel settings.
	 */
	protected class BaseTreeSelectionTableNestedEditor extends RPTTableNestedSubViewEditor
	{

		protected BaseTreeSelectionTableNestedEditor(final RPTSubViewEditor parentEditor, final Class<? extends IRPTViewSpec> viewSpecClass,
			final ISummaryMetaDataTable aMetaData)
		{
			super(parentEditor, viewSpecClass, aMetaData);
			// Pages are registered only after the superclass constructor has run, since
			// registerPages fetches the panels it set up.
			registerPages();
			registerLastPages();
		}

		@Override
		public Object getSubViewSettings()
		{
			// Column and sorting info come from their panels when those exist and otherwise from
			// the stored settings; freezing info and scroll point come only from the stored
			// settings or are null; summary info is included only when a summary is present.
			return new RPTTreeSelectionTableViewSettings(this.getParentEditor().getName(), getSynchronizationPanel()
				.getSynchronizationParameters(), getGeneralInfoEditorPanel().getGeneralTableInfo(),
				RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings != null ? RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings
					.getTableFreezingInfo()
					: null, getColumnOrderEditorPanel() != null ? getColumnOrderEditorPanel().getColumnInfo()
					: RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings.getColumnInfo(),
				getSortingOrderEditorPanel() != null ? getSortingOrderEditorPanel().getSortingOrderInfo()
					: RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings.getColumnSortingInfo(), null, isSummaryPresent() ? getSummaryPages().getSummaryInfo()
					: null, RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings != null ? RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings
					.getScrollPoint()
					: null, getFilterEditorPanel().getFilterInfo(), getRendererSchema(), getMetaDataId(),
				RPTBaseTreeSelectionTableViewSettingsEditor.this.getTabSettings(),
				getInfoEditorPanel().getInfoPanelSettings());
		}

		@Override
		public void setSubViewSettings(final Object subViewSettings)
		{
			final RPTTreeSelectionTableViewSettings tableViewSettings = (RPTTreeSelectionTableViewSettings) subViewSettings;
			// The column-order prepared flag stays false while the pages are filled and is set
			// back to true once every page holds the new values.
			setColumnOrderPrepared(false);

			getSynchronizationPanel().setSynchronizationParameters(tableViewSettings.getSynchronizationParameters());
			getFilterEditorPanel().setFilterInfo(tableViewSettings.getRowFilter());
			getFilterEditorPanel().setAutoFilterSettings(tableViewSettings.getColumnInfo().getAutoFilterSettings());
			getGeneralInfoEditorPanel().setGeneralTableInfo(tableViewSettings.getGeneralTableInfo());
			// The renderer schema of the loaded settings is passed on here with null as the first
			// argument.
			initFormatEditorPanel(null, tableViewSettings.getRendererSchema());

			// Column-order, sorting and summary pages are optional, so each is filled only when it
			// exists.
			if (getColumnOrderEditorPanel() != null)
			{
				getColumnOrderEditorPanel().setColumnInfo(tableViewSettings.getColumnInfo());
			}
			if (getSortingOrderEditorPanel() != null)
			{
				getSortingOrderEditorPanel().setSortingOrderInfo(tableViewSettings.getColumnSortingInfo());
			}
			if (isSummaryPresent())
			{
				getSummaryPages().setSummaryInfo(tableViewSettings.getSummaryInfo());
			}
			getInfoEditorPanel().setInfoPanelSettings(tableViewSettings.getInfoPanelSettings());

			setColumnOrderPrepared(true);
			// After a load the structure is marked as not needing an update.
			setShouldUpdateStructure(false);
		}

		@Override
		protected RPTVColumnOrderEditorPanel createColumnOrderEditorPanel()
		{
			return new RPTVColumnInfoEditorPanel();
		}

		@Override
		protected RPTTableNestedSubViewEditor.FormatEditorPanel createFormatEditorPanel()
		{
			return new FormatEditorPanel(false);
		}

		@Override
		protected VSelectionConfigRendererPanel createSummaryFormatEditorPanel()
		{
			return new FormatEditorPanel(true);
		}

		@Override
		protected void registerPages()
		{
			// General
			registerPage(getGeneralInfoEditorPanel(), "General", "General");

			registerPage(getColumnOrderEditorPanel(), "Field Order", "Field Order");
			registerPage(getSortingOrderEditorPanel(), "Sorting", "Sorting");

			registerPage(getFilterEditorPanel(), "Filter", "Filter");
			registerPage(getFormatPageContainer(), "Format", "Format");
		}

		@Override
		protected Object getSummaryMetaDataIdFromOriginalSettings()
		{
			// Yields the summary fields metadata id of the stored settings, or null when no
			// settings are stored or they have no summary info.
			return (RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings != null && RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings
				.getSummaryInfo() != null) ? RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings.getSummaryInfo()
				.getFieldsMetaDataIdentifier() : null;
		}

		@Override
		protected ISummaryMetaDataTable getSummaryMetaDataTable()
		{
			// The summary metadata table of the stored settings takes priority; the superclass
			// value is used only when that lookup gives null.
			ISummaryMetaDataTable metaData = (RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings != null && RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings
				.getSummaryInfo() != null) ? RPTBaseTreeSelectionTableViewSettingsEditor.this.treeSelectionTableViewSettings.getSummaryInfo()
				.getMetaDataTable() : null;
			if (metaData == null)
			{
				metaData = super.getSummaryMetaDataTable();
			}
			return metaData;
		}

		@Override
		protected void initDefaultFormatEditorPanel()
		{
			super.initDefaultFormatEditorPanel();
			// The default formats panel is tied to the outer editor's level id after the standard
			// setup.
			getDefaultFormatsEditorPanel().setLevelIdentifier(RPTBaseTreeSelectionTableViewSettingsEditor.this.getLevelId());
		}

		@Override
		protected void initFilterEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters parameters)
		{
			// The filter panel is initialized with the level id as well, not just the metadata id
			// and field metadata.
			getFilterEditorPanel().initialize(getMetaDataId(), getFieldsMetaData(), RPTBaseTreeSelectionTableViewSettingsEditor.this.getLevelId());
		}

		@Override
		protected void initFormatEditorPanel(final IRendererSchema rendererSchema, final String[] extraFieldIds)
		{
			// A real schema is edited as a copy: with extra field ids it is wrapped in a new
			// RendererSchema under the current key, otherwise it is cloned; for example, when
			// getExtraFieldIds() is empty, a plain clone is used. A null or DefaultSchema falls
			// back to default renderers.
			if (rendererSchema != null && !(rendererSchema instanceof DefaultSchema))
			{
				final RendererSchema realSchema;
				if (getExtraFieldIds().length > 0)
				{
					realSchema = new RendererSchema(getRendererSettingsKey(), rendererSchema);
				}
				else
				{
					realSchema = rendererSchema.clone();
				}
				getFormatEditorPanel().initialization(getRendererSettingsKey(),
					new String[] { RPTBaseTreeSelectionTableViewSettingsEditor.this.getLevelId().toString() }, extraFieldIds,
					realSchema);
			}
			else
			{
				getFormatEditorPanel().initializationWithDefaultRenderers(getRendererSettingsKey(),
					new String[] { RPTBaseTreeSelectionTableViewSettingsEditor.this.getLevelId().toString() },
					new String[][] { extraFieldIds });
			}
		}

		@Override
		protected void initialize(final IRPTSubViewEditor.IEditorInitializationParameters parameters)
		{
			// The parameters must be tree selection editor parameters; other types make this cast
			// throw ClassCastException.
			initialize((IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters) parameters);
		}

		protected void initialize(final IRPTTreeSelectionViewSettingsEditor.IEditorInitializationParameters parameters)
		{
			super.initialize(parameters);
			// Summary
			if (isSummaryPresent())
			{
				// Metadata is looked up in the global registry by this editor's metadata id.
				final IMetaData metadata = MetaDataRegistry.getInstance().getMetaData(getMetaDataId());
				// The groupers metadata (for subgroup summaries) is supplied only when the metadata is
				// tree metadata. Otherwise it is null.
				final IRPTGroupersMetaData groupersMetaData = (metadata instanceof IRPTTreeMetaData) ? ((IRPTTreeMetaData) metadata).getGroupersMetaData()
					: null;
				getSummaryPages().initialize(getFieldsMetaData(), getAvailableFieldIds(), getExtraFieldIds(),
					getOriginalRendererSettingsKey(), getOriginalSummaryRendererSettingsKey(), groupersMetaData);
			}
		}

		@Override
		protected void installInitialTemplateConsumerProperties()
		{
			super.installInitialTemplateConsumerProperties();
			// Declares that the template consumer's subViewSettings property holds
			// IRPTTreeSelectionViewSettings.
			getTemplateConsumer().setProperty("subViewSettings", IRPTTreeSelectionViewSettings.class);
		}

		@Override
		protected RendererSchema normalizeRendererSchema(final RendererSchema renderSchema, final String rendererKey)
		{
			// Delegates to the three-argument overload so normalization is done for the outer
			// editor's level.
			return normalizeRendererSchema(renderSchema, rendererKey, RPTBaseTreeSelectionTableViewSettingsEditor.this.getLevelId());
		}

		@Override
		protected ObjectCounterMap<Object> getRendererSettingsCounters()
		{
			return rendererSettingsCounters;
		}

		protected class FormatEditorPanel extends RPTTableNestedSubViewEditor.FormatEditorPanel
		{

			private static final long serialVersionUID = 1L;

			protected FormatEditorPanel(final boolean summary)
			{
				super(summary);
			}

			@Override
			protected void applyRendererInfoToAllTables(final String rendererKey, final ValueRendererInfo rendererInfo)
			{
				// Walks every registered level and every sub-view in it; only table sub-view
				// settings are changed, other kinds are skipped.
				final Object[] registeredLevelIds = RPTBaseTreeSelectionTableViewSettingsEditor.this.getPanelSettings().getRegisteredLevelIds();
				// apply to all tables
				for (int i = 0; i != registeredLevelIds.length; i++)
				{
					IRPTLevelSettings levelSettings = RPTBaseTreeSelectionTableViewSettingsEditor.this.getPanelSettings().getLevelSettings(registeredLevelIds[i]);
					for (int j = 0; j < levelSettings.getSubViewCount(); j++)
					{
						IRPTTreeSelectionViewSettings settings = levelSettings.getSubViewSettingsAt(j);
						if (settings instanceof RPTTreeSelectionTableViewSettings)
						{
							RPTTreeSelectionTableViewSettings treeSelectionTableViewSettings = (RPTTreeSelectionTableViewSettings) settings;
							// In summary mode the summary renderer schema is edited, otherwise the
							// table's main schema.
							IRendererSchema originalSchema = isSummary_ ? treeSelectionTableViewSettings.getSummaryInfo().getRendererSchema()
								: treeSelectionTableViewSettings.getRendererSchema();
							if (originalSchema == null)
							{
								// A missing schema is replaced by a default schema under the
								// original renderer settings key so there is a base to edit.
								originalSchema = new DefaultSchema(BaseTreeSelectionTableNestedEditor.this.getOriginalRendererSettingsKey());
							}
							// A DefaultSchema is turned into a RendererSchema with the same key,
							// and any other schema is cloned; the result is written back through a
							// setter below.
							final RendererSchema clonedRendererSchema = (originalSchema instanceof DefaultSchema) ? new RendererSchema(
								originalSchema.getRendererSettingsKey(), originalSchema) : originalSchema.clone();
							// renderer shared by all levels
							RPTBaseTreeSelectionTableViewSettingsEditor.this.updateRenderer(clonedRendererSchema.getRenderer("All"), rendererKey, rendererInfo);
							if (!isSummary_)
							{
								// renderer of this level
								RPTBaseTreeSelectionTableViewSettingsEditor.this.updateRenderer(clonedRendererSchema.getRenderer(registeredLevelIds[i]), rendererKey, rendererInfo);
							}
							if (isSummary_)
							{
								treeSelectionTableViewSettings.setSummaryRendererSchema(clonedRendererSchema);
							}
							else
							{
								treeSelectionTableViewSettings.setRendererSchema(clonedRendererSchema);
							}
						}
					}
				}
			}
		}
	}
}
