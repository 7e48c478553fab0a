package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExpr;
import com.zalrizo.eltrader.view.engine.config.ELTVHelpSystem;
import com.zalrizo.eltrader.view.engine.tools.ELTEngineMessageRetriever;
import com.zalrizo.eltrader.view.engine.tools.loganalyser.ELTVLogAnalyserViewTest;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTVQueryEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilter;
import com.zalrizo.eltrader.view.engine.tools.query.xml.ELTXmlQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTXmlTotalsAlgorithmRegistry;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Flow Monitor's Filter menu: New on a saved filter with unsaved changes, answered Yes to the
 * save prompt, saves the user's filter to its file before the new filter is opened.
 */
public class ELTVFlowMonitorFilterActionPerformerTest {

    private static ELTVFlowMonitorFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ELTVFlowMonitorFrame && frame.isShowing() && VSDIFrame.getActiveSDIFrame() == frame) {
                return (ELTVFlowMonitorFrame) frame;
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

    /** The first showing window of the type that holds a component of the other type. */
    private static <T> T await(Class<? extends Window> window, Class<T> holding, long end) throws InterruptedException {
        while (System.currentTimeMillis() < end) {
            for (Window shown : Window.getWindows()) {
                if (window.isInstance(shown) && shown.isShowing() && find(shown, holding) != null) {
                    return find(shown, holding);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test(timeout = 90000)
    public void newFilterSavesTheChangedFilterFirst() throws Exception {
        ELTVLogAnalyserViewTest.startPastChecks("ELTEngineFlowMonitor");
        ELTVHelpSystem.initialize(ELTVFlowMonitorView.createHelpTopics());
        ELTXmlTotalsAlgorithmRegistry.initialize();
        ELTResultsViewTypeRegistry.initialize();
        ELTEngineMessageRetriever.initialize();
        ELTQueryEditorRegistry.initialize();
        ELTQueryLoader.initialize(new ELTXmlQueryLoader());
        ELTStringMessageConverterRegistry.initialize();
        for (String register : new String[] {"registerViewTypes", "registerTotalsAlgorithms", "registerXmlConverters",
                "registerQueryEditors", "registerMessageConverters"}) {
            ELTVLogAnalyserViewTest.run(ELTVFlowMonitorView.class, register);
        }
        RecentEntityManager.initialize();
        ELTVLogAnalyserViewTest.run(ELTVFlowMonitorView.class, "initRendererSchema");
        ELTVFlowMonitorView.startGUI();

        long end = System.currentTimeMillis() + 60000;
        while (frame() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final ELTVFlowMonitorFilterActionPerformer performer =
            (ELTVFlowMonitorFilterActionPerformer) frame().getFlowMonitorFilterActionPerformer();

        // the user's filter, kept in its file and then changed
        File file = File.createTempFile("user", ".filter");
        file.deleteOnExit();
        final String resource = "file://" + file.getPath();
        final ELTFilter filter = new ELTFilter();
        filter.setConections(new ELTConnectionName[] {new ELTConnectionName("ACCEPTOR")});
        filter.setFilterExpr(new ELTValueBoolExpr(ELTSystem.protocol().getFieldsMetaData(), "Symbol = 'IBM'"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                performer.setResourcePath(resource);
                performer.setQuery(filter);
            }
        });
        Field saved = ELTVFlowMonitorFilterActionPerformer.class.getDeclaredField("saved");
        saved.setAccessible(true);
        saved.set(performer, false);

        // Filter > New..., Yes to saving the changes, then Cancel in the new filter's properties
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                performer.filterCreateNew(null);
            }
        });
        final JOptionPane prompt = await(JDialog.class, JOptionPane.class, end);
        assertNotNull(prompt);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                prompt.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
            }
        });
        final ELTVQueryEditorDialog properties = (ELTVQueryEditorDialog) SwingUtilities.getWindowAncestor(
            await(ELTVQueryEditorDialog.class, JButton.class, end));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                properties.getCancelButton().doClick();
            }
        });

        assertEquals(filter, ELTQueryLoader.getInstance().load(resource));
    }
}
