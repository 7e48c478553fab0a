/*
 * Presents an engine configuration as a tabbed set of editors (connections, engines, proxies,
 * clusters, processes, general, database resources, socket factories, logging) plus plug-in editor
 * tabs named in the configuration itself. The constructor builds data-provider inner classes that
 * answer queries by delegating to the live tab editors, so each editor can look up names and
 * elements owned by another tab. setConfiguration hands each tab its element from the shared
 * Configuration and rebuilds the plug-in tabs; load and save wrap that with reading and writing
 * files. Edits in the processes, general and database tabs are copied back into the Configuration
 * only by fillConfiguration, which both wasChanged and save call first.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVClusterListEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVConnectionListEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVDatabaseListEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVEngineListEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVLogFacilityListEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVNetworkEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVProcessesEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVProxyListEditor;
import com.zalrizo.eltrader.view.engine.config.editors.pluggable.IELTConnectionDependentConfigEditor;
import com.zalrizo.eltrader.view.engine.config.editors.pluggable.IELTPluggableConfigEditor;
import com.zalrizo.eltrader.view.engine.config.editors.socket.ELTVSocketFactoryListEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.dataedit.EditorEvent;
import com.zalrizo.view.dataedit.IEditorListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Tabbed container whose tab order is fixed by the constructor; PROCESS_TAB_INDEX depends on that
 * order, so adding or reordering tabs before Processes requires updating it.
 */
public class ELTVEngineConfigPanel extends JTabbedPane
{
	private static final long serialVersionUID = 1L;

	public static final String CONNECTIONS_TAB_TITLE = " Connections ";

	public static final String ENGINES_TAB_TITLE = " Engines ";

	public static final String PROXIES_TAB_TITLE = " Proxies ";

	public static final String CLUSTERS_TAB_TITLE = " Clusters ";

	public static final String PROCESSES_TAB_TITLE = " Processes ";

	public static final String GENERAL_TAB_TITLE = " General ";

	public static final String DB_RESOURCES_TAB_TITLE = " DB Resources ";

	public static final String SOCKET_FACTORIES_TAB_TITLE = " Socket Factories ";

	public static final String LOGGING_TAB_TITLE = " Logging ";

	/**
	 * Child of the ELTEngineConfigurator element whose sub-elements each name one plug-in editor
	 * class.
	 */
	private static final String EDITOR_LIST_ELEMENT_NAME = "EditorList";
	
	/**
	 * Property on each EditorList sub-element holding the fully qualified class to instantiate for
	 * a plug-in tab.
	 */
	private static final String CLASS_NAME_PROPERTY = "className";

	/**
	 * Names of public no-argument methods looked up by reflection on each tab component, so tabs
	 * need no shared interface to take part in settings save and restore.
	 */
	private static final String SAVE_SETTINGS_METHOD = "saveSettings";
	private static final String RESTORE_SETTINGS_METHOD = "restoreSettings";
	
	/**
	 * Position of the Processes tab as added by the constructor: Connections 0, Engines 1, Proxies
	 * 2, Clusters 3, Processes 4; used to reinsert it where it was after being hidden.
	 */
	public static final int PROCESS_TAB_INDEX = 4;

	/**
	 * Path to the xml configuration file that is being viewed/edited.
	 */
	protected String mainConfigResourcePath_;

	/**
	 * Network xml for the engine.
	 */
	protected XMLData xmlEngineNetworkData_ = null;

	/**
	 * System xml for the engine.
	 */
	protected XMLData xmlSystemData_ = null;

	protected ELTVConnectionListEditor connectionsTabPanel_;

	protected ELTVEngineListEditor enginesTabPanel_;

	protected ELTVProxyListEditor proxiesTabPanel_;

	protected ELTVClusterListEditor clustersTabPanel_;

	protected ELTVDatabaseListEditor dbResourceTabPanel_;

	protected ELTVLogFacilityListEditor loggingTabPanel_;

	protected ELTVNetworkEditor generalTabPanel_;

	protected ELTVProcessesEditor processesTabPanel_;

	protected ELTVSocketFactoryListEditor socketFactoriesTabPanel_;

	protected ConfigElement oldProcessesElement_;

	protected ConfigElement newProcessesElement_;

	protected Configuration configuration_;

	protected IConnectionConfigDataProvider connectionDataProvider_;

	protected IDatabaseConfigDataProvider databaseDataProvider_;

