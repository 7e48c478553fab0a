/*
 * Tests workspace sharing between two client processes. startGiver starts a client in this JVM,
 * builds a file-backed security system with one extra user, turns security on by reflection and
 * waits for the start-up windows. The first test saves two workspaces, pushes them to that user
 * with and without preferences, and checks the user's Workspaces folder. It then launches this
 * class's main in a child JVM as that user and checks the child's printed lines. The second test
 * drives the Push Workspace Resource wizard from a window brought to the front.
 */
package com.zalrizo.app.report.client.workspacesharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.app.report.client.alert.RPTAlertRecordReport;
import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.xml.XmlSecuritySystemConfigProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workspace sharing: the client's user pushes its current workspace, with and without his
 * preferences, to another user, who opens both in a client process of his own and sees the
 * "New workspace" alert; the share wizard opens on the shipped config.
 */
public class RPTSharingWorkerTest {

  /**
   * The receiving user of both pushes; startGiver creates it, and the child process's ticket names
   * it.
   */
  private static final String TAKER = "jsmith";

  @BeforeClass
  public static void startGiver() throws Exception {
    RPTViewAppInitializerTest.startClient();
    // what initialize builds past the licence check for a bootstrap with useSecurity set, its
    // users kept under the directory's tmp folder; the taker is a user of it
    SimpleDirectoryAccess.storeResource("tmp/Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
        UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
    // The permission-editors resource is stored just before this call under tmp/Security, the
    // folder passed here, and the inline config asks for the default providers.
    SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(
        XMLData.valueOf("<GlobalSystem><Security installDefaultProviders=\"true\"/></GlobalSystem>")), "tmp/Security");
    // SecurityService is initialized only after SecuritySystem, because it takes that system's
    // internal permission provider.
    SecurityService.initialize(SecuritySystem.getInstance().getInternalPermissionProvider());
    // The flag is a private static field, so it is read through reflection, made accessible and
    // set with a null target to turn security on.
    Field useSecurity = GlobalSystem.class.getDeclaredField("UseSecurity_");
    useSecurity.setAccessible(true);
    useSecurity.set(null, Boolean.TRUE);
    // The receiving user is created in the security system set up above, before any push names it.
    SecuritySystem.getInstance().getAdminAssistant().createUser(null, TAKER, new Configurator());
    // the windows of the start-up workspace
    for (long end = System.currentTimeMillis() + 20000; RPTFrameRegistry.getInstance().getFrames().length == 0
        && System.currentTimeMillis() < end; Thread.sleep(100)) {
    }
  }

