/*
 * Starts the service process. It parses options, with type defaulting to "EltraderService" and no
 * process name, then initializes GlobalSystem and ELTSystem. When the bootstrap config contains
 * ELTSystem/Engine/EngineManager, it registers a command that reloads the engine manager config.
 * It then starts the command interpreter, prints its help and publishes readiness.
 */
package com.zalrizo.eltrader.service;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineManager;
import com.zalrizo.eltrader.engine.cmd.ELTCmdGroupHandler;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.util.HashMap;

public class ELTService
{
    public ELTService()
    {
        ;
    }

    /**
     * @param args command line options.
     */
    public static void main(String[] args)
    {
        try
        {
            CmdArgParser argParser = new CmdArgParser(args);
            HashMap validOptions = new HashMap(3, 1.0f);
            validOptions.put("bootstrapDataFile", new int[] {1, 1});
            validOptions.put("type", new int[] {1, 0});
            validOptions.put("h", new int[] {0, 0});
            argParser.setValidOptionMetaData(validOptions);

            // Invalid syntax or -h prints usage and returns before any initialization.
            if ((! argParser.isValid()) ||
                argParser.isOptionSet("h"))
            {
                System.out.println("Usage: java " + ELTService.class.getName() +
                    CmdArgParser.generateValidSyntax(validOptions));
                return ;
            }

            String processType = argParser.getOptionValue("type", "EltraderService");
            // No name option is registered, so the process name passed to GlobalSystem is always
            // null.
            String processName = null;
            String bootstrapFile = argParser.getOptionValue("bootstrapDataFile");

            XMLData bootstrapData = new XMLData(bootstrapFile);
            GlobalSystem.initialize(bootstrapData, processType, processName);

            ELTSystem.initialize();
            System.out.println("\nEl`Trader Domain Engine Manager started...");
            System.out.println("\nEl`Trader Domain Event Broker Manager started...");

            // The bootstrap config must contain an ELTSystem part, since the result is
            // dereferenced without a null check.
            XMLData thisBootstrapData = GlobalSystem.getBootstrapConfigData().
                                            getDocumentPart(new XMLDataPathElement("ELTSystem"));
            XMLData engineMgrConfigData = null;
            XMLData engineConfigData = thisBootstrapData.getDocumentPart(new XMLDataPathElement("Engine"));
            // Engine and EngineManager are both optional; a missing level leaves
            // engineMgrConfigData null, and no reload command is registered.
            if (engineConfigData != null)
                engineMgrConfigData = engineConfigData.getDocumentPart(new XMLDataPathElement("EngineManager"),
                                                              false);
            // The reload command is bound to the EngineManager section found above and added to
            // the default command group.
            if (engineMgrConfigData != null)
                new ELTEngineManager.ReloadConfigDataCmdHandler(engineMgrConfigData).
                    registerInGroupHandler(ELTCmdGroupHandler.getDefaultInstance());
            
            GlobalSystem.getCmdInterpreter().start();
            // and go into interactive mode,
            System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
            
            GlobalSystem.publishProcessIsReady();
        }
        catch (Throwable e)
        {
            // Unlike the other entry points, a failure here only prints the trace, with no
            // uninitialize or exit call.
            e.printStackTrace(System.out);
        }
    }
}
