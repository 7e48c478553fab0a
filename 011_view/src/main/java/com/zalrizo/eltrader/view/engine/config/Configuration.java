/*
 * Holds an engine configuration as three ConfigElement trees (engine network, system and
 * processes), loaded from and saved to XML resources named "enginenetwork", "system" and
 * "processes" plus a suffix taken from the chosen file name. After each load, and after a save,
 * every tree gets a "prev" clone, and isChanged compares the live trees against these snapshots.
 * The ConnectionList is mirrored in connectionList_, a clone without Include and Exclude tags. On
 * save, connections are either written back inline or detached into per-connection resources
 * referenced by Include tags, and resources of dropped connections are deleted. Load and save
 * failures are collected and shown in an error dialog instead of being thrown.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.eltrader.engine.ELTConfigManager;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.configelement.OrderManager;
import com.zalrizo.util.configelement.PropertiesOrderManager;
import com.zalrizo.util.configelement.SubElementsOrderManager;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.DefaultMessageCollector;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Serves the IDefaultConfigDataProvider lookups from the Connection entries under the engine
 * network's Defaults child.
 */
class Configuration implements IDefaultConfigDataProvider {

    /**
     * {0} is the configuration directory and {1} the file-name suffix, so dir "/cfg/" with suffix
     * "_A" gives "/cfg/Connections_A/".
     */
    private static final String CONNECTIONS_DIRECTORY_FORMAT = "{0}Connections{1}/";

    /**
     * {0} is a connection name, so connection "Feed1" gets the resource "Connection_Feed1.xml".
     */
    private static final String CONNECTION_RESOURCE_FORMAT = "Connection_{0}.xml";

    protected ConfigElement system_ = null;

    protected ConfigElement processes_ = null;

    /**
     * The prev snapshots are the reference for isChanged and are also passed to arrange when each
     * tree is saved.
     */
    protected ConfigElement prevEngineNetwork_ = null;

    protected ConfigElement prevSystem_ = null;

    protected ConfigElement prevProcesses_ = null;

    /**
     * This is the connections directory of the configuration that was last loaded; it is the
     * prefix stripped from existing Include paths when they are rebased onto the save target.
     */
    private String connectionsPath_ = null;

    protected JComponent parentFrame_;

    /**
     * This is true when including external links gave back a document equal to the file as read.
     * Together with a system property, it keeps connections inline on save.
     */
    protected boolean isOldConnectionListFormatUsed_ = false;

    /**
     * engineNetwork_ is assigned through setEngineNetworkElement so that connectionList_ is always
     * rebuilt from it.
     */
    private ConfigElement engineNetwork_;
    private ConfigElement connectionList_;


    /**
     * Starts from empty trees and takes snapshots of them, so isChanged is false until something
     * is edited.
     */
    public Configuration(JComponent parentFrame) {
        createEmptyConfiguration();
        // The snapshots must be taken after createEmptyConfiguration, because that call creates
        // the trees being cloned.
        prevEngineNetwork_ = engineNetwork_.clone();
        prevSystem_ = system_.clone();
        prevProcesses_ = processes_.clone();

        parentFrame_ = parentFrame;
    }

