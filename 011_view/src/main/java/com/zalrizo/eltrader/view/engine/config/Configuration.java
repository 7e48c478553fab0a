package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configelement.OrderManager;
import com.zalrizo.util.configelement.PropertiesOrderManager;
import com.zalrizo.util.configelement.SubElementsOrderManager;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.DefaultMessageCollector;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Holds the engine network, system and processes trees plus a snapshot of each taken at load or
 * save; isChanged compares against the snapshots, and arrange uses them to keep the earlier
 * element order.
 */
class Configuration implements IDefaultConfigDataProvider {

    private static final String CONNECTION_RESOURCE_FORMAT = "Connection_{0}.xml";

    protected ConfigElement system_ = null;

    protected ConfigElement processes_ = null;

    protected ConfigElement prevEngineNetwork_ = null;

    protected ConfigElement prevSystem_ = null;

    protected ConfigElement prevProcesses_ = null;

    protected JComponent parentFrame_;

    /**
     * True once a file is loaded: the connections are stored inline in the engine network file.
     */
    protected boolean isOldConnectionListFormatUsed_ = false;

    private ConfigElement engineNetwork_;
    /**
     * Copy of the ConnectionList without Include and Exclude tags; on save it replaces the engine
     * network's connection entries.
     */
    private ConfigElement connectionList_;


    /**
     * Start from empty trees and snapshot them, so a new configuration reports itself unchanged.
     */
    public Configuration(JComponent parentFrame) {
        createEmptyConfiguration();
        prevEngineNetwork_ = engineNetwork_.clone();
        prevSystem_ = system_.clone();
        prevProcesses_ = processes_.clone();

        parentFrame_ = parentFrame;
    }

    public Configuration(String fileName, JComponent parentFrame) {
        this(parentFrame);
        load(fileName);
    }

    protected void createEmptyConfiguration() {
        setEngineNetworkElement(createEmptyEngineNetwork());
        system_ = createEmptySystem();
        processes_ = createEmptyProcesses();
    }

    /**
     * Each of the three files loads on its own: a failed one becomes an empty tree and its error
     * joins a single dialog, while the others still load.
     */
    protected void load(String configPath) {
        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        String dir = UtilityFunctions.getFilePath(configPath);
        String filePrefix = getConfigFileNameSuffix(configPath);
        String resourceName = null;
        Object data = null;

        try {
            resourceName = constructEngineNetworkResourceName(filePrefix);
            String engineNetworkFileName = dir.concat(resourceName);
            XMLData origData = new XMLData(engineNetworkFileName);
            data = origData;

            // The engine reads the connections only from the inline connection list, with each
            // engine's AssociatedConnectionList, so they are loaded and saved inline.
            isOldConnectionListFormatUsed_ = true;
            ConfigElement engineNet = ConfigElement.createConfigElement((XMLData) data);

            ELTVEngineViewUtil.checkForNonConventionalResourceNames(engineNet.getChild(
                    "ConnectionList").getChildren("Connection"),
                    CONNECTION_RESOURCE_FORMAT, "name");

            setEngineNetworkElement(engineNet);
        }
        catch (Exception ex) {
            errList.addMessage(dir + resourceName, ex.getMessage());
            setEngineNetworkElement(createEmptyEngineNetwork());
        }
        // The snapshot is taken after a fallback as well, so an empty replacement is not reported
        // as a change.
        prevEngineNetwork_ = engineNetwork_.clone();

        try {
            resourceName = constructSystemResourceName(filePrefix);
            String systemFileName = dir.concat(resourceName);
            if (!ELTEngineConfigUtil.doesResourceExist(systemFileName, 2)) {
                throw new XMLBadDataException("Resource " + systemFileName + " does not exist");
            }
            system_ = ConfigElement.createConfigElement(new XMLData(systemFileName));
        }
        catch (Exception ex) {
            errList.addMessage(dir + resourceName, ex.getMessage());
            system_ = createEmptySystem();
        }
        prevSystem_ = system_.clone();

        try {
            resourceName = constructProcessesResourceName(filePrefix);
            String processesFileName = dir.concat(resourceName);
            if (!ELTEngineConfigUtil.doesResourceExist(processesFileName, 2)) {
                throw new XMLBadDataException("Resource " + processesFileName + " does not exist");
            }
            processes_ = ConfigElement.createConfigElement(new XMLData(processesFileName));
        }
        catch (Exception ex) {
            errList.addMessage(dir + resourceName, ex.getMessage());
            processes_ = createEmptyProcesses();
        }
        prevProcesses_ = processes_.clone();

        if (!errList.isEmpty()) {
            VErrorDetailsDialog.showMessage(parentFrame_, "Could not load some resources.",
                    "Error", 1,
                    0, new VDetailsPanel(errList));
        }
    }

