/*
 * Launches the engine configuration GUI. main parses the command-line options and initializes the
 * global, trader and view systems, in that order. It then registers the template converters,
 * starts the command interpreter and runs a login action. The action runs directly when no
 * security system instance exists, and through the security login service otherwise. The action
 * schedules the constructor on the Swing event thread, which builds the frame manager and opens a
 * window. Startup failures are logged and end in exit, which saves the global registry before
 * stopping the JVM with the given code.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.app.AbstractAppInitializer;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.ELTEngineToolCommonUninitializer;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVClusterPropEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVLogFacilityPropEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVMessageLogLevelEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVProcessPropEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVRmiMiddlewareEditor;
import com.zalrizo.eltrader.view.engine.config.editors.proxy.ELTVMqGateConnectionPropEditor;
import com.zalrizo.eltrader.view.engine.config.editors.proxy.ELTVProxyMqGateParametersEditor;
import com.zalrizo.eltrader.view.engine.config.editors.socket.ELTVSocketFactoryPropEditor;
import com.zalrizo.eltrader.view.engine.tools.ELTVDefaultViewComponent;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.BadRegistryFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.config.template.xml.ConfigElementTemplateConverter;
import com.zalrizo.view.framework.VSplashScreen;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * this class is to configure the engine
 * <br> Properties used:<br>
 * <ul>
 * 	<li>engineNetworkAutoOpen<br></li>
 * </ul>
 * 
 */
public class ELTVEngineConfigViewComponent extends ELTVDefaultViewComponent {

	private static final String AUTO_OPEN_PROPERTY = "engineNetworkAutoOpen" ;
	
	/**
	 * build the frame
	 */
	public ELTVEngineConfigViewComponent() {
		// The frame manager is built first because both branches below fetch it through
		// getFrameManager.
		ELTVEngineConfigFrame.buildFrameManager();
		final String isAutoOpen = System.getProperty(AUTO_OPEN_PROPERTY);
		// When the engineNetworkAutoOpen system property is set, its value is handed to
		// loadWindowFrom; otherwise an empty new window is opened.
		if (isAutoOpen !=null) {
			ELTVEngineConfigFrame.getFrameManager() .loadWindowFrom(isAutoOpen);
		}
		else 
		{
			ELTVEngineConfigFrame.getFrameManager() .createNewWindow();
		}
	}


	static void exit(final int returnValue) {
		try {
			// A failure to save the registry is only printed, so the JVM still exits with the
			// requested code.
			GlobalRegistry.getInstance().save();
		} catch (final BadRegistryFileException e) {
			System.out.println(e.getMessage());
		}
		System.exit(returnValue);
	}  

	/**
	 * Registers one ConfigElementTemplateConverter per config element type, fourteen in all,
	 * mixing literal names with the editors' TYPE constants. main calls it after
	 * ViewSystem.initialize and before the GUI is built.
	 */
	public static void registerTemplateConverters() {
		addTemplateConverter("Connection");
		addTemplateConverter("Engine");
		addTemplateConverter(ELTVClusterPropEditor.TYPE);
		addTemplateConverter("Database");
		addTemplateConverter(ELTVLogFacilityPropEditor.TYPE);
		addTemplateConverter(ELTVMessageLogLevelEditor.TYPE);
		addTemplateConverter(ELTVProcessPropEditor.TYPE);
		addTemplateConverter("EngineProxy");
		addTemplateConverter(ELTVRmiMiddlewareEditor.TYPE);
		addTemplateConverter("Server");
		addTemplateConverter(ELTVSocketFactoryPropEditor.TYPE);
		
		addTemplateConverter("Backup");
		addTemplateConverter(ELTVProxyMqGateParametersEditor.TYPE);
		addTemplateConverter(ELTVMqGateConnectionPropEditor.TYPE);
	}