    /**
     * Any resource that fails to load is replaced by its empty tree inside load, so construction
     * itself does not fail on bad files.
     */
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
     * Each of the three resources is read in its own try block, so a failure in one still lets the
     * others load. A failed tree falls back to its empty form, and its snapshot is taken in either
     * case.
     */
    protected void load(String configPath) {
        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        // For example, "/cfg/enginenetwork_A.xml" gives the dir "/cfg/" and the suffix "_A", and
        // the same suffix selects "system_A.xml" and "processes_A.xml".
        String dir = UtilityFunctions.getFilePath(configPath);
        String filePrefix = getConfigFileNameSuffix(configPath);
        String resourceName = null;
        Object data = null;
        // This is recorded before parsing, so it is set even when the engine network fails to
        // load.
        connectionsPath_ = connectionsDirectory(dir, filePrefix);

        try {
            resourceName = constructEngineNetworkResourceName(filePrefix);
            String engineNetworkFileName = dir.concat(resourceName);
            XMLData origData = new XMLData(engineNetworkFileName);
            data = origData;

            data = ELTConfigManager.includeExternalLinks(origData);

            // The original document is compared with the result after external links are included,
            // to tell whether the file used the inline connection list format.
            isOldConnectionListFormatUsed_ = origData.equalsDocument((XMLData) data);

            ELTConfigManager.buildAssociatedConnectionLists((XMLData) data);
            ConfigElement engineNet = ConfigElement.createConfigElement((XMLData) data);

            ELTVEngineViewUtil.checkForNonConventionalResourceNames(engineNet.getChild(
                    "ConnectionList").getChildren("Connection"),
                    CONNECTION_RESOURCE_FORMAT, "name");

            setEngineNetworkElement(engineNet);
        }
        catch (Exception ex) {
            // dir + resourceName gives the full path of the failed resource in the error list.
            errList.addMessage(dir + resourceName, ex.getMessage());
            setEngineNetworkElement(createEmptyEngineNetwork());
        }
        prevEngineNetwork_ = engineNetwork_.clone();

        try {
            resourceName = constructSystemResourceName(filePrefix);
            String systemFileName = dir.concat(resourceName);
            // A missing file is turned into an XMLBadDataException so that it goes through the
            // same catch as a parse error.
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

        // One dialog lists every resource that failed in this load.
        if (!errList.isEmpty()) {
            VErrorDetailsDialog.showMessage(parentFrame_, "Could not load some resources.",
                    "Error", VErrorDetailsDialog.OK_OPTION,
                    VErrorDetailsDialog.ERROR_MESSAGE, new VDetailsPanel(errList));
        }
    }

    /**
     * Returns false only when all three trees equal their snapshots; any difference in one of them
     * makes it true.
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

    /**
     * Returns the filtered clone, not the live ConnectionList child; its entries are written into
     * the engine network only when the configuration is saved.
     */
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

    /**
     * Looks under Defaults for a Connection whose connectionMode is "client". If there is none, it
     * returns a new Connection carrying only that property, which is not added to Defaults.
     */
    @Override
    public ConfigElement getDefaultClientConfigData() {

        ConfigElement ret = getDefaults().getChild("Connection",
                Collections.singletonMap("connectionMode", "client"));
        if (ret == null) {
            ret = ConfigElement.createConfigElement("Connection");
            ret.setPropStringValue("connectionMode",
                    "client");
        }
        return ret;

    }

    /**
     * Mirrors the client lookup with connectionMode "server", including the fallback to a new,
     * unattached Connection element.
     */
    @Override
    public ConfigElement getDefaultServerConfigData() {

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

    // returns directory in which connection resource files will be located
    private static String connectionsDirectory(final String dir, final String filePrefix) {
        return MessageFormat.format(CONNECTIONS_DIRECTORY_FORMAT, dir, filePrefix);
    }

    /**
     * Removes Connection entries from engineNetwork_ and restores the connection list from connectionList_
     * as Include tags for separately saved resources.
     *
     * @return previously detached Connection entries that are no longer in the list (their resources are to be removed)
     */
    private Iterable<ConfigElement> detachConnections(final String dir, final String filePrefix) {
        // Maps each connection name to its Connection element. Names that step 2 keeps are removed
        // from the map, so whatever is left at the end belongs to dropped connections; with
        // duplicate names, only the last element is tracked.
        Map<String, ConfigElement> nameToConnection = new HashMap<String, ConfigElement>();

        ConfigElement conList = engineNetwork_.getChild("ConnectionList");
        // step 1: get a map of connection names and the connections themselves and then remove
        //   these connections; they'll be saved as separate files and just included here
        for (Iterator<ConfigElement> iter = ((List<ConfigElement>) (List) conList.getSubElementsList()).iterator(); iter.hasNext(); ) {
            ConfigElement conData = iter.next();
            if (!conData.getIdentifier().equals("Connection")) {
                continue;
            }

            nameToConnection.put(conData.getPropStringValue("name"), conData);
            iter.remove();
        }

        final String connectionsDirectory = connectionsDirectory(dir, filePrefix);

        // step 1a: rebase Include paths onto the target connections directory
        for (ConfigElement include : (List<ConfigElement>) (List) conList.getChildren("Include")) {
            // Rebases each path onto the save target. For example,
            // "/old/Connections_A/sub/Connection_X.xml" with connectionsPath_
            // "/old/Connections_A/" and target "/new/Connections_B/" becomes
            // "/new/Connections_B/sub/Connection_X.xml".
            String path = include.getPropStringValue("resource");
            include.setPropStringValue("resource", resolveConnectionPath(connectionsPath_, connectionsDirectory, path));
        }

        // step 2: fill connections list according to connectionList_ (this step includes
        //   restoring Include/Exclude tags)
        for (ConfigElement con : (List<ConfigElement>) (List) connectionList_.getSubElementsList()) {
            String name = con.getPropStringValue("name");
            String path;

            // A connection counts as existing only if it has a reference and was also present in
            // the network being saved; otherwise it gets a newly generated resource path.
            String existingResource = con.getPropStringValue("reference");
            if (existingResource != null && nameToConnection.containsKey(name)) {
                // existing connection - just restore the Include entry but don't touch the resource(!)
                path = resolveConnectionPath(connectionsPath_, connectionsDirectory, existingResource);
                // forget about this name - we don't want to remove its resource
                nameToConnection.remove(name);
            } else {
                // new connection - generate resource name
                path = ELTVEngineViewUtil.createResourcePath(con.getPropStringValue("name"),
                        connectionsDirectory(dir, filePrefix), new ELTVEngineViewUtil.IResourceNameGenerator() {
                            @Override
                            public String generate(String connectionName) {
                                return MessageFormat.format(CONNECTION_RESOURCE_FORMAT, connectionName);
                            }
                        });
            }

            UtilityFunctions.addJustCreated(conList, con, path);
        }

        // step 3: clean up stale Include tags
        Set<ConfigElement> staleTags = new HashSet<ConfigElement>();
        // The map now holds only dropped connections. Those without a reference were never saved,
        // so they are removed here, which also keeps them out of the returned deletion list.
        for (Iterator<ConfigElement> iter = nameToConnection.values().iterator(); iter.hasNext(); ) {
            String resource = iter.next().getPropStringValue("reference");
            if (resource != null) {
                ConfigElement include = UtilityFunctions.findMatchingIncludeTag(conList,
                        resolveConnectionPath(connectionsPath_, connectionsDirectory, resource));
                staleTags.add(include);
            } else {
                // if resource was just created, there's no Include tag - we don't have to
                //   consider it
                iter.remove();
            }
        }
        // keep Include tags that still include some of the connections
        for (ConfigElement con : (List<ConfigElement>) (List) conList.getChildren("Connection")) {
            String previouslyIncludedBy = con.getPropStringValue("included-by");
            if (previouslyIncludedBy != null) {
                ConfigElement include = UtilityFunctions.findMatchingIncludeTag(conList, previouslyIncludedBy);
                staleTags.remove(include);
            }
        }
        // finally remove stale tags
        for (ConfigElement tagToRemove : staleTags) {
            conList.removeChild(tagToRemove);
        }

        // The returned values view contains only dropped connections that have a reference, and
        // saveEngineNetwork deletes their resources.
        return nameToConnection.values();
    }

    /**
     * Rebuilds ConnectionList inline from clones of connectionList_ with isChanged cleared. It
     * discards every existing child, Include and Exclude tags included, and returns an empty set,
     * so no resources are deleted.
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

    /**
     * Keeps the part of resource below connectionsPath, if it lies under it, and places that part
     * and the file name under destPath. For example, "/elsewhere/Connection_X.xml" is not under
     * the prefix, so it becomes destPath + "Connection_X.xml".
     */
    private static String resolveConnectionPath(final String connectionsPath, final String destPath, final String resource) {
        String resourceExFileName = UtilityFunctions.getFileName(resource);
        String relDir = "";
        if (resource.startsWith(connectionsPath) && resource.endsWith(resourceExFileName)) {
            int prefixLength = connectionsPath.length();
            // The subdirectory length is the total length minus the file name and the prefix. For
            // "/c/sub/X.xml" with prefix "/c/", that is 12 - 5 - 3 = 4, giving "sub/".
            int relDirLength = resource.length() - resourceExFileName.length() - prefixLength;
            relDir = resource.substring(prefixLength, prefixLength + relDirLength);
        }

        return destPath + relDir + resourceExFileName;
    }

    private void saveEngineNetwork(final String dir, final String filePrefix) {
        // someone set the property for not using External Connections functionality
        boolean isOldFormatPersistent = isOldConnectionListFormatUsed_ &&
                Boolean.getBoolean(ELTVEngineConfigDefs.CFG_PRESERVE_CONNECTION_LIST_FORMAT);

        // The inline format is kept only when the loaded file used it and the system property is
        // set; in every other case, connections are detached into separate resources.
        Iterable<ConfigElement> existingConnections = isOldFormatPersistent ?
                fillConnectionList() :
                detachConnections(dir, filePrefix);

        // Orders the live tree before it is converted to XML, passing the previous snapshot and
        // the engine-network order manager.
        engineNetwork_.arrange(prevEngineNetwork_, new PropertiesOrderManager(true), new EngineNetworkOrderManager(), true);
        XMLData engineNetwork = engineNetwork_.getAsXml();

        if (!isOldFormatPersistent) {
            // The associated connection lists are removed only from this XML copy; the live
            // engineNetwork_ keeps them.
            ELTConfigManager.removeAssociatedConnectionLists(engineNetwork);
        }

        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        ConfigElement engineNetworkDocument = ConfigElement.createConfigElement(engineNetwork);
        // now change back all resolved include tags.
        if (!isOldFormatPersistent) {
            Map<String, String> incResToOrigResPath = new TreeMap<String, String>();
            Map<ConfigElement, ConfigElement> elemToOrigInclude = new HashMap<ConfigElement, ConfigElement>();
            // save the resolved Include tags and after that remove all the previously
            //   detached Connection data resources
            UtilityFunctions.saveResolvedIncludeTags(engineNetworkDocument,
                    this, incResToOrigResPath, elemToOrigInclude);
            for (Iterator<Map.Entry<String, String>> iter = incResToOrigResPath.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> ent = iter.next();
                errList.addMessage(ent.getKey(), ent.getValue());
            }

            // finally remove detached connection resources
            removeConnectionResources(existingConnections);
        }

        // we'll need the resource name (to display in the collector when save fails)
        String resourceName = constructEngineNetworkResourceName(filePrefix);
        try {
            // The document written here is the processed copy, not engineNetwork_, so removed
            // lists and resolved Include tags affect only the file.
            engineNetworkDocument.getAsXml().saveToDirectory(dir + resourceName);
        }
        catch (DirectoryException ex) {
            errList.addMessage(dir + resourceName, ex.getMessage());
        }

        if (!errList.isEmpty()) {
            VErrorDetailsDialog.showMessage(parentFrame_, "Could not save some connection resources.",
                    "Error", VErrorDetailsDialog.OK_OPTION,
                    VErrorDetailsDialog.ERROR_MESSAGE, new VDetailsPanel(errList));
        }

        // The snapshot is refreshed whether or not the write succeeded.
        prevEngineNetwork_ = engineNetwork_.clone();
    }

    /**
     * Sets the configDataResource paths first, then saves the engine network, system and processes
     * in that order. The system and processes snapshots are refreshed only when their own write
     * succeeds.
     */
    public void save(String configPath) {
        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        String dir = UtilityFunctions.getFilePath(configPath);
        String filePrefix = getConfigFileNameSuffix(configPath);
        // This runs before processes_ is arranged and written, so the saved processes file points
        // at this save's system and engine network files.
        processLimitation(dir, filePrefix);

        saveEngineNetwork(dir, filePrefix);

        SubElementsOrderManager subOrder = new SubElementsOrderManager(true);
        PropertiesOrderManager propOrder = new PropertiesOrderManager(true);

        String resourceName = constructSystemResourceName(filePrefix);
        // Sub-elements of the system tree are ordered by their alias property.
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
            prevSystem_ = system_.clone();
        }
        catch (DirectoryException e) {
            errList.addMessage(e, dir + resourceName);
        }

        resourceName = constructProcessesResourceName(filePrefix);
        // Processes sub-elements are ordered by alias; without one, a Calculator uses fieldName,
        // an Include uses datapath, and anything else gets a null key.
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
                    "Error", VErrorDetailsDialog.OK_OPTION,
                    VErrorDetailsDialog.ERROR_MESSAGE, new VDetailsPanel(errList));
        }
    }

    /**
     * Skips a fixed 13 characters (the length of "enginenetwork") and takes the text up to the
     * last ".xml". For example, "enginenetwork_A.xml" gives "_A", "enginenetwork.xml" gives "",
     * and a name of 13 characters or fewer, or one without ".xml", also gives "".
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

    /**
     * For example, the suffix "_A" yields "enginenetwork_A.xml"; the system and processes names
     * are built the same way.
     */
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
     * Sets configDataResource on every GlobalSystem element to the system file path, and on every
     * EngineManager element to the engine network path, both inside the directory being saved to.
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
     * Requires a ConnectionList child. connectionList_ is a clone, so edits to it do not reach
     * engineNetwork_ until the configuration is saved.
     */
    protected void setEngineNetworkElement(ConfigElement engineNetwork) {
        engineNetwork_ = engineNetwork;
        connectionList_ = engineNetwork_.getChild("ConnectionList").clone();
        // filter out Include and Exclude tags
        for (Iterator<ConfigElement> iter = ((List<ConfigElement>) (List) connectionList_.getSubElementsList()).iterator(); iter.hasNext(); ) {
            Object sub = iter.next().getIdentifier();
            // Only Connection entries and any other non-Include, non-Exclude children stay in the
            // editable list.
            if (sub.equals("Include") || sub.equals("Exclude")) {
                iter.remove();
            }
        }
    }

    /**
     * The children come out in the order ConnectionList, EngineList, EngineProxyList,
     * FaultToleranceClusterList, Defaults; the cluster list is placed after the proxy list, which
     * is the last child at that point.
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
        element.addChildAfter(node, nodeMarker);

        node = ConfigElement.createConfigElement("Defaults");
        element.addChild(node);

        return element;
    }

    /**
     * The default system has one RMI middleware whose registry is on localhost at the standard RMI
     * port 1099, plus empty database and log facility lists.
     */
    private ConfigElement createEmptySystem() {
        ConfigElement element = ConfigElement.createConfigElement("GlobalSystem");

        ConfigElement imListElement = ConfigElement.createConfigElement("ObjectMiddlewareList");

        ConfigElement imElement = ConfigElement.createConfigElement("ObjectMiddleware");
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
        return ConfigElement.createConfigElement("Bootstrap");
    }

    /**
     * Deletes each connection's referenced resource if it exists. A connection with no reference
     * is reported with an empty resource column, and loader errors are collected without stopping
     * the loop.
     */
    private void removeConnectionResources(final Iterable<ConfigElement> connections) {
        DefaultMessageCollector errList = new DefaultMessageCollector("Resource", "Error description");

        // now remove the resources of the given connections
        for (ConfigElement aCon : connections) {
            String connectionName = aCon.getPropStringValue("name");
            String oldResPath = aCon.getPropStringValue("reference");
            if (oldResPath == null) {
                errList.addMessage("", "Could not resolve path for " + connectionName);
                continue;
            }

            oldResPath = UtilityFunctions.getResourcePathExternalForm(oldResPath);
            boolean exists;
            try {
                exists = ResourceLoader.doesResourceExist(oldResPath);
                if (exists) {
                    ResourceLoader.remove(oldResPath);
                }
            }
            catch (ResourceLoaderException e) {
                errList.addMessage(oldResPath, e.getMessage());
            }
        }

        if (!errList.isEmpty()) {
            VErrorDetailsDialog.showMessage(parentFrame_, "Could not remove some connection resources.",
                    "Error", VErrorDetailsDialog.OK_OPTION,
                    VErrorDetailsDialog.ERROR_MESSAGE, new VDetailsPanel(errList));
        }
    }

    /** Sets order of engine network file. */
    private static class EngineNetworkOrderManager extends SubElementsOrderManager {
        /**
         * Elements with these identifiers get a null order key from createOrderKey.
         */
        private static final String[] IGNORED_IDENTIFIERS = {"ServerList",
                "MessagePreprocessorRules", "MessagePreprocessorList",
                "MQGate"};

        public EngineNetworkOrderManager() {
            super(true);
            // Include and Exclude elements are keyed by their resource property; all other
            // elements get a null custom key.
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

        /**
         * Returns null for the identifiers in IGNORED_IDENTIFIERS and delegates to the superclass
         * for all others.
         */
        @Override
        public Object createOrderKey(ConfigElement element) {
            return UtilityFunctions.indexOfInArray(element.getIdentifier(), IGNORED_IDENTIFIERS) < 0 ?
                    super.createOrderKey(element)
                    : null;
        }
    }
}