    /**
     * True when any of the three trees differs from its last snapshot.
     */
    public boolean isChanged() {
        boolean ret = true;
        if (prevEngineNetwork_.equals(engineNetwork_) &&
                prevSystem_.equals(system_) && prevProcesses_.equals(processes_)) {
            ret = false;
        }
        return ret;
    }

    public ConfigElement getDefaults() {
        return engineNetwork_.getChild("Defaults");
    }

    public ConfigElement getEngineProxyList() {
        return engineNetwork_.getChild("EngineProxyList");
    }

    public ConfigElement getEngineList() {
        return engineNetwork_.getChild("EngineList");
    }

    public ConfigElement getFTClusterList() {
        return engineNetwork_.getChild("FaultToleranceClusterList");
    }

    public ConfigElement getConnectionList() {
        return connectionList_;
    }

    public ConfigElement getDatabaseList() {
        return system_.getChild("DatabaseList");
    }

    public ConfigElement getSocketFactoryList() {
        return system_.getChild("SocketFactoryList");
    }

    public ConfigElement getLogFacilityList() {
        return system_.getChild("OutputLogFacilityList");
    }

    public ConfigElement getEngineNetworkElement() {
        return engineNetwork_;
    }

    public ConfigElement getSystemElement() {
        return system_;
    }

    public ConfigElement getProcessesElement() {
        return processes_;
    }

    @Override
    public ConfigElement getDefaultClientConfigData() {

        // Returns the Defaults Connection whose connectionMode is client, or a new element
        // carrying only that property when there is none.
        ConfigElement ret = getDefaults().getChild("Connection",
                Collections.singletonMap("connectionMode", "client"));
        if (ret == null) {
            ret = ConfigElement.createConfigElement("Connection");
            ret.setPropStringValue("connectionMode",
                    "client");
        }
        return ret;

    }

    @Override
    public ConfigElement getDefaultServerConfigData() {

        // As for the client data, but matching connectionMode server.
        ConfigElement ret = getDefaults().getChild("Connection",
                Collections.singletonMap("connectionMode",
                        "server"));
        if (ret == null) {
            ret = ConfigElement.createConfigElement("Connection");
            ret.setPropStringValue("connectionMode",
                    "server");
        }
        return ret;

    }

    /**
     * Every connection is written inline from connectionList_ without isChanged, and
     * Include/Exclude tags are dropped because connectionList_ has none.
     */
    private Iterable<ConfigElement> fillConnectionList() {
        ConfigElement conList = engineNetwork_.getChild("ConnectionList");
        conList.removeAllChildren();
        for (ConfigElement con : (List<ConfigElement>) (List) connectionList_.getSubElementsList()) {
            ConfigElement connection = con.clone();
            connection.clearProp("isChanged");
            conList.addChild(connection);
        }

        return Collections.emptySet();
    }

    private void saveEngineNetwork(final String dir, final String filePrefix) {
        // Filling must come before arrange, so the ordering sees the final Connection entries.
        fillConnectionList();

        engineNetwork_.arrange(prevEngineNetwork_, new PropertiesOrderManager(true), new EngineNetworkOrderManager(), true);
        XMLData engineNetwork = engineNetwork_.getAsXml();

        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        ConfigElement engineNetworkDocument = ConfigElement.createConfigElement(engineNetwork);

        // we'll need the resource name (to display in the collector when save fails)
        String resourceName = constructEngineNetworkResourceName(filePrefix);
        try {
            engineNetworkDocument.getAsXml().saveToDirectory(dir + resourceName);
        }
        catch (DirectoryException ex) {
            errList.addMessage(dir + resourceName, ex.getMessage());
        }

        if (!errList.isEmpty()) {
            VErrorDetailsDialog.showMessage(parentFrame_, "Could not save some connection resources.",
                    "Error", 1,
                    0, new VDetailsPanel(errList));
        }

        prevEngineNetwork_ = engineNetwork_.clone();
    }

