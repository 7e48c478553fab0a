package com.zalrizo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Switching a container that already holds buttons to the rounded style marks the buttons as
 * adding them to a rounded container does.
 */
public class VStyledButtonContainerTest
{
    private static VStyledButtonContainer filled(VStyledButton.ButtonStyle style, int buttons)
    {
        VStyledButtonContainer container = new VStyledButtonContainer();
        container.setStyle(style);
        for (int i = 0; i < buttons; i++) {
            container.addButton(new VStyledButton(VStyledButton.ButtonStyle.ROUNDED, "b" + i));
        }
        return container;
    }

    private static String marks(VStyledButtonContainer container)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < container.getComponentCount(); i++) {
            VStyledButton b = (VStyledButton) container.getComponent(i);
            sb.append(b.getClientProperty("roundCornersPosition")).append('/')
                .append(b.getClientProperty("doNotDrawBorderSide")).append('/')
                .append(b.getClientProperty(VStyledButton.CORNER_RADIUS_PROPERTY)).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void roundedStyleSetOnFilledContainer() throws Exception
    {
        final String[] result = new String[4];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (int n = 2; n <= 3; n++) {
                    VStyledButtonContainer container = filled(VStyledButton.ButtonStyle.NONE, n);
                    container.setStyle(VStyledButton.ButtonStyle.ROUNDED);
                    result[2 * (n - 2)] = marks(container);
                    result[2 * (n - 2) + 1] = marks(filled(VStyledButton.ButtonStyle.ROUNDED, n));
                }
            }
        });
        assertEquals(result[1], result[0]);
        assertEquals(result[3], result[2]);
        // The first button rounds its left corners and keeps its left edge.
        assertTrue(result[2], result[2].startsWith(SwingConstants.LEFT + "/null/"));
    }
}
