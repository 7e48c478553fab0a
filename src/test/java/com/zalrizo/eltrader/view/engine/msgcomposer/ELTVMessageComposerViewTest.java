package com.zalrizo.eltrader.view.engine.msgcomposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.view.engine.msgcomposer.fixml.FIXMLEditorKit;
import com.zalrizo.eltrader.view.engine.tools.loganalyser.ELTVLogAnalyserViewTest;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The Message Composer started from its section of config/engineview, hosting the engines of
 * config/engine as it does: in its main window (File > New, Edit > Add Message...) a new order is
 * composed, its fields entered in the tree of its values, and saved as FIX text (File > Save As...).
 */
public class ELTVMessageComposerViewTest {

    /**
     * The composer's start past the licence checks, as its main and login action run it.
     */
    private static class Tool extends ELTVMessageComposerView {
        static void start() throws Exception {
            initConfigProvider();
            ELTVLogAnalyserViewTest.startPastChecks("ELTEngineMessageComposer");
            initRendererSystem();
            initializeMessageComposer();
            RecentEntityManager.initialize();
            initializeAppViewModel();
            startGUI();
        }
    }

    /** The composer's main window, once shown and active (its File actions work on the active window). */
    private static ELTVMessageComposerFrame frame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ELTVMessageComposerFrame && frame.isShowing() && VSDIFrame.getActiveSDIFrame() == frame) {
                return (ELTVMessageComposerFrame) frame;
            }
        }
        return null;
    }

    private static List<JTable> tables(Component component, List<JTable> found) {
        if (component instanceof JTable && component.isShowing()) {
            found.add((JTable) component);
        }
        for (int i = 0; component instanceof Container && i < ((Container) component).getComponentCount(); i++) {
            tables(((Container) component).getComponent(i), found);
        }
        return found;
    }

    private static Component find(Component component, Class<?> type) {
        for (int i = 0; component instanceof Container && i < ((Container) component).getComponentCount(); i++) {
            Component found = find(((Container) component).getComponent(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(component) ? component : null;
    }

    /**
     * Runs an action of the window's menus, as its menu item runs it (dialogs it opens are modal).
     */
    private static void perform(final ELTVMessageComposerFrame frame, final String id) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getActionRegistry().getAction(id).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, id));
            }
        });
    }

    private static Window waitForWindow(Class<?> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return window;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test(timeout = 90000)
    public void orderComposedAndSavedAsFixText() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Tool.start();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (frame() == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        final ELTVMessageComposerFrame frame = frame();
        perform(frame, "newFile");
        perform(frame, "addMessage");
        final ELTVAddMessageDialog add = (ELTVAddMessageDialog) waitForWindow(ELTVAddMessageDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // a new NewOrderSingle of the default version
                for (int row = 0; row < add.messageTypeTable_.getRowCount(); row++) {
                    if ("D".equals(String.valueOf(add.messageTypeTable_.getValueAt(row, 0)))) {
                        add.messageTypeTable_.setRowSelectionInterval(row, row);
                    }
                }
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                add.okButton_.doClick();
            }
        });
        // the order's ClOrdID and Symbol entered in the values of its fields
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (JTable table : tables(frame, new ArrayList<JTable>())) {
                    for (int row = 0; row < table.getRowCount(); row++) {
                        String field = String.valueOf(table.getValueAt(row, 0));
                        if (field.equals("11 : ClOrdID") || field.equals("55 : Symbol")) {
                            table.editCellAt(row, 1);
                            ((JTextComponent) find(table.getEditorComponent(), JTextComponent.class))
                                .setText(field.startsWith("11") ? "ORD1" : "IBM");
                            table.getCellEditor().stopCellEditing();
                        }
                    }
                }
            }
        });
        // File > Save As..., a FIX file chosen in the browser
        final File file = new File("target/ELTVMessageComposerViewTest-order.fix").getAbsoluteFile();
        file.delete();
        perform(frame, "saveFileAs");
        final Window browser = waitForWindow(VDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFileChooser chooser = (JFileChooser) find(browser, JFileChooser.class);
                for (FileFilter filter : chooser.getChoosableFileFilters()) {
                    if (filter.getDescription().startsWith("FIX")) {
                        chooser.setFileFilter(filter);
                    }
                }
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        String text = "";
        for (; !text.trim().endsWith("|") && System.currentTimeMillis() < end; Thread.sleep(100)) {
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").replace('\u0001', '|') : "";
        }
        // the order as FIX text: its type and the values entered, each field ended by SOH
        assertTrue(text, text.startsWith("8=FIX.4.2|35=D|") && text.contains("|11=ORD1|") && text.contains("|55=IBM|"));
        file.delete();
    }

    /** FIXML text being typed, its last tag not yet closed, is shown in the FIXML editor as it stands. */
    @Test(timeout = 20000)
    public void fixmlWithUnclosedLastTagShown() throws Exception {
        String text = "<FIXML><Order ID=\"1\" Side='1'/><!-- a > b --><Ord";
        FIXMLEditorKit kit = new FIXMLEditorKit();
        Document doc = kit.createDefaultDocument();
        kit.read(new StringReader(text), doc, 0);
        assertEquals(text, doc.getText(0, doc.getLength()));
    }
}
