package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.jms.eventsrvc.ESConnection;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemDefaultInitializer;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.RPTViewSystemDefaultInitializer;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemDefaultInitializerConfigProvider;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IGlobalSystemCallbackHandler;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.framework.VSplashScreen;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Main view class for AppAdmin module. This class is responsible for
 * initializing GlobalSystem and ViewSystem (the important components of the
 * NextGen platform needed to display a user interface). It also creates the
 * main GUI frame for the AppAdmin module.
 */
public class VAppAdminView {

    /**
     * Attribute names read from the RPTSystem and RPTViewSystem elements of the bootstrap data.
     */
    protected static final String ELEMENT_SYSTEM_CONFIG_RESOURCE = "systemConfigResource";
    protected static final String ELEMENT_MANAGERS_CONFIG_RESOURCE = "managersConfigResource";
    /** Name of application as stored in the bootstrap xml file */
    public final static String CFG_APPADMIN_VIEW = "AppAdminView";
    /** Alias for the notifications event types as stored in bootstrap xml file */
    public final static String ALIAS_CATEGORY_ESTOPICS = CFG_APPADMIN_VIEW + "NotificationEventTypes";
    /** Application icon */
    public final static String LOGO_ICON = "classpath://com/zalrizo/view/images/ELTViewLogin.gif";

    /** command line option to output help/usage content */
    protected static final String OPTION_HELP = "h";

    /** static member to hold the most-recently initialized instance */
    private static VAppAdminView instance = null;

    /**
     * indicator variable to determine if AppAdmin is ready to process
     * requests/commands
     */
    private static boolean appAdminReady = false;

    private VAppAdminFrame mainFrame;

    private IAppAdmin appAdmin;

    /** Determines whether or not to pack the main (AppAdmin) frame */
    boolean packFrame = false;

