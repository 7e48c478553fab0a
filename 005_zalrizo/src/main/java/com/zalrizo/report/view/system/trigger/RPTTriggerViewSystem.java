/*
 * Sets up the trigger part of the report view system from a config provider, once until
 * uninitialize clears the flag. initialize fills the trigger summary metadata table first. It then
 * registers renderer settings for each element view type's fields metadata and summary metadata,
 * associating each view type and schema with a settings key. Last, it registers the context
 * providers. Metadata that no configured schema names is gathered across all view types and
 * registered afterwards under its own name, so a name already taken raises a configuration
 * exception. install separately registers the trigger view creator, XML spec converter and spec
 * editors with RPTViewSystem.
 */
package com.zalrizo.report.view.system.trigger;

import com.zalrizo.report.trigger.delta.table.edit.view.RPTVDeltaTableTriggerSpecEditor;
import com.zalrizo.report.trigger.delta.tree.edit.view.RPTVDeltaTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerGroupSpecEditor;
import com.zalrizo.report.trigger.edit.view.RPTVTriggerViewSpecEditor;
import com.zalrizo.report.trigger.falsetotrue.table.edit.view.RPTVFalseToTrueTableTriggerSpecEditor;
import com.zalrizo.report.trigger.falsetotrue.tree.edit.view.RPTVFalseToTrueTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.stateless.table.edit.view.RPTVStatelessTableTriggerSpecEditor;
import com.zalrizo.report.trigger.stateless.tree.edit.view.RPTVStatelessTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.timer.edit.view.RPTVTimerTriggerSpecEditor;
import com.zalrizo.report.trigger.view.RPTTriggerSummaryMetaDataTable;
import com.zalrizo.report.trigger.view.RPTTriggerView;
import com.zalrizo.report.trigger.view.xml.RPTXmlTriggerViewSpecToStringConverter;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.RPTFieldsMetaDataRendererSettings;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.renderer.RendererSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Static-only holder whose own state is the single static flag; the private constructor blocks
 * instances.
 */
public class RPTTriggerViewSystem {

    private RPTTriggerViewSystem() {}

    /**
     * getMethod returns only public methods and invoke is called with a null target, so each view
     * spec class must declare this as a public static method with no arguments.
     */
    protected final static String METHOD_GET_FIELDS_METADATA = "getFieldsMetaData";

    /**
     * Set only by initialize and cleared only by uninitialize; shared by every caller of this
     * class.
     */
    private static boolean IsInitialized_ = false;


    // ************************************************************************
    // ***** Initialization. **************************************************
    // ************************************************************************

    public static void intitialize() throws RPTViewConfigurationException {
        // A null literal resolves to the most specific overload,
        // initialize(IRPTTriggerViewSystemConfigProvider), so this only marks the system
        // initialized and still throws if it already is.
        initialize(null);
    }

    public static void initialize(IRPTElementViewSystemConfigProvider configProvider) throws
            RPTViewConfigurationException {
        // Providers that are not trigger providers are passed on as null, so they only set the
        // flag; the typed null keeps the call bound to the trigger overload instead of this one.
        initialize(configProvider instanceof IRPTTriggerViewSystemConfigProvider ?
                   (IRPTTriggerViewSystemConfigProvider)configProvider :
                   (IRPTTriggerViewSystemConfigProvider)null);
    }

    public static void initialize(IRPTTriggerViewSystemConfigProvider configProvider) throws
            RPTViewConfigurationException {

        // A second call without uninitialize in between fails before any registration runs.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        // With a null provider the three steps are skipped. initSummary must run first because
        // registerDefaultRendererSchemas looks up summary metadata in
        // RPTTriggerSummaryMetaDataTable. An exception from any step leaves the flag false, and
        // registrations already made are not undone here.
        if (configProvider != null) {
            initSummary(configProvider);
            initDefaultRendererSchemas(configProvider);
            registerContextProviders(configProvider);
        }
        IsInitialized_ = true;
    }

    /**
     * Clears only the flag so initialize can run again; nothing is removed from the registries.
     */
    public static void uninitialize() {
        IsInitialized_ = false;
    }

    public static boolean isInitialized() {
        return IsInitialized_;
    }

