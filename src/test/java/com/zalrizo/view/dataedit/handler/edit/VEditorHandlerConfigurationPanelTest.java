package com.zalrizo.view.dataedit.handler.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Loading a configuration with errors asks the user first; the rules of the panel are then
 * cleared with its 'Clear All' button.
 */
public class VEditorHandlerConfigurationPanelTest
{
    private static JButton findButton(Container container, String text)
    {
        for (Component child : container.getComponents())
        {
            if (child instanceof JButton && text.equals(((JButton)child).getText()))
                return (JButton)child;
            if (child instanceof Container)
            {
                JButton found = findButton((Container)child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void clearAllAfterRefusedConfigurationWithErrorsClearsWithoutAsking() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final int[] dialogs = new int[1];
        // every dialog shown is counted and answered with Cancel
        AWTEventListener canceller = new AWTEventListener()
        {
            public void eventDispatched(AWTEvent event)
            {
                if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog)
                {
                    dialogs[0]++;
                    findButton(((JDialog)event.getSource()).getContentPane(), "Cancel").doClick();
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(canceller, AWTEvent.WINDOW_EVENT_MASK);
        try
        {
            final EditorHandlerConfiguration[] cleared = new EditorHandlerConfiguration[1];
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        BaseFieldsMetaData fieldsMetaData = new BaseFieldsMetaData();
                        fieldsMetaData.addFieldMetaData(new BaseFieldMetaData("Price", Value.typeDouble));
                        VEditorHandlerConfigurationPanel panel = new VEditorHandlerConfigurationPanel(fieldsMetaData);
                        EditorHandlerConfiguration valid = new EditorHandlerConfiguration();
                        valid.setOnEditingStartedDefaulter(new Defaulter(new DefaulterRulesContainer()));
                        panel.setConfiguration(valid);
                        // a field the metadata doesn't know: the user is asked and refuses
                        EditorHandlerConfiguration withErrors = new EditorHandlerConfiguration();
                        withErrors.setOnFieldChangedDefaulter("Missing", new Defaulter(new DefaulterRulesContainer()));
                        panel.setConfiguration(withErrors);
                        panel.clearConfigurationButton_.doClick();
                        cleared[0] = (EditorHandlerConfiguration)panel.getConfiguration();
                    }
                    catch (Exception ex)
                    {
                        throw new RuntimeException(ex);
                    }
                }
            });
            assertEquals(1, dialogs[0]);
            assertNull(cleared[0].getOnEditingStartedDefaulter());
        }
        finally
        {
            Toolkit.getDefaultToolkit().removeAWTEventListener(canceller);
        }
    }
}
