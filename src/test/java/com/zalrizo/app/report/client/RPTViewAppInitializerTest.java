package com.zalrizo.app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.VAlertConsole;

import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report client's console commands, and an alert raised on the alert console reaching its
 * data model, which mirrors it into the client's alert report.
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

  private static final CmdInterpreter INTERPRETER = new CmdInterpreter(false);

  @BeforeClass
  public static void startClient() throws Exception {
    PastLicenceCheck.start("config/app/bootstrap.xml", "ReportClient", null);
    if (!ResourceLoader.isInitialized()) {
      ResourceLoader.initialize();
    }
    MetaDataLoaderRegistry.initialize("config/report/MetaDataLoaders.xml");
    MetaDataRegistry.initialize("config/report/MetaDatas.xml");
    new Client().start(INTERPRETER);
  }

  private static String run(String line) throws Exception {
    StringWriter out = new StringWriter();
    INTERPRETER.interpretLine(out, line, true);
    return out.toString();
  }

  @Test
  public void awtloadSetsReportEventLoadParameters() throws Exception {
    String out = run("awtload -threshold 70 -coalesce false");
    assertTrue(out, out.contains("AWT threshold size is set to 70"));
    assertEquals(70, RPTVUtilityFunctions.getMaxAWTQueueSize());
    assertFalse(RPTVUtilityFunctions.shouldCoalesce());
  }

  @Test
  public void raisedAlertReachesConsoleAndAlertReport() throws Exception {
    RPTRecordReport alerts = (RPTRecordReport) RPTSystem.getReportManager("Internal Report Manager").getReport("Alert Report");

    VAlertConsole.getInstance().processAlert(new DefaultAlertWithDetails("Error", "Disk full", null, true));
    for (long end = System.currentTimeMillis() + 30000; alerts.getRecordCount() == 0 && System.currentTimeMillis() < end;) {
      Thread.sleep(100);
    }
    assertEquals(1, alerts.getRecordCount());
    IRPTRecord record = (IRPTRecord) alerts.iterator().next();
    assertEquals("Disk full", record.getStringFieldValueAt(record.getRecordContext().getFieldIndex("Description")));
  }
}
