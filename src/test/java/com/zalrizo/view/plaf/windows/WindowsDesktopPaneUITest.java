package com.zalrizo.view.plaf.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalrizo.util.ResourceLoader;
import com.zalrizo.view.VDesktopPane;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A desktop whose look and feel is installed again keeps its background picture and its locked view.
 */
public class WindowsDesktopPaneUITest
{
    private static void resize(VDesktopPane pane, int width, int height)
    {
        pane.setSize(width, height);
        for (ComponentListener listener : pane.getComponentListeners())
        {
            listener.componentResized(new ComponentEvent(pane, ComponentEvent.COMPONENT_RESIZED));
        }
    }

    @Test(timeout = 60000)
    public void reinstalledUIKeepsPictureAndLockedView() throws Exception
    {
        if (!ResourceLoader.isInitialized())
        {
            ResourceLoader.initialize();
        }
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame();
                VDesktopPane pane = new VDesktopPane();
                pane.setUI(new WindowsDesktopPaneUI());
                frame.getContentPane().add(pane);
                pane.setPicturePath("classpath://com/zalrizo/view/images/Refresh.png");
                pane.setViewLocked(true);
                JInternalFrame internal = new JInternalFrame("Orders");
                internal.setBounds(100, 0, 200, 100);
                pane.add(internal);
                // the look and feel is refreshed
                pane.setUI(new WindowsDesktopPaneUI());
                resize(pane, 800, 600);
                resize(pane, 1000, 600);
                result[0] = ((WindowsDesktopPaneUI) pane.getUI()).picture_;
                result[1] = internal.getX();
                frame.dispose();
            }
        });
        assertNotNull(result[0]);
        assertEquals(125, result[1]);
    }
}
