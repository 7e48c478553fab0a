/*
 * Handles a hidden console command that prints engine proxy properties as XML text, fetched from
 * the engine manager with the system ticket. With no argument, or more than one, it shows this
 * process's own proxy. With exactly one argument, it treats that argument as a mask and prints
 * every listed proxy whose name matches.
 */
package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.IELTEngineManager;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.Writer;

public class ELTCmdProxyProperties extends ELTCmdSelfRegistrar implements IHiddenCmdHandler {
    public static final String COMMAND = "proxyProperties";
    private static final String USAGE = "Usage: " + COMMAND + " [<proxyName|proxyMask>]";
    public static final String DESCRIPTION = "Displays engine proxy properties. Without parameters shows this process proxy's properties.\n"
            + USAGE;

    public String getCommand() {
        return COMMAND;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public int commandEntered(Writer writer, String command, String[] args) {
        IELTEngineManager engineManager = ELTSystem.getEngineManager();
        UserTicket systemTicket = UserTicket.getSystemTicket();

        try {
            if (args == null || args.length != 1) {
                XMLData proxyProperties = engineManager.getEngineProxyProperties(systemTicket, ELTSystem
                        .getEngineProxy().getComponentName());
                UtilityFunctions.writeln(writer, proxyProperties.stringValue(true, false));
            } else {
                String proxyMask = args[0];
                String[] allProxies = engineManager.getEngineProxyNameList(systemTicket);
                boolean proxyFound = false;

                for (String currentProxyName : allProxies) {
                    // isStringLike decides the match, so one mask may print several proxies. The
                    // not-found message appears only when no proxy matched.
                    if (UtilityFunctions.isStringLike(currentProxyName, proxyMask)) {
                        proxyFound = true;

                        XMLData proxyProperties = engineManager.getEngineProxyProperties(systemTicket, currentProxyName);
                        UtilityFunctions.writeln(writer, proxyProperties.stringValue(true, false));
                    }
                }

                if (!proxyFound) {
                    UtilityFunctions.writeln(writer, "There is no proxy matching pattern: '" + proxyMask + "'.");
                }
            }
        } catch (Exception e) {
            // Any failure is logged rather than written to the writer, and the command returns 1.
            // This includes a failure partway through the loop after some proxies were printed.
            ELTSystem.getLogFacility().error().write(e);
            return 1;
        }

        return 0;
    }
}
