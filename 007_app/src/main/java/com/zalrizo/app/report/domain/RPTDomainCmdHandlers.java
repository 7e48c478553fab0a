/*
 * Provides the domain manager console commands: registerAllCommands registers commands to list
 * reports, remove one assistant and remove all assistants, each with its aliases, plus those added
 * by registerFieldsCommands. Every handler reads the domain manager array from
 * RPTDomainAppInitializer through getDomainManagers on each call, so each command sees the
 * managers as they are when it is typed. The two removal commands share unregisterAssistants,
 * where a null name stands for every assistant, and the listing command prints through
 * listReportsByDomainAssistant.
 */
package com.zalrizo.app.report.domain;

import com.zalrizo.app.report.RPTCmdHandlers;
import com.zalrizo.report.distribution.domain.IRPTDomainRegistrationInfoProvider;
import com.zalrizo.report.distribution.domain.IRPTDomainReportManager;
import com.zalrizo.report.distribution.domain.RPTAssistantRegistrationException;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The class contains handlers for command line commands. The handlers
 * are useful only in domain manager application.
 *
 */

public class RPTDomainCmdHandlers extends RPTCmdHandlers {

    public RPTDomainCmdHandlers(CmdInterpreter interpreter, boolean addFieldViewers) {
        super(interpreter, addFieldViewers);
    }

    protected void registerAllCommands() {
        registerCmdHandler(ListReportsCmdHandler.COMMAND, new ListReportsCmdHandler(),
                                            ListReportsCmdHandler.DESCRIPTION, ListReportsCmdHandler.COMMAND_ALIASES);
        registerCmdHandler(RemoveAssistantCmdHandler.COMMAND, new RemoveAssistantCmdHandler(),
                                            RemoveAssistantCmdHandler.DESCRIPTION, RemoveAssistantCmdHandler.COMMAND_ALIASES);
        registerCmdHandler(RemoveAllAssistantsCmdHandler.COMMAND, new RemoveAllAssistantsCmdHandler(),
                                                    RemoveAllAssistantsCmdHandler.DESCRIPTION, RemoveAllAssistantsCmdHandler.COMMAND_ALIASES);

        registerFieldsCommands();
    }

    /**
     * Shared lookup for the static handler classes, which hold no reference to an initializer.
     */
    static IRPTDomainReportManager[] getDomainManagers() {
        return RPTDomainAppInitializer.getDomainManagers();
    }

    static class ListReportsCmdHandler
	implements ICmdHandler {

	public static final String COMMAND = "reports";

	public static final String DESCRIPTION = "List all registered reports";

	public static final String []COMMAND_ALIASES = {"r"};

	public int commandEntered(Writer out, String command, String []args)
	    throws IllegalArgumentException {
		    // With no manager array nothing is printed; an empty array prints a notice instead.
		    if(getDomainManagers() != null) {
			// Manager lines go straight to out, while assistant and report lines go through this
			// wrapper, which listReportsByDomainAssistant flushes after each manager, so the lines
			// come out in order.
			PrintWriter writer = new PrintWriter(out);
                
                if (getDomainManagers().length > 0) {
                    for (int i = 0; i < getDomainManagers().length; i++) {
                        UtilityFunctions.writeln(out, "Domain manager = " + getDomainManagers()[i].getName());
                        // Assistants are indented by four spaces under each manager line.
                        listReportsByDomainAssistant(writer, getDomainManagers()[i], "    ");
                    }
                }
                else UtilityFunctions.writeln(out, "There are no available domain managers");
            }
            // Returns 0 whatever was printed.
            return 0;
	}
    }


    static class RemoveAssistantCmdHandler
	implements ICmdHandler {

	public static final String COMMAND = "removeAssistant";

	public static final String DESCRIPTION =
	    "Remove specified domain assistant; usage: " + COMMAND + " assistantName";

	public static final String []COMMAND_ALIASES = {"ra"};

	public int commandEntered(Writer out, String command, String []args)
	    throws IllegalArgumentException {

        // Exactly one argument, the assistant name, is accepted; any other count prints a usage
        // line and unregisters nothing.
        if(args.length == 1) unregisterAssistants(getDomainManagers(), args[0]);
        else UtilityFunctions.writeln(out, "error usage: "+ COMMAND + " assistantName");
        return 0;
    }
    }

    static class RemoveAllAssistantsCmdHandler
	implements ICmdHandler {

	public static final String COMMAND = "removeAllAssistants";

	public static final String DESCRIPTION = "Remove all domain assistants";

	public static final String []COMMAND_ALIASES = {"raa"};

	public int commandEntered(Writer out, String command, String []args)
	    throws IllegalArgumentException {

        // A null name makes unregisterAssistants remove every assistant of every manager.
        unregisterAssistants(getDomainManagers(), null);

	    return 0;
	    }
    }

    private static void unregisterAssistants(IRPTDomainReportManager[] managers, String assistantName)
    {
        for (int i = 0; i < managers.length; i++)
        {
            String []assistantNames = ((IRPTDomainRegistrationInfoProvider)
                                        getDomainManagers()[i]).getDomainManagerAssistantNames();

	        for (int j = 0; j < assistantNames.length; j ++)
            {
                try
                {
                    // A null name matches every assistant; otherwise only the equal name is
                    // unregistered, using the current user ticket.
                    if(assistantName == null || assistantName.equals(assistantNames[j]))
                        getDomainManagers()[i].unregisterAssistant(assistantNames[j], GlobalSystem.getUserTicket());
                }
                catch(com.zalrizo.report.RPTSecurityException exception)
                {
                    // Failures are logged for each assistant, so the remaining assistants and
                    // managers are still processed.
                    GlobalSystem.getLogFacility().error().write(exception.getMessage());
                }
                catch(RPTAssistantRegistrationException exception)
                {
                    GlobalSystem.getLogFacility().error().write(exception.getMessage());
                }
            }
        }
    }

    public static void listReportsByDomainAssistant(PrintWriter writer,
						    IRPTDomainReportManager domainManager,
						    String offset) {
	// Only managers that expose registration information can be listed; any other manager gets a
	// one-line notice at the same offset.
	if(domainManager instanceof IRPTDomainRegistrationInfoProvider) {
	    IRPTDomainRegistrationInfoProvider domainRegistrar =
		(IRPTDomainRegistrationInfoProvider) domainManager;
	    String []assistants = createSortedStringArrayCopy(domainRegistrar.getDomainManagerAssistantNames());
	    String []reportNames = null;
	    String assistantName = null;
	    for (int i = 0; i < assistants.length; i ++) {
            assistantName = assistants[i];
            // For example, offset "    " gives "    Assistant = A", and each report of A goes on a
            // line indented by eight spaces.
            writer.println(offset + "Assistant = " + assistantName);
            String []tmpReportNames = domainRegistrar.getReportNamesOnAssistant(assistantName);
            // An assistant with no report list is printed on its own.
            if (tmpReportNames != null) {
				reportNames = createSortedStringArrayCopy(tmpReportNames);
				for (int j = 0; j < reportNames.length; j ++)
				    writer.println(offset + "    " + reportNames[j]);
		    }
	    }
	}
	else writer.println(offset + "Registration information is inaccessible");
	// The wrapper is flushed in both branches, so the caller's next writes to the underlying
	// writer come after these lines.
	writer.flush();
    }
}