	protected IDefaultConfigDataProvider defaultDataProvider_;

	protected IEngineConfigDataProvider engineDataProvider_;

	protected IEngineProxyDataProvider engineProxyDataProvider_;

	protected ILogFacilityDataProvider logFacilityDataProvider_;

	protected IProcessDataProvider processDataProvider_;

	protected ISocketFactoryDataProvider socketFactoryDataProvider_;

	/**
	 * Plug-in editors currently shown as tabs; starts empty so the first addPluggableEditors call
	 * has nothing to remove.
	 */
	protected PluggableEditorWrapper[] pluggableEditors_ = new PluggableEditorWrapper[0];

	/**
	 * Outside listener told about data changes; may be null, in which case no change notifications
	 * are wired.
	 */
	private IEditorListener editorListener_;

	/**
	 * Places editor button panels at the south edge and forwards change notifications to the given
	 * listener.
	 */
	public ELTVEngineConfigPanel(IEditorListener editorListener_)
	{
		this(true, editorListener_);
	}

	/**
	 * Builds the panel without any outside change listener.
	 */
	public ELTVEngineConfigPanel(boolean useSouth)
	{
		this(useSouth, null);
	}

	public ELTVEngineConfigPanel(boolean useSouth, IEditorListener editorListener_)
	{
		this.editorListener_ = editorListener_;
		// Edge where list editors put their controls; the database and general editors receive
		// only the flag.
		String edge = useSouth ? BorderLayout.SOUTH : BorderLayout.EAST;

		// Must run before the tab editors are configured, since the setters below receive these
		// provider instances; the providers read the tab fields only when queried, so later tab
		// creation is fine.
		initDataProviders();

		connectionsTabPanel_ = new ELTVConnectionListEditor(useSouth, edge);
		enginesTabPanel_ = new ELTVEngineListEditor(useSouth, edge);
		proxiesTabPanel_ = new ELTVProxyListEditor(useSouth, edge);
		clustersTabPanel_ = new ELTVClusterListEditor(useSouth, edge);
		dbResourceTabPanel_ = new ELTVDatabaseListEditor(useSouth);
		loggingTabPanel_ = new ELTVLogFacilityListEditor(useSouth, edge);
		generalTabPanel_ = new ELTVNetworkEditor(useSouth);
		processesTabPanel_ = new ELTVProcessesEditor(useSouth, edge);
		socketFactoriesTabPanel_ = new ELTVSocketFactoryListEditor(useSouth, edge);

		// Connections tab offers the protocol versions reported by ELTSystem and consults engines,
		// databases, defaults and socket factories through the providers.
		connectionsTabPanel_.setProtocolVersionList(getProtocolVersionList());
		connectionsTabPanel_.setEngineConfigProvider(engineDataProvider_);
		connectionsTabPanel_.setDatabaseConfigProvider(databaseDataProvider_);
		connectionsTabPanel_.setDefaultConfigDataProvider(defaultDataProvider_);
		connectionsTabPanel_.setSocketFactoryDataProvider(socketFactoryDataProvider_);
		addTab(CONNECTIONS_TAB_TITLE, connectionsTabPanel_);

		enginesTabPanel_.setDatabaseConfigProvider(databaseDataProvider_);
		enginesTabPanel_.setConnectionConfigProvider(connectionDataProvider_);
		enginesTabPanel_.setProxyConfigProvider(engineProxyDataProvider_);
		enginesTabPanel_.setSocketFactoryDataProvider(socketFactoryDataProvider_);
		addTab(ENGINES_TAB_TITLE, enginesTabPanel_);

		proxiesTabPanel_.setEngineDataProvider(engineDataProvider_);
		proxiesTabPanel_.setDatabaseConfigProvider(databaseDataProvider_);
		proxiesTabPanel_.setProcessDataProvider(processDataProvider_);
		proxiesTabPanel_.setSocketFactoryDataProvider(socketFactoryDataProvider_);
		// Clusters tab listens to the proxies list so proxy additions, removals and renames reach
		// it.
		proxiesTabPanel_.addListPanelListener(clustersTabPanel_);
		addTab(PROXIES_TAB_TITLE, proxiesTabPanel_);

		clustersTabPanel_.setEngineProxyDataProvider(engineProxyDataProvider_);
		addTab(CLUSTERS_TAB_TITLE, clustersTabPanel_);

		processesTabPanel_.setEngineProxyDataProvider(engineProxyDataProvider_);
		processesTabPanel_.setLogFacilityDataProvider(logFacilityDataProvider_);
		addTab(PROCESSES_TAB_TITLE, processesTabPanel_);

		addTab(GENERAL_TAB_TITLE, generalTabPanel_);

		// Connections and engines tabs are notified when the database resource list changes.
		dbResourceTabPanel_.addDatabaseListChangeListener(connectionsTabPanel_);
		dbResourceTabPanel_.addDatabaseListChangeListener(enginesTabPanel_);
		addTab(DB_RESOURCES_TAB_TITLE, dbResourceTabPanel_);

		addTab(SOCKET_FACTORIES_TAB_TITLE, socketFactoriesTabPanel_);

		loggingTabPanel_.setProcessDataProvider(processDataProvider_);
		addTab(LOGGING_TAB_TITLE, loggingTabPanel_);

		// One adapter turns list add, change and remove events from every list tab into editor
		// change notifications; the general tab takes the listener directly.
		if (this.editorListener_ != null)
		{
			EditorListenerAdapter listener = new EditorListenerAdapter(this.editorListener_);
			connectionsTabPanel_.addListPanelListener(listener);
			enginesTabPanel_.addListPanelListener(listener);
			proxiesTabPanel_.addListPanelListener(listener);
			clustersTabPanel_.addListPanelListener(listener);
			processesTabPanel_.addListPanelListener(listener);
			generalTabPanel_.addEditorListener(this.editorListener_);
			dbResourceTabPanel_.addDatabaseListChangeListener(listener);
			socketFactoriesTabPanel_.addListPanelListener(listener);
			loggingTabPanel_.addListPanelListener(listener);
		}

		setSelectedComponent(connectionsTabPanel_);
		// Starts with a Configuration built from the panel alone, so every tab has elements before
		// any file is loaded.
		setConfiguration(new Configuration(this));
	}

