/*
 * Sets up the tree selection view system once through static calls on global registries.
 * initialize takes a configuration provider and, if one is given, registers chart point metadata,
 * summary metadata, renderer settings and context providers, then runs installers. Presentations
 * and filter presets are set up in every case. A static flag makes a second initialize throw until
 * uninitialize clears it. install is separate and unguarded: it registers view creators, editors,
 * spec converters, query editors and table sub-view creators, then maps tree metadata to table
 * metadata. Most steps walk the tree metadata returned by RPTTreeElementSpec.getAllTreeMetaDatas.
 */
package com.zalrizo.report.view.system.mditree;

import com.zalrizo.report.mditree.edit.view.RPTMultiTreeViewEditor;
import com.zalrizo.report.mditree.edit.view.RPTTreeSelectionViewEditor;
import com.zalrizo.report.mditree.view.RPTMultiTreeView;
import com.zalrizo.report.mditree.view.RPTTreeSummaryMetaDataTable;
import com.zalrizo.report.mditree.view.RPTTreeView;
import com.zalrizo.report.mditree.view.chart.xml.RPTTreeSelectionChartViewCreator;
import com.zalrizo.report.mditree.view.pivot.xml.RPTTreeSelectionPivotViewCreator;
import com.zalrizo.report.mditree.view.table.xml.RPTTreeSelectionTableViewCreator;
import com.zalrizo.report.mditree.view.treemap.full.xml.RPTTreeSelectionFullMapViewCreator;
import com.zalrizo.report.mditree.view.treemap.level.xml.RPTTreeSelectionLevelMapViewCreator;
import com.zalrizo.report.mditree.view.xml.RPTXmlMultiTreeViewSpecToStringConverter;
import com.zalrizo.report.mditree.view.xml.RPTXmlTreeViewSpecToStringConverter;
import com.zalrizo.report.querytable.edit.view.RPTVQueryTableViewSpecEditor;
import com.zalrizo.report.querytable.view.RPTQueryTableSubViewCreatorRegistry;
import com.zalrizo.report.querytable.view.RPTQueryTableView;
import com.zalrizo.report.querytable.view.RPTTreeToTableMetaDataMappingRegistry;
import com.zalrizo.report.querytable.view.pivot.xml.RPTQueryTableSubViewPivotCreator;
import com.zalrizo.report.querytable.view.table.xml.RPTQueryTableSubViewTableCreator;
import com.zalrizo.report.querytable.view.xml.RPTXmlQueryTableSubViewTabbedContainerCreator;
import com.zalrizo.report.querytable.view.xml.RPTXmlQueryTableViewSpecToStringConverter;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.edit.view.RPTPermissionedTreeStateQueryEditor;
import com.zalrizo.report.tree.edit.view.RPTTreeStateQueryEditor;
import com.zalrizo.report.tree.edit.view.RPTVLevelNodeRecordsQueryEditor;
import com.zalrizo.report.tree.edit.view.RPTVPermissionedLevelNodeRecordsQueryEditor;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.chart.xml.RPTTableSubViewChartCreator;
import com.zalrizo.report.view.util.mditable.treemap.xml.RPTTableSubViewTreeMapCreator;
import com.zalrizo.report.view.util.mditree.RPTTreeSelectionViewCreatorRegistry;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.xml.RPTXmlPresetManager;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.RPTFieldsMetaDataRendererSettings;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.VChartUtilityFunctions;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.renderer.RendererSystem;

import java.util.ArrayList;

/**
 * This is a class for implementing tree selection view system.
 * 
 *
 */
public class RPTTreeSelectionViewSystem {
	/**
	 * uninitialize clears only this flag; the entries already added to the registries stay in
	 * place.
	 */
	private static boolean initialized = false;

	private RPTTreeSelectionViewSystem() {
	}

	/** Initializes the RPTTreeSelectionViewSystem without a configuration provider.
	 * @throws RPTViewConfigurationException
	 */
	public static void initialize() throws RPTViewConfigurationException { initialize(null); }

