/*
 * Starts the log analyser application. main shows the splash screen, parses the command line and
 * calls prepareSystem, which initializes GlobalSystem, user preferences, the view system and
 * ELTSystem, waits for the engine, then sets up the registries and starts the command interpreter.
 * GUI startup is wrapped in a login action: it runs directly when there is no security system,
 * otherwise it is handed to SecurityService.login. Each registry is initialized before the
 * register methods fill it through getInstance. Any failure is logged and ends the process through
 * exit(1).
 */
package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.app.AbstractAppInitializer;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.message.conversion.fix.ELTFixStringMessageConverter;
import com.zalrizo.eltrader.message.conversion.xlt.ELTXltStringMessageConverter;
import com.zalrizo.eltrader.message.conversion.xml.ELTXmlStringMessageConverter;
import com.zalrizo.eltrader.view.engine.ELTEngineToolCommonUninitializer;
import com.zalrizo.eltrader.view.engine.config.ELTVHelpSystem;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTVDefaultViewComponent;
import com.zalrizo.eltrader.view.engine.tools.query.ELTLazyQueryEditorProxy;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryExecutorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQueryEditor;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQueryExecutor;
import com.zalrizo.eltrader.view.engine.tools.query.chain.xml.ELTXmlChainQueryConverter;
import com.zalrizo.eltrader.view.engine.tools.query.filelog.ELTFileLogChainQueryEditor;
import com.zalrizo.eltrader.view.engine.tools.query.filelog.ELTFileLogChainQueryExecutor;
import com.zalrizo.eltrader.view.engine.tools.query.filelog.xml.ELTXmlFileLogChainQueryConverter;
import com.zalrizo.eltrader.view.engine.tools.query.ordermessages.ELTOrderMessagesQueryEditor;
import com.zalrizo.eltrader.view.engine.tools.query.ordermessages.ELTOrderMessagesQueryExecutor;
import com.zalrizo.eltrader.view.engine.tools.query.ordermessages.xml.ELTXmlOrderMessagesQueryConverter;
import com.zalrizo.eltrader.view.engine.tools.query.regular.ELTRegularQueryEditor;
import com.zalrizo.eltrader.view.engine.tools.query.regular.ELTRegularQueryExecutor;
import com.zalrizo.eltrader.view.engine.tools.query.regular.xml.ELTXmlRegularQueryConverter;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewType;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTDefaultTotalsAlgorithm;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTXmlTotalsAlgorithmRegistry;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUninitializer;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.diagnostics.EventDiagnosticsCmdHandler;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSplashScreen;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * ELTVLogAnalyserView the container for some results querys on logfile. 
 *  
 */
public class ELTVLogAnalyserView extends ELTVDefaultViewComponent {

	/**
	 * Evaluated once when the class loads, so before main runs and before prepareSystem calls
	 * ViewSystem.initialize.
	 */
	public static final String APPLICATION_NAME = ViewSystem.getApplicationName();
	
	/**
	 * The class is used only through its static members, so no instance is ever created.
	 */
	private ELTVLogAnalyserView() {
	}

	/**
	 * The main function creates the log analyser view.
	 */
	public static void main(String[] args) {
		
        // Started first because prepareSystem passes the same splash instance to the GlobalSystem
        // callback handler, which reports startup information through it.
        VSplashScreen.getInstance().startSplash();
        
        try {
            // A null parser means the arguments were invalid or -h was given; usage has already
            // been printed, so main returns without initializing anything.
            final CmdArgParser parser = createPreparedParser(args);
            if (parser == null) {
                return;
            }
            
            prepareSystem(parser);
            
            // The GUI startup steps are packed into a login action so the same code serves both
            // the direct path and the secured login path below.
            ILoginAction action = new ILoginAction() {

            	@Override
            	public void run(ILoginActionOutput output) {

                    try {
						// The output is null when the action is run directly because there is no
						// security system, so progress text is only set when one is supplied.
						if (output != null)
						    output.setProgressInformation("Starting GUI...");
	
						// Paired with the uninitializer registered in prepareSystem and with the
						// call in exit.
						RecentEntityManager.initialize();
	
						initRendererSchema();
	
						GlobalSystem.registerUninitializer(new ELTEngineToolCommonUninitializer());
						
						startGUI();
	
						// startGUI only queues creation of the first window on the event thread,
						// so readiness is published when that window may not yet be shown.
						GlobalSystem.publishProcessIsReady();
                    }
                    catch (Exception e) {
						// Any failure while starting the GUI is logged and ends the process with
						// status 1.
						GlobalSystem.getLogFacility().error().write(e);
						exit(1);
                    }
                    finally {
	                    // When security is in use the splash is not stopped here.
	                    if (!GlobalSystem.isUseSecurity()) {
							VSplashScreen.stopSplash();
	                    }
                    }
            	}
            };
            
            // Without a security system the action runs on the current thread with no output
            // object.
            if (SecuritySystem.getInstance() == null) {
                action.run(null);
            }
            else {
                SecurityService.login(action, null);
            }
        }
        catch (Throwable t) {
            // Catches Throwable, so errors raised by argument parsing or prepareSystem also end in
            // a logged message and exit status 1.
            System.out.println("Error occurred!!!");
	        GlobalSystem.getLogFacility().error().write(t);
            exit(1);
        }
	}

