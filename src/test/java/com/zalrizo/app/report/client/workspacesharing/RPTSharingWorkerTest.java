package com.zalrizo.app.report.client.workspacesharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.app.report.client.RPTViewAppInitializerTest;
import com.zalrizo.app.report.client.RPTWorkspaceManager;
import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.xml.XmlSecuritySystemConfigProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Workspace sharing: the client's user pushes its current workspace to another user, whose
 * workspaces then list it with its windows.
 */
public class RPTSharingWorkerTest {

  private final String workspace = "Shared " + System.nanoTime();

  @Test(timeout = 60000)
  public void workspacePushedToAnotherUserIsListedForHim() throws Exception {
    RPTViewAppInitializerTest.startClient();
    // what initialize builds past the licence check for a bootstrap with useSecurity set, its
    // users kept under the directory's tmp folder; the taker is a user of it
    SimpleDirectoryAccess.storeResource("tmp/Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
        UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
    SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(
        XMLData.valueOf("<GlobalSystem><Security installDefaultProviders=\"true\"/></GlobalSystem>")), "tmp/Security");
    SecurityService.initialize(SecuritySystem.getInstance().getInternalPermissionProvider());
    Field useSecurity = GlobalSystem.class.getDeclaredField("UseSecurity_");
    useSecurity.setAccessible(true);
    useSecurity.set(null, Boolean.TRUE);
    SecuritySystem.getInstance().getAdminAssistant().createUser(null, "jsmith", new Configurator());

    final int[] windows = new int[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        RPTWorkspaceManager.getInstance().saveWorkspace(workspace, "General");
        windows[0] = RPTFrameRegistry.getInstance().getFrames().length;
        RPTSharingWorker.getInstance().pushEntireNewWorkspace(GlobalSystem.getUserId(), workspace, "jsmith", true);
      }
    });
    RPTDestinationWorkspaceLister lister = RPTSharingWorker.getInstance().getDestinationWorkspaceLister();
    assertTrue(windows[0] > 0);
    assertTrue(Arrays.asList(lister.getTakerWorkspaceNames("jsmith", true)).contains(workspace));
    assertEquals(windows[0], lister.getWindowSpecs("jsmith", workspace).length);
  }
}
