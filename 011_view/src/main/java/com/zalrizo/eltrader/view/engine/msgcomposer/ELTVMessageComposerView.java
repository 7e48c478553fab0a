/*
 * Starts the message composer as a stand-alone application. main shows a splash screen, installs
 * the config provider, parses the command line and initializes the global and view subsystems. It
 * then runs a login action that starts the trading system, waits for the engine, registers the
 * message converters and opens the first composer window. initConfigProvider must run before
 * prepareSystem, because the bootstrap section name it supplies is the default for the "type"
 * option. Any exception in either phase is reported and the process exits with status 1.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.app.AbstractAppInitializer;
import com.zalrizo.app.report.client.RPTActionManager;
import com.zalrizo.app.report.client.RPTAppViewModel;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.message.conversion.fix.ELTFixStringMessageConverter;
import com.zalrizo.eltrader.message.conversion.xml.ELTXmlStringMessageConverter;
import com.zalrizo.eltrader.view.engine.ELTEngineToolCommonUninitializer;
import com.zalrizo.eltrader.view.engine.ELTEngineViewWorkspaceManager;
import com.zalrizo.eltrader.view.engine.framework.ELTVDefaultEngineViewComponent;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.Version;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSplashScreen;

/**
 * This class implements main() method which allows to run the ELT Message Composer
 * stand-alone application.
 */
public class ELTVMessageComposerView extends ELTVDefaultEngineViewComponent {

	public static final String APPLICATION_NAME = ViewSystem.getApplicationName();

	/**
	 * Initializes the application and shows the GUI.
	 * 
	 * @param args
	 *            Command-line parameters.
	 */
	public static void main(String args[]) {
		VSplashScreen.getInstance().startSplash();
		System.out.println("Initializing...");

		try {
			initConfigProvider();
			prepareSystem(args);
			final ILoginAction action = new ILoginAction() {

				// loginActionOutput is null when the action is run directly without security, so
				// progress text is set only when an output exists.
				public void run(ILoginActionOutput loginActionOutput) {
					try {
						ELTSystem.initialize();
						ELTEngineProxy.waitForActivation();
						initRendererSystem();
						if (loginActionOutput != null)
							loginActionOutput.setProgressInformation("Starting GUI...");
						initializeMessageComposer();
						GlobalSystem.registerUninitializer(new ELTEngineToolCommonUninitializer());
						RecentEntityManager.initialize();
						initializeAppViewModel();
						startGUI();
						GlobalSystem.publishProcessIsReady();
					} catch (Exception t) {
						handleException(t);
						exit(1);
					} finally {
						// The splash is stopped here only when security is off, whether startup
						// succeeded or failed.
						if (!GlobalSystem.isUseSecurity()) {
							VSplashScreen.stopSplash();
						}
					}
				}
			};
			// With no security system the login action runs at once on this thread. Otherwise it
			// is passed to SecurityService.login.
			if(SecuritySystem.getInstance() == null){
				action.run(null);
			}else {
				SecurityService.login(action, null);
			}
		} catch (Exception t) {
			handleException(t);
			exit(1);
		}
		GlobalSystem.getLogFacility().debug().write("...done initializing");
	}

	protected static void initConfigProvider() {
		// Whoever reads ConfigProvider_ later, such as prepareSystem, gets the composer's name,
		// version, bootstrap section and runnable class from this provider.
		ConfigProvider_ = new IViewComponentConfigProvider() {
			public String getApplicationName() {
				return APPLICATION_NAME;
			}

			public Version getApplicationVersion() {
				return new Version(ELTVMessageComposerView.class);
			}

			public String getBootstrapSectionName() {
				return "ELTEngineMessageComposer";
			}

			public String getRunnableClassName() {
				return ELTVMessageComposerView.class.getName();
			}
		};
	}

	protected static void prepareSystem(String[] args) throws Exception {
		CmdArgParser parser = createArgParser(args);
		// With no "type" option given, the section "ELTEngineMessageComposer" from the config
		// provider is used.
		initializeSubsystems(new XMLData(parser.getOptionValue("bootstrapDataFile")), parser.getOptionValue("type",
				ConfigProvider_.getBootstrapSectionName()));
	}

	protected static void initializeSubsystems(XMLData datastore, String type) throws Exception {
		// The callback handler is given the splash screen instance, so global initialization can
		// use it while the splash is still shown.
		AbstractAppInitializer.GlobalSystemCallbackHandler initializer = new AbstractAppInitializer.GlobalSystemCallbackHandler(VSplashScreen.getInstance());
		GlobalSystem.initialize(datastore, type, UtilityFunctions.getUserAndHostSpecificProcessName(), initializer);
		ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
		// This uninitializer releases the view model and recent-entity state, which the login
		// action sets up later.
		GlobalSystem.registerUninitializer(new IUninitializer() {

			public void uninitialize() {
				RPTAppViewModel.uninitialize();
				RecentEntityManager.uninitialize();
			}
		});
		startCmdInterpreter();
	}

	protected static void startGUI() {
		DirectorySystem.loadSharesInfo();
		DirectorySystem.initializeSecureWrapperIfNeeded();
		setLookAndFeel();
		showApplicationWindow();
	}

	/**
	 * Registers converters of ELT messages into strings of different formats.
	 */
	protected static void initializeMessageComposer() {
		// The registry is initialized before getInstance is called. The XML converter is then
		// registered, followed by the FIX converter.
		ELTStringMessageConverterRegistry.initialize();
		ELTStringMessageConverterRegistry reg = ELTStringMessageConverterRegistry.getInstance();
		reg.registerConverter(new ELTXmlStringMessageConverter());
		reg.registerConverter(new ELTFixStringMessageConverter());
	}

	/**
	 * Shows the application window.
	 */
	protected static void showApplicationWindow() {
		RPTWorkspaceManager.initialize(new ELTEngineViewWorkspaceManager());

		try {
			// A failed action configuration is only logged, so startup goes on and the window
			// still opens.
			RPTActionManager.initialize(RPTWorkspaceManager.getInstance().getSchemaForPresetActions());
		} catch (ActionConfigurationException e) {
			ELTSystem.getLogFacility().error().write("Could not initialize ActionRegistry: ", e);
		}

		// buildFrameManager creates the composer frame manager only if none exists yet. The window
		// created from it becomes the application's main window.
		ELTVMessageComposerFrame.buildFrameManager();
		ELTVMessageComposerFrame.getFrameManager().createNewWindow();
	}

}
