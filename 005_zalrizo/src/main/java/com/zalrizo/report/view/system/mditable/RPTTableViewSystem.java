/*
 * Sets up the table view library through a static initialized flag that guards the overloaded
 * initialize methods. With a table config provider, a run registers chart point metadata for every
 * IRPTTableMetaData in the metadata registry. It then registers summary metadata, renderer
 * schemas, context providers and finally each element view type's installer. Without such a
 * provider, only the shared closing steps run. Every accepted run ends by adding all table field
 * ids to the identifier presentation registry, loading filter presets for each table metadata and
 * setting the flag. A provider marked for additional initialization may repeat the run after the
 * first one.
 */
package com.zalrizo.report.view.system.mditable;

import com.zalrizo.report.mditable.view.table.RPTTableSummaryMetaDataTable;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.edit.view.RPTPermissionedTableStateQueryEditor;
import com.zalrizo.report.table.edit.view.RPTTableStateQueryEditor;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.report.view.util.presets.RPTPresetManager;
import com.zalrizo.report.view.util.presets.xml.RPTXmlPresetManager;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.RPTFieldsMetaDataRendererSettings;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.renderer.RendererSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Introduces the service of {@link com.zalrizo.report.mditable.view.RPTTableView} library to the system
 */
public class RPTTableViewSystem {
    
    /**
     * Set only at the end of a completed initialize run and cleared by uninitialize; an exception
     * part way through leaves it false.
     */
    private static boolean initialized = false;
    
    protected RPTTableViewSystem() {
        super();
    }
    
    /**
     * Same as passing no provider, so only presentations and filter presets are set up.
     */
    public static void initialize() throws RPTViewConfigurationException {
        initialize((IRPTElementViewSystemConfigProvider) null);
    }
    
    public static void initialize(IRPTElementViewSystemConfigProvider configProvider) throws RPTViewConfigurationException {
        // A null provider, or one that is not an IRPTTableViewSystemConfigProvider, becomes null
        // because instanceof is false for both; the run then skips all provider-driven steps.
        initialize((configProvider instanceof IRPTTableViewSystemConfigProvider) ? (IRPTTableViewSystemConfigProvider) configProvider
            : null);
    }
    
    public static void initialize(IRPTTableViewSystemConfigProvider configProvider) throws RPTViewConfigurationException {
        // Initialized with a null or non-additional provider throws "Already initialized". Not
        // initialized with an additional provider throws the other message. Not initialized with
        // null or a plain provider continues, and so does initialized with an additional provider.
        // For example, a second call to initialize() with no argument always throws.
        if (isInitialized() && ((configProvider == null) || !configProvider.isAdditionalInitialization())) {
            throw new IllegalStateException("Already initialized");
        } else if (!isInitialized() && (configProvider != null) && configProvider.isAdditionalInitialization()) {
            throw new IllegalStateException("Should be initialized before additional initialization");
        }
        
        if (configProvider != null) {
            // Each table metadata gets a chart point metadata built from its identifier and its
            // fields metadata.
            IRPTTableMetaData[] rptTableMetaDatas = (IRPTTableMetaData[]) MetaDataRegistry.getInstance()
                .getAllMetaDatasByClass(IRPTTableMetaData.class);
            for (int i = 0; i < rptTableMetaDatas.length; ++i) {
                ChartPointMetaDataTable.getInstance().registerChartPointMetaData(
                    new ChartPointMetaData(rptTableMetaDatas[i].getIdentifier(), rptTableMetaDatas[i]
                        .getFieldsMetaData()));
            }
            
            // initSummary comes before initDefaultRendererSchemas because the latter handles
            // summary schemas only when the summary metadata table is initialized, and initSummary
            // creates that table when a default summary is given. Installers run last, after all
            // metadata and context providers are registered.
            initSummary(configProvider);
            initDefaultRendererSchemas(configProvider);
            registerContextProviders(configProvider);
            runInstallers(configProvider);
        }
        
        // These two steps run on every accepted call, additional ones included, so presets are
        // loaded again for each table metadata on a repeated run.
        initPresentations();
        initFilterPresets();
        initialized = true;
    }
    
