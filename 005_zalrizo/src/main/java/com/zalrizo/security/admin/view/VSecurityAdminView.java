/*
 * Starts the security administration GUI. main hands the arguments to
 * SecurityAdminViewInitializer, which shows the splash screen and checks the options. It then
 * initializes GlobalSystem and ViewSystem, stops when security is disabled, registers a "gui"
 * login module chosen by the Windows-authentication flag, and logs in. The login action registers
 * a logout uninitializer and reloads user preferences. It then creates the singleton view, whose
 * constructor builds and shows the main frame. Last, it starts the command interpreter and
 * publishes that the process is ready.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.security.login.LoginModuleFactory;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IGlobalSystemCallbackHandler;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VSplashScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class VSecurityAdminView.
 */
public class VSecurityAdminView {

    /** The Constant APPLICATION_NAME. */
    protected static final String APPLICATION_NAME = ViewSystem
            .getApplicationName();

    /** The instance. */
    private static VSecurityAdminView instance = null;

    /**
     * Field mainFrame.
     */
    private VSecurityAdminFrame mainFrame;

    boolean packFrame = false;

    /**
     * Construct the application.
     */
    public VSecurityAdminView() {
        // The frame is built and made visible here, so the first getInstance call is what opens
        // the window.
        mainFrame = new VSecurityAdminFrame();
        // Note! There are main frame only.
        mainFrame.setVisible(true);
    }