	/** Initializes the RPTTreeSelectionViewSystem using the configuration configured by the specified provider.
	 * A provider that is not a IRPTTreeSelectionViewSystemConfigProvider instance is treated as null.
	 */
	public static void initialize(IRPTElementViewSystemConfigProvider elementViewSystemConfigProvider)
									throws RPTViewConfigurationException {
		// A provider of another type becomes null here, so the configuration steps are skipped but
		// presentations and presets are still set up.
		initialize(elementViewSystemConfigProvider instanceof IRPTTreeSelectionViewSystemConfigProvider ?
				(IRPTTreeSelectionViewSystemConfigProvider)elementViewSystemConfigProvider : null);
	}

	/** Initializes the RPTTreeSelectionViewSystem using the configuration configured by the specified provider. */
	public static void initialize(IRPTTreeSelectionViewSystemConfigProvider treeSelectionViewSystemConfigProvider)
														throws RPTViewConfigurationException {
		// Checked before any work, so a repeated call throws without touching the registries.
		if (isInitialized())
			throw new IllegalStateException("Already initialized");

		if (treeSelectionViewSystemConfigProvider != null) {
			// Chart point metadata is registered only if the chart table was set up beforehand;
			// otherwise this step is skipped silently.
			if (ChartPointMetaDataTable.isInitialized()) {
				IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
				for (int i = 0; i < treeMetaDatas.length; i++)
					ChartPointMetaDataTable.getInstance().registerChartPointMetaData(
							new ChartPointMetaData(
									treeMetaDatas[i].getIdentifier(), treeMetaDatas[i].getFieldsMetaData()));
			}

			// initSummary must come before initDefaultRendererSchemas, which reads
			// RPTTreeSummaryMetaDataTable and skips summary renderer settings when that table is
			// not initialized.
			initSummary(treeSelectionViewSystemConfigProvider);

			initDefaultRendererSchemas(treeSelectionViewSystemConfigProvider);

			registerContextProviders(treeSelectionViewSystemConfigProvider);

			runInstallers(treeSelectionViewSystemConfigProvider);
		}

		initPresentations();
		initFilterPresets();

		// The flag is set only after every step succeeds. After an exception it stays false and
		// initialize can be called again, but the registrations made before the failure remain.
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void uninitialize() {
		initialized = false;
	}

	/**
	 * Executes installers which are registered through IRPTTreeSelectionViewSystemConfigProvider.
	 */
	protected static void runInstallers(IRPTTreeSelectionViewSystemConfigProvider treeSelectionViewSystemConfigProvider) {
		// Element view types with no installer are skipped without error.
		String[] elementViewTypes = treeSelectionViewSystemConfigProvider.getElementViewTypes();

		for (int i = 0; i < elementViewTypes.length; i++) {
			IRPTElementViewInstaller installer =
				treeSelectionViewSystemConfigProvider.getElementViewInstaller(elementViewTypes[i].toString());

			if (installer != null)
				installer.install();
		}
	}

	/** Installs the renderer settings for fields and levels of
		all tree elements specified into IRPTTreeSelectionViewSystemConfigProvider object.
	 */
	protected static void initDefaultRendererSchemas(
								IRPTTreeSelectionViewSystemConfigProvider treeSelectionViewSystemConfigProvider)
																		throws RPTViewConfigurationException {
		// These lists are shared by all element view types and collect metadata that some type
		// left without a configured schema. For example, if type A configures schema X and type B
		// configures none, X still lands in the list while B is processed and gets default
		// settings under the key X.
		ArrayList treeMetaDataList = new ArrayList();
		ArrayList summaryMetaDataList = new ArrayList();

		String[] elementViewTypes = treeSelectionViewSystemConfigProvider.getElementViewTypes();

		for (int i = 0; i < elementViewTypes.length; i++)
			registerDefaultRendererSchemas(
					elementViewTypes[i],
					treeSelectionViewSystemConfigProvider.getFormatDefaultsConfigProvider(elementViewTypes[i]),
					treeSelectionViewSystemConfigProvider.getSummaryFormatDefaultsConfigProvider(elementViewTypes[i]),
					treeMetaDataList,
					summaryMetaDataList);

		// Tree and summary metadata with no configured schema get default renderer settings under
		// their identifiers.
		for (int i = 0; i < treeMetaDataList.size(); i++) {
			IRPTTreeMetaData treeMetaData = (IRPTTreeMetaData)treeMetaDataList.get(i);
			// Default settings are keyed by the metadata identifier, unlike configured schemas,
			// whose key comes from getRendererSettingsKey.
			String rendererSettingsKey = treeMetaData.getIdentifier().toString();
			RendererSystem.getInstance().registerFieldsMetaData(rendererSettingsKey,
					new RPTFieldsMetaDataRendererSettings(
							rendererSettingsKey, treeMetaData.getFieldsMetaData(),
							UtilityFunctions.toStringArray(treeMetaData.getLevelsMetaData().getLevelIdentifiers())));
		}
		for (int i = 0; i < summaryMetaDataList.size(); i++) {
			ISummaryMetaData summaryMetaData = (ISummaryMetaData)summaryMetaDataList.get(i);
			String rendererSettingsKey = summaryMetaData.getIdentifier().toString();
			// Summary settings get no level identifiers and the extra true argument, matching how
			// configured summary schemas are registered.
			RendererSystem.getInstance().registerFieldsMetaData(rendererSettingsKey,
					new RPTFieldsMetaDataRendererSettings(
							rendererSettingsKey, summaryMetaData.getFieldsMetaData(), null, true));
		}
	}

	/** Registers renderer settings for the configured tree and summary schemas and collects
	 * the metadata that has no configured schema into the given lists.
	 */
	protected static void registerDefaultRendererSchemas(String elementViewType,
			IRPTFormatDefaultsConfigProvider formatDefaultsConfigProvider,
			IRPTFormatDefaultsConfigProvider summaryFormatDefaultsConfigProvider,
			ArrayList treeMetaDataList, ArrayList summaryMetaDataList) throws RPTViewConfigurationException {

		// A configured schema name selects tree metadata, while the provider supplies a separate
		// key under which its renderer settings are registered.
		String[] schemaNames = formatDefaultsConfigProvider.getSchemaNames();

		for (int i = 0; i < schemaNames.length; i++) {
			IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(schemaNames[i]);
			String rendererSettingsKey = formatDefaultsConfigProvider.getRendererSettingsKey(schemaNames[i]);

			// An unknown schema name only logs a warning and processing continues with the next
			// name.
			if (treeMetaData != null) {
				RendererSystem.getInstance().registerFieldsMetaData(rendererSettingsKey,
						new RPTFieldsMetaDataRendererSettings(
								rendererSettingsKey, treeMetaData.getFieldsMetaData(),
								UtilityFunctions.toStringArray(treeMetaData.getLevelsMetaData().getLevelIdentifiers())));
			} else
				GlobalSystem.getLogFacility().warning().write("Renderer settings are specified for non-existent metadata \"" +
						schemaNames[i] + "\"");
		}

		// The identifiers of all tree metadata are collected as strings so that the configured
		// schema names can be excluded from them.
		IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
		String[] treeMetaDataIdentifiers = new String[treeMetaDatas.length];
		for (int i = 0; i < treeMetaDatas.length; i++)
			treeMetaDataIdentifiers[i] = treeMetaDatas[i].getIdentifier().toString();

		String[] nonConfigured =
				UtilityFunctions.excludeFromArray(treeMetaDataIdentifiers, schemaNames);

		for (int i = 0; i < nonConfigured.length; i++) {
			IRPTTreeMetaData treeMetaData = RPTTreeElementSpec.getTreeMetaData(nonConfigured[i]);
			// The contains check, which relies on equals, keeps a metadata from being added twice
			// when several view types leave it unconfigured.
			if (!treeMetaDataList.contains(treeMetaData))
				treeMetaDataList.add(treeMetaData);
		}

		// Summary schemas are processed only when the summary table exists, which initSummary
		// ensures only if a default summary metadata was configured.
		if (RPTTreeSummaryMetaDataTable.isInitialized()) {
			schemaNames = summaryFormatDefaultsConfigProvider.getSchemaNames();

			for (int i = 0; i < schemaNames.length; i++) {
				ISummaryMetaData summaryMetaData =
					RPTTreeSummaryMetaDataTable.getInstance().getSummaryMetaData(schemaNames[i]);
				String rendererSettingsKey = summaryFormatDefaultsConfigProvider.getRendererSettingsKey(schemaNames[i]);

				if (summaryMetaData != null) {
					RendererSystem.getInstance().registerFieldsMetaData(rendererSettingsKey,
							new RPTFieldsMetaDataRendererSettings(
								rendererSettingsKey, summaryMetaData.getFieldsMetaData(),
								null, true));
				} else
					GlobalSystem.getLogFacility().warning().write("Summary renderer settings are specified for" +
							" non-existent summary metadata \"" + schemaNames[i] + "\"");
			}

			// The remaining summary identifiers are turned into strings for lookup and collected
			// without duplicates, in the same way as the tree metadata above.
			Object[] summaryMetaDataIdentifiers = UtilityFunctions.excludeFromArray(
					RPTTreeSummaryMetaDataTable.getInstance().getSummaryMetaDataIdentifiers(), schemaNames);

			for (int i = 0; i < summaryMetaDataIdentifiers.length; i++) {
				String identifier = summaryMetaDataIdentifiers[i].toString();
				ISummaryMetaData summaryMetaData = RPTTreeSummaryMetaDataTable.getInstance().getSummaryMetaData(identifier); 
				if (!summaryMetaDataList.contains(summaryMetaData))
					summaryMetaDataList.add(summaryMetaData);
			}
		}
	}

	protected static void initSummary(IRPTTreeSelectionViewSystemConfigProvider treeSelectionViewSystemConfigProvider) {
		// With no default summary metadata nothing is registered and the table may stay
		// uninitialized, so later summary renderer steps are skipped.
		ISummaryMetaData defaultSummaryMetaData = treeSelectionViewSystemConfigProvider.getDefaultSummaryMetaData();

		if (defaultSummaryMetaData != null) {
			// An already initialized table is reused, so summary metadata registered by earlier
			// code is kept.
			if (!RPTTreeSummaryMetaDataTable.isInitialized())
				RPTTreeSummaryMetaDataTable.initialize();

			// The default is registered first, then each indexed summary metadata after it is
			// checked with checkInvalidSummaryFields.
			RPTTreeSummaryMetaDataTable.getInstance().registerSummaryMetaData(defaultSummaryMetaData);

			for (int i = 0; i < treeSelectionViewSystemConfigProvider.getSummaryMetaDataCount(); i++) {
				RPTVUtilityFunctions.checkInvalidSummaryFields(treeSelectionViewSystemConfigProvider.getSummaryMetaDataAt(i));
				RPTTreeSummaryMetaDataTable.getInstance().registerSummaryMetaData(
						treeSelectionViewSystemConfigProvider.getSummaryMetaDataAt(i));
		}
	}
}

	/**
	 * Does not read or set the initialized flag; it fills the view, editor, converter and creator
	 * registries independently of initialize.
	 */
	public static void install() {
		RPTViewSystem.registerViewCreator(RPTTreeView.getDefaultTreeViewCreator());
		RPTViewSystem.registerViewCreator(RPTMultiTreeView.getDefaultTreeViewCreator());

		RPTViewSystem.registerViewSpecEditor(new RPTTreeSelectionViewEditor());
		RPTViewSystem.registerViewSpecEditor(new RPTMultiTreeViewEditor());

		RPTViewSystem.registerViewSpecConverter(new RPTXmlTreeViewSpecToStringConverter());
		RPTViewSystem.registerViewSpecConverter(new RPTXmlMultiTreeViewSpecToStringConverter());

		RPTViewSystem.registerQueryEditor(new RPTVLevelNodeRecordsQueryEditor());
		RPTViewSystem.registerQueryEditor(new RPTVPermissionedLevelNodeRecordsQueryEditor());

		RPTViewSystem.registerQueryEditor(new RPTTreeStateQueryEditor());
		RPTViewSystem.registerQueryEditor(new RPTPermissionedTreeStateQueryEditor());

		// The registry is initialized before any creator is registered on its instance.
		RPTTreeSelectionViewCreatorRegistry.initialize();

		// Charting availability is read once and governs the chart creators in both registries.
		boolean chartingAvailable = VChartUtilityFunctions.isChartingAvailable();

		if (chartingAvailable)
			RPTTreeSelectionViewCreatorRegistry.getInstance().registerTreeSelectionViewCreator(
							new RPTTreeSelectionChartViewCreator());

		RPTTreeSelectionViewCreatorRegistry.getInstance().registerTreeSelectionViewCreator(
						new RPTTreeSelectionTableViewCreator());

		RPTTreeSelectionViewCreatorRegistry.getInstance().registerTreeSelectionViewCreator(
						new RPTTreeSelectionPivotViewCreator());

		RPTTreeSelectionViewCreatorRegistry.getInstance().registerTreeSelectionViewCreator(
						new RPTTreeSelectionFullMapViewCreator());

		RPTTreeSelectionViewCreatorRegistry.getInstance().registerTreeSelectionViewCreator(
						new RPTTreeSelectionLevelMapViewCreator());

		RPTQueryTableSubViewCreatorRegistry.initialize();

		// Table sub-view creators are registered under fixed names such as "Table" and "Pivot".
		RPTQueryTableSubViewCreatorRegistry.getInstance().registerCreator(
				"Default Container",
				new RPTXmlQueryTableSubViewTabbedContainerCreator());

        IRPTTableSubViewCreatorRegistry tempRegistry = RPTQueryTableSubViewCreatorRegistry.getInstance();

		if (chartingAvailable && (tempRegistry != null))
			tempRegistry.registerCreator("Chart", new RPTTableSubViewChartCreator());

		// The table creator gets whatever instance RPTTreeSummaryMetaDataTable holds at the moment
		// install runs.
		RPTQueryTableSubViewCreatorRegistry.getInstance().registerCreator(
				"Table", new RPTQueryTableSubViewTableCreator(
						RPTTreeSummaryMetaDataTable.getInstance()));

        RPTQueryTableSubViewCreatorRegistry.getInstance().registerCreator(
	       		"Map", new RPTTableSubViewTreeMapCreator());

        RPTQueryTableSubViewCreatorRegistry.getInstance().registerCreator(
				"Pivot", new RPTQueryTableSubViewPivotCreator());

		RPTViewSystem.registerViewCreator(RPTQueryTableView.getDefaultQueryTableViewCreator());

		RPTViewSystem.registerViewSpecConverter(new RPTXmlQueryTableViewSpecToStringConverter());

        RPTViewSystem.registerViewSpecEditor(new RPTVQueryTableViewSpecEditor());

        // Runs last, mapping every tree metadata into the tree-to-table registry.
        prepareTableMetaDatas();
	}

	protected static void initPresentations() {
		// Registers every field and level identifier of every tree metadata; an identifier shared
		// by several metadata is passed once for each of them.
		IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();

		for (int i = 0; i < treeMetaDatas.length; i++) {
			Object[] fieldIds = treeMetaDatas[i].getFieldsMetaData().getAllFieldIds();

			for (int j = 0; j < fieldIds.length; j++)
				IdentifierPresentationRegistry.getInstance().addIdentifier(fieldIds[j]);

			Object[] levelIds = treeMetaDatas[i].getLevelsMetaData().getLevelIdentifiers();

			for (int j = 0; j < levelIds.length; j++)
				IdentifierPresentationRegistry.getInstance().addIdentifier(levelIds[j]);
		}
	}

	protected static void initFilterPresets() {
		// An XML preset manager is created only when none exists, so a manager set up earlier is
		// kept and loads presets for each tree metadata identifier.
		if (!RPTPresetManager.isInitialized())
			RPTPresetManager.initialize(new RPTXmlPresetManager());

		IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
		for (int i = 0; i < treeMetaDatas.length; i++)
			RPTPresetManager.getInstance().loadPresets(treeMetaDatas[i].getIdentifier());
	}

	protected static void registerContextProviders(IRPTTreeSelectionViewSystemConfigProvider provider) {
		// Providers are registered in index order, and the count is read again on each pass.
		for (int i = 0; i < provider.getContextProviderCount(); i++)
			RPTContextProviderRegistry.getInstance().registerContextProvider(provider.getContextProviderAt(i));
	}
 
	protected static void prepareTableMetaDatas() {
		// The registry is initialized only if needed, so earlier mappings are kept.
		if (!RPTTreeToTableMetaDataMappingRegistry.isInitialized())
			RPTTreeToTableMetaDataMappingRegistry.initialize();
		IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
		for (int i = 0; i < treeMetaDatas.length; i++) {
			RPTTreeToTableMetaDataMappingRegistry.getInstance().registerMetaData(treeMetaDatas[i]);
		}
	}
}
