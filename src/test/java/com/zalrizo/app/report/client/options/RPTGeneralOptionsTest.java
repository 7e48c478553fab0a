/*
 * Checks the client's Preferences dialog end to end. It starts the client and its window, opens
 * the dialog through the window's "preferences" action and compares the tab titles. It then flips
 * the 24-hour clock check box, confirms with OK, saves and reloads a workspace, and opens the
 * dialog again to read the value back. openPreferences polls the window list from the test thread,
 * while every read or click of Swing components runs on the event thread through invokeAndWait.
 */
package com.zalrizo.app.report.client.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTVBaseFrame;
import com.zalrizo.app.report.client.RPTVBaseFrameTest;
import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.app.report.client.RPTWorkspaceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The client's options in its Preferences dialog: a tab each on a fresh client, from the default
 * workspace's preferences; one changed there is saved with a workspace, as its user preferences,
 * and shown again when the workspace is loaded.
 */
public class RPTGeneralOptionsTest {

  private static final String[] TABS = { "General", "Security", "Reports", "Alerts" };
  private static final String CLOCK = "Use 24-hour clock in time editors";

  /**
   * The nanosecond suffix gives each run a workspace name it has not used before.
   */
  private final String workspace = "Options " + System.nanoTime();

  @Test(timeout = 60000)
  public void preferencesShowTheOptionsAndKeepAChangeWithTheWorkspace() throws Exception {
    RPTViewAppInitializerTest.startClient();
    RPTVBaseFrameTest.startupWindow();
    final RPTVOptionsDialog first = openPreferences();
    assertArrayEquals(TABS, tabs(first));
    // Slot 0 holds the box's state before the click and slot 1 its state after the reload; an
    // array lets the anonymous Runnables store results that the test thread reads afterwards.
    final boolean[] clock = new boolean[2];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        AbstractButton box = find(first, CLOCK);
        clock[0] = box.isSelected();
        box.doClick();
        // The dialog is confirmed before saving, so the flipped value is already applied when
        // saveWorkspace writes the user preferences.
        first.emulateOKPress();
        RPTWorkspaceManager.getInstance().saveWorkspace(workspace, "General");
        RPTWorkspaceManager.getInstance().loadWorkspace(workspace, "General");
      }
    });
    final RPTVOptionsDialog second = openPreferences();
    assertArrayEquals(TABS, tabs(second));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        clock[1] = find(second, CLOCK).isSelected();
        second.dispose();
      }
    });
    // The box must be in the opposite state from the start: off before means on after the reload,
    // and the other way round.
    assertEquals(!clock[0], clock[1]);
  }

  /** Tools > Preferences of the client's window; waits for the dialog to show. */
  private static RPTVOptionsDialog openPreferences() throws Exception {
    // invokeLater lets the test thread go on polling for the dialog while the action runs;
    // invokeAndWait would not return while a modal dialog shown by the action stays open.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        RPTVBaseFrame frame = (RPTVBaseFrame) RPTFrameRegistry.getInstance().getFrames()[0].getFrame();
        frame.getActionRegistry().getAction("preferences").actionPerformed(null);
      }
    });
    // Polls every 50 ms; if no options dialog ever shows, only the test's timeout ends this loop.
    while (true) {
      for (Window window : Window.getWindows()) {
        if (window instanceof RPTVOptionsDialog && window.isShowing()) {
          return (RPTVOptionsDialog) window;
        }
      }
      Thread.sleep(50);
    }
  }

  private static String[] tabs(RPTVOptionsDialog dialog) {
    // The content component is cast to JTabbedPane, so this works only for a dialog whose content
    // is a tabbed pane.
    JTabbedPane pane = (JTabbedPane) dialog.getContentComponent();
    String[] titles = new String[pane.getTabCount()];
    for (int i = 0; i < titles.length; i++) {
      titles[i] = pane.getTitleAt(i);
    }
    return titles;
  }

  /**
   * Depth-first search for the first button whose text equals text exactly, descending into every
   * nested container; returns null when nothing matches.
   */
  private static AbstractButton find(Container parent, String text) {
    for (Component child : parent.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        return (AbstractButton) child;
      }
      AbstractButton found = child instanceof Container ? find((Container) child, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
