/*
 * Brings up the reporting layer during startup and login, on top of the base application
 * initializer. During login it creates the backend model; initializeAppSystems then configures the
 * RPT system from the bootstrap XML's RPTSystem element, the view system from RPTViewSystem, and
 * the external adapters, runs recovery if a server exists, and registers the RPT frame spec type,
 * in that order. Static fields keep the backend model and the name-sorted domain report managers
 * for other code to read through static getters. Alert reporting is wired by registering field
 * metadata, renderer settings, an element creator, a view spec editor and the alert console's data
 * model, and uninitialize tears down whichever systems are up.
 */
package com.zalrizo.app.report;

import com.zalrizo.app.AbstractAppInitializer;
import com.zalrizo.app.backend.DefaultBackendModel;
import com.zalrizo.app.backend.IBackendModel;
import com.zalrizo.app.report.client.RPTFrameSpecFactory;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.alert.RPTAlertDataModel;
import com.zalrizo.app.report.client.alert.RPTAlertRecordReport;
import com.zalrizo.app.report.client.alert.view.RPTVAlertViewSpecEditor;
import com.zalrizo.recovery.RecoverySystem;
import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.distribution.domain.IRPTDomainReportManager;
import com.zalrizo.report.distribution.system.IRPTDistributedSystemConfigProvider;
import com.zalrizo.report.export.RPTExportTemplateDescriptorRegistry;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.IRPTSystemConfigProvider;
import com.zalrizo.report.system.IRPTSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemDefaultInitializer;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.table.RPTTableMetaData;
import com.zalrizo.report.table.fields.RPTTableRecordValueFieldMetaData;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.RPTViewSystemDefaultInitializer;
import com.zalrizo.report.view.system.external.RPTAdapterRegistrar;
import com.zalrizo.report.view.system.external.xml.RPTXmlAdapterRegistrarConfigProvider;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.view.util.renderers.RPTFieldsMetaDataRendererSettings;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.renderer.RendererSystem;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Concrete subclasses provide the application; the constructor only hands the command-line
 * arguments to the base class.
 */
abstract public class RPTAbstractAppInitializer extends AbstractAppInitializer
{

    public RPTAbstractAppInitializer(String[] cmdLineArgs) throws Exception
    {
        super(cmdLineArgs);
    }

    /**
     * Attribute names read from the RPTSystem and RPTViewSystem elements; system and managers
     * resources are required for RPTSystem, while the fast server and export template resources
     * may be absent.
     */
    protected static final String ELEMENT_FAST_SERVER_CONFIG_RESOURCE = "fastServerConfigResource";
    protected static final String ELEMENT_SYSTEM_CONFIG_RESOURCE = "systemConfigResource";
    protected static final String ELEMENT_MANAGERS_CONFIG_RESOURCE = "managersConfigResource";
    protected static final String ELEMENT_EXPORT_TEMPLATE_DESCRIPTORS_RESOURCE = "exportTemplateDescriptorsResource";

    /**
     * Returns null until initializeWhileLogin has stored the result of createBackendModel.
     */
    public static IBackendModel getBackendModel() {
        return backendModel;
    }

    /**
     * Returns the shared array itself, sorted by manager name, and null when the system provider
     * was not distributed.
     */
    public static IRPTDomainReportManager[] getDomainManagers()
    {
        return domainManagers;
    }
    /**
     * Returns the IFieldsMetaData object of the alerts table report
     * @return The IFieldsMetaData object of the alerts table report
     */
    public static IFieldsMetaData getAlertFieldsMetaData()
    {
        // Works only after registerAlertMetaData has registered metadata under this exact name,
        // which initializeRPTViewSystem does before it builds the renderer schema.
        return MetaDataRegistry.getInstance().getMetaData("Alerts table report fields").getFieldsMetaData();
    }

    /**
     * Overridable factory hook; the default builds a new DefaultBackendModel on every call.
     */
    public IBackendModel createBackendModel() throws Exception
    {
        IBackendModel backendModel;
        backendModel = new DefaultBackendModel();
        return backendModel;
    }


