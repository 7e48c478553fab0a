/*
 * One test creates an internal frame whose last constructor flag, iconifiable, is false, so it has
 * no iconify button. It lays out the frame's title pane at 400 by 18 pixels and paints it into an
 * image. A DebugGraphics subclass records the last string drawn, and the full title is expected.
 */
package com.zalrizo.view.plaf.basic;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.DebugGraphics;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * An internal frame that cannot be iconified shows its whole title when there is room for it.
 */
public class BasicInternalFrameTitlePaneTest
{
    @Test
    public void titleOfFrameWithoutIconifyButtonIsDrawnWhole() throws Exception
    {
        final String[] drawn = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JInternalFrame frame = new JInternalFrame("Orders", true, true, true, false);
                BasicInternalFrameTitlePane pane = new BasicInternalFrameTitlePane(frame);
                // The title "Orders" needs far less than 400 pixels, so a shortened title would
                // not come from lack of room.
                pane.setSize(400, 18);
                pane.doLayout();
                BufferedImage image = new BufferedImage(400, 18, BufferedImage.TYPE_INT_RGB);
                Graphics g = new DebugGraphics(image.getGraphics())
                {
                    public void drawString(String text, int x, int y)
                    {
                        drawn[0] = text;
                        super.drawString(text, x, y);
                    }
                };
                // paintComponent is called directly with the recording graphics rather than
                // through repaint, so drawing happens at once on this thread.
                pane.paintComponent(g);
            }
        });
        assertEquals("Orders", drawn[0]);
    }
}