    /**
     * Runs registerDefaultRendererSchemas for each element view type, which fills the two lists
     * with metadata left without a configured schema, then registers each listed item once, keyed
     * by its name or summary identifier.
     */
    protected static void initDefaultRendererSchemas(IRPTTriggerViewSystemConfigProvider
                                                  configProvider) throws RPTViewConfigurationException {
        ArrayList untouchedMetaDatas = new ArrayList();
        ArrayList untouchedSummaryMetaDatas = new ArrayList();
        String[] elementViewTypes = configProvider.getElementViewTypes();
        for (int i = 0; i < elementViewTypes.length; i++) {
            registerDefaultRendererSchemas(elementViewTypes[i],
                                           configProvider.
                                           getFormatDefaultsConfigProvider(
                                                   elementViewTypes[i]),
                                           configProvider.
                                           getSummaryFormatDefaultsConfigProvider(
                                                   elementViewTypes[i]),
                                           untouchedMetaDatas,
                                           untouchedSummaryMetaDatas);
        }
        for (int i = 0; i < untouchedMetaDatas.size(); i++) {
            // An entry that is not IFieldsMetaData, null included, fails the instanceof and is
            // skipped.
            IFieldsMetaData md = (IFieldsMetaData)(untouchedMetaDatas.get(i) instanceof IFieldsMetaData ?
                                                 untouchedMetaDatas.
                                                 get(i) : null);
            if (md != null) {
                // A name already registered, for example a configured settings key equal to this
                // metadata name registered earlier in this run, stops initialization with a
                // duplicate-key exception.
                if (!RendererSystem.getInstance().
                        isRegisteredFieldsMetaDataRendererSettings(md.getName())) {
                    RendererSystem.getInstance().registerFieldsMetaData(md.getName(),
                            new RPTFieldsMetaDataRendererSettings(md.getName(), md));
                } else {
                    throw RPTViewConfigurationException.
                            createRendererSettingsKeyIsDuplicated(md.getName());
                }
            }
        }
        for (int i = 0; i < untouchedSummaryMetaDatas.size(); i++) {
            ISummaryMetaData smd = (ISummaryMetaData)(untouchedSummaryMetaDatas.
                    get(
                    i) instanceof ISummaryMetaData ?
                    untouchedSummaryMetaDatas.get(i) : null);
            if (smd != null) {
                if (!RendererSystem.getInstance().
                        isRegisteredFieldsMetaDataRendererSettings(smd.
                        getIdentifier().toString())) {
                    // Summary metadata is keyed by its identifier's string form and built with the
                    // extra true argument, the same way configured summary schemas are registered
                    // in registerDefaultRendererSchemas.
                    RendererSystem.getInstance().registerFieldsMetaData(
                            smd.getIdentifier().toString(),
                            new RPTFieldsMetaDataRendererSettings(smd.
                            getIdentifier().toString(), smd.getFieldsMetaData(),
                            true));
                } else {
                    throw RPTViewConfigurationException.
                            createRendererSettingsKeyIsDuplicated(smd.
                            getIdentifier().toString());
                }
            }
        }
    }