    @Override
    protected void initializeWhileLogin(ILoginActionOutput loginActionOutput) throws Exception
    {
        super.initializeWhileLogin(loginActionOutput);

        // Kept in a static field so getBackendModel can reach it; a later login replaces the
        // stored model.
        backendModel = createBackendModel();
    }
    @Override
    protected void initializeCmdInterpreter(CmdInterpreter pCmdInterpreter)
    {
        super.initializeCmdInterpreter(pCmdInterpreter);

        // RPT commands are added after the base class has registered its own.
        registerRptCommands(pCmdInterpreter);
    }

    protected void registerRptCommands(CmdInterpreter pCmdInterpreter)
    {
        new RPTCmdHandlers(pCmdInterpreter, true);
    }

    /**
     * Initializes the RPT system, the RPT view system and the external adapters,
     * runs recovery if a recovery server is present and registers the RPT frame spec types.
     */
    @Override
    protected void initializeAppSystems(ILoginActionOutput pLoginActionOutput) throws Exception
    {
        super.initializeAppSystems(pLoginActionOutput);

        // The RPT system comes first because the view step registers the alert element factory
        // with RPTSystem; recovery runs only once both systems and the adapters are in place.
        initializeRPTSystem(GlobalSystem.getBootstrapConfigData(), pLoginActionOutput);
        initializeRPTViewSystem(GlobalSystem.getBootstrapConfigData(), pLoginActionOutput);

        initializeExternalAdapters(GlobalSystem.getBootstrapConfigData(), pLoginActionOutput);

        // Recovery of the RPT system is attempted only when a recovery server has been set up.
        if(null!= RecoverySystem.getRecoveryServer()){
            RecoverySystem.getRecoveryServer().recover("RPTSystem");
        }


        initializeRPTViewWorkspaceManager();

    }

    /**
     * This method creates the appropriate {@link IRPTSystemConfigProvider}
     * and initializes {@link RPTSystem} with it.
     */
    protected void initializeRPTSystem(XMLData xmlData, ILoginActionOutput pLoginActionOutput) throws RPTException
    {
        // Returns at once when already initialized, so a repeated call leaves the running system
        // and the stored domain managers untouched.
        if (RPTSystem.isInitialized())
            return;
        pLoginActionOutput.setProgressInformation("Initializing RPT System...");

        // A missing RPTSystem element is a configuration error here, unlike RPTViewSystem, which
        // is optional.
        XMLData rptSystemXmlData = xmlData.getDocumentPart(new XMLDataPathElement("RPTSystem"));
        if (rptSystemXmlData == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound("RPTSystem"));

        String sysConfigResource = rptSystemXmlData.getAttributeStringValue(ELEMENT_SYSTEM_CONFIG_RESOURCE, null);
        if (sysConfigResource == null)
            throw new RPTConfigurationException(new XMLException(ELEMENT_SYSTEM_CONFIG_RESOURCE, "RPTSystem"));
        String managersConfigResource = rptSystemXmlData.getAttributeStringValue(ELEMENT_MANAGERS_CONFIG_RESOURCE, null);
        if (managersConfigResource == null)
            throw new RPTConfigurationException(new XMLException(ELEMENT_MANAGERS_CONFIG_RESOURCE, "RPTSystem"));
        // The fast server resource is optional and is passed on as null when absent.
        String fastServerConfigResource = rptSystemXmlData.getAttributeStringValue(ELEMENT_FAST_SERVER_CONFIG_RESOURCE, null);

        IRPTSystemDefaultInitializerConfigProvider configProvider = new RPTXmlSystemDefaultInitializerConfigProvider(sysConfigResource, managersConfigResource, fastServerConfigResource);
        RPTSystemDefaultInitializer.initialize(configProvider);
        IRPTSystemConfigProvider systemProvider = configProvider.getSystemProvider();
        // Only a distributed provider exposes domain managers; otherwise domainManagers keeps its
        // previous value, null at first.
        if (systemProvider instanceof IRPTDistributedSystemConfigProvider)
        {
            IRPTDistributedSystemConfigProvider distrSysProvider = (IRPTDistributedSystemConfigProvider) systemProvider;
            String[] mgrNames = distrSysProvider.getDomainReportManagerNames();
            // Sorting a copy leaves the provider's array in its order; names {"B", "A"} give
            // domainManagers [manager A, manager B].
            String[] tmpMgrNames = new String[mgrNames.length];
            System.arraycopy(mgrNames, 0, tmpMgrNames, 0, mgrNames.length);
            Arrays.sort(tmpMgrNames);
            domainManagers = new IRPTDomainReportManager[mgrNames.length];
            for (int i = 0; i < tmpMgrNames.length; i++)
            {
                domainManagers[i] = distrSysProvider.getDomainReportManager(tmpMgrNames[i]);
            }
        }

        String exportTemplateDescriptorsResource = rptSystemXmlData.getAttributeStringValue(ELEMENT_EXPORT_TEMPLATE_DESCRIPTORS_RESOURCE, null);
        // The registry is set up from the resource now, and the registered initializer later
        // touches it again on a background thread.
        if (exportTemplateDescriptorsResource != null) {
            RPTExportTemplateDescriptorRegistry.initialize(exportTemplateDescriptorsResource);
            GlobalSystem.registerInitializer(new ExportTemplateDescriptorRegistryInitializer());
        }
    }

