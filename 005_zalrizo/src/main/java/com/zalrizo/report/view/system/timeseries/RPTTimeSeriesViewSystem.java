package com.zalrizo.report.view.system.timeseries;

import com.zalrizo.report.timeseries.IRPTTimeSeriesMetaData;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.edit.view.RPTTimeSeriesMetaDataEditor;
import com.zalrizo.report.timeseries.edit.view.RPTVTimeSeriesViewSpecEditor;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesSubViewCreatorRegistry;
import com.zalrizo.report.timeseries.view.RPTTimeSeriesView;
import com.zalrizo.report.timeseries.view.chart.xml.RPTTimeSeriesSubViewChartCreator;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSummaryMetaDataTable;
import com.zalrizo.report.timeseries.view.table.xml.RPTTimeSeriesSubViewTableCreator;
import com.zalrizo.report.timeseries.view.xml.RPTTimeSeriesSubViewTabbedContainerCreator;
import com.zalrizo.report.timeseries.view.xml.RPTXmlTimeSeriesViewSpecToStringConverter;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.RPTFieldsMetaDataRendererSettings;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.chart.VChartUtilityFunctions;
import com.zalrizo.view.metadata.MetaDataEditorRegistry;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.renderer.RendererSystem;

import java.util.ArrayList;

/**
 * RPTTimeSeriesViewSystem is a management class for
 * RPTTimeSeriesElementSpec viewing utility services and required
 * initialization and installation facilities.
 * <p>
 * It incapsulate in one place all required operations to
 * fully initialize an rpttimeseries element viewing system:
 * <ul>
 * <li>Installation of viewing components (such as creators,
 * spec editors, etc.) into RPTViewSystem.
 * <li>Installation of needed infrastructures - such as metadata editor,
 * summary metadata, renderer settings and context providers.
 * </ul>
 * </p>
 * <p> RPTTimeSeriesViewSystem usage workflow:
 * <ol>
 * <li>initialize() method is called to perform an initialization:
 * <ul>
 * <li> Summary metadata, default renderer settings and context providers
 * of the given provider are registered at this stage.
 * <li> All metadata identifiers are added to the presentation registry.
 * </ul>
 * <li>install() method is called to perform an installation:
 * <ul>
 * <li> The metadata editor is registered.
 * <li> Sub view creators, the default view creator, the view spec converter
 * and the view spec editor are registered.
 * </ul>
 * </ol>
 * </p>
 */
public class RPTTimeSeriesViewSystem {

	/**
	 * Set only at the end of initialize. A step that throws leaves it unchanged, but registrations
	 * made before the throw remain.
	 */
	private static boolean initialized = false;

	private RPTTimeSeriesViewSystem() {
	}

	/**
	 * Initializes the time series viewing system without a config provider;
	 * only the metadata identifiers are registered for presentation.
	 */
	public static void initialize() throws RPTViewConfigurationException {
		// The cast selects the time series overload. With no provider, only the presentation
		// identifiers are registered.
		initialize((IRPTTimeSeriesViewSystemConfigProvider)null);
	}

	/**
	 * Initializes the time series viewing system. A provider that is not an
	 * IRPTTimeSeriesViewSystemConfigProvider is treated as null.
	 *
 	 * @param provider element view system config provider.
	 */
	public static void initialize(IRPTElementViewSystemConfigProvider provider) throws RPTViewConfigurationException {
		// A provider of another element type is treated as null rather than rejected.
		initialize(provider instanceof IRPTTimeSeriesViewSystemConfigProvider?
				   (IRPTTimeSeriesViewSystemConfigProvider)provider : (IRPTTimeSeriesViewSystemConfigProvider)null);
	}

