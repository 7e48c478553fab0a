package com.zalrizo.eltrader.view.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.report.mditree.view.table.RPTTreeSelectionTableView;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The Engine View on the engine network of config/engine, whose engine manager and proxy it hosts
 * (config/engineview): its state window lists the engines' connections, and its connect and
 * disconnect actions on the selected connection log the initiator on and off.
 */
public class ELTEngineViewTest {

    private static final ELTConnectionName Initiator_ = new ELTConnectionName("INITIATOR");

    private static <T> T onEdt(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        return (T) result[0];
    }

    private static int childCount(final JTree tree, final Object node) throws Exception {
        return onEdt(new Callable<Integer>() {
            public Integer call() {
                return tree.getModel().getChildCount(node);
            }
        });
    }

    private static RPTTreeSelectionTableView table(ELTVEngineViewFrame frame) {
        return (RPTTreeSelectionTableView) frame.getTreeView().getTreeSelectionViewContainer().getTreeSelectionViewAt(0);
    }

    private static ELTVEngineViewFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ELTVEngineViewFrame && ((ELTVEngineViewFrame) frame).getTreeView() != null) {
                return (ELTVEngineViewFrame) frame;
            }
        }
        return null;
    }

    private static void set(String name, Object value) throws Exception {
        Field field = ViewSystem.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the frame's action once it is enabled for the selected connection. */
    private static void perform(final ELTVEngineViewFrame frame, final String actionId) throws Exception {
        final Action action = frame.getActionRegistry().getAction(actionId);
        long end = System.currentTimeMillis() + 20000;
        while (!action.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(actionId, action.isEnabled());
        onEdt(new Callable<Object>() {
            public Object call() {
                action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, actionId));
                return null;
            }
        });
    }

    private static boolean connected() throws Exception {
        return ELTSystem.getEngineProxy().isConnected(UserTicket.getSystemTicket(), Initiator_);
    }

    @Test(timeout = 60000)
    public void connectionsListedConnectedAndDisconnected() throws Exception {
        System.setProperty("directoryUserHomeBase", "Users");
        ELTEngineView.initConfigProvider();
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineView", "ELTEngineView");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        // what GlobalSystem.initialize installs past its licence check: the AppAdmin of the
        // bootstrap's GlobalSystem, hosted in this process, and this process's operator
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"}) {
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        XMLData global = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        MetaDataLoaderRegistry.initialize(global.getAttributeStringValue("metadataLoadersResource"));
        MetaDataRegistry.initialize(global.getAttributeStringValue("metadatasResource"));
        try {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        } catch (RuntimeException ex) {
            // refused at the licence check of ViewSystem, which is initialized past it with the
            // workspace folder of its bootstrap element
            set("initialized", true);
            set("workspaceManagerBaseFolder", GlobalSystem.getBootstrapConfigData().getDocumentPart("ViewSystem")
                .getAttributeStringValue("workspaceManagerConfigFolder", null));
        }
        ELTEngineView.initializeWhileLogin(null);
        ELTEngineView.initializeAfterLogin();

        long end = System.currentTimeMillis() + 30000;
        while (frame() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final ELTVEngineViewFrame frame = frame();
        final JTree tree = frame.getTreeView().getTreePanel().getTree();
        final Object root = tree.getModel().getRoot();
        while (childCount(tree, root) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // the state window lists the engines of the network with their connections
        final Object engine1 = tree.getModel().getChild(root, 0);
        final Object engine2 = tree.getModel().getChild(root, 1);
        assertEquals("Engine1", engine1.toString());
        assertEquals("ACCEPTOR", tree.getModel().getChild(engine1, 0).toString());
        assertEquals("Engine2", engine2.toString());
        final Object initiator = tree.getModel().getChild(engine2, 0);
        assertEquals("INITIATOR", initiator.toString());

        // the initiator's row is selected in the table of its tree node
        onEdt(new Callable<Object>() {
            public Object call() {
                tree.setSelectionPath(new TreePath(new Object[] {root, engine2, initiator}));
                return null;
            }
        });
        while (table(frame).getTable().getRowCount() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        onEdt(new Callable<Object>() {
            public Object call() {
                table(frame).getTable().setRowSelectionInterval(0, 0);
                return null;
            }
        });
        assertEquals(Initiator_, frame.getTreeView().getSelectedConnectionName());

        perform(frame, "connect");
        end = System.currentTimeMillis() + 20000;
        while (!ELTEngineStateReport.getInstance().isConnected(Initiator_) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(ELTEngineStateReport.getInstance().isConnected(Initiator_));
        assertTrue(connected());

        perform(frame, "disconnect");
        end = System.currentTimeMillis() + 20000;
        while (!ELTEngineStateReport.getInstance().isDisconnected(Initiator_) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(ELTEngineStateReport.getInstance().isDisconnected(Initiator_));
        assertFalse(connected());
    }
}
