package com.zalrizo.app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report client's console commands.
 */
public class RPTViewAppInitializerTest {

  /** The report client's start-up steps that follow the licence check. */
  private static class Client extends RPTViewAppInitializer implements ILoginActionOutput {
    Client() throws Exception {
      super(new String[0]);
    }

    @Override
    protected void initialize(String[] args) {
      // start-up is driven step by step by the test
    }

    void start(CmdInterpreter interpreter) throws Exception {
      initializeRPTSystem(GlobalSystem.getBootstrapConfigData(), this);
      initializeRPTViewSystem(GlobalSystem.getBootstrapConfigData(), this);
      initializeCmdInterpreter(interpreter);
    }

    public void setProgressInformation(String text) {
    }

    public void setError(String text) {
      throw new IllegalStateException(text);
    }

    public boolean isError() {
      return false;
    }
  }

  /**
   * Sets up what the report client holds once past the licence check, through its own start-up
   * steps: its report system and report view system, and its console commands. Other client
   * tests start it through here too; it is started once.
   */
  @BeforeClass
  public static synchronized void startClient() throws Exception {
    if (started_) {
      return;
    }
    started_ = true;
    PastLicenceCheck.start("config/app/bootstrap.xml", "ReportClient", null);
    if (!ResourceLoader.isInitialized()) {
      ResourceLoader.initialize();
    }
    MetaDataLoaderRegistry.initialize("config/app/MetaDataLoaders.xml");
    MetaDataRegistry.initialize("config/app/MetaDatas.xml");
    new Client().start(GlobalSystem.getCmdInterpreter());
  }

  private static boolean started_;

  private static String run(String line) throws Exception {
    StringWriter out = new StringWriter();
    GlobalSystem.getCmdInterpreter().interpretLine(out, line, true);
    return out.toString();
  }

  @Test
  public void awtloadSetsReportEventLoadParameters() throws Exception {
    String out = run("debug awtload -threshold 70 -coalesce false");
    assertTrue(out, out.contains("AWT threshold size is set to 70"));
    assertEquals(70, RPTVUtilityFunctions.getMaxAWTQueueSize());
    assertFalse(RPTVUtilityFunctions.shouldCoalesce());
  }

  @Test
  public void reportingManagersListsTheClientsManagers() throws Exception {
    String out = run("reporting managers");
    assertTrue(out, out.contains("    Domain Manager") && out.contains("    Internal Report Manager"));
  }
}