    public static void uninitialize() {
        // Only clears the flag; this method removes nothing that earlier runs registered.
        initialized = false;
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Collects fallback schemas from every element view type into two maps, then registers each
     * collected key once with RendererSystem after the loop. Entries from the second map get the
     * summary flag set to true.
     */
    protected static void initDefaultRendererSchemas(IRPTTableViewSystemConfigProvider configProvider)
        throws RPTViewConfigurationException {
        // Keys are metadata identifier strings; values are the fields metadata used to build that
        // key's renderer settings.
        Map additinalRendererSchemas = new HashMap(); // [key:String => schema:IFieldsMetaData]
        Map additinalSummaryRendererSchemas = new HashMap(); // [key:String => schema:IFieldsMetaData]
        
        String[] elementViewTypes = configProvider.getElementViewTypes();
        for (int i = 0; i < elementViewTypes.length; ++i) {
            registerDefaultRendererSchemas(elementViewTypes[i], configProvider
                .getFormatDefaultsConfigProvider(elementViewTypes[i]), configProvider
                .getSummaryFormatDefaultsConfigProvider(elementViewTypes[i]), additinalRendererSchemas,
                additinalSummaryRendererSchemas);
        }
        
        for (Iterator iter = additinalRendererSchemas.entrySet().iterator(); iter.hasNext();) {
            Entry entry = (Entry) iter.next();
            RendererSystem.getInstance().registerFieldsMetaData((String) entry.getKey(),
                new RPTFieldsMetaDataRendererSettings((String) entry.getKey(), (IFieldsMetaData) entry.getValue()));
        }
        
        for (Iterator iter = additinalSummaryRendererSchemas.entrySet().iterator(); iter.hasNext();) {
            Entry entry = (Entry) iter.next();
            RendererSystem.getInstance().registerFieldsMetaData(
                (String) entry.getKey(),
                new RPTFieldsMetaDataRendererSettings((String) entry.getKey(), (IFieldsMetaData) entry.getValue(),
                    true));
        }
    }
    
    /**
     * Handles one element view type. It registers renderer settings for every schema the format
     * provider names. When that provider is not explicit, it adds the remaining table metadata to
     * the shared fallback map. It then does the same for summary schemas if the summary table
     * exists.
     */
    protected static void registerDefaultRendererSchemas(String rendererUsage,
        IRPTFormatDefaultsConfigProvider formatDefaultsConfigProvider,
        IRPTFormatDefaultsConfigProvider summaryFormatDefaultsConfigProvider,
        Map<String, IFieldsMetaData> additinalRendererSchemas, Map<String, IFieldsMetaData> additinalSummaryRendererSchemas)
        throws RPTViewConfigurationException {
        String[] metaDataIds = formatDefaultsConfigProvider.getSchemaNames();
        for (int i = 0; i < metaDataIds.length; ++i) {
            IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataIds[i]);
            // The settings are registered under the key supplied by the provider, which is fetched
            // separately from the metadata id.
            String rendererSettingsKey = formatDefaultsConfigProvider.getRendererSettingsKey(metaDataIds[i]);
            
            if (metaData != null) {
                RendererSystem.getInstance().registerFieldsMetaData(
                    rendererSettingsKey,
                    new RPTFieldsMetaDataRendererSettings(rendererSettingsKey, metaData.getFieldsMetaData()));
            } else {
                // An unknown schema name is logged as a warning and skipped; initialization goes
                // on.
                GlobalSystem.getLogFacility().warning().write(
                    "Renderer settings are specified for non-existent metadata \"" + metaDataIds[i] + "\"");
            }
        }
        
        // With non-explicit configuration, table metadata not named in the schema list still get
        // default settings, keyed by their own identifier string.
        if (!formatDefaultsConfigProvider.isExplicitConfiguration()) {
            IRPTTableMetaData[] rptTableMetaDatas = (IRPTTableMetaData[]) MetaDataRegistry.getInstance()
                .getAllMetaDatasByClass(IRPTTableMetaData.class);
            String[] rptTableMetaDataIds = new String[rptTableMetaDatas.length];
            for (int i = 0; i < rptTableMetaDatas.length; ++i) {
                // Identifiers are turned into strings so they can be matched against the
                // configured schema names.
                rptTableMetaDataIds[i] = rptTableMetaDatas[i].getIdentifier().toString();
            }
            String[] nonSpecifiedTableMetaDataIds = UtilityFunctions.excludeFromArray(rptTableMetaDataIds,
                metaDataIds);
            for (int i = 0; i < nonSpecifiedTableMetaDataIds.length; ++i) {
                IRPTTableMetaData metaData = (IRPTTableMetaData) MetaDataRegistry.getInstance().getMetaData(
                    nonSpecifiedTableMetaDataIds[i]);
                
                if (!additinalRendererSchemas.containsKey(metaData.getIdentifier())) {
                    additinalRendererSchemas.put(metaData.getIdentifier().toString(), metaData.getFieldsMetaData());
                }
            }
        }
        
        // Summary schemas are handled only when the summary metadata table exists; otherwise the
        // summary provider is never consulted.
        if (RPTTableSummaryMetaDataTable.isInitialized()) {
            String[] summaryMetaDataIds = summaryFormatDefaultsConfigProvider.getSchemaNames();
            for (int i = 0; i < summaryMetaDataIds.length; ++i) {
                ISummaryMetaData summaryMetaData = RPTTableSummaryMetaDataTable.getInstance().getSummaryMetaData(
                    summaryMetaDataIds[i]);
                String rendererSettingsKey = summaryFormatDefaultsConfigProvider
                    .getRendererSettingsKey(summaryMetaDataIds[i]);
                
                // Summary settings use the merged fields, so alternate fields are included, and
                // the trailing true marks them as summary settings.
                if (summaryMetaData != null) {
                    RendererSystem.getInstance().registerFieldsMetaData(
                        rendererSettingsKey,
                        new RPTFieldsMetaDataRendererSettings(rendererSettingsKey,
                            getMergedFieldsMetaData(summaryMetaData), true));
                } else {
                    GlobalSystem.getLogFacility().warning().write(
                        "Summary renderer settings are specified for non-existent summary metadata \""
                            + summaryMetaDataIds[i] + "\"");
                }
            }
            
            // Applies the same fallback rule as for tables, to the summary identifiers held by the
            // summary table.
            if (!summaryFormatDefaultsConfigProvider.isExplicitConfiguration()) {
                Object[] summaryNonSpecifiedTableMetaDataIds = UtilityFunctions.excludeFromArray(
                    RPTTableSummaryMetaDataTable.getInstance().getSummaryMetaDataIdentifiers(), summaryMetaDataIds);
                for (int i = 0; i < summaryNonSpecifiedTableMetaDataIds.length; ++i) {
                    String identifier = summaryNonSpecifiedTableMetaDataIds[i].toString();
                    ISummaryMetaData metaData = RPTTableSummaryMetaDataTable.getInstance().getSummaryMetaData(
                        identifier);
                    if (!additinalSummaryRendererSchemas.containsKey(metaData.getIdentifier())) {
                        additinalSummaryRendererSchemas.put(metaData.getIdentifier().toString(),
                            getMergedFieldsMetaData(metaData));
                    }
                }
            }
        }
    }
    
