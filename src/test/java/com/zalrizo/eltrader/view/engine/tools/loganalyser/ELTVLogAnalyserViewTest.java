package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.ELTVConnectionsPanel;
import com.zalrizo.eltrader.view.engine.config.ELTVHelpSystem;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryExecutorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTVQueryEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTXmlTotalsAlgorithmRegistry;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Log Analyser started from its section of config/engineview, hosting the engines of
 * config/engine as it does: a new regular query on the orders the acceptor stored, with a results
 * filter on the symbol, lists the order that passes the filter.
 */
public class ELTVLogAnalyserViewTest {

    /**
     * Starts a tool of config/engineview up to where its start refuses at the licence checks, and
     * sets what the process holds past them: the view system of the tool's section, initialized
     * with its workspace folder, and the engine system with its engines active.
     */
    public static void startPastChecks(String section) throws Exception {
        System.setProperty("directoryUserHomeBase", "Users");
        PastLicenceCheck.start("config/engineview/bootstrap.xml", section, section);
        UserPreferences.getInstance().reinitialize();
        try {
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
        } catch (RuntimeException ex) {
            // refused at the licence check of ViewSystem, which is initialized past it with the
            // workspace folder of its bootstrap element
            for (Object[] field : new Object[][] {{"initialized", true}, {"workspaceManagerBaseFolder",
                    GlobalSystem.getBootstrapConfigData().getDocumentPart("ViewSystem")
                        .getAttributeStringValue("workspaceManagerConfigFolder", null)}}) {
                Field set = ViewSystem.class.getDeclaredField((String) field[0]);
                set.setAccessible(true);
                set.set(null, field[1]);
            }
        }
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
    }

    /**
     * Runs a static method of a tool's start that is not open to the test, as its start runs it.
     */
    public static void run(Class<?> tool, String name) throws Exception {
        for (Class<?> type = tool; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == 0) {
                    method.setAccessible(true);
                    method.invoke(null);
                    return;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Sends an order for the symbol from the initiator to the acceptor.
     */
    public static void sendOrder(String symbol) throws Exception {
        ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, "FIX.4.2");
        order.setFieldValue(11, "ORD-" + symbol);
        order.setFieldValue(21, '1');
        order.setFieldValue(55, symbol);
        order.setFieldValue(54, '1');
        order.setFieldValue(40, '1');
        ELTSystem.getEngineProxy().sendMessage(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"), order);
    }

    /** The Log Analyser's main window, once shown and active (its actions work on the active window). */
    private static ELTVLogAnalyserFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ELTVLogAnalyserFrame && frame.isShowing() && VSDIFrame.getActiveSDIFrame() == frame) {
                return (ELTVLogAnalyserFrame) frame;
            }
        }
        return null;
    }

    /** The components of a class in a component, in their order. */
    private static <T> List<T> find(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        for (int i = 0; component instanceof Container && i < ((Container) component).getComponentCount(); i++) {
            find(((Container) component).getComponent(i), type, found);
        }
        return found;
    }

    @Test(timeout = 90000)
    public void regularQueryWithFilterListsTheOrdersPassingIt() throws Exception {
        startPastChecks("ELTEngineDBLogAnalyzer");
        // the rest of the Log Analyser's start, then its login action
        ELTVHelpSystem.initialize(ELTVLogAnalyserView.createHelpTopics());
        ELTXmlTotalsAlgorithmRegistry.initialize();
        ELTResultsViewTypeRegistry.initialize();
        ELTEngineMessageRetriever.initialize();
        ELTQueryEditorRegistry.initialize();
        ELTQueryExecutorRegistry.initialize();
        ELTQueryLoader.initialize(new ELTXmlQueryLoader());
        ELTStringMessageConverterRegistry.initialize();
        for (String register : new String[] {"registerViewTypes", "registerTotalsAlgorithms", "registerQueryExecutors",
                "registerXmlQueryConverters", "registerMessageConverters"}) {
            run(ELTVLogAnalyserView.class, register);
        }
        RecentEntityManager.initialize();
        run(ELTVLogAnalyserView.class, "initRendererSchema");
        ELTVLogAnalyserView.startGUI();

        // orders for MSFT and IBM, stored by the acceptor as it receives them
        final LinkedBlockingQueue<ELTMessage> received = new LinkedBlockingQueue<ELTMessage>();
        ELTSystem.getEngineProxy().subscribe(UserTicket.getSystemTicket(), new IEventListener() {
            public void onEvent(Object event) {
                if (event instanceof ELTMessageEvent) {
                    received.offer(((ELTMessageEvent) event).getBaseMessage());
                }
            }
        }, XMLData.valueOf("<EngineListener connectionNames=\"ACCEPTOR\" subscribeForAppMsgs=\"true\"/>"));
        ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));
        sendOrder("MSFT");
        sendOrder("IBM");
        assertNotNull(received.poll(20, TimeUnit.SECONDS));
        assertNotNull(received.poll(20, TimeUnit.SECONDS));

        long end = System.currentTimeMillis() + 30000;
        while (frame() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final ELTVLogAnalyserFrame frame = frame();
        // Query > New > Regular...: in the Query Specifier, the acceptor, the orders of its log and
        // the results filter on the symbol; OK runs the query
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((ELTVLogAnalyserQueryMenu) ((ELTVLogAnalyserMenuBar) frame.getMainMenuBar()).getQueryMenu())
                    .getRegularMenuItem().doClick();
            }
        });
        ELTVQueryEditorDialog dialog = null;
        while (dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                dialog = window instanceof ELTVQueryEditorDialog && window.isShowing() ? (ELTVQueryEditorDialog) window : dialog;
            }
        }
        final ELTVQueryEditorDialog specifier = dialog;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    find(specifier, ELTVConnectionsPanel.class, new ArrayList<ELTVConnectionsPanel>()).get(0)
                        .setSelectedConnectionName(new ELTConnectionName("ACCEPTOR"));
                    List<VBoolExprEditorPanel> conditions = find(specifier, VBoolExprEditorPanel.class,
                        new ArrayList<VBoolExprEditorPanel>());
                    conditions.get(0).setBooleanExpression(new ELTMessageBoolExpr("MsgType = 'D'"));
                    conditions.get(1).setBooleanExpression(new ELTMessageBoolExpr("Symbol = 'IBM'"));
                } catch (ExprException ex) {
                    throw new RuntimeException(ex);
                }
                specifier.emulateOKPress();
            }
        });
        while (frame.getViewManager().getActiveView().getMessagesCount() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // the order for IBM, the one of the two that passes the filter
        ELTMessage[] shown = frame.getViewManager().getActiveView().getMessages();
        assertEquals(1, shown.length);
        assertEquals("IBM", shown[0].getFieldValue(55).stringValue());
    }
}