	/**
	 * Calls saveSettings on every current tab, plug-in tabs included; tabs without such a method
	 * are skipped silently.
	 */
	public void saveSettings()
	{
		for (int i = 0, n = getComponentCount(); i < n; ++i)
		{
			Component component = getComponentAt(i);
			callEditorMethod(component, SAVE_SETTINGS_METHOD);
		}
	}

	/**
	 * Counterpart of saveSettings, calling restoreSettings on each current tab in tab order.
	 */
	public void restoreSettings()
	{
		for (int i = 0, n = getComponentCount(); i < n; ++i)
		{
			Component component = getComponentAt(i);
			callEditorMethod(component, RESTORE_SETTINGS_METHOD);
		}
	}

	/**
	 * Looks up a public no-argument method by name and invokes it; any exception, whether the
	 * method is absent or it throws, is discarded, so the caller never sees a failure.
	 */
	protected void callEditorMethod(Component component, String methodName)
	{
		try
		{
			Method method = component.getClass().getMethod(methodName, (Class[]) null);
			method.invoke(component, (Object[]) null);
		}
		catch (Exception e)
		{
			/* NOP */
		}
	}

	/**
	 * Removes the previous plug-in tabs, replaces pluggableEditors_ and appends one tab per editor.
	 * Each plug-in tab restores its settings as soon as it is added.
	 */
	protected void addPluggableEditors()
	{
		// Old tabs must be removed and unregistered from the connections tab first, otherwise
		// reloading a configuration would leave duplicate tabs and stale connection-dependent
		// editors.
		for (PluggableEditorWrapper old : pluggableEditors_)
		{
			remove(old.getEditor().getEditorComponent());
			if (old.getEditor() instanceof IELTConnectionDependentConfigEditor)
			{
				connectionsTabPanel_.removeConnectionDependentConfigEditor((IELTConnectionDependentConfigEditor)old.getEditor());
			}
		}
		// Reads the editor list from the current configuration_, so configuration_ must already be
		// replaced when this runs.
		pluggableEditors_ = preparePluggableEditorsArray();
		for (PluggableEditorWrapper child : pluggableEditors_)
		{
			IELTPluggableConfigEditor editor = child.getEditor();
			// Connection-dependent plug-ins get the connection provider and are registered with
			// the connections tab so it can involve them when connections change.
			if (editor instanceof IELTConnectionDependentConfigEditor)
			{
				IELTConnectionDependentConfigEditor connectionAware = (IELTConnectionDependentConfigEditor)editor;
				connectionAware.setConnectionConfigDataProvider(connectionDataProvider_);
				connectionsTabPanel_.addConnectionDependentConfigEditor(connectionAware);
			}
			addTab(editor.getTitle(), editor.getEditorComponent());
			callEditorMethod(editor.getEditorComponent(), RESTORE_SETTINGS_METHOD);
		}
	}