    /**
     * Main method.
     * 
     * @param args
     *            the args
     */
    public static void main(String[] args) {
        // Any exception from startup is only printed, and main returns normally.
        try {
            new SecurityAdminViewInitializer().initialize(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize.
     * 
     * @param instance
     *            the new single instance
     */
    public static void initialize(VSecurityAdminView instance) {
        // Replaces any existing instance without checking it.
        VSecurityAdminView.instance = instance;
    }

    /**
     * Gets the instance.
     * 
     * @return the single instance of VSecurityAdminView
     */
    public static VSecurityAdminView getInstance() {
        // The first call constructs the view and opens its frame; later calls return the same
        // object.
        if (instance == null) {
            initialize(new VSecurityAdminView());
        }
        return instance;
    }

    /**
     * Gets main frame.
     * 
     * @return the main frame
     */
    public VSecurityAdminFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * The Class SecurityAdminViewInitializer.
     */
    static class SecurityAdminViewInitializer {

        /**
         * Initialize.
         * 
         * @param cmdArgs
         *            the cmd args
         * 
         * @throws Exception
         *             the exception
         */
        public void initialize(String[] cmdArgs) throws Exception {
            // The splash starts before the arguments are parsed, so it is already shown when usage
            // is printed and startup returns early.
            VSplashScreen.getInstance().startSplash();
            CmdArgParser parser = new CmdArgParser(cmdArgs);
            // On invalid arguments or -h, nothing below runs: no GlobalSystem initialization and
            // no login.
            if (!initializeCommandLineArguments(parser)) {
                // In case of wrong command-line agrument parsing fails
                return;
            }
            initialize(parser);
            finishInitialization(parser);
        }

        /**
         * Initialize command line arguments.
         * 
         * @param parser
         *            the parser
         * 
         * @return true, if successful
         */
        protected boolean initializeCommandLineArguments(CmdArgParser parser) {
            // The map has capacity 5 and load factor 1, so its three entries never trigger a
            // resize.
            Map validOptionsMetadata = new HashMap(5, 1);
            validOptionsMetadata.put(/* Option key */
            "bootstrapDataFile", //$NON-NLS-1$
                    /* Option metadata */
                    new int[] { 1, 1, });
            validOptionsMetadata.put(/* Option key */
            "type", /* Option metadata */
                    new int[] { 1, 1, });
            validOptionsMetadata.put(/* Option key */"h", /* Option metadata */
                    new int[] { 0, 0, });
            parser.setValidOptionMetaData(validOptionsMetadata);
            // Check if command line arguments are valid and do not contain "-h"
            // option
            if (parser.isValid() && !parser.isOptionSet("h")) {
                return true;
            } else {
                // The usage text is generated from the same metadata map the parser checks, so it
                // lists exactly the accepted options.
                System.out.println("Usage: java " + //$NON-NLS-1$
                        VSecurityAdminView.class.getName()
                        + CmdArgParser.generateValidSyntax(validOptionsMetadata));
                return false;
            }
        }

        /**
         * Initialize.
         * 
         * @param cmdArgs
         *            the cmd args
         * 
         * @throws Exception
         *             the exception
         */
        protected void initialize(CmdArgParser cmdArgs) throws Exception {
            // This information is needed by GlobalSystem.initialize() call
            String userName = System.getProperties().getProperty("user.name",
                    ""); //$NON-NLS-1$ //$NON-NLS-2$
            // "type" is optional and becomes null when absent.
            String parametersModeName = cmdArgs.getOptionValue("type", null); //$NON-NLS-1$
            // GlobalSystem receives the bootstrap XML named by the option, the mode name, the OS
            // user name (empty when the property is missing) and a callback that forwards progress
            // and version text to the splash screen.
            GlobalSystem
                    .initialize(new XMLData(cmdArgs
                            .getOptionValue("bootstrapDataFile")),/* Bootstrap data */
                            parametersModeName, userName,
                            new IGlobalSystemCallbackHandler() {

                                /*
                                 * (non-Javadoc)
                                 * 
                                 * @seecom.inforeach.util.IGlobalSystemCallbackHandler#
                                 * setProgressInformation(java.lang.String)
                                 */
                                public void setProgressInformation(
                                        String progressInformation) {
                                    VSplashScreen.getInstance().setInformation(
                                            progressInformation);
                                }

                                /*
                                 * (non-Javadoc)
                                 * 
                                 * @seecom.inforeach.util.IGlobalSystemCallbackHandler#
                                 * setVersion(java.lang.String)
                                 */
                                public void setVersion(String version) {
                                    VSplashScreen.getInstance().setVersion(
                                            version);
                                }
                            });

            // Time zone and view setup run only after GlobalSystem is initialized, with the view
            // system set to the Windows look and feel.
            GlobalSystem.initializeTimeZone();
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);

            // With security disabled, the error is logged, shown in a dialog with no parent, and
            // the process exits with -1 before any login module is registered.
            if (!GlobalSystem.isUseSecurity()) {
                String errorMessage = "Security is disabled. Cannot start "
                        + APPLICATION_NAME;
                GlobalSystem.logErrorForcedly(errorMessage);
                VMessagingFacility.showErrorMessageEDT(null, errorMessage);
                System.exit(-1);
            }
            // And finally register GUI login module
            LoginModuleFactory.getInstance().registerLoginModule("gui", /*
                                                                         * Login
                                                                         * module
                                                                         * name
                                                                         */
                    GlobalSystem.isUseWindowsAuthentication() ? /* Class */VWinAuthSecurityLoginModule.class
                            : VSecurityLoginModule.class);

        }

        /**
         * Finish initialization.
         * 
         * @param cmdArgs
         *            the cmd args
         * 
         * @throws Exception
         *             the exception
         */
        protected void finishInitialization(CmdArgParser cmdArgs)
                throws Exception {

            // The rest of startup runs inside the action handed to login, which receives an output
            // object for progress text; null is passed as the second argument.
            SecurityService.login(new ILoginAction() {

                /*
                 * (non-Javadoc)
                 * 
                 * @see com.zalrizo.security.login.ILoginAction#run(com.zalrizo
                 * .security.login.ILoginActionOutput)
                 */
                public void run(ILoginActionOutput output) {
                    try {
                        // Registering logout with GlobalSystem ties the session's logout to
                        // GlobalSystem's uninitialization; this happens before the frame exists.
                        GlobalSystem.registerUninitializer(new IUninitializer() {
                                                        
                                        public void uninitialize() {
                                                SecurityService.logout();
                                        }
                    });

                        // Preferences are reloaded after login and before the main frame is
                        // created.
                        UserPreferences.getInstance().reinitialize();
                        output
                                .setProgressInformation("Initializing GUI VSecurityAdminView");
                        // Create the main frame
                        VSecurityAdminView.getInstance();
                        // The interpreter's help is printed to standard output before the
                        // interpreter starts. Readiness is published last, after the frame is
                        // showing.
                        System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
                        GlobalSystem.getCmdInterpreter().start();
                        GlobalSystem.publishProcessIsReady();
                    } catch (Exception e) {
                        // Failures inside the action are only printed; the process is not exited,
                        // so whatever was already created stays running.
                        e.printStackTrace();
                    }

                }
            }, null);
        }
    }
}