    // ======================================================================
    // M E T H O D S
    // ======================================================================
    /**
     * Constructor for building the main frame.
     */
    public VAppAdminView() {
        // Captured before the frame is built because the Swing runnable passes it to
        // createAppAdminFrame.
        appAdmin = GlobalSystem.getAppAdmin();

        XMLData bootstrapConfigData = GlobalSystem.getBootstrapConfigData();
        try {
            // RPTSystem is set up before RPTViewSystem. A configuration failure in either is only
            // logged at debug level, and the frame is still created.
            initializeRPTSystem(bootstrapConfigData);
            initializeRPTViewSystem(bootstrapConfigData);
            GlobalSystem.getLogFacility().debug().write("Finished initializing RPTSystem and RPTViewSystem");
        } catch (RPTConfigurationException rptce) {
            GlobalSystem.getLogFacility().debug().write(rptce);
        }

        try {
            // invokeAndWait builds the frame on the event dispatch thread and blocks until it is
            // visible. So this constructor must not run on that thread, and getMainFrame is set
            // once it returns normally.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    mainFrame = createAppAdminFrame(appAdmin);
                    if (packFrame) {
                        mainFrame.pack();
                    } else {
                        mainFrame.validate();
                    }
					
					mainFrame.setVisible(true);
                }
                }
                    );

        } catch (Exception ex) {
            // A failure here is only logged, and mainFrame can then remain null.
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    // ======================================================================
    // S T A T I C M E T H O D S
    // ======================================================================
    /**
     * Entry point for stand-alone execution.
     */
    public static void main(String[] args) {
        try {
            // All startup work is delegated; any exception is only printed.
            new AppAdminInitializer().initialize(args);
        } catch (Exception ex) {
			ex.printStackTrace();
        }
    }

    /**
     * Replaces the held instance unconditionally, even if one already exists.
     */
    static public void initialize(VAppAdminView _instance) {
        instance = _instance;
    }

    /**
     * Returns at once if already initialized, so building a second view never re-registers.
     * Otherwise both config attributes are required, and a missing element or attribute raises
     * RPTConfigurationException.
     */
    protected void initializeRPTSystem(XMLData bootStrapConfigData) throws RPTConfigurationException {
        // --------------------------------------------
        // if already initialized, then just return
        if (RPTSystem.isInitialized()) return;
        // --------------------------------------------

        XMLData _data = bootStrapConfigData.getDocumentPart(new XMLDataPathElement("RPTSystem"));

        if (_data == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound("RPTSystem"));

        String systemConfigResourceName = _data.getAttributeStringValue(ELEMENT_SYSTEM_CONFIG_RESOURCE, null);
        if (systemConfigResourceName == null) {
            throw new RPTConfigurationException(new XMLException(ELEMENT_SYSTEM_CONFIG_RESOURCE, "RPTSystem"));
        }

        String managersConfigResourceName = _data.getAttributeStringValue(ELEMENT_MANAGERS_CONFIG_RESOURCE, null);
        if (managersConfigResourceName == null) {
            throw new RPTConfigurationException(new XMLException(ELEMENT_MANAGERS_CONFIG_RESOURCE, "RPTSystem"));
        }

        RPTXmlSystemDefaultInitializerConfigProvider systemDefaultInitConfigProvider = null;

        try {
            systemDefaultInitConfigProvider =
                new RPTXmlSystemDefaultInitializerConfigProvider(systemConfigResourceName, managersConfigResourceName);
        } catch (Exception e) {
            // Any failure while building the provider is wrapped, so callers see only
            // RPTConfigurationException.
            throw new RPTConfigurationException(e);
        }

        // Here is where we register all of our implementations with the system
        RPTSystemDefaultInitializer.initialize(systemDefaultInitConfigProvider);
    }

    /**
     * Same rules as initializeRPTSystem, but only the system config attribute is required.
     */
    protected void initializeRPTViewSystem(XMLData bootStrapConfigData) throws RPTConfigurationException {
        // --------------------------------------------
        // if already initialized, then just return
        if (RPTViewSystem.isInitialized()) return;
        // --------------------------------------------

        XMLData _data = bootStrapConfigData.getDocumentPart(new XMLDataPathElement("RPTViewSystem"));

        if (_data == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound("RPTViewSystem"));

        String systemConfigResourceName = _data.getAttributeStringValue(ELEMENT_SYSTEM_CONFIG_RESOURCE, null);
        if (systemConfigResourceName == null) {
            throw new RPTConfigurationException(
                    new XMLException(ELEMENT_SYSTEM_CONFIG_RESOURCE, "RPTViewSystem"));
        }

        RPTXmlViewSystemDefaultInitializerConfigProvider systemDefaultInitConfigProvider = null;

        try {
            systemDefaultInitConfigProvider = new RPTXmlViewSystemDefaultInitializerConfigProvider(systemConfigResourceName);
        } catch (Exception e) {
            throw new RPTConfigurationException(e);
        }

        // Here is where we register all of our implementations with the system
        RPTViewSystemDefaultInitializer.initialize(systemDefaultInitConfigProvider);

        // Chart format rules are registered only after the view system, and are skipped entirely
        // when the view system was already initialized.
        ChartFormatRuleCreatorRegistry.initialize();
    }

    /**
     * Used by subclasses to initialize the JMS notifications system
     */
    protected static void initializeJMSsystem() {
        // Event broker wiring happens only when no default topic session exists yet and a process
        // operator is present. The broker name comes from the operator's registration result.
        if ((null == GlobalSystem.getDefaultTopicSession()) && (null != GlobalSystem.getProcessOperator())) {
            String eventBrokerName =
                    GlobalSystem.getProcessOperator()
                    .getRegistrationResultData()
                    .getAttributeStringValue("appAdminEventBrokerName", null);

            if (null != eventBrokerName) {
                if (!JMSSystem.isInitialized()) {
                    // JMSSystem is initialized at most once across calls.
                    JMSSystem.initialize();
                }

                XMLData eventServiceBrokerConfig = new XMLData();
                // This process's handle names the local endpoint broker. The same XMLData serves
                // as both the request config and the supplementary data.
                eventServiceBrokerConfig.setAttributeValue("name", GlobalSystem.getProcessHandle());
                eventServiceBrokerConfig.setAttributeValue("isEndPoint", true);

                JMSRequestParameters esParams = new JMSRequestParameters(eventServiceBrokerConfig);
                esParams.setSupplementaryData(eventServiceBrokerConfig);
                // The topic connection must exist before its broker can be linked to the adjacent
                // broker named in the registration result.
                GlobalSystem.initializeTopicConnection(esParams);

                ((ESConnection) GlobalSystem.getTopicConnection()).getEventBroker().connectToAdjacentEventBroker(
                        eventBrokerName);
            }
        }

        // Runs on every call, even when no broker wiring was done.
        JMSNotificationSystem.initializeActionManager(ALIAS_CATEGORY_ESTOPICS);
    }

    /**
     * Creates the view on first call; that constructor blocks until the frame is shown.
     */
    public static VAppAdminView getInstance() {
        if (instance == null) {
            initialize(new VAppAdminView());
        }
        return instance;
    }

    // ======================================================================
    // E N D S T A T I C M E T H O D S
    // ======================================================================
    public VAppAdminFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Overridable factory for the main frame; it is called on the event dispatch thread.
     */
    protected VAppAdminFrame createAppAdminFrame(IAppAdmin appAdmin) {
        return new VAppAdminFrame(appAdmin);
    }

    /**
     * Special helper class (static inner class) for initializing the AppAdmin
     * application.
     */
    protected static class AppAdminInitializer {
        /**
         * main entry point - processes the arguments; the <code>String[]</code>
         * prescribed by main must be passed here. There is no processing of the arguments
         * done by the caller.
         * @param args - command line arguments
         */
        public void initialize(String[] args) throws Exception {
            // Steps run in order: validate arguments, show the splash, initialize GlobalSystem,
            // then log in and build the GUI.
            CmdArgParser parser = new CmdArgParser(args);

            // ---------------------------------------------------------------------
            // initialize command line arguments
            if (!initializeCommandLineArguments(parser)) return;
            // ---------------------------------------------------------------------

            // ---------------------------------------------------------------------
            // start splash
            VSplashScreen.getInstance().startSplash();
            // ---------------------------------------------------------------------

            initialize(parser);

            // ---------------------------------------------------------------------
            // finish initializing the process...
            finishInitialization(parser);
            // ---------------------------------------------------------------------
        }

        /**
         * Validates the content of the command line arguments for initializing the
         * AppAdmin view.
         *
         * @param parser The parse objects encapsulating command line arguments
         * @return boolean flag indicating if the command line arguments are valid
         */
        protected boolean initializeCommandLineArguments(CmdArgParser parser) {
            Map validOptions = new HashMap(3, 1f);
            validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
            validOptions.put("name", new int[] { 1, 0 });
            validOptions.put(OPTION_HELP, new int[] { 0, 0 });
            validOptions.put("type", new int[] { 1, 0 });

            parser.setValidOptionMetaData(validOptions);

            // Invalid arguments or the help option print usage and return false. Startup then
            // stops before the splash screen or GlobalSystem starts.
            if (!parser.isValid() || parser.isOptionSet(OPTION_HELP)) {
                System.out.println("Usage: java " + VAppAdminView.class.getName()
                                   + CmdArgParser.generateValidSyntax(validOptions));
                return false;
            }

            return true;
        }

        /**
         * Initializes this module using the properties specified on the command
         * line <code>CmdLineArguments</code>.
         *
         * @param parser contains the CmdArgParser object
         */
        protected void initialize(CmdArgParser parser) throws Exception {
            // The user name falls back to the user.name system property, or "" if that is unset.
            // The process type falls back to getDfltProcessType.
            String userName = parser.getOptionValue("name",
                                                    System.getProperties().getProperty("user.name", ""));
            String processType = parser.getOptionValue("type", getDfltProcessType());

            // The callback forwards GlobalSystem's progress and version text to the splash screen.
            GlobalSystem.initialize(new XMLData(parser.getOptionValue("bootstrapDataFile")),
                                    processType, userName, new IGlobalSystemCallbackHandler() {
                        public void setProgressInformation(String info) {
                            VSplashScreen.getInstance().setInformation(info);
                        }

                        public void setVersion(String version) {
                            VSplashScreen.getInstance().setVersion(version);
                        }
                    });

            // initialize time zone
            GlobalSystem.initializeTimeZone();

            // The view system comes last, after GlobalSystem and the time zone are set.
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
        }

        /**
         * Gets the default process type.
         * @return String denoting default process type when none specified on command line
         */
        protected String getDfltProcessType() {
            // Subclasses override this to change the default process type.
            return CFG_APPADMIN_VIEW;
        }

        /**
         * Common code dispatched to finish initializayion
         * @param parser - command line parser for AppAdmin view
         */
        protected void finishInitialization(CmdArgParser parser) throws Exception {
            // Creates the preferences singleton before the AppAdmin check. It is reinitialized
            // before login and again inside the login action.
            UserPreferences.getInstance();

            if (!GlobalSystem.isUseAppAdmin()) {
                System.err.println("Use of AppAdmin is disabled for this system");
                // When AppAdmin is disabled the process exits with status 0, before any login.
                System.exit(0);
            }

            UserPreferences.getInstance().reinitialize();


            // All remaining startup runs inside the login action; the second argument is passed as
            // null.
            SecurityService.login(new ILoginAction() {
                    public void run(ILoginActionOutput loginOutput) {
                        try {
                            // The logout uninitializer is registered only when security is in use.
                            if (GlobalSystem.isUseSecurity())
                                GlobalSystem.registerUninitializer(new IUninitializer() {
                                        public void uninitialize() {
                                            SecurityService.logout();
                                        }
                                    });

                            UserPreferences.getInstance().reinitialize();
                            loginOutput.setProgressInformation("Initializing GUI VAppAdminView");
                            initializeJMSsystem();

                            // The view is built, which blocks until the frame is visible, before
                            // the ready flag is set and readiness is published.
                            initializeInstance();
                            appAdminReady = true;

                            // publish that the process is ready
                            GlobalSystem.publishProcessIsReady();

                            // begin reading user input from the console
                            System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
                            // The console command interpreter starts last, after its help text has
                            // been printed.
                            GlobalSystem.getCmdInterpreter().start();
                        } catch (Exception e) {
							// Any failure is only printed. If it occurs before the ready flag is
							// set, the flag stays false.
							e.printStackTrace();
                        } finally {
                            // The splash is stopped here only when security is off, and that
                            // happens even after a failure.
                            if (!GlobalSystem.isUseSecurity()) VSplashScreen.stopSplash();
                        }
                    }
                }, null);
        }

        /**
         * Invoke <code>VAppAdminView.getInstance()</code> in order to ensure initialized per chain pattern
         * @return <code>VAppAdminView<code> value after initialization
         */
        protected VAppAdminView initializeInstance() {
            // Overridable hook; the default builds or returns the shared instance through
            // getInstance.
            return VAppAdminView.getInstance();
        }
    }
}