    /**
     * Returns the summary's own fields metadata when it has no alternates. Otherwise it builds a
     * BaseFieldsMetaData from it and adds each alternate field whose identifier is not yet
     * present, so the first occurrence wins. Example: base fields x, y with alternates [y, z] and
     * [z, w] give the fields x, y, z, w.
     */
    private static IFieldsMetaData getMergedFieldsMetaData(ISummaryMetaData summaryMetaData) {
        IFieldsMetaData fieldsMetaData = summaryMetaData.getFieldsMetaData();
        IFieldsMetaData[] alternateMetaDatas = summaryMetaData.getAlternateFieldMetaDatas();
        if ((alternateMetaDatas != null) && (alternateMetaDatas.length > 0)) {
            fieldsMetaData = new BaseFieldsMetaData(fieldsMetaData);
            
            for (IFieldsMetaData moreFields : alternateMetaDatas) {
                for (IFieldMetaData field : moreFields.getAllFieldMetaDatas()) {
                    if (!fieldsMetaData.fieldExists(field.getIdentifier())) {
                        ((BaseFieldsMetaData) fieldsMetaData).addFieldMetaData(field);
                    }
                }
            }
        }
        
        return fieldsMetaData;
    }
    
    /**
     * Not called by initialize; registers the plain and the permissioned table state query editors
     * when invoked on its own.
     */
    public static void install() {
        RPTViewSystem.registerQueryEditor(new RPTTableStateQueryEditor());
        RPTViewSystem.registerQueryEditor(new RPTPermissionedTableStateQueryEditor());
    }
    
