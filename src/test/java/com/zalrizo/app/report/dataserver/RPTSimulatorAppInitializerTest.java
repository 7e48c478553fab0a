/*
 * Runs the data-server simulator's start-up steps after the licence check by hand. It then checks
 * that the simulator's dummy load feeds records into BaseRecordReport of the "Domain Manager". The
 * Simulator subclass empties initialize, so the test runs the login-time initialization and the
 * command-interpreter set-up itself, with the subclass acting as its own login output. Console
 * commands then start and stop the load while the test polls the record count.
 */
package com.zalrizo.app.report.dataserver;

import static org.junit.Assert.assertTrue;

import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.io.StringWriter;

import org.junit.Test;

/**
 * The data-server simulator registers its record report in the "Domain Manager" and, once its
 * dummy load is started from the console, feeds it records.
 */
public class RPTSimulatorAppInitializerTest {

  /** The simulator's start-up steps that follow the licence check. */
  private static class Simulator extends RPTSimulatorAppInitializer implements ILoginActionOutput {
    Simulator() throws Exception {
      super(new String[0]);
    }

    /**
     * An empty body keeps start-up from running here; start performs the steps instead, in the
     * order the test needs.
     */
    @Override
    protected void initialize(String[] args) {
      // start-up is driven step by step by the test
    }

    void start() throws Exception {
      // The login-time part runs first, reporting progress and errors to this object, and then the
      // console commands that the test sends later are set up.
      initializeWhileLogin(this);
      initializeCmdInterpreter(GlobalSystem.getCmdInterpreter());
    }

    public void setProgressInformation(String text) {
    }

    /**
     * Any start-up error becomes an exception, which fails the test at once.
     */
    public void setError(String text) {
      throw new IllegalStateException(text);
    }

    public boolean isError() {
      return false;
    }
  }

  @Test
  public void dummyLoadFeedsBaseRecordReport() throws Exception {
    PastLicenceCheck.start("config/app/bootstrap.xml", "DataServerSimulator", null);
    // Another test in the same JVM may already have initialized the loader, so it is initialized
    // only when it is not.
    if (!ResourceLoader.isInitialized()) {
      ResourceLoader.initialize();
    }
    MetaDataLoaderRegistry.initialize("config/app/MetaDataLoaders.xml");
    MetaDataRegistry.initialize("config/app/MetaDatas.xml");
    new Simulator().start();
    RPTRecordReport report = (RPTRecordReport) RPTSystem.getReportManager("Domain Manager").getReport("BaseRecordReport");

    // The rate is set before the load starts; the arguments are passed as they are.
    GlobalSystem.getCmdInterpreter().interpretLine(new StringWriter(), "setDummyLoadRate -delay 10 20", true);
    GlobalSystem.getCmdInterpreter().interpretLine(new StringWriter(), "startDummyLoad", true);
    // Polls every 50 ms for up to 20 s; the load is stopped whether or not a record arrived, and
    // only then is the count asserted.
    for (long end = System.currentTimeMillis() + 20000; report.getRecordCount() == 0 && System.currentTimeMillis() < end;) {
      Thread.sleep(50);
    }
    GlobalSystem.getCmdInterpreter().interpretLine(new StringWriter(), "stopDummyLoad", true);
    assertTrue(report.getRecordCount() > 0);
  }
}