    protected void initializeRPTViewSystem(XMLData xmlData, ILoginActionOutput pLoginActionOutput) throws RPTException
    {
        // Returns immediately when already initialized, so alert metadata and the alert element
        // factory are registered once.
        if (RPTViewSystem.isInitialized())
            return;
        pLoginActionOutput.setProgressInformation("Initializing RPT View System...");

        XMLData rptViewSystemXmlData = xmlData.getDocumentPart(new XMLDataPathElement("RPTViewSystem"));
        // With no RPTViewSystem element the method returns quietly, and none of the alert wiring
        // below happens.
        if (rptViewSystemXmlData == null)
            return;

        String sysConfigResource = rptViewSystemXmlData.getAttributeStringValue(ELEMENT_SYSTEM_CONFIG_RESOURCE, null);
        if (sysConfigResource == null)
            throw new RPTConfigurationException(new XMLException(ELEMENT_SYSTEM_CONFIG_RESOURCE, "RPTViewSystem"));

        // Metadata must be registered before the view system initializes and before
        // initAlertRendererSchema reads it back through getAlertFieldsMetaData.
        registerAlertMetaData();
        RPTViewSystemDefaultInitializer.initialize(new RPTXmlViewSystemDefaultInitializerConfigProvider(sysConfigResource));

        //register alert report
        RPTSystem.registerElementFactory(getAlertElementCreator());
        RPTAlertDataModel dataModel = new RPTAlertDataModel();

        RPTViewSystem.registerViewSpecEditor(new RPTVAlertViewSpecEditor());
        initAlertRendererSchema();
        // The console receives the same data model instance created above.
        VAlertConsole.getInstance().setDataModel(dataModel);

    }
     protected static void initAlertRendererSchema()
    {
        // Renderer settings are keyed by the same name the metadata registry uses, so both lookups
        // agree.
        RendererSystem.getInstance().registerFieldsMetaData("Alerts table report fields", new RPTFieldsMetaDataRendererSettings("Alerts table report fields", getAlertFieldsMetaData()));
    }
    protected static void registerAlertMetaData()
    {

             // Each field records its own runtime class name plus an identifier and a value type.
             RPTTableRecordValueFieldMetaData alertTime = new RPTTableRecordValueFieldMetaData();
        alertTime.setClassName(alertTime.getClass().getName());
        alertTime.setIdentifier("Time");
        alertTime.setType(Value.typeUTCTimestamp);

        RPTTableRecordValueFieldMetaData alertName = new RPTTableRecordValueFieldMetaData();
        alertName.setClassName(alertName.getClass().getName());
        alertName.setIdentifier("Name");
        alertName.setType(Value.typeAlphaNumeric);

        RPTTableRecordValueFieldMetaData alertDescr = new RPTTableRecordValueFieldMetaData();
        alertDescr.setClassName(alertDescr.getClass().getName());
        alertDescr.setIdentifier("Description");
        alertDescr.setType(Value.typeAlphaNumeric);

        RPTTableRecordValueFieldMetaData isDismissed = new RPTTableRecordValueFieldMetaData();
        isDismissed.setClassName(isDismissed.getClass().getName());
        isDismissed.setIdentifier("IsDismissed");
        isDismissed.setType(Value.typeBoolean);


        BaseFieldsMetaData defaultFieldsMetaData = new BaseFieldsMetaData();
        defaultFieldsMetaData.setName("Alerts table report fields");
        defaultFieldsMetaData.addFieldMetaData(alertTime);
        defaultFieldsMetaData.addFieldMetaData(alertName);
        defaultFieldsMetaData.addFieldMetaData(alertDescr);


        // alert table meta data to create alert report
        RPTTableMetaData defaultTableMetaData = new RPTTableMetaData("Alerts table report fields", defaultFieldsMetaData);


        defaultFieldsMetaData.setName("Alerts table report fields");
        defaultFieldsMetaData.addFieldMetaData(alertTime);
        defaultFieldsMetaData.addFieldMetaData(alertName);
        defaultFieldsMetaData.addFieldMetaData(alertDescr);
        defaultFieldsMetaData.addFieldMetaData(isDismissed);

        // Registration under "Alerts table report fields" is what makes getAlertFieldsMetaData and
        // initAlertRendererSchema work.
        MetaDataRegistry.getInstance().registerMetaData(defaultTableMetaData);
    }
    /**
     * Single shared creator that maps record report specs to alert record reports; it is
     * registered with RPTSystem as the alert element factory.
     */
    public static IRPTElementCreator AlertElementCreator_ = new RPTAbstractElementCreator()
    {

        public Class getElementClass()
        {
            return RPTAlertRecordReport.class;
        }

        public Class getElementSpecClass()
        {
            return RPTRecordReportSpec.class;
        }

        public IRPTElement createReportElement(IRPTElementSpec pRPTElementSpec) throws RPTReportCreationException
        {
            // The spec is cast without a check, so a spec of another class fails with
            // ClassCastException.
            return new RPTAlertRecordReport((RPTRecordReportSpec) pRPTElementSpec);
        }
    };
    protected static  IRPTElementCreator getAlertElementCreator(){
        return   AlertElementCreator_;
    }
    protected void initializeRPTViewWorkspaceManager()
    {
        // Register RPT specific types of FrameSpecs with RPTFrameSpecFactory
        RPTFrameSpecFactory.getInstance().registerFrameSpecType("RPT", RPTPersistableFrameSpec.class);
    }