	public static void main(final String[] theArgs) {


		VSplashScreen.getInstance().startSplash();
		try {
			final CmdArgParser cmdArgParser = new CmdArgParser(theArgs);

			/**
			 * Options are created here !!!
			 */
			final Map<String, int[]> validOptions = new HashMap<String, int[]>(2, 1f);
			// Each option maps to a two-int descriptor that CmdArgParser uses both to validate the
			// arguments and to generate the usage text.
			validOptions.put("bootstrapDataFile", new int[] {1, 1});
			validOptions.put("type", new int[] {1, 0});
			validOptions.put("h", new int[] {0, 0});
			/**
			 * End Of Option Creation
			 */

			cmdArgParser.setValidOptionMetaData(validOptions);

			// Invalid arguments or the h option print the usage and return before any system is
			// initialized.
			if ( !cmdArgParser.isValid() || cmdArgParser.isOptionSet("h")) {
				System.out.println("Usage: java " + ELTVEngineConfigViewComponent.class.getName() +
						CmdArgParser.generateValidSyntax(validOptions));
				return;
			}

			final XMLData bootStrapData   = new XMLData(cmdArgParser.getOptionValue("bootstrapDataFile"));
			// The type option defaults to ELTEngineConfigurator when it is absent, and the value
			// is passed to GlobalSystem.initialize.
			final String systemPropType  = cmdArgParser.getOptionValue("type", "ELTEngineConfigurator");
			final AbstractAppInitializer.GlobalSystemCallbackHandler pcbh =
				new AbstractAppInitializer.GlobalSystemCallbackHandler(VSplashScreen.getInstance());

			GlobalSystem.initialize(bootStrapData	,systemPropType , UtilityFunctions.getUserAndHostSpecificProcessName(), pcbh);

			ELTSystem.initialize();

			ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);

			/*
			 * register template Converter
			 */
			registerTemplateConverters();

			/**
			 * start the command interpreter
			 */
			startCmdInterpreter();
			
			// The login output is null when the action is run directly without security, hence the
			// null check before reporting progress.
			final ILoginAction action = new ILoginAction() {

				public void run(final ILoginActionOutput loginActionOutput) {
					try {
						if (loginActionOutput != null) {
							loginActionOutput.setProgressInformation("Starting GUI...");
						}

						// The window is created later on the event thread, so the renderer schema
						// setup and uninitializer registration below can run before the frame
						// exists.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								final ELTVEngineConfigViewComponent app = new ELTVEngineConfigViewComponent();
							}
						});

						initRendererSchema();

						GlobalSystem.registerUninitializer(new ELTEngineToolCommonUninitializer());

						// The process is published as ready only when none of the steps above
						// threw; any exception is logged and exits with code 1.
						GlobalSystem.publishProcessIsReady();
					} catch (final Exception e) {				
						GlobalSystem.getLogFacility().error().write(e);
						exit(1);
					} finally { // Call stop splash anyway in case of any exception
						// With security in use, this block leaves the splash screen running.
						if (!GlobalSystem.isUseSecurity()) {
							VSplashScreen.stopSplash();
						}
					}
				}
			};
			// Without a SecuritySystem instance the action runs at once on this thread, with no
			// login step.
			if(SecuritySystem.getInstance()==null)
			{
				action.run(null);
			}
			else
			{
				SecurityService.login(action, null);
			}
		} catch (final Exception e) { 
			// Any failure during startup is logged, reported in a warning dialog, and ends the
			// process with code 1.
			GlobalSystem.getLogFacility().error().write(e);
			JOptionPane.showMessageDialog(null,
					"System is currently unavailable.\nPlease try again later or contact system administrator.",
					"Engine Configuration", JOptionPane.WARNING_MESSAGE);
			exit(1);
		}		
	}


	private static void addTemplateConverter(final Object type) {
		TemplateConverterRegistry.registerConverter(
				new ConfigElementTemplateConverter(type));				
	}
	
	/**
	 * Starts the command interpreter with the system version.
	 */
	@SuppressWarnings("serial")
	protected static void startCmdInterpreter()	{

		// The version is set before start so that the interpreter has it from the moment it runs.
		final CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();

		cmdInterpreter.setVersion(GlobalSystem.getVersion());
		cmdInterpreter.start();
	}
}
