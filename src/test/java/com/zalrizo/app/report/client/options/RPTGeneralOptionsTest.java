package com.zalrizo.app.report.client.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.app.report.client.RPTViewAppInitializer;
import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.app.report.client.RPTWorkspaceManager;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The client's options are saved with a workspace, as its user preferences, and read back when
 * the workspace is loaded again.
 */
public class RPTGeneralOptionsTest {

  private final String workspace = "Options " + System.nanoTime();

  @Test(timeout = 60000)
  public void optionsAreSavedWithWorkspaceAndReadBack() throws Exception {
    RPTViewAppInitializerTest.startClient();
    final boolean[] read = new boolean[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        RPTWorkspaceManager manager = RPTWorkspaceManager.getInstance();
        // the first load of a saved workspace registers the client's options from its preferences
        manager.saveWorkspace(workspace, "General");
        manager.loadWorkspace(workspace, "General");
        read[0] = RPTGeneralOptions.getInstance().shouldUse24HourClock();
        RPTGeneralOptions.getInstance().setUse24HourClock(!read[0]);
        manager.saveWorkspace(workspace, "General");
        RPTGeneralOptions.getInstance().setUse24HourClock(read[0]);
        manager.loadWorkspace(workspace, "General");
        read[1] = RPTGeneralOptions.getInstance().shouldUse24HourClock();
      }
    });
    assertTrue(Arrays.asList(RPTViewAppInitializer.getOptionsArray()).contains(RPTGeneralOptions.getInstance()));
    assertEquals(!read[0], read[1]);
  }
}
