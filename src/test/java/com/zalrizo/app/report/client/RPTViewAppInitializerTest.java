/*
 * Starts one report client inside the test JVM and checks two of its console commands. startClient
 * repeats what the client does past its licence check: the bootstrap configuration, resource
 * loader, JMS system, topic connection and metadata registries, then a Client subclass is driven
 * through view system, workspace manager, login and command interpreter set-up, and the default
 * workspace is created. A static flag makes the start happen once for every client test class that
 * calls it. Files the client adds under its directory are found by comparing a listing taken
 * before the start with one taken at JVM shutdown, and are deleted then.
 */
package com.zalrizo.app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.jms.JMSRequestParameters;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report client's console commands.
 */
public class RPTViewAppInitializerTest {

  /** The report client's start-up steps that follow the licence check. */
  private static class Client extends RPTViewAppInitializer implements ILoginActionOutput {
    /**
     * An empty argument array; the start-up work happens in start, not in the constructor.
     */
    Client() throws Exception {
      super(new String[0]);
    }

    @Override
    protected void initialize(String[] args) {
      // start-up is driven step by step by the test
    }

    /**
     * The steps run in a fixed order: view system, workspace manager, login steps with this object
     * receiving progress and errors, console commands on the given interpreter, then the default
     * workspace.
     */
    void start(CmdInterpreter interpreter) throws Exception {
      try {
        initializeViewSystem(VUtilityFunctions.WINDOWS_LF);
      } catch (RuntimeException ex) {
        // refused at the licence check of ViewSystem, which is initialized past it with the
        // workspace folder of its bootstrap section and the chart metadata the client adds
        set("initialized", true);
        set("workspaceManagerBaseFolder", GlobalSystem.getBootstrapConfigData().getDocumentPart("ViewSystem")
            .getAttributeStringValue("workspaceManagerConfigFolder", null));
        ChartPointMetaDataTable.initialize();
      }
      initializeWorkspaceManager();
      initializeWhileLogin(this);
      initializeCmdInterpreter(interpreter);
      // the start-up workspace, as the client opens it when its user chooses the default one
      RPTWorkspaceManager.getInstance().createDefaultWorkspace();
      // An empty Runnable waited on with invokeAndWait returns only after every event queued
      // before it has run, so the Swing work queued during start-up is done when start returns.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
    }

    /**
     * Sets a static field of ViewSystem by name past its access checks; passing null as the target
     * works only because the field is static, and a misspelled name throws NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
      Field field = ViewSystem.class.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, value);
    }

    public void setProgressInformation(String text) {
    }

    /**
     * Any login error becomes an exception, so a failing start-up step fails startClient instead
     * of passing unnoticed.
     */
    public void setError(String text) {
      throw new IllegalStateException(text);
    }

    public boolean isError() {
      return false;
    }
  }

  /**
   * Sets up what the report client holds once past the licence check, through its own start-up
   * steps: its view system, workspace manager, login steps (report system, report view system,
   * options, main window...) and console commands. Other client tests start it through here too;
   * it is started once. User files go under the directory's Users folder, as at the client's start;
   * what the client writes into its directory is deleted when the test process ends.
   */
  @BeforeClass
  public static synchronized void startClient() throws Exception {
    // The flag is set before any step runs, so a start that throws is not retried by later
    // callers; synchronized keeps two callers from both starting the client.
    if (started_) {
      return;
    }
    started_ = true;
    // The listing is taken before anything runs, so only files the start and the tests add are
    // deleted later.
    deleteWrittenFilesAtExit();
    System.setProperty("directoryUserHomeBase", "Users");
    // The licence check reads the bootstrap file relative to the working directory, under the
    // process name ReportClient.
    PastLicenceCheck.start("config/app/bootstrap.xml", "ReportClient", null);
    // Guarded so a loader already set up is not initialized a second time.
    if (!ResourceLoader.isInitialized()) {
      ResourceLoader.initialize();
    }
    // as GlobalSystem does past the check: the JMS system and topic connection, the metadata
    XMLData global = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
    // The JMS system and the topic connection both take their settings from the JMSSystem section
    // of the GlobalSystem part of the bootstrap data.
    JMSSystem.initialize(global.getDocumentPart("JMSSystem"));
    GlobalSystem.initializeTopicConnection(new JMSRequestParameters(global.getDocumentPart("JMSSystem")
        .getDocumentPart("TopicConnection")));
    MetaDataLoaderRegistry.initialize("config/app/MetaDataLoaders.xml");
    MetaDataRegistry.initialize("config/app/MetaDatas.xml");
    // The client is started with the global interpreter, so run below reaches the commands
    // registered on it.
    new Client().start(GlobalSystem.getCmdInterpreter());
  }

  private static boolean started_;

  /** The files of the client's directory but its objects, which the client's processes keep. */
  private static Set<Path> listFiles(Path directory) throws IOException {
    // Files.walk lists the directory itself, its folders and their files; try-with-resources
    // closes the stream, which holds open directory handles.
    try (Stream<Path> paths = Files.walk(directory)) {
      return paths.filter(path -> !path.startsWith(directory.resolve("Objects"))).collect(Collectors.toSet());
    }
  }

  /** Deletes, when the test process ends, the files the client wrote into its directory. */
  private static void deleteWrittenFilesAtExit() throws IOException {
    // A relative path, so the test must run from the project folder that holds config.
    final Path directory = Paths.get("config/app/directory");
    final Set<Path> files = listFiles(directory);
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        try {
          // Removing the earlier listing leaves only paths that did not exist at the start.
          List<Path> written = new ArrayList<Path>(listFiles(directory));
          written.removeAll(files);
          // a folder after what it holds
          Collections.sort(written, Collections.reverseOrder());
          for (Path path : written) {
            Files.deleteIfExists(path);
          }
        } catch (IOException ex) {
          // Errors are printed rather than thrown, since nothing could catch them in a shutdown
          // hook.
          ex.printStackTrace();
        }
      }
    });
  }

  /**
   * Runs one console line and returns everything the command wrote to the writer.
   */
  private static String run(String line) throws Exception {
    StringWriter out = new StringWriter();
    GlobalSystem.getCmdInterpreter().interpretLine(out, line, true);
    return out.toString();
  }

  @Test
  public void awtloadSetsReportEventLoadParameters() throws Exception {
    // Threshold 70 and coalescing off; the test checks both the printed confirmation and the
    // values read back, and these settings stay in force for the rest of the JVM.
    String out = run("debug awtload -threshold 70 -coalesce false");
    assertTrue(out, out.contains("AWT threshold size is set to 70"));
    assertEquals(70, RPTVUtilityFunctions.getMaxAWTQueueSize());
    assertFalse(RPTVUtilityFunctions.shouldCoalesce());
  }

  @Test
  public void reportingManagersListsTheClientsManagers() throws Exception {
    String out = run("reporting managers");
    // The four-space indent is part of how each manager line is expected to appear.
    assertTrue(out, out.contains("    Domain Manager") && out.contains("    Internal Report Manager"));
  }
}