    // Override this method or set the "adaptersConfigResource" attribute of the RPTSystem element to configure external adapters
    protected void initializeExternalAdapters(XMLData pStartupXmlData, ILoginActionOutput pLoginActionOutput) throws RPTException
    {
        // Progress text is shown even when no adapters end up configured.
        pLoginActionOutput.setProgressInformation("Initializing External Adapters...");

        XMLData rptSystemXmlData = pStartupXmlData.getDocumentPart("RPTSystem", false);
        if (rptSystemXmlData != null)
        {
            // The attribute wins; only when it is absent is each AdaptersConfig child's resource
            // initialized, one after another in iteration order.
            String configResource = rptSystemXmlData.getAttributeStringValue("adaptersConfigResource", null);
            if (configResource != null)
            {
            RPTAdapterRegistrar.initialize(new RPTXmlAdapterRegistrarConfigProvider(configResource));
            }
            else
            {
            Iterator it = rptSystemXmlData.getDocumentPartsByTagName("AdaptersConfig");
            while (it.hasNext())
            {
                XMLData adaptersConfigXmlData = (XMLData) it.next();
                RPTAdapterRegistrar.initialize(new RPTXmlAdapterRegistrarConfigProvider(adaptersConfigXmlData.getAttributeStringValue("resource")));
            }
            }
        }
    }

    @Override
    protected void uninitialize()
    {
        // The base class is torn down first, then the RPT system, then the view system, each only
        // if it reports being initialized.
        super.uninitialize();

        if (RPTSystem.isInitialized())
        {
            RPTSystem.uninitialize();
        }
        if (RPTViewSystem.isInitialized())
        {
            RPTViewSystem.uninitialize();
        }
    }

    /**
     * Lets GlobalSystem trigger loading of the export template registry without blocking the
     * calling thread.
     */
    private static class ExportTemplateDescriptorRegistryInitializer implements IInitializer, Runnable {

        public void initialize() {
            // Starting a new thread means each initialize call loads in the background; run only
            // touches getInstance.
            new Thread(this, "ExportTemplateDescriptorRegistryInitializer").start();
        }

        @Override
        public void run() {
            RPTExportTemplateDescriptorRegistry.getInstance();
        }
    }

    /**
     * Static state shared by all instances and read through the static getters above.
     */
    private static IRPTDomainReportManager[] domainManagers;
    private static IBackendModel backendModel;
}