	/**
	 * Builds wrappers from Processes > ELTEngineConfigurator > EditorList, one per sub-element,
	 * keeping the sub-element as the editor's data; yields an empty array if either element is
	 * absent.
	 */
	protected PluggableEditorWrapper[] preparePluggableEditorsArray()
	{
		List<PluggableEditorWrapper> ret = new ArrayList<PluggableEditorWrapper>();
		ConfigElement engineConfiguratorElement = configuration_.getProcessesElement().getChild(
				"ELTEngineConfigurator");
		if (engineConfiguratorElement != null)
		{
			ConfigElement editorsList = engineConfiguratorElement.getChild(EDITOR_LIST_ELEMENT_NAME);
			if (editorsList != null)
			{
				for (ConfigElement editorElement : (List<ConfigElement>)(List)editorsList.getSubElementsList())
				{
					// Instantiates the class named by the className property and casts it; a class
					// that is not a plug-in editor fails here with a ClassCastException.
					IELTPluggableConfigEditor editor = (IELTPluggableConfigEditor)UtilityFunctions.instantiateObject(editorElement
							.getPropStringValue(CLASS_NAME_PROPERTY));
					if (editorListener_ != null)
					{
						editor.addEditorListener(editorListener_);
					}
					ret.add(new PluggableEditorWrapper(editor, editorElement));
				}
			}
		}
		return ret.toArray(new PluggableEditorWrapper[ret.size()]);
	}

	/**
	 * Shows or hides the Processes tab, doing nothing if it is already in the requested state; for
	 * example, hiding it makes indexOfTab return -1, and showing it again inserts it back at index
	 * 4.
	 */
	public void setProcessesEditorVisible(boolean isVisible)
	{
		int index = indexOfTab(PROCESSES_TAB_TITLE);
		if (isVisible && index == -1)
		{
			insertTab(PROCESSES_TAB_TITLE, null, processesTabPanel_, PROCESSES_TAB_TITLE, PROCESS_TAB_INDEX);
		}
		else if (!isVisible && index != -1)
		{
			remove(index);
		}
	}

	/**
	 * Not a pure query: pending edits from the processes, general and database tabs are first
	 * written into the Configuration, then its changed flag is returned.
	 */
	public boolean wasChanged()
	{
		fillConfiguration();
		return configuration_.isChanged();
	}

	/**
	 * Missing EngineProxyList, FaultToleranceClusterList and SocketFactoryList elements are
	 * created and attached, so every tab always gets a non-null element. Calling this also replaces
	 * the pluggable editor tabs.
	 */
	public void setConfiguration(Configuration configuration)
	{
		this.configuration_ = configuration;
		// Network element is the parent under which missing proxy and cluster lists are created
		// below.
		ConfigElement network = configuration_.getEngineNetworkElement();

		connectionsTabPanel_.setConfigElement(configuration_.getConnectionList());
		enginesTabPanel_.setConfigElement(configuration_.getEngineList());

		// Proxy list is resolved before the cluster list because a newly created cluster list is
		// inserted directly after it.
		ConfigElement proxyList = configuration_.getEngineProxyList();
		if (proxyList == null)
		{
			proxyList = ConfigElement.createConfigElement("EngineProxyList");
			network.addChild(proxyList);
		}
		proxiesTabPanel_.setConfigElement(proxyList);

		ConfigElement clusterList = configuration_.getFTClusterList();
		if (clusterList == null)
		{
			clusterList = ConfigElement.createConfigElement("FaultToleranceClusterList");
			network.addChildAfter(clusterList, proxyList);
		}
		clustersTabPanel_.setConfigElement(clusterList);

		generalTabPanel_.setEngineNetworkConfigElement(network);
		generalTabPanel_.setSystemConfigElement(configuration_.getSystemElement());

		dbResourceTabPanel_.setEngineNetworkConfig(network);
		dbResourceTabPanel_.setConfigElement(configuration_.getDatabaseList());

		// Unlike the proxy and cluster lists, a missing socket factory list is attached to the
		// system element rather than the network element.
		ConfigElement socketFactoryList = configuration_.getSocketFactoryList();
		if (socketFactoryList == null)
		{
			socketFactoryList = ConfigElement
					.createConfigElement("SocketFactoryList");
			configuration_.getSystemElement().addChild(socketFactoryList);
		}
		socketFactoriesTabPanel_.setConfigElement(socketFactoryList);
		processesTabPanel_.setConfigElement(configuration_.getProcessesElement());
		loggingTabPanel_.setConfigElement(configuration_.getLogFacilityList());

		// Runs last so plug-in tabs are appended after the built-in ones and read the editor list
		// from the new configuration.
		addPluggableEditors();
	}