    /**
     * Handles one element view type. It registers configured field and summary renderer settings
     * and associates each schema with a settings key. It appends to the two lists any metadata no
     * configured schema names, skipping entries already present.
     */
    protected static void registerDefaultRendererSchemas(String elementViewType,
            IRPTFormatDefaultsConfigProvider formatDefaultsConfigProvider,
            IRPTFormatDefaultsConfigProvider summaryFormatDefaultsConfigProvider,
            ArrayList untouchedMetaDatas,
            ArrayList untouchedSummaryMetaDatas) throws
            RPTViewConfigurationException {
        Class viewSpecClass = RPTViewTypeRegistry.getInstance().getViewSpecClass(
                elementViewType);
        String v_mi_key = null;
        IFieldsMetaData fmd = null;
        // getFieldsMetaData is called statically through reflection; on a reflection failure the
        // stack trace is printed, fmd and v_mi_key stay null, and processing goes on.
        try {
            Method method = viewSpecClass.getMethod(
                    METHOD_GET_FIELDS_METADATA, (Class[]) null);
            fmd = (IFieldsMetaData)method.invoke(null);
            v_mi_key = fmd.getName();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        String v_schemaNames[] = formatDefaultsConfigProvider.getSchemaNames();
        // Example: metadata named M with schemas [M, X] registers M's settings under the
        // provider's key for M and logs a warning for X; with schemas [X], only the warning is
        // logged and M goes to the default path below.
        for (int i = 0; i < v_schemaNames.length; i++) {
            if (v_schemaNames[i].equals(v_mi_key)) {
                String v_fmd_key = formatDefaultsConfigProvider.
                        getRendererSettingsKey(v_schemaNames[i]);
                RendererSystem.getInstance().registerFieldsMetaData(
                        v_fmd_key,
                        new RPTFieldsMetaDataRendererSettings(v_fmd_key, fmd));
                // A false result from the associator is treated as a duplicate key and aborts
                // initialization.
                if (!RPTRendererSettingsKeyAssociator.getInstance().
                    associateRendererSettingsKey(
                        elementViewType, v_schemaNames[i], v_fmd_key)) {
                    throw RPTViewConfigurationException.
                        createRendererSettingsKeyIsDuplicated(v_fmd_key);
                }
            } else {
                GlobalSystem.getLogFacility().warning().write(
                    "Renderer settings are specified for non-existent metadata \"" +
                    v_schemaNames[i] + "\"");
            }
        }

        // When no schema names the metadata, the view type is associated with the metadata's own
        // name as key. The metadata is queued once for registration after all view types are
        // processed, since several view types may share it.
        if (UtilityFunctions.indexOfInArray(v_mi_key, v_schemaNames) == -1) {
            RPTRendererSettingsKeyAssociator.getInstance().
                associateRendererSettingsKey(
                    elementViewType, v_mi_key, v_mi_key);
            if (!untouchedMetaDatas.contains(fmd)) {
                untouchedMetaDatas.add(fmd);
            }
        }

        // v_schemaNames now holds the summary schema names, which the exclusion further down
        // relies on.
        v_schemaNames = summaryFormatDefaultsConfigProvider.getSchemaNames();

        for (int i = 0; i < v_schemaNames.length; i++) {
            // A summary schema missing from the table only logs a warning, but its association is
            // still attempted and a false result throws.
            ISummaryMetaData smd = RPTTriggerSummaryMetaDataTable.getInstance().
                                   getSummaryMetaData(v_schemaNames[i]);
            String v_fmd_key = summaryFormatDefaultsConfigProvider.
                               getRendererSettingsKey(v_schemaNames[i]);
            if (smd != null) {
                RendererSystem.getInstance().registerFieldsMetaData(v_fmd_key,
                        new RPTFieldsMetaDataRendererSettings(v_fmd_key,
                        smd.getFieldsMetaData(), true));
            } else {
                GlobalSystem.getLogFacility().warning().write(
                    "Summary renderer settings are specified for non-existent summary metadata \"" +
                    v_schemaNames[i] + "\"");
            }
            if (!RPTRendererSettingsKeyAssociator.getInstance().
                associateSummaryRendererSettingsKey(
                    elementViewType, v_schemaNames[i], v_fmd_key)) {
                throw RPTViewConfigurationException.
                    createRendererSettingsKeyIsDuplicated(v_fmd_key);
            }

        }

        // Summary metadata that no summary schema names is associated under its own identifier and
        // queued once, as with fields metadata. When initSummary had no default summary metadata
        // the table is not initialized, so this is skipped.
        if (RPTTriggerSummaryMetaDataTable.isInitialized()) {
            Object[] v_smdnames = RPTTriggerSummaryMetaDataTable.getInstance().
                                  getSummaryMetaDataIdentifiers();
            v_smdnames = UtilityFunctions.excludeFromArray(v_smdnames, v_schemaNames);
            for (int i = 0; i < v_smdnames.length; i++) {
                String v_smdname = v_smdnames[i].toString();
                RPTRendererSettingsKeyAssociator.getInstance().
                    associateSummaryRendererSettingsKey(
                        elementViewType, v_smdname, v_smdname);
                ISummaryMetaData smd = RPTTriggerSummaryMetaDataTable.getInstance().
                                       getSummaryMetaData(v_smdname);
                if (!untouchedSummaryMetaDatas.contains(smd)) {
                    untouchedSummaryMetaDatas.add(smd);
                }
            }
        }
    }


    // ************************************************************************
    // ***** Registrations. ***************************************************
    // ************************************************************************
    public static void install() {

        // Registers the creator, converter and editors without checking or setting the
        // initialization flag, so it does not depend on initialize.
        RPTViewSystem.registerViewCreator(RPTTriggerView.
                                          getDefaultTriggerViewCreator());
        RPTViewSystem.registerViewSpecConverter(new
                RPTXmlTriggerViewSpecToStringConverter());
        RPTViewSystem.registerViewSpecEditor(new RPTVTriggerViewSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVFalseToTrueTableTriggerSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVFalseToTrueTreeTriggerSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVStatelessTableTriggerSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVStatelessTreeTriggerSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVTriggerGroupSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVTimerTriggerSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVDeltaTableTriggerSpecEditor());
        RPTViewSystem.registerElementSpecEditor(new RPTVDeltaTreeTriggerSpecEditor());
    }

    protected static void initSummary(IRPTTriggerViewSystemConfigProvider configProvider) {
        // Only a non-null default initializes the summary table. The default is registered first,
        // then entries 0 to getSummaryMetaDataCount() minus one; with a null default the other
        // summary metadata is ignored.
        ISummaryMetaData defaultSMD = configProvider.getDefaultSummaryMetaData();
        if (defaultSMD != null) {
            RPTTriggerSummaryMetaDataTable.initialize();
            RPTTriggerSummaryMetaDataTable.getInstance().registerSummaryMetaData(
                    defaultSMD);
            for (int i = 0; i < configProvider.getSummaryMetaDataCount(); i++) {
                RPTTriggerSummaryMetaDataTable.getInstance().registerSummaryMetaData(
                        configProvider.getSummaryMetaDataAt(i));
            }
        }
    }

    /** Registers the specified context providers in the global context provider registry.
     * @param contextProviderProvider IRPTTriggerViewSystemConfigProvider
     */
    protected static void registerContextProviders(IRPTTriggerViewSystemConfigProvider
                                                   contextProviderProvider) {
        // The count is read on each pass, and providers are registered in index order.
        for (int i = 0; i < contextProviderProvider.getContextProviderCount();
             i++) {
            RPTContextProviderRegistry.getInstance().registerContextProvider(
                    contextProviderProvider.getContextProviderAt(i));
        }
    }

}
