/*
 * Boots the engine view client. main shows a splash screen, then initializes the global, engine
 * and view systems, and runs a login action either directly or through SecurityService when a
 * security system exists. The action sets up the report and report-view systems from the bootstrap
 * XML, along with the app view model and notifications. It then registers uninitializers,
 * publishes readiness, starts the command interpreter and opens the workspace on the Swing event
 * thread. Shared static state is the config provider, the bootstrap resource name and an
 * event-console preference keyed by class name, which shutdown writes and startup restores.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.app.AbstractAppInitializer;
import com.zalrizo.app.report.client.RPTAppViewModel;
import com.zalrizo.app.report.client.RPTFavoritesManager;
import com.zalrizo.app.report.client.RPTFrameSpecFactory;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.view.engine.framework.ELTVDefaultEngineViewComponent;
import com.zalrizo.eltrader.view.engine.framework.ELTViewJMSUtil;
import com.zalrizo.eltrader.view.engine.report.ELTVEngineStateReportSpecEditor;
import com.zalrizo.eltrader.view.engine.report.ELTVTreeSelectionTableView;
import com.zalrizo.eltrader.view.engine.report.ELTVTreeView;
import com.zalrizo.eltrader.view.engine.tools.ELTVMessageInfoSubscribePanel;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.report.mditree.view.RPTTreeSummaryMetaDataTable;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.mditree.view.table.edit.RPTTreeSelectionTableViewSettingsEditor;
import com.zalrizo.report.mditree.view.table.xml.RPTTreeSelectionTableViewCreator;
import com.zalrizo.report.mditree.view.xml.RPTXmlTreeViewSpecToStringConverter;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemDefaultInitializer;
import com.zalrizo.report.system.chainreport.RPTChainReportSystem;
import com.zalrizo.report.system.tree.RPTTreeSystem;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.tree.edit.view.RPTVClientTreeSpecEditor;
import com.zalrizo.report.trigger.delta.tree.RPTDeltaTreeTriggerElement;
import com.zalrizo.report.trigger.delta.tree.edit.view.RPTVDeltaTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.delta.tree.xml.RPTDeltaTreeTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.falsetotrue.tree.RPTFalseToTrueTreeTriggerElement;
import com.zalrizo.report.trigger.falsetotrue.tree.edit.view.RPTVFalseToTrueTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.falsetotrue.tree.xml.RPTFalseToTrueTreeTriggerSpecToStringConverter;
import com.zalrizo.report.trigger.stateless.tree.RPTStatelessTreeTriggerElement;
import com.zalrizo.report.trigger.stateless.tree.edit.view.RPTVStatelessTreeTriggerSpecEditor;
import com.zalrizo.report.trigger.stateless.tree.xml.RPTStatelessTreeTriggerSpecToStringConverter;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.mditree.RPTTreeSelectionViewSystem;
import com.zalrizo.report.view.system.mditree.xml.RPTXmlTreeSelectionViewSystemConfigProvider;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemConfigProvider;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView;
import com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewSettings;
import com.zalrizo.report.view.util.mditree.RPTTreeSelectionViewCreatorRegistry;
import com.zalrizo.report.view.util.mditree.edit.IRPTTreeSelectionViewSettingsEditor;
import com.zalrizo.report.view.util.mditree.table.RPTTreeSelectionTableViewSettings;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.Version;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSplashScreen;
import com.zalrizo.view.notification.EventConsoleAction;
import com.zalrizo.view.notification.SoundAction;
import com.zalrizo.view.presentation.PresentationManager;

import javax.swing.SwingUtilities;

public class ELTEngineView extends ELTVDefaultEngineViewComponent {
    /**
     * Read once when the class loads, from ViewSystem.getApplicationName(); the config provider
     * returns this cached value.
     */
    public static final String APPLICATION_NAME = ViewSystem.getApplicationName();
    protected static final String ELEMENT_SYSTEM_CONFIG_RESOURCE = "systemConfigResource";
    protected static final String ELEMENT_MANAGERS_CONFIG_RESOURCE = "managersConfigResource";
    protected static final String HISTORY_PREFIX = ELTEngineView.class.getName();
    /**
     * Preference key made of the class name plus a suffix, e.g.
     * "com.zalrizo.eltrader.view.engine.ELTEngineViewevent_console_visible_";
     * globalSystem_uninitialize writes it at shutdown and restoreEventConsoleVisibility reads it
     * at startup.
     */
    protected static final String EVENT_CONSOLE_VISIBLE = HISTORY_PREFIX + "event_console_visible_";

    /**
     * Set from the "bootstrapDataFile" option in initializeGlobalSystem; it stays null until that
     * runs and is returned unchanged by getBootstrapResourceName.
     */
    private static String bootstrapResourceName = null;

	/**
	 * Installed into ConfigProvider_ by initConfigProvider. Its section name "ELTEngineView" is
	 * the default bootstrap section when no "type" option is given, and its version is derived
	 * from this class.
	 */
	protected static class EngineViewConfigProvider implements IViewComponentConfigProvider {
		public String getApplicationName() {
			return APPLICATION_NAME;
		}
		
		public Version getApplicationVersion() {
			return new Version(ELTEngineView.class);
		}
		
		public String getBootstrapSectionName() {
			return "ELTEngineView";
		}

		public String getRunnableClassName() {
			return ELTEngineView.class.getName();
		}
	}

    /**
     * Registered in initializeReportViewSystem so that table-style tree selection views are built
     * as ELTVTreeSelectionTableView.
     */
    protected static class EngineViewTreeSelectionTableViewCreator extends RPTTreeSelectionTableViewCreator {
    
            public IRPTTreeSelectionView createTreeSelectionView(IRPTTreeSelectionViewSettings settings, IRPTView view, Object lockForSync) {
                // Only table settings are accepted; any other settings type, including null, fails
                // with IllegalArgumentException before a view is created.
                if (!(settings instanceof RPTTreeSelectionTableViewSettings)) {
                    throw new IllegalArgumentException("Settings should be " + RPTTreeSelectionTableViewSettings.class.getName());
                }
    
                return new ELTVTreeSelectionTableView((RPTTreeSelectionTableViewSettings) settings, view, lockForSync);
            }
    
            protected IRPTTreeSelectionViewSettingsEditor createSettingsEditor() {
                // The empty anonymous body adds no behaviour; the editor is bound to
                // RPTTreeViewSpec and the shared summary metadata table.
                return new RPTTreeSelectionTableViewSettingsEditor(RPTTreeViewSpec.class, RPTTreeSummaryMetaDataTable.getInstance()) {
                };
            }
        }

	private ELTEngineView() {
		// to prevent instantiation
	}
	
	public static void main(String[] args) {
		// The splash starts before any initialization; the login action's finally block stops it
		// only when security is not used.
		VSplashScreen.getInstance().startSplash();
		System.out.println("Initializing...");

		try {
			// Any exception thrown before or while starting login is reported by handleException
			// and ends the process with status 1.
			initializeBeforeLogin(args);
			// Inside the action, the order matters: report systems first, then renderers,
			// uninitializers, the ready signal, the command interpreter and finally the GUI. An
			// exception here is reported and ends the process with status 1.
			ILoginAction la = new ILoginAction() {
				public void run(ILoginActionOutput loginActionOutput) {
					try {
						initializeWhileLogin(loginActionOutput);
                        initRendererSystem();
                        
						GlobalSystem.registerUninitializer(new ELTEngineToolCommonUninitializer());
						GlobalSystem.registerUninitializer(new IUninitializer() {
							public void uninitialize() {
								globalSystem_uninitialize();
							}
						});
						
						// Readiness is published only when the event service is running; otherwise
						// startup goes on without it.
						if (EventService.isInitialized()) {
							GlobalSystem.publishProcessIsReady();
						}
						
						startCmdInterpreter();
						
						// loginActionOutput is null when the action runs directly without a
						// security system, so progress text is sent only when an output exists.
						if (loginActionOutput != null) {
							loginActionOutput.setProgressInformation("Starting GUI...");
						}
						
						initializeAfterLogin();
					} catch (Exception ex) {
						handleException(ex);
						exit(1);
					} finally {
	                    if (!GlobalSystem.isUseSecurity()) {
	                        VSplashScreen.stopSplash();
	                    }
					}
				}
			};

			// Without a security system the action runs at once on this thread with a null output;
			// otherwise the action is handed to SecurityService.login.
			if (SecuritySystem.getInstance() == null) {
				la.run(null);
			}
			else {
				SecurityService.login(la, null);
			}
		} catch (Exception ex) {
            handleException(ex);
			exit(1);
		}
		ELTSystem.getLogFacility().debug().write("...done initializing");
    }
	
	public static String getBootstrapResourceName() {
		return bootstrapResourceName;
	}
	
    /**
     * Shutdown hook registered in main. It clears recent entities and shuts down the report and
     * report-view systems only if they were initialized. When an event console exists, it stores
     * whether the console was visible so restoreEventConsoleVisibility can read it at the next
     * start.
     */
    protected static void globalSystem_uninitialize() {
        RecentEntityManager.uninitialize();
        if (RPTSystem.isInitialized()) {
            RPTSystem.uninitialize();
        }
        
        if (RPTViewSystem.isInitialized()) {
            RPTViewSystem.uninitialize();
        }

        if (ELTVEngineViewUtil.isEventConsoleInitialized()) {
            boolean isEventConsoleVisible = ELTVEngineViewUtil.getEventConsole().isVisible();
            UserPreferences.getInstance().putBoolean(EVENT_CONSOLE_VISIBLE, isEventConsoleVisible);
        }
    }
	
	protected static void initializeAppViewModel() {
		RPTAppViewModel.initialize("menu.xml", "toolbars.xml");
	}
	
	protected static void initNotificationSytem() {
	    
		ELTViewJMSUtil.initializeNotificationSystem();
		
		// register actions
		ELTViewJMSUtil.registerAction(new EventConsoleAction());
		
		ELTViewJMSUtil.registerAction(new SoundAction());
	}
	
	protected static void restoreEventConsoleVisibility() 
    {
        // Defaults to false, so the console stays hidden on first start or when no preference was
        // saved.
        if (UserPreferences.getInstance().getBoolean(EVENT_CONSOLE_VISIBLE, false)) 
        {
            ELTVEngineViewUtil.getEventConsole().setVisible(true);
        }
    }

	protected static void showApplicationWindow() {
	    RPTFrameSpecFactory rptFrameSpecFactory = RPTFrameSpecFactory.getInstance();
	    // The "RPT" spec type is registered before the frame manager is built and before any
	    // workspace loads frame specs.
	    rptFrameSpecFactory.registerFrameSpecType("RPT", RPTPersistableFrameSpec.class);
	    
	    ELTVEngineViewFrame.buildFrameManager();
	    ELTVEngineViewFrame.setAppName(ELTEngineView.ConfigProvider_.getApplicationName());
	    
	        // Workspace start-up is deferred to the Swing event thread with invokeLater, so this
	        // method returns before any window opens, and initializeAfterLogin goes straight on to
	        // restore the event console.
	        Runnable runnable = new Runnable() {

                public void run() {
                    RPTWorkspaceManager.initialize(new ELTEngineViewWorkspaceManager());
                    RPTWorkspaceManager.getInstance().startApplication();
                }
            };
            SwingUtilities.invokeLater(runnable);
	}

	protected static void initConfigProvider() {
            // Runs first in initializeBeforeLogin because initializeGlobalSystem reads the
            // bootstrap section name from ConfigProvider_.
            ConfigProvider_ = new EngineViewConfigProvider();
        }

    /**
     * Builds the report system from the bootstrap XML's RPTSystem element, which must carry both
     * the system and the managers config resource attributes. A missing element or attribute
     * raises XMLException, and any later failure is wrapped in one. Once the system is
     * initialized, a second call does nothing.
     */
    private static void initializeReportSystem(XMLData engineViewData) throws XMLException {
        if (RPTSystem.isInitialized()) {
            return;
        }
        
        XMLData systemConfigData = engineViewData.getDocumentPart(
                new XMLDataPathElement("RPTSystem"));
        if (systemConfigData == null) {
            throw XMLException.createElementNotFound("RPTSystem");
        }
  
        String systemConfigResource = systemConfigData.getAttributeStringValue(ELEMENT_SYSTEM_CONFIG_RESOURCE, null);
        if (systemConfigResource == null) {
            throw new XMLException(ELEMENT_SYSTEM_CONFIG_RESOURCE, "RPTSystem");
        }
        
        String managersConfigResource = systemConfigData.getAttributeStringValue(ELEMENT_MANAGERS_CONFIG_RESOURCE, null);
        if (managersConfigResource == null) {
            throw new XMLException(ELEMENT_MANAGERS_CONFIG_RESOURCE, "RPTSystem");
        }
        
        try {
            RPTSystemDefaultInitializer.initialize(
                                new RPTXmlSystemDefaultInitializerConfigProvider(systemConfigResource, managersConfigResource));

            //Register our own element factory
            RPTSystem.registerElementFactory(RPTFalseToTrueTreeTriggerElement.getDefaultElementCreator());
            RPTSystem.registerElementFactory(RPTStatelessTreeTriggerElement.getDefaultElementCreator());
            RPTSystem.registerElementFactory(RPTDeltaTreeTriggerElement.getDefaultElementCreator());
            
            //Register our own element spec to string converters
            RPTSystem.registerElementSpecConverter(new RPTFalseToTrueTreeTriggerSpecToStringConverter());
            RPTSystem.registerElementSpecConverter(new RPTStatelessTreeTriggerSpecToStringConverter());
            RPTSystem.registerElementSpecConverter(new RPTDeltaTreeTriggerSpecToStringConverter());
            
            // Tree and chain report support are installed only after the three trigger factories
            // and converters are registered.
            RPTTreeSystem.install();
            RPTChainReportSystem.install();
        }
        catch (Exception ex) {
            throw new XMLException(ex);
        }
    }

    /**
     * Sets up the report-view system from the RPTViewSystem element of the bootstrap XML, which
     * must have a systemConfigResource attribute. Errors become XMLException, and a view system
     * that is already initialized is left as is.
     */
    private static void initializeReportViewSystem(XMLData engineViewData) throws XMLException {
        if (RPTViewSystem.isInitialized()) {
            return;
        }
        XMLData systemConfigData = engineViewData.getDocumentPart(
                new XMLDataPathElement("RPTViewSystem"));
        if (systemConfigData == null) {
            throw XMLException.createElementNotFound("RPTViewSystem");
        }
        
        String systemConfigResource = systemConfigData.getAttributeStringValue(ELEMENT_SYSTEM_CONFIG_RESOURCE, null);
        if (systemConfigResource == null) {
            throw new XMLException(ELEMENT_SYSTEM_CONFIG_RESOURCE, "RPTViewSystem");
        }
        
        try {
            // The view system itself gets a provider over null XML data; the resource named by
            // systemConfigResource is loaded below only for the tree-selection view system.
            RPTViewSystem.initialize(new RPTXmlViewSystemConfigProvider((XMLData) null));
            
            RPTViewSystem.registerElementSpecEditor(new RPTVFalseToTrueTreeTriggerSpecEditor());
            RPTViewSystem.registerElementSpecEditor(new RPTVStatelessTreeTriggerSpecEditor());
            RPTViewSystem.registerElementSpecEditor(new RPTVDeltaTreeTriggerSpecEditor());
            RPTViewSystem.registerElementSpecEditor(new RPTVClientTreeSpecEditor());
            
            RPTViewSystem.registerViewCreator(ELTVTreeView.getViewCreator());
            RPTViewSystem.registerViewSpecEditor(new ELTVEngineStateReportSpecEditor());
            RPTViewSystem.registerViewSpecConverter(new RPTXmlTreeViewSpecToStringConverter());
            
            XMLData treeSelectionViewSystemConfigData = 
                    RPTXmlUtilityFunctions.createXmlDataFromResource(systemConfigResource);
            RPTTreeSelectionViewSystem.initialize(new RPTXmlTreeSelectionViewSystemConfigProvider(treeSelectionViewSystemConfigData));

            RPTViewTypeRegistry.getInstance().registerViewType("Tree Selection View", RPTTreeViewSpec.class);
            
            // The registry is initialized before the engine view's table creator is added to it.
            RPTTreeSelectionViewCreatorRegistry.initialize();
            RPTTreeSelectionViewCreatorRegistry.getInstance().registerTreeSelectionViewCreator(
                                                        new EngineViewTreeSelectionTableViewCreator());
            
            // Scope 1 is stored only when no value exists yet, so a scope saved earlier is kept.
            if (UserPreferences.getInstance().get("RPTVSelectOnLevelDialog_scope") == null) {
                UserPreferences.getInstance().put("RPTVSelectOnLevelDialog_scope", new Integer(1));
            }
            
        }
        catch (Exception ex) {
            throw new XMLException(ex);
        }
    }

	/**
	 * Runs the config provider, global system, ELTSystem, engine activation wait and view system
	 * setup in that order. Exceptions propagate to main, which reports them and exits with status
	 * 1.
	 */
	protected static void initializeBeforeLogin(String[] args) throws Exception {
        initConfigProvider();
        
		initializeGlobalSystem(args);
		ELTSystem.initialize();
		
		ELTEngineProxy.waitForActivation();
		
		ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
	}

	protected static void initializeWhileLogin(ILoginActionOutput loginActionOutput) throws Exception {
		// Both systems read the bootstrap configuration loaded by GlobalSystem.initialize in
		// initializeGlobalSystem; either throws XMLException on a missing element or attribute.
		initializeReportSystem(GlobalSystem.getBootstrapConfigData());
		initializeReportViewSystem(GlobalSystem.getBootstrapConfigData());
    	initializeAppViewModel();
    	initNotificationSytem();
    	
    	// If the report system is not initialized, the GUI managers are skipped and the error goes
    	// to the login output or, without one, to the error log. The method still returns normally
    	// and startup continues.
    	if (RPTSystem.isInitialized()) {
    	    if (loginActionOutput != null) {
    	        loginActionOutput.setProgressInformation("Initializing GUI...");
    	    }
    	    
            ChartFormatRuleCreatorRegistry.initialize();
            RecentEntityManager.initialize();
            PresentationManager.initialize();
            RPTFavoritesManager.initialize();
    	} 
    	else {
            String errorMessage = "Report framework had not been initialized due to some problems";
            
            if (loginActionOutput != null) {
                loginActionOutput.setError(errorMessage);
            }
            else {
                ELTSystem.getLogFacility().error().write(errorMessage);
            }
    	}
    }

	protected static void initializeAfterLogin() {
	    // The engine state report gets its subscription connections and refresh interval before
	    // the window is shown.
	    ELTEngineStateReport.initialize(
	            ELTVMessageInfoSubscribePanel.getConnectionsForSubscribe(),
	            ELTVEngineViewUtil.readViewRefreshInterval());
	    
		showApplicationWindow();
        restoreEventConsoleVisibility();
	}

	protected static void initializeGlobalSystem(String[] args) throws Exception {
		// read command line arguments
		CmdArgParser argParser = createArgParser(args);

		// bootstrapDataFile names the bootstrap XML, and "type" selects its section, falling back
		// to the config provider's "ELTEngineView". The process name combines the current user and
		// host.
		bootstrapResourceName = argParser.getOptionValue("bootstrapDataFile");
		XMLData bootstrapData = new XMLData(bootstrapResourceName);
		String sectionName = argParser.getOptionValue("type", ConfigProvider_.getBootstrapSectionName());

		AbstractAppInitializer.GlobalSystemCallbackHandler callbackHandler = new AbstractAppInitializer.GlobalSystemCallbackHandler(VSplashScreen.getInstance());
		GlobalSystem.initialize(bootstrapData, sectionName, UtilityFunctions.getUserAndHostSpecificProcessName(), callbackHandler);
	}
}
