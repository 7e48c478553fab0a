package com.zalrizo.app.report;

import static org.junit.Assert.assertNotNull;

import com.zalrizo.app.report.dataserver.RPTSimulatorAppInitializer;
import com.zalrizo.app.report.domain.RPTDomainAppInitializer;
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
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The domain manager, the data-server simulator and the report server up together on the shipped
 * config, each in a process of its own, as each holds its global system, event service and report
 * system in statics (the domain manager and simulator run from this class's main, the report
 * server in the test's JVM): a record of the simulator's record report reaches the report server
 * through the domain manager.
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
   * A program's process: starts the program of the given type, runs the given console lines,
   * prints "started" and ends with the test's process (when its input closes).
   */
  public static void main(String[] args) {
    try {
      start(args[0]);
      for (int i = 1; i < args.length; i++) {
        GlobalSystem.getCmdInterpreter().interpretLine(new StringWriter(), args[i], true);
      }
      System.out.println("started");
      System.in.read();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      System.exit(0);
    }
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

  private static void launch(List<Process> processes, String... args) throws Exception {
    List<String> command = new ArrayList<String>();
    command.add(System.getProperty("java.home") + "/bin/java");
    command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(RPTDistributedProgramsTest.class.getName());
    for (String arg : args) {
      command.add(arg);
    }
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    processes.add(process);
    final BlockingQueue<String> started = new ArrayBlockingQueue<String>(1);
    final String name = args[0];
    new Thread() {
      public void run() {
        try {
          BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
          for (String line; (line = out.readLine()) != null;) {
            System.out.println(name + "> " + line);
            if (line.equals("started")) {
              started.offer(line);
            }
          }
        }
        catch (Exception ex) {
          // the process ended
        }
      }
    }.start();
    assertNotNull(name + " did not start", started.poll(20, TimeUnit.SECONDS));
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
}
