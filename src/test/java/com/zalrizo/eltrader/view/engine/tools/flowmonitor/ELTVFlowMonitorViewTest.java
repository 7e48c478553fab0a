/*
 * Starts the Flow Monitor the way its main and login action do, then opens a new filter through
 * Filter > New.... The filter takes ACCEPTOR as its connection and Symbol = 'IBM' as its
 * condition, and monitoring starts on OK. Orders for MSFT and then IBM are sent. The active view
 * must end up showing only the IBM order. One 30-second deadline bounds all the waits: for the
 * frame, for the dialog and for the messages.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.config.ELTVHelpSystem;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTVDualConnectionsPanel;
import com.zalrizo.eltrader.view.engine.tools.loganalyser.ELTVLogAnalyserViewTest;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTVQueryEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTXmlTotalsAlgorithmRegistry;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Flow Monitor started from its section of config/engineview, hosting the engines of
 * config/engine as it does: a new filter on the acceptor for the symbol IBM shows, live, the order
 * for IBM and holds back the order for MSFT sent before it.
 */
public class ELTVFlowMonitorViewTest {

    /** The Flow Monitor's main window, once shown and active (its actions work on the active window). */
    private static ELTVFlowMonitorFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ELTVFlowMonitorFrame && frame.isShowing() && VSDIFrame.getActiveSDIFrame() == frame) {
                return (ELTVFlowMonitorFrame) frame;
            }
        }
        return null;
    }

    /**
     * Children are searched before the component itself. For example, a panel of the wanted type
     * that holds another panel of that type yields the inner one.
     */
    private static Component find(Component component, Class<?> type) {
        for (int i = 0; component instanceof Container && i < ((Container) component).getComponentCount(); i++) {
            Component found = find(((Container) component).getComponent(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(component) ? component : null;
    }

    @Test(timeout = 90000)
    public void liveFilterShowsTheOrdersPassingIt() throws Exception {
        ELTVLogAnalyserViewTest.startPastChecks("ELTEngineFlowMonitor");
        // the rest of the Flow Monitor's start, then its login action
        ELTVHelpSystem.initialize(ELTVFlowMonitorView.createHelpTopics());
        ELTXmlTotalsAlgorithmRegistry.initialize();
        ELTResultsViewTypeRegistry.initialize();
        ELTEngineMessageRetriever.initialize();
        ELTQueryEditorRegistry.initialize();
        ELTQueryLoader.initialize(new ELTXmlQueryLoader());
        ELTStringMessageConverterRegistry.initialize();
        // Each registration method is invoked by name on ELTVFlowMonitorView, in the order listed.
        for (String register : new String[] {"registerViewTypes", "registerTotalsAlgorithms", "registerXmlConverters",
                "registerQueryEditors", "registerMessageConverters"}) {
            ELTVLogAnalyserViewTest.run(ELTVFlowMonitorView.class, register);
        }
        RecentEntityManager.initialize();
        ELTVLogAnalyserViewTest.run(ELTVFlowMonitorView.class, "initRendererSchema");
        ELTVFlowMonitorView.startGUI();
        ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));

        long end = System.currentTimeMillis() + 30000;
        while (frame() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final ELTVFlowMonitorFrame frame = frame();
        // Filter > New...: in the Filter Properties, the acceptor and the condition on the symbol;
        // OK starts monitoring
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((ELTVFlowMonitorFilterMenu) ((ELTVFlowMonitorMenuBar) frame.getMainMenuBar()).getFilterMenu())
                    .getNewMenuItem().doClick();
            }
        });
        ELTVQueryEditorDialog dialog = null;
        // Each scan keeps the last showing query editor it finds, or the earlier value if there is
        // none; polling stops once one is found or the deadline passes.
        while (dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                dialog = window instanceof ELTVQueryEditorDialog && window.isShowing() ? (ELTVQueryEditorDialog) window : dialog;
            }
        }
        final ELTVQueryEditorDialog properties = dialog;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    ((ELTVDualConnectionsPanel) find(properties, ELTVDualConnectionsPanel.class))
                        .setSelectedConnections(new ELTConnectionName[] {new ELTConnectionName("ACCEPTOR")});
                    ((VBoolExprEditorPanel) find(properties, VBoolExprEditorPanel.class))
                        .setBooleanExpression(new ELTMessageBoolExpr("Symbol = 'IBM'"));
                } catch (ExprException ex) {
                    throw new RuntimeException(ex);
                }
                properties.emulateOKPress();
            }
        });
        // monitoring is started on the event thread once the dialog has closed
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }

        // MSFT is sent first. If the filter let it through, it would be shown, and either the
        // count or the symbol check would fail.
        ELTVLogAnalyserViewTest.sendOrder("MSFT");
        ELTVLogAnalyserViewTest.sendOrder("IBM");
        // Waits for at least one shown message; the assertions below then require exactly one,
        // with Symbol 55 equal to IBM.
        while (frame.getViewManager().getActiveView().getMessagesCount() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        ELTMessage[] shown = frame.getViewManager().getActiveView().getMessages();
        assertEquals(1, shown.length);
        assertEquals("IBM", shown[0].getFieldValue(55).stringValue());
    }
}