	/**
	 * The order matters: GlobalSystem must be initialized before preferences, the view system and
	 * ELTSystem, and the engine must be active before the registries below are set up.
	 */
	protected static void prepareSystem(CmdArgParser parser) throws Throwable {
        System.out.println("Initializing...");
        
        //Initialize GlobalSystem
        XMLData bootstrapConfig = new XMLData(parser.getOptionValue("bootstrapDataFile"));
        
        // Falls back to "ELTEngineDBLogAnalyzer" when no type option is given; the value becomes
        // the application type passed to GlobalSystem.initialize.
        String appType = parser.getOptionValue("type", "ELTEngineDBLogAnalyzer");
        AbstractAppInitializer.GlobalSystemCallbackHandler startupInfoCallbackHandler = new AbstractAppInitializer.GlobalSystemCallbackHandler(VSplashScreen.getInstance());
		
        GlobalSystem.initialize(
            bootstrapConfig, 
            appType, 
            UtilityFunctions.getUserAndHostSpecificProcessName(), 
            startupInfoCallbackHandler);

        // Done only after GlobalSystem.initialize has run with the bootstrap configuration.
        UserPreferences.getInstance().reinitialize();

        ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);

		// Registers cleanup for the recent-entity manager with GlobalSystem.
		GlobalSystem.registerUninitializer(new IUninitializer() {
			public void uninitialize() {
				RecentEntityManager.uninitialize();
			}
		});
		
        //Initialize the ELTSystem and wait for the engine system to be loaded
        ELTSystem.initialize();

		// Blocks startup until the engine proxy reports activation.
		ELTEngineProxy.waitForActivation();
	
		//Initialize the view system
		ELTVHelpSystem.initialize(createHelpTopics());
		// Each registry below is initialized before the register methods run, since those fetch
		// the registries through getInstance.
		ELTXmlTotalsAlgorithmRegistry.initialize();
        ELTResultsViewTypeRegistry.initialize();
        ELTEngineMessageRetriever.initialize();

        ELTQueryEditorRegistry.initialize();
        ELTQueryExecutorRegistry.initialize();

        // The query loader is an ELTXmlQueryLoader, which registerXmlQueryConverters relies on
        // when it casts the loader's instance.
        ELTQueryLoader.initialize(new ELTXmlQueryLoader());
        ELTStringMessageConverterRegistry.initialize();
		
        registerViewTypes();
        
        registerTotalsAlgorithms();
        
        registerQueryExecutors();
        
        registerXmlQueryConverters();
        
        registerMessageConverters();
        
	    //Start command interpreter
	    startCmdInterpreter();
	        
