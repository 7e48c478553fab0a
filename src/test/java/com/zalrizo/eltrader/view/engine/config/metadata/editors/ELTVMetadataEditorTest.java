package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorFrame;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorView;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The FIX Metadata Editor on the metadata of config/engine/fix: a field added through the New Field
 * dialog of the user-defined fields is saved with the metadata; a new field whose name is erased is
 * refused by the dialog's check ("Name is required") and not added.
 */
public class ELTVMetadataEditorTest {

    @Test
    public void fieldAddedAndSavedEmptyNameRefused() throws Exception {
        PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineMetadataEditor", "ELTEngineMetadataEditor");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // refused at the licence check of ELTSystem
        }
        Tool.start();
        ELTVMetadataEditorFrame.buildFrameManager();
        ELTVMetadataEditorFrame frame = (ELTVMetadataEditorFrame) ELTVMetadataEditorFrame.getFrameManager().createNewWindow();
        frame.load("file://config/engine/fix/FIXMetaData.xml");
        final ELTVMetadataEditor editor = (ELTVMetadataEditor) find(frame, ELTVMetadataEditor.class);
        final ELTVFieldsMetadataEditor fields = editor.getFieldsEditor(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION);
        int type = editor.getFieldsEditor("FIX.4.2").getFieldByName("Text").getType();

        // a new field: the user enters its name and tag and presses OK
        enterField(new AbstractFieldMetaData(5001, "MyField", type), "OK", null);
        fields.performAddAction();
        assertNotNull(fields.getFieldByName("MyField"));

        File dir = Files.createTempDirectory("metadata").toFile();
        frame.save("file://" + dir.getPath() + "/FIXMetaData.xml");
        ELTMetaData saved = new ELTMetaData();
        saved.load("file://" + dir.getPath() + "/FIXMetaData.xml");
        assertEquals(5001, saved.getFields(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION).getFieldTagById("MyField"));

        // the name erased: OK is refused with an error, the dialog stays open and is cancelled
        String[] refusal = new String[1];
        enterField(new AbstractFieldMetaData(5002, "Other", type), "Cancel", refusal);
        fields.performAddAction();
        assertEquals("Name is required", refusal[0]);
        assertEquals(null, fields.getFieldByTag(5002));
    }

    /** The tool's start past the licence checks: its look and feel and the renderers of the FIX fields. */
    private static class Tool extends ELTVMetadataEditorView {
        static void start() {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
            initRendererSchema();
        }
    }

    /**
     * Plays the user of the New Field dialog: enters the field and presses OK; with a refusal to
     * report, erases the name first, reads the error that refuses OK and presses the given button.
     */
    private static void enterField(final AbstractFieldMetaData field, final String lastButton, final String[] refusal) {
        new Thread() {
            public void run() {
                try {
                    final ELTVFieldEditor dialog = (ELTVFieldEditor) waitForWindow(ELTVFieldEditor.class);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.setFieldMetaData(field);
                            if (refusal != null) {
                                ((ELTVFieldEditorPanel.VFieldNameTextField) find(dialog, ELTVFieldEditorPanel.VFieldNameTextField.class)).setText("");
                            }
                            button(dialog, "OK").doClick();
                        }
                    });
                    if (refusal != null) {
                        final JDialog error = (JDialog) waitForWindow(JDialog.class);
                        JOptionPane pane = (JOptionPane) error.getContentPane().getComponent(0);
                        refusal[0] = String.valueOf(pane.getMessage());
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                error.dispose();
                                button(dialog, lastButton).doClick();
                            }
                        });
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }.start();
    }

    private static Window waitForWindow(Class<?> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && !(window instanceof ELTVFieldEditor && type == JDialog.class) && window.isShowing()) {
                    return window;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static Component find(Container container, Class<?> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
