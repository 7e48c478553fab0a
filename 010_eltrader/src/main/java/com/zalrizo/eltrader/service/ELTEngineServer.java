/*
 * Starts a server process hosting the engine proxy. It parses options and installs a proxy
 * activation hook before initializing GlobalSystem and ELTSystem. It then registers a test
 * command, starts the command interpreter, prints its help and publishes readiness. Any failure is
 * logged through GlobalSystem, followed by uninitialize and exit status 1.
 */
package com.zalrizo.eltrader.service;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.test.TestUtils;
import com.zalrizo.eltrader.engine.util.ELTAbstractEngineProxyActivationHandler;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class ELTEngineServer
{
    /**
     * Server container of LA Trader Domain Engine proxy.
     * @param args command line options.
     */
    public static void main(String[] args)
    {
        try
        {
            CmdArgParser argParser = new CmdArgParser(args);
            Map validOptions = new HashMap(3, 1.0f);
            validOptions.put("bootstrapDataFile", new int[] {1, 1});
            validOptions.put("type", new int[] {1, 1});
            validOptions.put("name", new int[] {1, 0});

            validOptions.put("h", new int[] {0, 0});
            argParser.setValidOptionMetaData(validOptions);

            // Invalid syntax or -h prints usage and returns normally, before anything is
            // initialized.
            if ((! argParser.isValid()) ||
                argParser.isOptionSet("h"))
            {
                System.out.println("Usage: java " + ELTEngineServer.class.getName() +
                    CmdArgParser.generateValidSyntax(validOptions));
                return ;
            }
      
            // type defaults to "ServerEngine" when the option is absent.
            String processType = argParser.getOptionValue("type", "ServerEngine");
            String processName = argParser.getOptionValue("name", null);
            XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));

            // The hook is installed before initialization, so it is already present whenever the
            // proxy is activated. Just before activation it registers the speed-detector and
            // confirmation-generation command handlers.
            ELTEngineProxy.setEngineProxyActivationHandler
                (new ELTAbstractEngineProxyActivationHandler()
                {
                    @Override
                    public void onPreEngineProxyActivation()
                    {
                        TestUtils.registerSpeedDetectorCommandHandler(true);
                        TestUtils.registerGenerateConfirmationCommandHandler(true);
                    }
                });

            GlobalSystem.initialize(bootstrapData, processType, processName);

            ELTSystem.initialize();
            TestUtils.registerSimpleSendTestCommandHandler();

            GlobalSystem.getCmdInterpreter().start();
            System.out.println(GlobalSystem.getCmdInterpreter().getHelp());

            // Readiness is announced only after the interpreter has started and the help has been
            // printed.
            GlobalSystem.publishProcessIsReady();
        }
        catch (Throwable e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            GlobalSystem.uninitialize();
            System.exit(1);
        }
    }
}