	/**
	 * Loads the configuration at the given path on the Swing event thread, waiting for completion
	 * with a "Loading..." progress message.
	 */
	public void load(final String configFilePath)
	{
		VUtilityFunctions.executeAndWaitEDT(VUtilityFunctions.getParentWindow(this), new Runnable()
		{
			public void run()
			{
				mainConfigResourcePath_ = configFilePath;
				// Replaces the configuration and thereby the plug-in editors, so the loop below
				// must come after it to reach the new editors.
				setConfiguration(new Configuration(configFilePath, ELTVEngineConfigPanel.this));
				for (PluggableEditorWrapper child : pluggableEditors_)
				{
					// Each plug-in editor loads from its own EditorList element.
					child.getEditor().load(child.getData());
				}
			}
		}, "Loading...");
	}

	/**
	 * Copies edits held by these three tabs back into the Configuration's elements; must run
	 * before checking for changes or saving.
	 */
	protected void fillConfiguration()
	{
		processesTabPanel_.fillConfigElement();
		generalTabPanel_.fillConfigElements();
		dbResourceTabPanel_.fillEngineNetworkConfig(configuration_.getEngineNetworkElement());
	}

	/**
	 * Saves to the path last given to load or save.
	 */
	public void save()
	{
		save(mainConfigResourcePath_);
	}

	/**
	 * Writes each plug-in editor's data to its own file and records that file name in the editor's
	 * resource property, so the main configuration saved afterwards points to it.
	 */
	protected void savePluggableEditorsData(String mainCfgFilePath)
	{
		final String filePathPrefix = UtilityFunctions.getFilePath(mainConfigResourcePath_);
		final String fileNameSuffix = Configuration.getConfigFileNameSuffix(mainConfigResourcePath_);
		for (PluggableEditorWrapper child : pluggableEditors_)
		{
			child.getData().getPropStringValue("resource");
			// File name joins the path prefix and suffix derived from the main path with the
			// editor's resource name; for prefix "cfg/", resource name "Rules" and suffix "_a", it
			// is "cfg/Rules_a.xml".
			String newValue = filePathPrefix + child.getEditor().getResourceName() + fileNameSuffix + ".xml";
			child.getData().setPropStringValue("resource", newValue);
			child.getEditor().save(newValue);
		}
	}

	/**
	 * True when every plug-in editor is valid; editors not implementing IVValidateable count as
	 * valid, and checking stops at the first invalid one.
	 */
	protected boolean validatePluggableEditorsData()
	{
		boolean ret = true;
		for (int i = 0; i < pluggableEditors_.length && ret; i++)
		{
			IELTPluggableConfigEditor editor = pluggableEditors_[i].getEditor();
			ret = ret && (!(editor instanceof IVValidateable) || ((IVValidateable)editor).isValidData());
		}
		return ret;
	}

	/**
	 * Records the new path first so the plug-in file names and the main save both use it.
	 */
	public void save(final String mainConfigResourcePath)
	{
		this.mainConfigResourcePath_ = mainConfigResourcePath;
		VUtilityFunctions.executeAndWait(VUtilityFunctions.getParentWindow(this), new Runnable()
		{
			public void run()
			{
				fillConfiguration();
				// If any plug-in editor is invalid, nothing is written, including the main
				// configuration file.
				boolean canSaveEditorsData = validatePluggableEditorsData();
				if (canSaveEditorsData)
				{
					savePluggableEditorsData(mainConfigResourcePath_);
					configuration_.save(mainConfigResourcePath_);
				}
			}
		}, "Saving...", false);
	}

