/*
 * Checks the client's base window as the frame manager creates it, and the startup window's menus,
 * on a client started once through RPTViewAppInitializerTest. The first test swaps the global user
 * ticket for a fresh user while a window is created, restoring it in a finally block, and then
 * looks up actions in the new window's action registry. The second reads the startup window's menu
 * bar on the event thread, clicks File's New Window item with invokeLater, and polls the frame
 * registry for a new showing window while recording and closing any option-pane dialog. Both tests
 * use startupWindow, which waits until the registry lists a frame.
 */
package com.zalrizo.app.report.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The client's windows on the shipped directory, where security is off: a user who has no preset
 * actions of their own opens a new window, and it has its actions, Help's System Properties among
 * them; the startup window's menu bar holds the menus of the shipped menu.xml, and its
 * File > New Window opens the default workspace's window, an empty one.
 */
public class RPTVBaseFrameTest {

  @Test(timeout = 60000)
  public void anotherUserOpensAWindowWithItsActions() throws Exception {
    RPTViewAppInitializerTest.startClient();
    // The test rests on security being off; if it is on, the test stops here.
    assertFalse(GlobalSystem.isUseSecurity());
    // Waits until the client has registered its startup window before a second window is opened.
    startupWindow();
    final UserTicket system = GlobalSystem.getUserTicket();
    final RPTVBaseFrame[] opened = new RPTVBaseFrame[1];
    // The new ticket keeps the host id, process type and process name of the system ticket but
    // carries a user name made unique by nanoTime, so that user has no preset actions saved of
    // their own.
    GlobalSystem.setUserTicket(new UserTicket("session", "user" + System.nanoTime(), system.getHostId(),
        system.getProcessType(), system.getProcessName()));
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // a new window, as the frame manager opens one for the client's windows
          opened[0] = (RPTVBaseFrame) VSDIFrame.getFrameManager().createNewWindow();
        }
      });
    } finally {
      // Restored in finally so a failed creation does not leave later tests running as the made-up
      // user.
      GlobalSystem.setUserTicket(system);
    }
    assertNotNull("the window's actions", opened[0].getActionRegistry().getAction("newWindow"));
    assertNotNull("Help > System Properties", opened[0].getActionRegistry().getAction("systemProperties"));
  }

  @Test(timeout = 60000)
  public void newWindowOpensTheDefaultWindow() throws Exception {
    RPTViewAppInitializerTest.startClient();
    final RPTVBaseFrame startup = startupWindow();
    // Frame count before the click; a new window is recognized only once the registry holds more
    // frames than this.
    final int before = RPTFrameRegistry.getInstance().getFrames().length;
    final List<String> menus = new ArrayList<String>();
    final JMenuItem[] newWindow = new JMenuItem[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // the menus of the shipped menu.xml, File's New Window item among them
        JMenuBar menuBar = startup.getJMenuBar();
        // Each menu's text is recorded in order, while the New Window item is searched for only in
        // the first menu, File.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
          menus.add(menuBar.getMenu(i).getText());
          for (Component item : menuBar.getMenu(i).getMenuComponents()) {
            if (i == 0 && item instanceof JMenuItem && "New Window".equals(((JMenuItem) item).getText())) {
              newWindow[0] = (JMenuItem) item;
            }
          }
        }
      }
    });
    assertEquals(Arrays.asList("File", "Edit", "View", "Tools", "Window", "Help"), menus);
    assertNotNull("File > New Window", newWindow[0]);
    // invokeLater rather than invokeAndWait: if the click opens a modal dialog, the event handler
    // blocks until it closes, and invokeAndWait would block the test thread too, leaving nothing
    // to close the dialog.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        newWindow[0].doClick(0);
      }
    });
    RPTVBaseFrame opened = null;
    Object error = null;
    // There is no deadline of its own; the method's 60 second timeout ends the wait if neither a
    // window nor a dialog shows up.
    while (opened == null && error == null) {
      Thread.sleep(50);
      RPTFrameRegistry.IRPTFrameInfo[] frames = RPTFrameRegistry.getInstance().getFrames();
      // The newest frame is taken to be the last in the registry's array; the array is never empty
      // here because the startup window is already registered.
      Object last = frames[frames.length - 1].getFrame();
      if (frames.length > before && last instanceof RPTVBaseFrame && ((RPTVBaseFrame) last).isShowing()) {
        opened = (RPTVBaseFrame) last;
      }
      // Any showing dialog whose first content component is a JOptionPane counts as an error: its
      // message is kept and the dialog disposed, which ends the loop and fails the null check
      // below.
      for (Window window : Window.getWindows()) {
        if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponentCount() > 0
            && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
          error = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
          window.dispose();
        }
      }
    }
    assertNull("error dialog", error);
    assertEquals("Reporting View Tool", opened.getDisplayableFrameType());
    // A count of zero shows the default workspace's window opens with no views.
    assertEquals(0, opened.getViewContainer().getViewCount());
  }

  /** The window the client opens at its start, once its start-up workspace is loaded. */
  public static RPTVBaseFrame startupWindow() throws Exception {
    // A one-element array carries the frame out of the event-thread Runnable.
    final RPTVBaseFrame[] frame = new RPTVBaseFrame[1];
    // Polls every 50 ms with no limit; the callers' test timeouts bound the wait.
    while (frame[0] == null) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          RPTFrameRegistry.IRPTFrameInfo[] frames = RPTFrameRegistry.getInstance().getFrames();
          // The first registered frame is taken as the startup window; the registry is read on the
          // event thread, where the client creates its windows.
          frame[0] = frames.length > 0 ? (RPTVBaseFrame) frames[0].getFrame() : null;
        }
      });
      Thread.sleep(50);
    }
    return frame[0];
  }
}
