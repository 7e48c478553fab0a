/*
 * Places a frame 3000 pixels past the bottom-right corner of the first screen and calls
 * ensureWindowFitsScreen. It then checks that the frame's bounds lie wholly inside that screen.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A dialog restored at bounds saved on a larger desktop is brought back onto the screen before it
 * is shown.
 */
public class VUtilityFunctionsTest
{
    @Test(timeout = 60000)
    public void ensureWindowFitsScreenKeepsWindowOnScreen() throws Exception
    {
        final Rectangle[] result = new Rectangle[2];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame();
                Rectangle screen = VUtilityFunctions.getScreensBounds()[0];
                // Only the position is off the screen; the 100 by 80 size is small enough to fit
                // once the frame is moved.
                frame.setBounds(screen.x + screen.width + 3000, screen.y + screen.height + 3000, 100, 80);
                VUtilityFunctions.ensureWindowFitsScreen(frame);
                result[0] = screen;
                result[1] = frame.getBounds();
                frame.dispose();
            }
        });
        // The bounds are passed as the message, so a failure shows where the frame ended up.
        assertTrue(result[1].toString(), result[0].contains(result[1]));
    }
}