	/**
	 * Initializes the time series viewing system. If provider is not null,
	 * its summary metadata, default renderer settings and context providers
	 * are registered; the metadata identifiers are always registered for
	 * presentation.
	 *
	 * @param provider IRPTTimeSeriesViewSystemConfigProvider instance that
	 * provides needed infrastructure, may be null.
	 */
	public static void initialize(IRPTTimeSeriesViewSystemConfigProvider provider) throws RPTViewConfigurationException {
		// The first call must be a plain one, with a null provider or one that is not additional.
		// After that, only providers marked as additional are accepted, until uninitialize.
		if (isInitialized() && (provider == null || !provider.isAdditionalInitialization())) {
			throw new IllegalStateException("Already initialized");
		}
		// An additional provider cannot be the first one, because it adds to summary and renderer
		// state that a plain call sets up.
		if (!isInitialized() && provider != null && provider.isAdditionalInitialization()) {
			throw new IllegalStateException("Should be initialized before additional initialization");
		}

		// Order matters: registerDefaultRendererSchemas skips summary settings unless the summary
		// table was initialized by initSummary just before.
		if (provider != null) {
			initSummary(provider);
			initDefaultRendererSchemas(provider);
			registerContextProviders(provider);
		}

		// This runs on additional initializations too, so the same identifiers are added to the
		// registry again.
		initPresentations();

		initialized = true;
	}

	/**
	 * Marks the system as not initialized.
	 */
	public static void uninitialize() {
		initialized = false;
	}

	/**
	 * Returns an initialized state of the time series viewing system.
	 *
	 * @return an initialized state of the time series viewing system.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Encapsulates all installation functionality required for
	 * proper work of the time series view. It calls all necessary
	 * registration functionality for view infrastructure.
	 */
	public static void install() {
		// Register metadata editor for time series metadata
		MetaDataEditorRegistry.getInstance().
				registerEditor(new RPTTimeSeriesMetaDataEditor());

		// register sub view creators
		RPTTimeSeriesSubViewCreatorRegistry.initialize();
		// The names are registry keys. "Chart" exists only when charting is available, so lookups
		// by that name can fail on other setups.
		RPTTimeSeriesSubViewCreatorRegistry.getInstance().registerCreator(
       			"Default Container", new RPTTimeSeriesSubViewTabbedContainerCreator());
		if(VChartUtilityFunctions.isChartingAvailable()){
			RPTTimeSeriesSubViewCreatorRegistry.getInstance().registerCreator(
	       			"Chart", new RPTTimeSeriesSubViewChartCreator());
		}
		RPTTimeSeriesSubViewCreatorRegistry.getInstance().registerCreator(
       			"Table", new RPTTimeSeriesSubViewTableCreator());

		// Like the other install methods, this does not check the initialized flag, so calling it
		// twice registers everything twice.
		RPTViewSystem.registerViewCreator(RPTTimeSeriesView.getDefaultTableViewCreator());
		RPTViewSystem.registerViewSpecConverter(new RPTXmlTimeSeriesViewSpecToStringConverter());
		RPTViewSystem.registerViewSpecEditor(new RPTVTimeSeriesViewSpecEditor());
	}

	protected static void registerContextProviders(IRPTTimeSeriesViewSystemConfigProvider provider){
		// initialization of the configProvider default context providers.
		for(int i = 0; i < provider.getContextProviderCount(); i++){
			// Context providers are registered in the provider's index order.
			RPTContextProviderRegistry.getInstance().registerContextProvider(provider.getContextProviderAt(i));
		}
	}

   	/**
   	 * Registers all metadata field identifiers to IdentifierPresentationRegistry
   	 */
	protected static void initPresentations() {
		// Metadata is taken from RPTTimeSeriesElementSpec, not from MetaDataRegistry.
		IRPTTimeSeriesMetaData[] metadata = RPTTimeSeriesElementSpec.getMetaDatas();
		for (int i = 0; i < metadata.length; i++) {
			IdentifierPresentationRegistry.getInstance().addIdentifiers(
			metadata[i].getFieldsMetaData());
		}
	}

