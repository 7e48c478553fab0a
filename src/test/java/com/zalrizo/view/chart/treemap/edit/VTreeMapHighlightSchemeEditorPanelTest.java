package com.zalrizo.view.chart.treemap.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.view.chart.treemap.edit.VTreeMapHighlightSchemeEditorPanel.BrightnessGradientEditor.BrightnessDialog;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The brightness dialog gives its value only when the user closes it with OK.
 */
public class VTreeMapHighlightSchemeEditorPanelTest {

    private static Float editBrightness(final String button) throws Exception {
        final Float[] result = new Float[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                final BrightnessDialog dlg = new BrightnessDialog(null);
                dlg.setBrightness(0.3f);
                // Runs inside the modal loop of showModal: the user moves the slider and presses a button.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dlg.slider_.setValue(80);
                        find(dlg, button).doClick();
                    }
                });
                dlg.showModal();
                result[0] = dlg.getBrightness();
                dlg.dispose();
            }
        });
        return result[0];
    }

    private static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = find((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void cancelGivesNoBrightness() throws Exception {
        assertNull(editBrightness("Cancel"));
    }

    @Test(timeout = 60000)
    public void okGivesMovedBrightness() throws Exception {
        assertEquals(0.8f, editBrightness("OK"), 0.0001f);
    }
}
