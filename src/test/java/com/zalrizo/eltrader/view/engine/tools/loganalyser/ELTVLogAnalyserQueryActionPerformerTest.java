package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.config.ELTVHelpSystem;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.ELTVConnectionsPanel;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryExecutorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTVQueryEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.query.regular.ELTRegularQuery;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTXmlTotalsAlgorithmRegistry;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Log Analyser's query actions, started from its section of config/engineview as in
 * ELTVLogAnalyserViewTest: a new query not yet saved stays when the user, asked to save it before
 * opening a recent query, answers Yes and then cancels the Save As dialog.
 */
public class ELTVLogAnalyserQueryActionPerformerTest {

    private static ELTVLogAnalyserFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ELTVLogAnalyserFrame && frame.isShowing() && VSDIFrame.getActiveSDIFrame() == frame) {
                return (ELTVLogAnalyserFrame) frame;
            }
        }
        return null;
    }

    private static <T> T find(Component component, Class<T> type) {
        for (int i = 0; component instanceof Container && i < ((Container) component).getComponentCount(); i++) {
            T found = find(((Container) component).getComponent(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(component) ? type.cast(component) : null;
    }

    @Test(timeout = 90000)
    public void cancelledSaveAsKeepsTheUnsavedQuery() throws Exception {
        ELTVLogAnalyserViewTest.startPastChecks("ELTEngineDBLogAnalyzer");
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
            ELTVLogAnalyserViewTest.run(ELTVLogAnalyserView.class, register);
        }
        RecentEntityManager.initialize();
        ELTVLogAnalyserViewTest.run(ELTVLogAnalyserView.class, "initRendererSchema");
        ELTVLogAnalyserView.startGUI();
        long end = System.currentTimeMillis() + 60000;
        while (frame() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final ELTVLogAnalyserFrame frame = frame();
        final ELTVLogAnalyserQueryMenu menu = (ELTVLogAnalyserQueryMenu) ((ELTVLogAnalyserMenuBar) frame.getMainMenuBar()).getQueryMenu();

        // a saved query, listed under Query > Recent Queries
        File file = File.createTempFile("recent", ".query");
        file.deleteOnExit();
        String recent = "file://" + file.getPath();
        ELTQueryLoader.getInstance().save(new ELTRegularQuery(), recent);
        RecentEntityManager.getInstance().registerEntityFileName(ELTVLogAnalyserView.class, recent);

        // Query > New > Regular...: the acceptor and the orders of its log, then OK
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menu.getRegularMenuItem().doClick();
            }
        });
        ELTVQueryEditorDialog specifier = null;
        while (specifier == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                specifier = window instanceof ELTVQueryEditorDialog && window.isShowing() ? (ELTVQueryEditorDialog) window : specifier;
            }
        }
        final ELTVQueryEditorDialog regular = specifier;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    find(regular, ELTVConnectionsPanel.class).setSelectedConnectionName(new ELTConnectionName("ACCEPTOR"));
                    find(regular, VBoolExprEditorPanel.class).setBooleanExpression(new ELTMessageBoolExpr("MsgType = 'D'"));
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                regular.emulateOKPress();
            }
        });
        // the query is stored once the Query Specifier has closed
        while (((ELTRegularQuery) frame.getLogAnalyserQueryActionPerformer().getQuery()).getConectionNames().length == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        final ELTRegularQuery edited = (ELTRegularQuery) frame.getLogAnalyserQueryActionPerformer().getQuery();
        assertEquals("ACCEPTOR", edited.getConectionNames()[0].getName());

        // Query > Recent Queries > the saved query: Yes to save the new one, then Cancel in Save As
        final boolean[] done = new boolean[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JMenu recentMenu = (JMenu) menu.getRecentQueriesMenu();
                menu.fillRecentQueriesMenu(recentMenu);
                recentMenu.getItem(0).doClick();
                done[0] = true;
            }
        });
        while (!done[0] && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (final Window window : Window.getWindows()) {
                if (!window.isShowing()) {
                    continue;
                }
                final JOptionPane question = find(window, JOptionPane.class);
                final VCompoundBrowser browser = find(window, VCompoundBrowser.class);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (question != null && String.valueOf(question.getMessage()).startsWith("Save changes")) {
                            question.setValue(JOptionPane.YES_OPTION);
                        } else if (browser != null) {
                            browser.cancelSelection();
                        } else if (window instanceof ELTVQueryEditorDialog) {
                            // the recent query opened in the Query Specifier: closed unchanged
                            window.setVisible(false);
                        }
                    }
                });
            }
        }
        assertEquals(edited, frame.getLogAnalyserQueryActionPerformer().getQuery());
        assertEquals("", frame.getLogAnalyserQueryActionPerformer().getResourcePath());
    }
}
