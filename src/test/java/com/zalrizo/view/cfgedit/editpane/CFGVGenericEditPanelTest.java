package com.zalrizo.view.cfgedit.editpane;

import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Robot;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A panel already on screen lays out and shows the editor for a newly set object, also when the
 * class shown below it stays the same.
 */
public class CFGVGenericEditPanelTest {

    @Test(timeout = 60000)
    public void newEditorIsLaidOutWhileDisplayed() throws Exception {
        final CFGVGenericEditPanel panel = new CFGVGenericEditPanel();
        final JFrame[] frame = new JFrame[1];
        final Component[] editor = new Component[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new JFrame();
                frame[0].getContentPane().add(panel);
                frame[0].setSize(400, 300);
                frame[0].setVisible(true);
                panel.setObject(Integer.valueOf(1));
            }
        });
        try {
            // Lets the window finish showing, so no later window event lays it out again.
            new Robot().waitForIdle();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.setObject(Integer.valueOf(2));
                    editor[0] = ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
                }
            });
            // The layout requested by setObject runs before this empty event.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            assertTrue(editor[0] instanceof CFGVInternalObjectEditPanel);
            assertTrue(editor[0].getWidth() > 0 && editor[0].getHeight() > 0);
        } finally {
            frame[0].dispose();
        }
    }
}