	/**
	 * Creates the providers that let tab editors query one another; called from the constructor
	 * before any tab exists.
	 */
	protected void initDataProviders()
	{
		connectionDataProvider_ = new ConnectionDataProvider();
		databaseDataProvider_ = new DatabaseDataProvider();
		defaultDataProvider_ = new DefaultDataProvider();
		engineDataProvider_ = new EngineDataProvider();
		engineProxyDataProvider_ = new EngineProxyDataProvider();
		logFacilityDataProvider_ = new LogFacilityDataProvider();
		processDataProvider_ = new ProcessDataProvider();
		socketFactoryDataProvider_ = new SocketFactoryDataProvider();
	}

	/**
	 * Versions offered by the connections tab; overriding this changes the list.
	 */
	protected String[] getProtocolVersionList()
	{
		return ELTSystem.protocol().getSupportedVersions();
	}

	/**
	 * Provides connection names and elements as currently held by the connections tab.
	 */
	protected class ConnectionDataProvider implements IConnectionConfigDataProvider
	{

		public List<String> getConnectionsList()
		{
			return connectionsTabPanel_.getConnectionsList();
		}

		public ConfigElement getConnectionElement(String name)
		{
			return connectionsTabPanel_.getConnectionElement(name);
		}
	}

	/**
	 * Provides the database map and configs from the database resources tab.
	 */
	protected class DatabaseDataProvider implements IDatabaseConfigDataProvider
	{

		public ObjectToIntHashMap<String> getDatabaseInfoMap()
		{
			return dbResourceTabPanel_.getDatabaseInfoMap();
		}

		public ConfigElement getDatabaseConfig(String name)
		{
			return dbResourceTabPanel_.getDatabaseConfig(name);
		}

	}

	/**
	 * Provides the default client and server data of the current configuration_, so it follows
	 * later setConfiguration calls.
	 */
	protected class DefaultDataProvider implements IDefaultConfigDataProvider
	{

		public ConfigElement getDefaultClientConfigData()
		{
			return configuration_.getDefaultClientConfigData();
		}

		public ConfigElement getDefaultServerConfigData()
		{
			return configuration_.getDefaultServerConfigData();
		}

	}

	/**
	 * Provides engine lookups and connection association updates, all performed by the engines
	 * tab.
	 */
	protected class EngineDataProvider implements IEngineConfigDataProvider
	{

		public ConfigElement getEngineElement(String consumerName)
		{
			return enginesTabPanel_.getEngineElement(consumerName);
		}

		public List<String> getAssociatedConnectionsFor(String engineName)
		{
			return enginesTabPanel_.getAssociatedConnectionsFor(engineName);
		}

		public String renameAssociatedConnection(String oldName, String newName)
		{
			return enginesTabPanel_.renameAssociatedConnection(oldName, newName);
		}

		public boolean removeAssociatedConnection(String connectionName)
		{
			return enginesTabPanel_.removeAssociatedConnection(connectionName);
		}

		public String isConnectionUsed(String connectionName)
		{
			return enginesTabPanel_.isConnectionUsed(connectionName);
		}

		public ArrayList<String> getEngineNames()
		{
			return enginesTabPanel_.getEngineNames();
		}

	}

	/**
	 * Provides proxy queries and engine membership edits, all delegated to the proxies tab, so
	 * results reflect its unsaved state.
	 */
	protected class EngineProxyDataProvider implements IEngineProxyDataProvider
	{

		public List<String> getExistingProxies()
		{
			return proxiesTabPanel_.getExistingProxies();
		}

		public ConfigElement getEngineProxy(String name)
		{
			return proxiesTabPanel_.getEngineProxy(name);
		}

		public List<String> isEngineUsed(String name)
		{
			return proxiesTabPanel_.isEngineUsed(name);
		}

		public List<String> isEngineUsedAsLocal(String name)
		{
			return proxiesTabPanel_.isEngineUsedAsLocal(name);
		}

		public List<String> isEngineUsedAsRemote(String name)
		{
			return proxiesTabPanel_.isEngineUsedAsRemote(name);
		}

		public List<String> getLocalEnginesFor(String proxyName)
		{
			return proxiesTabPanel_.getLocalEnginesFor(proxyName);
		}

		public List<String> getRemoteEnginesFor(String proxyName)
		{
			return proxiesTabPanel_.getRemoteEnginesFor(proxyName);

		}

		public boolean removeEngine(String engineName)
		{
			return proxiesTabPanel_.removeEngine(engineName);
		}

		public boolean removeEngine(String engineName, String proxyName)
		{
			return proxiesTabPanel_.removeEngine(engineName, proxyName);
		}