    public void save(String configPath) {
        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        String dir = UtilityFunctions.getFilePath(configPath);
        String filePrefix = getConfigFileNameSuffix(configPath);
        // Rewrites the processes' configDataResource paths before any file is written, so the
        // saved processes file points at the files of this save.
        processLimitation(dir, filePrefix);

        // The engine network goes first and shows its own error dialog; system and processes
        // errors share the later one.
        saveEngineNetwork(dir, filePrefix);

        SubElementsOrderManager subOrder = new SubElementsOrderManager(true);
        PropertiesOrderManager propOrder = new PropertiesOrderManager(true);

        String resourceName = constructSystemResourceName(filePrefix);
        // System entries are ordered by alias.
        subOrder.setCustomOrderKeyProvider(new OrderManager.IOrderKeyProvider<ConfigElement>() {
            @Override
            public Object getKey(ConfigElement configElement) {
                return configElement.getPropStringValue("alias");
            }
        });
        system_.arrange(prevSystem_, propOrder, subOrder, true);
        XMLData data = system_.getAsXml();
        try {
            data.saveToDirectory(dir + resourceName);
            // The snapshot moves only on a successful write, so after a failed save isChanged
            // stays true.
            prevSystem_ = system_.clone();
        }
        catch (DirectoryException e) {
            errList.addMessage(e, dir + resourceName);
        }

        resourceName = constructProcessesResourceName(filePrefix);
        // Processes entries are ordered by alias, else by fieldName for Calculator or datapath for
        // Include; anything else gets no key.
        subOrder.setCustomOrderKeyProvider(new OrderManager.IOrderKeyProvider<ConfigElement>() {
            @Override
            public Object getKey(ConfigElement configElement) {
                String value = null;

                String orderKey = configElement.getPropStringValue("alias");

                if (orderKey != null) {
                    value = orderKey;
                } else {
                    if ("Calculator".equals(configElement.getIdentifier())) {
                        value = configElement.getPropStringValue("fieldName");
                    } else if ("Include".equals(configElement.getIdentifier())) {
                        value = configElement.getPropStringValue("datapath");
                    }
                }

                return value;
            }
        });
        processes_.arrange(prevProcesses_, propOrder, subOrder, true);
        data = processes_.getAsXml();
        try {
            data.saveToDirectory(dir + resourceName);
            prevProcesses_ = processes_.clone();
        }
        catch (DirectoryException e) {
            errList.addMessage(e, dir + resourceName);
        }

        if (!errList.isEmpty()) {
            VErrorDetailsDialog.showMessage(parentFrame_, "Could not save some resources.",
                    "Error", 1,
                    0, new VDetailsPanel(errList));
        }
    }

    /**
     * Returns what lies between the 13-character "enginenetwork" and ".xml": "enginenetwork_b.xml"
     * gives "_b", and "enginenetwork.xml" gives "". The start of the name is skipped, not checked.
     * Names no longer than 13 characters, or without ".xml", give "".
     */
    public static String getConfigFileNameSuffix(String configPath) {
        String nameEx = UtilityFunctions.getFileName(configPath);
        String startName = "enginenetwork";
        int start = startName.length();
        int end = nameEx.lastIndexOf(".xml");

        String filePrefix = "";
        if (start < nameEx.length() && end > -1) {
            filePrefix = nameEx.substring(start, end);
        }

        return filePrefix;
    }

    protected String constructEngineNetworkResourceName(String filePrefix) {
        return "enginenetwork" + filePrefix + ".xml";
    }

    protected String constructSystemResourceName(String filePrefix) {
        return "system" + filePrefix + ".xml";
    }

    protected String constructProcessesResourceName(String filePrefix) {
        return "processes" + filePrefix + ".xml";
    }