	/**
	 * Initialize renderer settings for source & summary metadatas using provider's form format defaults.
	 * @precondition : provider cannot be null
	 * @throws RPTViewConfigurationException if one of renderer settings class can't be instantiated.
	 */
	protected static void initDefaultRendererSchemas(IRPTTimeSeriesViewSystemConfigProvider provider) throws RPTViewConfigurationException {
		//collect metadata & summary metadata without configured renderer settings
		ArrayList processedMetadatas = new ArrayList();
		// Both lists collect entries across all view types; duplicates are kept out by the
		// contains checks in registerDefaultRendererSchemas.
		ArrayList processedSummaryMetadatas = new ArrayList();
		//register renderer schemas from metadata form format default schemas
		String[] viewTypes = provider.getElementViewTypes();
		// A metadata configured for one view type but not for another is still collected while
		// processing the other, so it also gets default settings.
		for(int i = 0; i < viewTypes.length; i++){
			registerDefaultRendererSchemas(viewTypes[i],
										   provider.getFormatDefaultsConfigProvider(viewTypes[i]),
										   provider.getSummaryFormatDefaultsConfigProvider(viewTypes[i]),
										   processedMetadatas, processedSummaryMetadatas);
		}

		//register default renderer settings for the collected metadatas (for data and summary)
		for(int i = 0; i < processedMetadatas.size(); i++){
			// instanceof also skips null entries.
			if(!(processedMetadatas.get(i) instanceof IRPTTimeSeriesMetaData)) continue;
			IRPTTimeSeriesMetaData metadata = (IRPTTimeSeriesMetaData)processedMetadatas.get(i);
			// Default settings are keyed by the metadata identifier string, whereas configured
			// settings use the provider's renderer settings key.
			RendererSystem.getInstance().registerFieldsMetaData(
				metadata.getIdentifier().toString(), new RPTFieldsMetaDataRendererSettings(metadata.getIdentifier().toString(),
																						   metadata.getFieldsMetaData()));
		}

		for(int i = 0; i < processedSummaryMetadatas.size(); i++){
			// instanceof also skips null, which getSummaryMetaData may return.
			if(!(processedSummaryMetadatas.get(i) instanceof ISummaryMetaData)) continue;
			ISummaryMetaData metadata = (ISummaryMetaData)processedSummaryMetadatas.get(i);
			// As with the configured summary schemas, summary settings are built with the third
			// argument true.
			RendererSystem.getInstance().registerFieldsMetaData(
				metadata.getIdentifier().toString(), new RPTFieldsMetaDataRendererSettings(metadata.getIdentifier().toString(),
																						   metadata.getFieldsMetaData(),
																						   true));
		}

	}

