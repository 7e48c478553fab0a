package com.zalrizo.util;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

public class CmdInterpreterTest
{
    /** Console commands and command groups are dispatched to their handlers. */
    @Test
    public void commandsReachTheirHandlers() throws Exception
    {
        StringWriter out = new StringWriter();
        CmdInterpreter interpreter = new CmdInterpreter(new StringReader(""), out, false);
        CmdGroupHandler group = new CmdGroupHandler();
        group.registerCmdHandler("echo", new ICmdHandler()
        {
            public int commandEntered(Writer writer, String command, String[] args)
            {
                UtilityFunctions.writeln(writer, command + ":" + args.length + ":" + args[0]);
                return 0;
            }
        }, "Echo the first argument", new String[] {"e"});
        interpreter.registerCmdHandler("tools", group, "Tools", new String[] {"t"});

        interpreter.interpretLine(out, "t e 'two words' x", true);
        interpreter.interpretLine(out, "tools nothing", true);
        interpreter.interpretLine(out, "unknownCommand", true);
        interpreter.interpretLine(out, "help", true);

        String output = out.toString();
        assertTrue(output, output.contains("e:2:two words"));
        assertTrue(output, output.contains("Illegal command: 'tools nothing'."));
        assertTrue(output, output.contains("Illegal command: 'unknownCommand'."));
        assertTrue(output, output.contains("tools"));
    }
}