		// Logged only after every step above has returned without throwing.
		ELTSystem.getLogFacility().info().write("...done initializing");
	}
    
    /**
     * Sets the version and registers the eventDiagnostics handler with its usage text and aliases
     * before start is called.
     */
    protected static void startCmdInterpreter() {
        CmdInterpreter cmdInterpreter = GlobalSystem.getCmdInterpreter();
        
        cmdInterpreter.setVersion(GlobalSystem.getVersion());

        cmdInterpreter.registerCmdHandler(
            "eventDiagnostics",
            new EventDiagnosticsCmdHandler(),
            "Sets and prints event diagnostics settings\n" +
            "usage: eventDiagnostics [on|off]\n" +
            "usage: eventDiagnostics templates [class templates]\n" +
            "usage: eventDiagnostics level [min|med|max]\n" +
            "usage: eventDiagnostics console on|off\n" +
            "usage: eventDiagnostics fullclassname on|off",
            EventDiagnosticsCmdHandler.COMMAND_ALIASES);

	    // Called after registration, so the eventDiagnostics command is already available once the
	    // interpreter runs.
	    cmdInterpreter.start();
    }

	/**
	 * The function is responsible for registering the view types which are not registered by default.
	 */
	private static void registerViewTypes() {
		// Adds the table view under the key "TableView".
		ELTResultsViewTypeRegistry.getInstance().putViewType("TableView", new ELTTableViewType());
	}
	
	/**
	 * The function is responsible for registering the message converters which are not registered by default.
	 */
	private static void registerMessageConverters() {
		// Adds the XML, FIX and XLT string message converters, in that order, to the registry
		// initialized in prepareSystem.
		ELTStringMessageConverterRegistry.getInstance().registerConverter(new ELTXmlStringMessageConverter());
		ELTStringMessageConverterRegistry.getInstance().registerConverter(new ELTFixStringMessageConverter());
		ELTStringMessageConverterRegistry.getInstance().registerConverter(new ELTXltStringMessageConverter());
	}
	
	/**
	 * The function is responsible for registering the Xml query converters
	 * which are not registered by default.
	 */
	private static void registerXmlQueryConverters() {
        ((ELTXmlQueryLoader)ELTXmlQueryLoader.getInstance()).registerXmlConverter(new ELTXmlRegularQueryConverter());
        ((ELTXmlQueryLoader)ELTXmlQueryLoader.getInstance()).registerXmlConverter(new ELTXmlChainQueryConverter());
        ((ELTXmlQueryLoader)ELTXmlQueryLoader.getInstance()).registerXmlConverter(new ELTXmlOrderMessagesQueryConverter());        
        ((ELTXmlQueryLoader)ELTXmlQueryLoader.getInstance()).registerXmlConverter(new ELTXmlFileLogChainQueryConverter());
	}
	
	/**
	 * The function is responsible for registering the query editors
	 * which are not registered by default.
	 */
	private static void registerQueryEditors() {
		// Each editor is registered as a lazy proxy that pairs a key with an editor class instead
		// of a built instance; the four keys are "regular", "chain", "orderMessages" and
		// "filelog".
		ELTQueryEditorRegistry
			.getInstance()
			.registerEditor(new ELTLazyQueryEditorProxy("regular", ELTRegularQueryEditor.class));		
		ELTQueryEditorRegistry
			.getInstance()
			.registerEditor(new ELTLazyQueryEditorProxy("chain", ELTChainQueryEditor.class));
		ELTQueryEditorRegistry
			.getInstance()
			.registerEditor(new ELTLazyQueryEditorProxy("orderMessages", ELTOrderMessagesQueryEditor.class));
		ELTQueryEditorRegistry
			.getInstance()
			.registerEditor(new ELTLazyQueryEditorProxy("filelog", ELTFileLogChainQueryEditor.class));
	}
    
	/**
	 * The function is responsible for registering the query executors
	 * which are not registered by default.
	 */
    private static void registerQueryExecutors() {
        // Unlike the editors, the executors are registered as instances, one for each of the four
        // query kinds.
        ELTQueryExecutorRegistry
        	.getInstance()
        	.registerExecutor(new ELTRegularQueryExecutor());

        ELTQueryExecutorRegistry
			.getInstance()
			.registerExecutor(new ELTChainQueryExecutor());
        
        ELTQueryExecutorRegistry
			.getInstance()
			.registerExecutor(new ELTOrderMessagesQueryExecutor());
        
        ELTQueryExecutorRegistry
			.getInstance()
			.registerExecutor(new ELTFileLogChainQueryExecutor());
    } 	

	/**
	 * The function is responsible for registering the totals algorithms
	 * which are not registered by default.
	 */
	private static void registerTotalsAlgorithms() {
		// Registers the default totals algorithm in the XML totals registry.
		ELTXmlTotalsAlgorithmRegistry
		.getInstance()
		.registerTotalsAlgorithm(new ELTDefaultTotalsAlgorithm());
	}
    
	/**
	 * Uninitializes the recent-entity manager and GlobalSystem before System.exit ends the JVM
	 * with the given status.
	 */
	static void exit(int returnValue) {
		RecentEntityManager.uninitialize();
		GlobalSystem.uninitialize();
		System.exit(returnValue);
	}	
		
	/**
	 * Returns an empty map, so no help topics are mapped when ELTVHelpSystem is initialized.
	 */
	protected static HashMap <Integer, Integer> createHelpTopics() {
		return new HashMap<Integer, Integer>(1, 1);
	}
	
	/**
	 * Registers the query editors here rather than in prepareSystem, so this happens only once
	 * login has succeeded or been skipped.
	 */
	protected static void startGUI() {

		registerQueryEditors();
		
		// The frame manager is built on the calling thread, while creating the first window is
		// queued to the Swing event thread.
		ELTVLogAnalyserFrame.buildFrameManager();
		
		SwingUtilities.invokeLater(new Runnable() {
    		
    		@Override
    		public void run() {
    		    ELTVLogAnalyserFrame.getFrameManager().createNewWindow();
    		}
    	});	
	}
	
    /**
     * Declares three valid options, bootstrapDataFile, type and h, each with a two-element
     * metadata array for the parser.
     */
    protected static CmdArgParser createPreparedParser(String[] inputArguments) {
        CmdArgParser parser = new CmdArgParser(inputArguments);

        Map<String, int[]> validOptions = new HashMap<String, int[]>(2, 1);
        validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
        validOptions.put("type", new int[] { 1, 0 });
        validOptions.put("h", new int[] { 0, 0 });
        parser.setValidOptionMetaData(validOptions);

        // On invalid input or -h, prints usage generated from the same option map and returns
        // null, which makes main stop.
        if (!parser.isValid() || parser.isOptionSet("h")) {
            System.out.println("Usage: java " + ELTVLogAnalyserView.class.getName() + CmdArgParser.generateValidSyntax(validOptions));
            return null;
        }
        
        return parser;
    }	
}
