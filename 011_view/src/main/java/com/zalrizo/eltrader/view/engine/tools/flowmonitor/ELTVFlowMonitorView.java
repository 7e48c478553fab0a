/*
 * Starts the flow monitor application from the command line. main shows a splash screen, validates
 * the arguments and runs prepareSystem to set up global services and registries in a fixed order.
 * It then runs a login action, either directly or through the security service. That action
 * initializes recent entities, registers an uninitializer, starts the Swing frame manager on the
 * event thread and publishes that the process is ready. A failure is logged and ends the process
 * through exit, which uninitializes before calling System.exit.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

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
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilterEditor;
import com.zalrizo.eltrader.view.engine.tools.query.filter.xml.ELTXmlFilterConverter;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTFlowTableViewType;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTDefaultTotalsAlgorithm;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTXmlTotalsAlgorithmRegistry;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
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

public class ELTVFlowMonitorView extends ELTVDefaultViewComponent
{
    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private ELTVFlowMonitorView()
    {}

    public static final String APPLICATION_NAME = ViewSystem.getApplicationName();

    /**
     * Returns without exiting when createPreparedParser yields null, which happens after it prints
     * the usage line.
     */
    public static void main(String params[])
    {
        VSplashScreen.getInstance().startSplash();
        try
        {
            CmdArgParser cmdArgParser = createPreparedParser(params);
            if (cmdArgParser == null) return;
           
            prepareSystem(cmdArgParser);
           
            // The output argument is null when the action runs without a security system, so
            // progress text is sent only during a login.
            final ILoginAction action = new ILoginAction()
            {
            	@Override
            	public void run(ILoginActionOutput output)
            	{
            		try
            		{
                        if (output != null)
                        {
                            output.setProgressInformation("Starting GUI...");
                        }
            			
                        RecentEntityManager.initialize();
                        GlobalSystem.registerUninitializer(new ELTEngineToolCommonUninitializer());
            			
                        initRendererSchema();
                        startGUI();
                        GlobalSystem.publishProcessIsReady();            			
            		}
            		catch (Exception e)
            		{
    					GlobalSystem.getLogFacility().error().write(e);
    					exit(1);
            		}
            		finally
            		{
            			// stop splash when startGUI has been called or when an exception occurred
            			if (!GlobalSystem.isUseSecurity())
            			{
                            // The splash stops here only when security is off; with security on,
                            // this block leaves it running.
                            VSplashScreen.stopSplash();            				
            			}
            		}
            	}
            };
            
            // With no security system instance the action runs at once on this thread; otherwise
            // it goes to SecurityService.login, with null as the second argument.
            if (SecuritySystem.getInstance() == null)
            {
                action.run(null);
            }
            else
            {
                SecurityService.login(action, null);
            }
        }
        catch (Throwable e)
        {
            // Catches Throwable, errors included, from argument parsing, system preparation or
            // starting the login, so each such failure ends the process with status 1.
            System.out.println("Error occurred!!!");
            GlobalSystem.getLogFacility().error().write(e);
            exit(1);
        }
    }

    /**
     * Order matters: GlobalSystem is initialized from the bootstrap file before preferences, view
     * and engine systems, and each registry's initialize call comes before the register method
     * that fetches its instance.
     */
    protected static void prepareSystem(CmdArgParser cmdArgParser) throws Throwable
    {
        System.out.println("Initializing...");
        // bootstrapDataFile is read with no default, while type falls back to ELTEngineFlowMonitor
        // when absent.
        XMLData bootStrapData = new XMLData(cmdArgParser.getOptionValue("bootstrapDataFile"));
        String type = cmdArgParser.getOptionValue("type", "ELTEngineFlowMonitor");
        
        AbstractAppInitializer.GlobalSystemCallbackHandler callbackHandler = 
        	new AbstractAppInitializer.GlobalSystemCallbackHandler(VSplashScreen.getInstance());

        GlobalSystem.initialize(
                bootStrapData, 
                type,
                UtilityFunctions.getUserAndHostSpecificProcessName(), 
                callbackHandler);
        
        UserPreferences.getInstance().reinitialize();
        ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
        ELTSystem.initialize();
        // Help, registries and the command interpreter are set up only after waitForActivation
        // returns.
        ELTEngineProxy.waitForActivation();
        ELTVHelpSystem.initialize(createHelpTopics());
        ELTXmlTotalsAlgorithmRegistry.initialize();
        ELTResultsViewTypeRegistry.initialize();
        ELTEngineMessageRetriever.initialize();
        ELTQueryEditorRegistry.initialize();
        ELTQueryLoader.initialize(new ELTXmlQueryLoader());
        ELTStringMessageConverterRegistry.initialize();
        registerViewTypes();        
        registerTotalsAlgorithms();
        registerXmlConverters();
        registerQueryEditors();
        registerMessageConverters();
        startCmdInterpreter();
        ELTSystem.getLogFacility().info().write("...done initializing");
    }
    
    /**
     * The eventDiagnostics command, with its help text and aliases, is registered before start, so
     * it is available as soon as the interpreter runs.
     */
    protected static void startCmdInterpreter()
    {
        // register commands and start handling them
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
                "usage: eventDiagnostics fullclassname on|off"
                ,
                EventDiagnosticsCmdHandler.COMMAND_ALIASES
                );
        
        cmdInterpreter.start();
    }
    
    /**
     * Binds the TableView key to the flow table view type, the only view type this application
     * registers.
     */
    private static void registerViewTypes()
    {
        ELTResultsViewTypeRegistry.getInstance().putViewType(
            "TableView", new ELTFlowTableViewType());
    }
    
    /**
     * Registers the XML, FIX and XLT converters, in that order.
     */
    private static void registerMessageConverters()
    {
        ELTStringMessageConverterRegistry registry =
            ELTStringMessageConverterRegistry.getInstance();
        
		registry.registerConverter(new ELTXmlStringMessageConverter());	
		registry.registerConverter(new ELTFixStringMessageConverter());
		registry.registerConverter(new ELTXltStringMessageConverter());
    }

    private static void registerXmlConverters()
    {
        ((ELTXmlQueryLoader) ELTXmlQueryLoader.getInstance()).registerXmlConverter(new ELTXmlFilterConverter());    	
    }

    private static void registerQueryEditors()
    {
    	ELTQueryEditorRegistry registry = ELTQueryEditorRegistry.getInstance();		
		registry.registerEditor(
				new ELTLazyQueryEditorProxy("filter", ELTFilterEditor.class)
				);
    }
    
    private static void registerTotalsAlgorithms()
    {
        ELTXmlTotalsAlgorithmRegistry.getInstance().
            registerTotalsAlgorithm(new ELTDefaultTotalsAlgorithm());    	
    }
    
    /**
     * Uninitializes recent entities, then the global system, before terminating; both failure
     * paths in main end here.
     */
    static void exit(int exitStatus)
    {
    	RecentEntityManager.uninitialize();
        GlobalSystem.uninitialize();
        System.exit(exitStatus);
    }
    
    /**
     * Returns an empty map with capacity 1 and load factor 1, so the help system receives no
     * topics.
     */
    protected static HashMap<Integer, Integer> createHelpTopics()
    {
        return new HashMap<>(1, 1f);
    }
    
    /**
     * Frame manager creation and the first window run later on the Swing event thread, so startGUI
     * returns before the window exists, and main can publish readiness before the window appears.
     */
    protected static void startGUI()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ELTVFlowMonitorFrame.buildFrameManager();
                ELTVFlowMonitorFrame.getFrameManager().createNewWindow();
            }
        }
        );
    }
    
    /**
     * Returns null after printing usage when validation fails or the h option is present; main
     * treats null as the signal to stop.
     */
    protected static CmdArgParser createPreparedParser(String commandLineArgs[])
    {
        CmdArgParser cmdArgParser = new CmdArgParser(commandLineArgs);
        // Each option maps to a two-int array given to setValidOptionMetaData; the same map feeds
        // generateValidSyntax for the usage line.
        Map<String, int[]> optionsMetaData = new HashMap<>(2, 1f);
        optionsMetaData.put("bootstrapDataFile", new int[] {1,1});
        optionsMetaData.put("type", new int[] {1, 0});
        optionsMetaData.put("h", new int[] {0, 0});
        cmdArgParser.setValidOptionMetaData(optionsMetaData);

        if (!cmdArgParser.isValid() || cmdArgParser.isOptionSet("h"))
        {
            System.out.println("Usage: java " + 
                ELTVFlowMonitorView.class.getName() +  
                CmdArgParser.generateValidSyntax(optionsMetaData));
        
            return null;
        }

        return cmdArgParser;
    }
    
}
