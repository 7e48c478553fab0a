/*
 * An action that finds a stored frame spec by resource name, opens a window from it, and, for
 * sequencing events, records that window as the event's target frame. Lookup tries the default
 * workspace schema first and then the root workspace's default schema, stopping at the first hit.
 * The static helpers can also be used without an action instance.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWindowLoadingUtils;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.action.DefaultInputContextAction;
import com.zalrizo.view.framework.action.SequencingActionEvent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

public class RPTLoadFrameAction extends DefaultInputContextAction {
  public static final String STATUS_LOADING = "Loading...";

  private String resourceName;

  public RPTLoadFrameAction(IActionProperties actionProperties, String resourceName) {
    super(actionProperties);
    setResourceName(resourceName);
  }

  /**
   * Status messages are shown only when the topmost frame is a VSDIFrame; otherwise null is passed
   * on as the frame. Ready status is set, and the input context cleared, after executeAndWaitEDT
   * returns.
   */
  public void actionPerformed(final ActionEvent event) {
    VFrame topmostFrame = VFrame.getTopmostFrame();
    final VSDIFrame frame = (topmostFrame instanceof VSDIFrame) ? (VSDIFrame)topmostFrame : null;
    if(frame!=null)
      frame.setWaitStatus(STATUS_LOADING, true);
    VUtilityFunctions.executeAndWaitEDT(frame, new Runnable() {
      public void run() {
        loadAndOpenDefaultFrame(resourceName, event);
      }
    }, STATUS_LOADING);
    if(frame!=null)
      frame.setReadyStatus();
    clearInputContext();
  }

  /**
   * The order matters: the default workspace schema is tried before the root workspace's schema.
   * The returned list cannot be modified.
   */
  public static List<IDirectoryResourceSchema> getSchemasToTryLoadingDefaultFrame() {
    List<IDirectoryResourceSchema> schemas = new ArrayList<IDirectoryResourceSchema>();
    schemas.add(RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace());
    schemas.add(RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace(
        RPTWorkspaceManager.getInstance().getRootWorkspaceName()));
    return Collections.unmodifiableList(schemas);
  }

  public static Pair<RPTPersistableFrameSpec, String> loadDefaultFrame(String resourceName) {
    List<IDirectoryResourceSchema> schemas = getSchemasToTryLoadingDefaultFrame();
    if(schemas.size()==0)
      throw new IllegalArgumentException("No resource schemas for loading default resources.");
    Pair<RPTPersistableFrameSpec, String> frameSpecPair = new Pair<RPTPersistableFrameSpec, String>();
    // The pair is replaced on each pass, so after a miss in both schemas it holds the result from
    // the root schema.
    for(IDirectoryResourceSchema schema : schemas) {
      frameSpecPair = RPTWorkspaceLoader.getInstance().loadWorkspace(schema, RPTPersistableFrameSpec.class, resourceName);
      if(frameSpecPair.getFirst()!=null)
        break;
    }
    if(frameSpecPair.getFirst()!=null) {
      return frameSpecPair;
    } else {
      // The error names the second value of the last pair if it is non-null, and otherwise the
      // requested name; for example, a missing "X" with a null second value reports 'X'. Callers
      // get null and should not show an error again.
      JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Could not load window: resource '"+(frameSpecPair.getSecond()!=null?frameSpecPair.getSecond():resourceName)+"' not found", "Error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
  }

  /**
   * Returns false only when no spec was found, after the error dialog has been shown; returns true
   * once window creation has been attempted.
   */
  public static boolean loadAndOpenDefaultFrame(String resourceName, ActionEvent event) {
    Pair<RPTPersistableFrameSpec, String> frameSpecPair = loadDefaultFrame(resourceName);
    if(frameSpecPair!=null) {
      openFrame(frameSpecPair, event);
      return true;
    } else {
      return false;
    }
  }

  private static void openFrame(Pair<RPTPersistableFrameSpec, String> frameSpecPair, ActionEvent event) {
    // The window is always created with the default workspace schema, even when the spec came from
    // the root schema.
    RPTFrameRegistry.IRPTFrameInfo frameInfo = RPTWindowLoadingUtils.createWindow(frameSpecPair.getFirst(), RPTWorkspaceManager.getInstance().getSchemaForDefaultWorkspace());
    // The target frame is set only when a window was created, it is a VFrame, and the event is a
    // SequencingActionEvent.
    if(frameInfo!=null && frameInfo.getFrame() instanceof VFrame && event instanceof SequencingActionEvent)
      ((SequencingActionEvent)event).setTargetFrame((VFrame)frameInfo.getFrame());
  }

  protected String getResourceName() {
    return resourceName;
  }

  protected void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }
}
