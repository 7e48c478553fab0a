/*
 * Starts an engine process from command-line options: it reads the bootstrap XML, initializes
 * GlobalSystem and then ELTSystem, and announces that the process is ready. main additionally
 * registers a test send-command handler and starts the command interpreter. Any failure in main
 * prints the trace, uninitializes GlobalSystem and exits with status 1.
 */
package com.zalrizo.eltrader.service;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.test.TestUtils;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.Command;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;

public class ELTEngineComponent
{


    /** Initialize the LATrader domain engine. 
     *
     */
    public static void initialize(String bootstrapDataFile, String processType, String processName) throws Exception
    { 
        XMLData bootstrapData = new XMLData(bootstrapDataFile);
        // GlobalSystem is set up first, then ELTSystem; readiness is published only after both
        // calls return.
        GlobalSystem.initialize(bootstrapData, processType, processName);
        ELTSystem.initialize();
        GlobalSystem.publishProcessIsReady();
    }

    /** Initialize the LATrader domain engine from the command line 
     *  arguments. 
     */
    public static void initialize(String[] args) throws Exception
    {
        CmdArgParser argParser = new CmdArgParser(args);
        // Registers four options; the int pairs are interpreted by CmdArgParser.
        OrderedMap validOptions = new OrderedMap(4, 1.0f);
        validOptions.put("bootstrapDataFile", new int[] {1, 1});
        validOptions.put("type", new int[] {1, 1});
        validOptions.put("name", new int[] {1, 0});
        validOptions.put("h", new int[] {0, 0});
        argParser.setValidOptionMetaData(validOptions);

        // Invalid syntax or -h prints the valid options, plus the actual arguments when invalid,
        // then throws. When reached through main, even a help request therefore ends in exit
        // status 1.
        if ((! argParser.isValid()) ||
            argParser.isOptionSet("h"))
        {
            StringBuffer msg = new StringBuffer(1000);
            msg.append("Valid options:").append(CmdArgParser.generateValidSyntax(validOptions));
            if (! argParser.isValid())  // i.e, invalid syntax was provided
            {
                msg.append('\n').append("Actual options: ").append(UtilityFunctions.arrayToString(args, " "));
            }
            System.out.println(msg.toString());
            throw new IllegalArgumentException("Startup not performed; see the valid options above.");
        }

        String processType = argParser.getOptionValue("type");
        // name is optional and is passed on as null when absent.
        String processName = argParser.getOptionValue("name", null);
        String bootstrapFile = argParser.getOptionValue("bootstrapDataFile");
        initialize(bootstrapFile, processType, processName);
    }


    /** Run an LATrader Service. 
     *
     *  @param args command line options.
     */
    public static void main(String[] args)
    {
        try
        {
            initialize(args);
            TestUtils.registerSimpleSendTestCommandHandler();

            GlobalSystem.getCmdInterpreter().start();
            // and go into interactive mode,
            System.out.println("\nType '" + Command.CMDALIAS_HELP[0] + "' followed by 'Enter' " +
                               "for available commands." );
        }
        catch (Throwable e)
        {
            // Throwable is caught, so the IllegalArgumentException from the usage path also
            // arrives here.
            e.printStackTrace(System.out);
            GlobalSystem.uninitialize();
            System.exit(1);
        }
    }

}