    /**
     * Points every GlobalSystem and EngineManager in processes at the files of this save; "/cfg/"
     * with "_b" gives "/cfg/system_b.xml" and "/cfg/enginenetwork_b.xml".
     */
    protected void processLimitation(String dirName, String filePrefix) {
        List<ConfigElement> globalSystemList = processes_.getChildren("GlobalSystem", true);

        final String systemFileName = dirName + constructSystemResourceName(filePrefix);
        globalSystemList.forEach(element -> element.setPropStringValue("configDataResource", systemFileName));

        List<ConfigElement> engineMgrList = processes_.getChildren("EngineManager", true);

        final String engineNetworkFileName = dirName + constructEngineNetworkResourceName(filePrefix);
        engineMgrList.forEach(element ->
                element.setPropStringValue("configDataResource", engineNetworkFileName)
        );
    }

    /**
     * Requires a ConnectionList child. connectionList_ is a separate copy, so edits to it reach
     * engineNetwork_ only on save.
     */
    protected void setEngineNetworkElement(ConfigElement engineNetwork) {
        engineNetwork_ = engineNetwork;
        connectionList_ = engineNetwork_.getChild("ConnectionList").clone();
        // filter out Include and Exclude tags
        for (Iterator<ConfigElement> iter = ((List<ConfigElement>) (List) connectionList_.getSubElementsList()).iterator(); iter.hasNext(); ) {
            Object sub = iter.next().getIdentifier();
            if (sub.equals("Include") || sub.equals("Exclude")) {
                iter.remove();
            }
        }
    }

    /**
     * ConnectionList must exist for setEngineNetworkElement, and Defaults for the default
     * connection data.
     */
    private ConfigElement createEmptyEngineNetwork() {
        ConfigElement element = ConfigElement.createConfigElement("EngineNetwork");

        ConfigElement node;

        node = ConfigElement.createConfigElement("ConnectionList");
        element.addChild(node);

        node = ConfigElement.createConfigElement("EngineList");
        element.addChild(node);

        ConfigElement nodeMarker = ConfigElement.createConfigElement("EngineProxyList");
        element.addChild(nodeMarker);

        node = ConfigElement.createConfigElement("FaultToleranceClusterList");
        // FaultToleranceClusterList is placed directly after EngineProxyList.
        element.addChildAfter(node, nodeMarker);

        node = ConfigElement.createConfigElement("Defaults");
        element.addChild(node);

        return element;
    }

    private ConfigElement createEmptySystem() {
        ConfigElement element = ConfigElement.createConfigElement("GlobalSystem");

        ConfigElement imListElement = ConfigElement.createConfigElement("ObjectMiddlewareList");

        ConfigElement imElement = ConfigElement.createConfigElement("ObjectMiddleware");
        // 1099 is the standard RMI registry port.
        imElement.setPropStringValue("kind", "RMI");
        imElement.setPropStringValue("registryHost", "localhost");
        imElement.setPropLongValue("registryPort", 1099L);
        imListElement.addChild(imElement);
        element.addChild(imListElement);

        ConfigElement subElement = ConfigElement.createConfigElement("DatabaseList");
        element.addChild(subElement);

        subElement = ConfigElement.createConfigElement("OutputLogFacilityList");
        element.addChild(subElement);

        return element;
    }

    private ConfigElement createEmptyProcesses() {
        ConfigElement element = ConfigElement.createConfigElement("Bootstrap");
        return element;
    }

    /** Sets order of engine network file. */
    private static class EngineNetworkOrderManager extends SubElementsOrderManager {
        /**
         * Elements with these identifiers get no order key.
         */
        private static final String[] IGNORED_IDENTIFIERS = {"ServerList",
                "MessagePreprocessorRules", "MessagePreprocessorList",
                "MQGate"};

        public EngineNetworkOrderManager() {
            super(true);
            // Include and Exclude tags are ordered by their resource path; other elements get no
            // custom key.
            setCustomOrderKeyProvider(new OrderManager.IOrderKeyProvider<ConfigElement>() {
                @Override
                public Object getKey(ConfigElement element) {
                    Object identifier = element.getIdentifier();
                    if ("Include".equals(identifier) || "Exclude".equals(identifier)) {
                        return element.getPropValue("resource");
                    }

                    return null;
                }
            });
        }

        @Override
        public Object createOrderKey(ConfigElement element) {
            return UtilityFunctions.indexOfInArray(element.getIdentifier(), IGNORED_IDENTIFIERS) < 0 ?
                    super.createOrderKey(element)
                    : null;
        }
    }
}