		public boolean hasLocalEngines(String proxyName)
		{
			return proxiesTabPanel_.hasLocalEngines(proxyName);
		}

		public List<String> renameEngine(String oldName, String newName)
		{
			return proxiesTabPanel_.renameEngine(oldName, newName);
		}

		public boolean removeEngineProxy(String proxyName)
		{
			return proxiesTabPanel_.removeEngineProxy(proxyName);
		}

		public void addEngineProxy(ConfigElement proxy)
		{
			proxiesTabPanel_.addEngineProxy(proxy);
		}

	}

	/**
	 * Provides log facility names from the logging tab.
	 */
	protected class LogFacilityDataProvider implements ILogFacilityDataProvider
	{

		public ArrayList<String> getExistingLogFacilities()
		{
			return loggingTabPanel_.getExistingLogFacilities();
		}

	}

	/**
	 * Provides process lookups and proxy or log facility usage, renaming and removal, all carried
	 * out by the processes tab.
	 */
	protected class ProcessDataProvider implements IProcessDataProvider
	{

		public ConfigElement getProcess(String name)
		{
			return processesTabPanel_.getProcess(name);
		}

		public List<String> getExistingProcesses()
		{
			return processesTabPanel_.getExistingProcesses();
		}

		public List<String> getExistingProcesses(String proxyName)
		{
			return processesTabPanel_.getExistingProcesses(proxyName);
		}

		public List<String> isEngineProxyUsed(String engineName)
		{
			return processesTabPanel_.isEngineProxyUsed(engineName);
		}

		public List<String> renameEngineProxy(String oldName, String newName)
		{
			return processesTabPanel_.renameEngineProxy(oldName, newName);
		}

		public boolean removeEngineProxy(String engineName)
		{
			return processesTabPanel_.removeEngineProxy(engineName);
		}
        
		public List<String> isLogFacilityUsed(String logFacilityName)
		{
			return processesTabPanel_.isLogFacilityUsed(logFacilityName);
		}

		public List<String> renameLogFacility(String oldName, String newName)
		{
			return processesTabPanel_.renameLogFacility(oldName, newName);
		}

		public boolean removeLogFacility(String logFacilityName)
		{
			return processesTabPanel_.removeLogFacility(logFacilityName);
		}        
        
	}

	/**
	 * Provides socket factory names and elements from the socket factories tab.
	 */
	protected class SocketFactoryDataProvider implements ISocketFactoryDataProvider
	{

        /**
         * Get names of the existing socket factories.
         * 
         * @return list of socket factories
         */
		public List<String> getExistingSocketFactories()
		{
			return socketFactoriesTabPanel_.getExistingSocketFactories();
		}

		public ConfigElement getSocketFactory(String socketFactoryName)
		{
			return socketFactoriesTabPanel_.getSocketFactory(socketFactoryName);
		}

	}

	/**
	 * Turns list panel events into a data-change call on the outside listener, whatever the kind
	 * of change.
	 */
	private class EditorListenerAdapter implements IELTVListPanelListener
	{
		private IEditorListener listener;

		public EditorListenerAdapter(IEditorListener listener)
		{
			this.listener = listener;
		}

		public void itemRemoved(Object source, Object item)
		{
			fireChange();
		}

		public void itemChanged(Object source, Object oldItem, Object newItem)
		{
			fireChange();
		}

		public void itemAdded(Object source, Object item)
		{
			fireChange();
		}

		/**
		 * The event is null when the connections check fails or the engines check fails (engines
		 * is only checked if connections passes); otherwise it carries this panel as source, and
		 * the listener is called in both cases.
		 */
		private void fireChange()
		{
			EditorEvent event = null;
			if (connectionsTabPanel_.performCheck() && enginesTabPanel_.performCheck())
			{
				event = new EditorEvent(ELTVEngineConfigPanel.this);
			}
			this.listener.dataChanged(event);
		}
	}

	/**
	 * Pairs a plug-in editor with its EditorList element, which supplies its load data and
	 * receives its resource file name on save.
	 */
	protected static class PluggableEditorWrapper
	{
		private IELTPluggableConfigEditor editor;

		private ConfigElement data;

		public PluggableEditorWrapper(IELTPluggableConfigEditor editor, ConfigElement data)
		{
			this.editor = editor;
			this.data = data;
		}

		public IELTPluggableConfigEditor getEditor()
		{
			return editor;
		}

		public ConfigElement getData()
		{
			return data;
		}
	}
}