  /**
   * The 90 s limit covers the giver's saves and pushes plus the child process's own 60 s wait.
   */
  @Test(timeout = 90000)
  public void pushedWorkspaceIsOpenedByTakerInHisOwnProcessWhoSeesTheAlert() throws Exception {
    // Fresh names on each run; the second name extends the first, so the two folders and the two
    // output lines stay distinct.
    final String withPreferences = "Shared " + System.nanoTime();
    final String withoutPreferences = withPreferences + " without preferences";
    // Holds the giver's window count, read on the event thread; the taker must report the same
    // number for each workspace.
    final int[] windows = new int[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        windows[0] = RPTFrameRegistry.getInstance().getFrames().length;
        RPTWorkspaceManager.getInstance().saveWorkspace(withPreferences, "General");
        // The last argument chooses whether the user's preferences travel with the workspace; the
        // folder checks below expect ReportClient_Preferences.xml only after the true push.
        RPTSharingWorker.getInstance().pushEntireNewWorkspace(GlobalSystem.getUserId(), withPreferences, TAKER, true);
        RPTWorkspaceManager.getInstance().saveWorkspace(withoutPreferences, "General");
        RPTSharingWorker.getInstance().pushEntireNewWorkspace(GlobalSystem.getUserId(), withoutPreferences, TAKER, false);
      }
    });
    // The taker's workspaces are looked up as files under a relative path, so this check depends
    // on the working directory.
    File workspaces = new File("config/app/directory/Users/" + TAKER + "/Workspaces");
    assertTrue(new File(workspaces, withPreferences + "/ReportClient_Preferences.xml").exists());
    assertFalse(new File(workspaces, withoutPreferences + "/ReportClient_Preferences.xml").exists());
    // Guards the comparisons below: with a count of zero, a taker that opened no windows would
    // also pass.
    assertTrue(windows[0] > 0);

    // the taker's client, a process of its own, opens both and shows the alerts the pushes left him
    List<String> command = new ArrayList<String>();
    command.add(System.getProperty("java.home") + "/bin/java");
    // The child gets this JVM's arguments and class path, so it starts with the same settings and
    // can find this class; its program arguments are the two workspace names.
    command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add(RPTSharingWorkerTest.class.getName());
    command.add(withPreferences);
    command.add(withoutPreferences);
    // The child's standard output and error go together into one file under target, named after
    // the workspace with spaces turned into underscores.
    File output = new File("target/" + withPreferences.replace(' ', '_') + ".out");
    Process taker = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
    try {
      // waitFor returns false if the child has not exited within 60 s, which fails the assertion;
      // the finally block kills the child in either case.
      assertTrue(taker.waitFor(60, TimeUnit.SECONDS));
    } finally {
      taker.destroyForcibly();
    }
    String out = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
    // The count in the line must equal the giver's, so each shared workspace opens with as many
    // windows as it was saved with.
    assertTrue(out, out.contains("opened " + withPreferences + " with " + windows[0] + " windows"));
    assertTrue(out, out.contains("opened " + withoutPreferences + " with " + windows[0] + " windows"));
    // main prints this line only if an alert record arrived within its wait.
    assertTrue(out, out.contains("alert New workspace"));
  }

  /**
   * The taker's client: with the ticket a login as the taker gives its process, it opens each
   * workspace given, as its Open does, and prints its windows, then the alert its alert console
   * shows.
   */
  public static void main(String[] workspaces) throws Exception {
    // The ticket is set before the client starts, so the whole child process runs as the taker.
    GlobalSystem.setUserTicket(new UserTicket(null, TAKER, null, "ReportClient", null));
    RPTViewAppInitializerTest.startClient();
    for (final String workspace : workspaces) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // Each load runs on the event thread, and the workspace name and window count are read
          // right after it in the same task.
          RPTWorkspaceManager.getInstance().loadWorkspace(workspace, null);
          System.out.println("opened " + RPTWorkspaceManager.getInstance().getCurrentWorkspaceName() + " with "
              + RPTFrameRegistry.getInstance().getFrames().length + " windows");
        }
      });
    }
    final RPTAlertRecordReport alerts = (RPTAlertRecordReport) RPTSystem.getReportManager("Internal Report Manager")
        .getReport("Alert Report");
    // Polls every 100 ms for up to 20 s for the first alert; if none arrives, no alert line is
    // printed and the parent's check fails.
    for (long end = System.currentTimeMillis() + 20000; alerts.getRecordCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
    }
    if (alerts.getRecordCount() > 0) {
      // Only the first record is printed, and its Description field index is looked up by name in
      // the record's context.
      IRPTRecord record = (IRPTRecord) alerts.iterator().next();
      System.out.println("alert " + record.getStringFieldValueAt(record.getRecordContext().getFieldIndex("Description")));
    }
    // System.exit ends the process regardless of any non-daemon threads the client left running.
    System.exit(0);
  }

  /**
   * Uses the giver client and windows set up by startGiver.
   */
  @Test(timeout = 60000)
  public void shareWizardOpensOnShippedConfig() throws Exception {
    // the user brings a window of the client to the front and runs its Push Workspace Resource
    final VFrame window = (VFrame) RPTFrameRegistry.getInstance().getFrames()[0].getFrame();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        window.toFront();
        window.requestFocus();
      }
    });
    // The action runs only once this window is the topmost VFrame, or after 20 s if it never
    // becomes so; the loop ends without failing.
    for (long end = System.currentTimeMillis() + 20000; VFrame.getTopmostFrame() != window && System.currentTimeMillis() < end; Thread.sleep(100)) {
    }
    // invokeLater lets the test thread search for the wizard while the action runs on the event
    // thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        window.getActionRegistry().getAction("pushWorkspaceResource").actionPerformed(null);
      }
    });
    Dialog wizard = null;
    // Scans every 100 ms for up to 20 s for a showing dialog with this title; within one pass the
    // last match in the window list is kept.
    for (long end = System.currentTimeMillis() + 20000; wizard == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
      for (Window shown : Window.getWindows()) {
        if (shown instanceof Dialog && shown.isShowing() && "Push Workspace Resource".equals(((Dialog) shown).getTitle())) {
          wizard = (Dialog) shown;
        }
      }
    }
    assertTrue(wizard != null);
    final Dialog shown = wizard;
    final List<String> buttons = new ArrayList<String>();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The showing buttons of the page after Next> are collected before Cancel closes the
        // wizard, all in one event-thread task.
        find(shown, "Next>").doClick();
        collectShowing(shown, buttons);
        find(shown, "Cancel").doClick();
      }
    });
    // The collected texts serve as the failure message, so a miss shows which buttons were
    // present.
    assertTrue(buttons.toString(), buttons.contains("Workspace") && buttons.contains("Preferences"));
    assertFalse(shown.isShowing());
  }

  /**
   * Depth-first search for a button with exactly this text; returns null if none is found.
   */
  private static AbstractButton find(Container container, String text) {
    for (Component component : container.getComponents()) {
      if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
        return (AbstractButton) component;
      }
      if (component instanceof Container && find((Container) component, text) != null) {
        return find((Container) component, text);
      }
    }
    return null;
  }

  /**
   * Adds the text of every showing button in depth-first order; buttons inside a hidden container
   * are not showing and are left out.
   */
  private static void collectShowing(Container container, List<String> texts) {
    for (Component component : container.getComponents()) {
      if (component instanceof AbstractButton && component.isShowing()) {
        texts.add(((AbstractButton) component).getText());
      }
      if (component instanceof Container) {
        collectShowing((Container) component, texts);
      }
    }
  }
}
