/*
 * Starts an interactive admin console. It parses the command-line options, initializes
 * GlobalSystem from a bootstrap XML file and registers three commands on the global command
 * interpreter. It then prints the help text and starts the interpreter. "call" forwards command
 * text to a component operator found through the AppAdmin, "list" prints the operator names and
 * "testArgs" echoes what was parsed. Every handler writes its result or the exception text to the
 * given Writer and returns 0.
 */
package com.zalrizo.appadmin;

import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

public class AppAdminComponent {

  public static final String CFG_APPADMIN_COMPONENT = "AppAdminComponent";

  public static void main(String[] args) {
    try {
      CmdArgParser p = new CmdArgParser(args);
      // A capacity of 3 with load factor 1 gives a resize threshold of 3, so the three options
      // below fit without a rehash.
      HashMap validOptionsArgsMetaData = new HashMap(3, 1f);
      validOptionsArgsMetaData.put("name", new int[] { 1, 0 });
      validOptionsArgsMetaData.put("bootstrapDataFile", new int[] { 1, 1 });
      validOptionsArgsMetaData.put("h", new int[] { 0, 0 });
      p.setValidOptionMetaData(validOptionsArgsMetaData);
      // An invalid command line, or -h, prints the usage text and returns before GlobalSystem is
      // initialized.
      if (!p.isValid() || p.isOptionSet("h")) {
        System.out.println("Usage: vbj " + AppAdmin.class.getName() + CmdArgParser.generateValidSyntax(validOptionsArgsMetaData));
        return;
      }
      // The process name is optional and is null when -name is not given.
      String processName = p.getOptionValue("name", null);
      XMLData bootstrapData = new XMLData(p.getOptionValue("bootstrapDataFile"));
      // The global system must be initialized here, because getCmdInterpreter and getAppAdmin are
      // used by the registrations below.
      GlobalSystem.initialize(bootstrapData, CFG_APPADMIN_COMPONENT, processName);


      GlobalSystem.getCmdInterpreter().registerCmdHandler("call", new AppAdminCommandHandler(GlobalSystem.getAppAdmin()) {
        public int commandEntered(Writer out, String cmdText, String args[]) {
          // With fewer than two arguments the command does nothing and still returns 0.
          if (args.length >= 2) {
            try {
              String address = args[0];
              IComponentOperator ci = null;
              ci = getAppAdmin().getComponentOperator(address);
              // The first argument after the address is kept bare and every later one is quoted,
              // so the arguments opA, status and x y become the text status "x y".
              StringBuffer sb = new StringBuffer(args[1]);
              for (int i = 2; i < args.length; ++i) {
                sb.append(" \"").append(args[i]).append("\"");
              }
              String result = ci.executeCommand(GlobalSystem.getUserTicket(), sb.toString());
              if (out != null) {
                try {
                  out.write(result);
                  out.flush();
                } catch (IOException ignore) {
                }
              }
            } catch (Exception e) {
              // Failures in the lookup or the remote execution are reported to the console as
              // exception text and are not rethrown.
              if (out != null) {
                try {
                  out.write(e.toString());
                  out.flush();
                } catch (IOException ignore) {
                }
              }
            }
          }
          return 0;
        }
      }, "call command on remote interpreter.\nUsage: call <interpreter name> <command text>");

      GlobalSystem.getCmdInterpreter().registerCmdHandler("list", new AppAdminCommandHandler(GlobalSystem.getAppAdmin()) {
        public int commandEntered(Writer out, String cmdText, String args[]) {
          try {
            String list[] = getAppAdmin().getComponentOperatorList();
            // Each operator name is written and flushed on its own, and nothing is written when
            // out is null.
            for (int i = 0; i < list.length; ++i) {
              if (out != null) {
                try {
                  out.write(list[i]);
                  out.flush();
                } catch (IOException ignore) {
                }
              }
            }
          } catch (Exception e) {
            if (out != null) {
              try {
                out.write(e.toString());
                out.flush();
              } catch (IOException ignore) {
              }
            }
          }
          return 0;
        }
      }, "List of remote interpreters.\nUsage: list");
      GlobalSystem.getCmdInterpreter().registerCmdHandler("testArgs", new AppAdminCommandHandler(GlobalSystem.getAppAdmin()) {
        public int commandEntered(Writer out, String cmdText, String args[]) {
          if (out != null) {
            try {
              out.write("Text command received:" + cmdText + "\n");
              out.write("\targuments :\n");
              for (int i = 0; i < args.length; ++i) {
                out.write("\t" + args[i] + "\n");
              }
              out.flush();
            } catch (Exception ignore) {
            }
          }
          return 0;
        }
      }, "Test of parsing arguments.\nUsage: test <list of dumb arguments");
      // The help text is printed before start so the registered commands are listed; start is the
      // last step.
      System.out.println(GlobalSystem.getCmdInterpreter().getHelp());
      GlobalSystem.getCmdInterpreter().start();
    } catch (Throwable e) {
      e.printStackTrace(System.out);
    }
  }
}