    /**
     * Runs installers in the order getElementViewTypes returns the types; each type needs an
     * installer from the provider, since the result is used directly.
     */
    protected static void runInstallers(IRPTTableViewSystemConfigProvider configProvider) {
        String[] elementViewTypes = configProvider.getElementViewTypes();
        for (int i = 0; i < elementViewTypes.length; ++i) {
            configProvider.getElementViewInstaller(elementViewTypes[i].toString()).install();
        }
    }
    
    /**
     * Registers the provider's default summary, creating the summary table first if needed. It
     * then checks and registers each further summary metadata in index order, re-reading the count
     * on every pass.
     */
    protected static void initSummary(IRPTTableViewSystemConfigProvider configProvider) {
        ISummaryMetaData defaultSummary = configProvider.getDefaultSummaryMetaData();
        if (defaultSummary != null) {
            if (!RPTTableSummaryMetaDataTable.isInitialized()) {
                RPTTableSummaryMetaDataTable.initialize();
            }
            RPTTableSummaryMetaDataTable.getInstance().registerSummaryMetaData(defaultSummary);
        }
        for (int i = 0; i < configProvider.getSummaryMetaDataCount(); ++i) {
            ISummaryMetaData metaData = configProvider.getSummaryMetaDataAt(i);
            
            // Each summary is checked for invalid fields before it is registered.
            RPTVUtilityFunctions.checkInvalidSummaryFields(metaData);
            
            RPTTableSummaryMetaDataTable.getInstance().registerSummaryMetaData(metaData);
        }
    }
    
    /**
     * Registers all table fields with the identifier presentation registry.
     */
    protected static void initPresentations() {
        IRPTTableMetaData[] rptMetaDataTables = (IRPTTableMetaData[]) MetaDataRegistry.getInstance()
            .getAllMetaDatasByClass(IRPTTableMetaData.class);
        for (int i = 0; i < rptMetaDataTables.length; ++i) {
            Object[] fieldIds = rptMetaDataTables[i].getFieldsMetaData().getAllFieldIds();
            for (int fieldIndex = 0; fieldIndex < fieldIds.length; ++fieldIndex) {
                IdentifierPresentationRegistry.getInstance().addIdentifier(fieldIds[fieldIndex]);
            }
        }
    }
    
    /**
     * Creates the XML-backed preset manager only if none is initialized yet, so a manager set up
     * earlier is kept, then loads presets for each table metadata identifier.
     */
    protected static void initFilterPresets() {
        if (!RPTPresetManager.isInitialized()) {
            RPTPresetManager.initialize(new RPTXmlPresetManager());
        }
        
        IMetaData[] rptMetaDataTables = MetaDataRegistry.getInstance()
            .getAllMetaDatasByClass(IRPTTableMetaData.class);
        for (int i = 0; i < rptMetaDataTables.length; ++i) {
            RPTPresetManager.getInstance().loadPresets(rptMetaDataTables[i].getIdentifier());
        }
    }
    
    /**
     * Context providers are registered in index order, with the count re-read on each pass.
     */
    protected static void registerContextProviders(IRPTTableViewSystemConfigProvider configProvider) {
        for (int i = 0; i < configProvider.getContextProviderCount(); ++i) {
            RPTContextProviderRegistry.getInstance().registerContextProvider(configProvider.getContextProviderAt(i));
        }
    }
}
