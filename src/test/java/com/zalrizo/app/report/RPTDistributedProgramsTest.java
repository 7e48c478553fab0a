package com.zalrizo.app.report;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.app.report.dataserver.RPTSimulatorAppInitializer;
import com.zalrizo.app.report.domain.RPTDomainAppInitializer;
import com.zalrizo.app.report.reportexporter.RPTReportExporterAppInitializer;
import com.zalrizo.app.report.reportserver.RPTReportServerAppInitializer;
import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The domain manager, the data-server simulator and the report server up together on the shipped
 * config, each in a process of its own, as each holds its global system, event service and report
 * system in statics (the domain manager and simulator run from this class's main, the report
 * server in the test's JVM): a record of the simulator's record report reaches the report server
 * through the domain manager; the exporter, a process of its own too, exports a report of the
 * domain manager.
 */
public class RPTDistributedProgramsTest {

  private static final ILoginActionOutput OUTPUT = new ILoginActionOutput() {
    public void setProgressInformation(String text) {
    }

    public void setError(String text) {
      throw new IllegalStateException(text);
    }

    public boolean isError() {
      return false;
    }
  };

  /**
   * A program's process: starts the program of the given type, runs the commands its start runs
   * (-DexecuteAtStartup) and the given console lines, prints "started", then runs each line of its
   * input, printing its output and "done", and ends with the test's process (when its input closes).
   */
  public static void main(String[] args) {
    try {
      start(args[0]);
      if (System.getProperty("executeAtStartup") != null) {
        Method startupCommands = GlobalSystem.class.getDeclaredMethod("executeStartupCommands", String.class);
        startupCommands.setAccessible(true);
        startupCommands.invoke(null, System.getProperty("executeAtStartup"));
      }
      for (int i = 1; i < args.length; i++) {
        interpret(args[i]);
      }
      System.out.println("started");
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for (String line; (line = in.readLine()) != null;) {
        interpret(line);
        System.out.println("done");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      System.exit(0);
    }
  }

  private static void interpret(String line) throws Exception {
    StringWriter out = new StringWriter();
    GlobalSystem.getCmdInterpreter().interpretLine(out, line, true);
    System.out.println(out);
  }

  /**
   * Starts the program of the given type as its process holds it past the licence check: the JMS
   * system with its topic connection and the metadata of its bootstrap section, as GlobalSystem
   * initializes them after the check, then the program's own steps of its login action.
   */
  private static void start(String type) throws Exception {
    PastLicenceCheck.start("config/app/bootstrap.xml", type, null);
    if (!ResourceLoader.isInitialized()) {
      ResourceLoader.initialize();
    }
    XMLData global = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
    JMSSystem.initialize(global.getDocumentPart("JMSSystem"));
    GlobalSystem.initializeTopicConnection(new JMSRequestParameters(global.getDocumentPart("JMSSystem").getDocumentPart("TopicConnection")));
    MetaDataLoaderRegistry.initialize(global.getAttributeStringValue("metadataLoadersResource"));
    MetaDataRegistry.initialize(global.getAttributeStringValue("metadatasResource"));
    if ("DomainManager".equals(type)) {
      new RPTDomainAppInitializer(new String[0]) {
        protected void initialize(String[] args) throws Exception {
          initializeWhileLogin(OUTPUT);
          initializeCmdInterpreter(GlobalSystem.getCmdInterpreter());
        }
      };
    }
    else if ("DataServerSimulator".equals(type)) {
      new RPTSimulatorAppInitializer(new String[0]) {
        protected void initialize(String[] args) throws Exception {
          initializeWhileLogin(OUTPUT);
          initializeCmdInterpreter(GlobalSystem.getCmdInterpreter());
        }
      };
    }
    else if ("ReportExporter".equals(type)) {
      new RPTReportExporterAppInitializer(new String[0]) {
        protected void initialize(String[] args) throws Exception {
          initializeWhileLogin(OUTPUT);
          initializeCmdInterpreter(GlobalSystem.getCmdInterpreter());
        }
      };
    }
    else {
      new RPTReportServerAppInitializer(new String[0]) {
        protected void initialize(String[] args) throws Exception {
          initializeWhileLogin(OUTPUT);
          initializeCmdInterpreter(GlobalSystem.getCmdInterpreter());
        }
      };
    }
    GlobalSystem.publishProcessIsReady();
  }

  /**
   * Launches a program's process (arguments starting with -D are its system properties) and waits
   * until it has started; its output lines go to the queue returned.
   */
  private static BlockingQueue<String> launch(List<Process> processes, String... args) throws Exception {
    List<String> command = new ArrayList<String>();
    command.add(System.getProperty("java.home") + "/bin/java");
    command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
    List<String> programArgs = new ArrayList<String>();
    for (String arg : args) {
      (arg.startsWith("-D") ? command : programArgs).add(arg);
    }
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(RPTDistributedProgramsTest.class.getName());
    command.addAll(programArgs);
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    processes.add(process);
    final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
    final String name = programArgs.get(0);
    new Thread() {
      public void run() {
        try {
          BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
          for (String line; (line = out.readLine()) != null;) {
            System.out.println(name + "> " + line);
            lines.offer(line);
          }
        }
        catch (Exception ex) {
          // the process ended
        }
      }
    }.start();
    assertNotNull(name + " did not start", waitFor(lines, "started", 20));
    return lines;
  }

  /** The output up to the line given, null if it does not come within the seconds given. */
  private static String waitFor(BlockingQueue<String> lines, String last, int seconds) throws Exception {
    StringBuilder output = new StringBuilder();
    long deadline = System.currentTimeMillis() + seconds * 1000L;
    for (String line; (line = lines.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
      if (line.equals(last)) {
        return output.toString();
      }
      output.append(line).append('\n');
    }
    return null;
  }

  /** Runs a console line in the process and gives its output. */
  private static String interpret(Process process, BlockingQueue<String> lines, String line) throws Exception {
    process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    process.getOutputStream().flush();
    String output = waitFor(lines, "done", 30);
    assertNotNull(line + " gave no output", output);
    return output;
  }

  @Test(timeout = 60000)
  public void simulatorRecordReachesReportServer() throws Exception {
    List<Process> processes = new ArrayList<Process>();
    try {
      launch(processes, "DomainManager");
      launch(processes, "DataServerSimulator", "setDummyLoadRate -delay 10 20", "startDummyLoad");
      start("ReportServer");
      IRPTReport report = RPTSystem.getReportManager("Domain Manager").getReport("BaseRecordReport");
      final BlockingQueue<RPTEvent> records = new ArrayBlockingQueue<RPTEvent>(1000);
      report.addListener(new IRPTEventListener() {
        public void processEvent(RPTEvent event) {
          if (event instanceof RPTRecordEvent) {
            records.offer(event);
          }
        }
      }, RPTCompleteStateQuery.getDefaultInstance());
      assertNotNull(records.poll(30, TimeUnit.SECONDS));
    }
    finally {
      for (Process process : processes) {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
      }
    }
  }

  /**
   * The exporter's export of the grouping report the simulator loads into the domain manager at
   * its start writes the report's groups of the simulator's records to a file; a report the
   * domain manager does not hold is not found.
   */
  @Test(timeout = 120000)
  public void exporterWritesGroupingReportOfDomainManager() throws Exception {
    List<Process> processes = new ArrayList<Process>();
    try {
      launch(processes, "DomainManager");
      launch(processes, "-DexecuteAtStartup=file:config/app/DataServerSimulatorStartup.txt", "DataServerSimulator",
          "setDummyLoadRate -delay 10 20", "startDummyLoad");
      BlockingQueue<String> lines = launch(processes, "ReportExporter");
      Process exporter = processes.get(2);
      File file = File.createTempFile("records", ".xml");
      file.deleteOnExit();
      String state = "";
      long deadline = System.currentTimeMillis() + 60000;
      while (!state.contains("groupValue=\"String") && System.currentTimeMillis() < deadline) {
        String output = interpret(exporter, lines, "export \"Domain Manager\" \"Records by symbol\" " + file.getPath());
        assertTrue(output, output.contains("Exporting completed"));
        state = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
      }
      assertTrue(state, state.contains("groupValue=\"String"));

      String output = interpret(exporter, lines, "export \"Domain Manager\" NoSuchReport " + file.getPath());
      assertTrue(output, output.contains("Report with name NoSuchReport is not found on manager Domain Manager"));
    }
    finally {
      for (Process process : processes) {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
      }
    }
  }
}