	/**
	 * Initialize renderer settings for given elementViewType using given provider's form format defaults.
	 * and put registered fields metadatas & summary fields metadatas into given "already processed" list.
	 * @precondition : the processed lists cannot be null.
	 * @throws RPTViewConfigurationException if one of renderer settings class can't be instantiated.
	 */
	protected static void registerDefaultRendererSchemas(String elementViewType, IRPTFormatDefaultsConfigProvider provider,
														 IRPTFormatDefaultsConfigProvider summaryProvider,
														 ArrayList resultProcessedFieldMetadatas,
														 ArrayList resultProcessedSummaryMetadatas) throws RPTViewConfigurationException{
		//register renderer schemas from metadata form format default schemas
		String[] schemaNames = provider.getSchemaNames();
		// An unknown schema name only logs a warning and is skipped. It does not stop
		// initialization.
		for(int i = 0; i < schemaNames.length; i++){
			IRPTTimeSeriesMetaData metadata = RPTTimeSeriesElementSpec.getMetaData(schemaNames[i]);
			String key = provider.getRendererSettingsKey(schemaNames[i]);
			if(metadata != null)
				RendererSystem.getInstance().registerFieldsMetaData(key, new RPTFieldsMetaDataRendererSettings(key, metadata.getFieldsMetaData()));
			else
				GlobalSystem.getLogFacility().warning().write("Renderer settings are specified for non-existent metadata \""+schemaNames[i]+"\"");

		}
		//obtain already initialized metadata
		IRPTTimeSeriesMetaData[] initializedmetadatas = RPTTimeSeriesElementSpec.getMetaDatas();
		String[] initializedMetadataIds = new String[initializedmetadatas.length];
		for(int i = 0; i < initializedmetadatas.length; i++) initializedMetadataIds[i] = initializedmetadatas[i].getIdentifier().toString();
		// For example, initialized ids {A, B, C} with schema names {B} leave A and C to receive
		// default settings.
		String[] initializedButNotRegenderedMetadatas = UtilityFunctions.excludeFromArray(initializedMetadataIds, schemaNames);
		for(int i = 0; i < initializedButNotRegenderedMetadatas.length; i++){
			IRPTTimeSeriesMetaData metadata = RPTTimeSeriesElementSpec.getMetaData(initializedButNotRegenderedMetadatas[i]);
			// contains compares with equals, so a metadata missed by several view types is listed
			// once.
			if(!resultProcessedFieldMetadatas.contains(metadata)) resultProcessedFieldMetadatas.add(metadata);
		}


		//register default renderer settings for summary fields metadatas
		if(!RPTTimeSeriesSummaryMetaDataTable.isInitialized()) return; //no summary table is initialized

		// schemaNames now holds the summary schema names, and the exclusion below uses these.
		schemaNames = summaryProvider.getSchemaNames();
		for(int i = 0; i < schemaNames.length; i++){
			ISummaryMetaData metadata = RPTTimeSeriesSummaryMetaDataTable.getInstance().getSummaryMetaData(schemaNames[i]);
			String key = summaryProvider.getRendererSettingsKey(schemaNames[i]);

			if(metadata != null)
				RendererSystem.getInstance().registerFieldsMetaData(key, new RPTFieldsMetaDataRendererSettings(key,
																												metadata.getFieldsMetaData(),
																												true));
			else
				GlobalSystem.getLogFacility().warning().write("Summary renderer settings are specified for non-existent summary metadata \""+schemaNames[i]+"\"");
		}

		//obtain already initialized summary  metadata
		Object[] summarymetadatas = RPTTimeSeriesSummaryMetaDataTable.getInstance().getSummaryMetaDataIdentifiers();
		// Summary identifiers without a configured schema are kept for default registration.
		summarymetadatas = UtilityFunctions.excludeFromArray(summarymetadatas, schemaNames);

		for(int i = 0; i < summarymetadatas.length; i++){
			String identifier = summarymetadatas[i].toString();
			ISummaryMetaData metadata = RPTTimeSeriesSummaryMetaDataTable.getInstance().getSummaryMetaData(identifier);
			if(!resultProcessedSummaryMetadatas.contains(metadata)) resultProcessedSummaryMetadatas.add(metadata);
		}

	}

	/**
	 * Initialize summary metadata for summary table from given provider.
	 */
	protected static void initSummary(IRPTTimeSeriesViewSystemConfigProvider provider){
		// The summary table is set up and filled only when there is a default summary; otherwise
		// the provider's other summary metadata is not registered.
		ISummaryMetaData defaultSummary = provider.getDefaultSummaryMetaData();
		if(defaultSummary != null){
			// On an additional initialization the existing table is reused rather than initialized
			// again.
			if(!RPTTimeSeriesSummaryMetaDataTable.isInitialized()){
				RPTTimeSeriesSummaryMetaDataTable.initialize();
			}
			// The default summary is registered before the indexed ones, which follow in index
			// order.
			RPTTimeSeriesSummaryMetaDataTable.getInstance().registerSummaryMetaData(defaultSummary);
			for(int i = 0; i < provider.getSummaryMetaDataCount(); i++)
				RPTTimeSeriesSummaryMetaDataTable.getInstance().registerSummaryMetaData(provider.getSummaryMetaDataAt(i));
		}

	}

}
