package com.zalrizo.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * A program refuses to start without a -type, and with a -type the bootstrap file has no
 * section for.
 */
public class AbstractAppInitializerTest {

  private static class Starter extends AbstractAppInitializer {
    Starter() throws Exception {
      super(new String[0]);
    }

    @Override
    protected void initialize(String[] args) {
      // start-up is driven step by step by the test
    }
  }

  @Test
  public void refusesMissingOrUnknownType() throws Exception {
    Starter starter = new Starter();
    try {
      starter.initializeGlobalSystem(new String[] {"-bootstrapDataFile", "config/app/bootstrap.xml"});
      fail("started without -type");
    }
    catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Usage"));
    }
    try {
      starter.initializeGlobalSystem(
          new String[] {"-bootstrapDataFile", "config/app/bootstrap.xml", "-type", "NoSuchProgram"});
      fail("started with an unknown -type");
    }
    catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("No bootstrap information is found for NoSuchProgram"));
    }
  }
}
