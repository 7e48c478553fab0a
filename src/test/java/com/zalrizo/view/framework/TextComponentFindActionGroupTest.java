/*
 * Drives a wrapping find performer on a text area while a second thread plays the user: it waits
 * for the find dialog, types a search text and presses Find. A later Find Previous for text no
 * longer present runs on a daemon thread while the test thread waits for the message dialog,
 * checks its text and closes it. The searches and the simulated user run on separate threads
 * because each search call stays in progress while its dialog is open.
 */
package com.zalrizo.view.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Find Previous of a text view whose find wraps around: a text that is no longer in the document
 * is searched backwards to the start, once from the end, and then reported as not found.
 */
public class TextComponentFindActionGroupTest
{
    @Test(timeout = 60000)
    public void findPrevWithWrapReportsAbsentText() throws Exception
    {
        // The text holds the search target twice, so a forward find selects the first occurrence.
        final JTextArea text = new JTextArea("Buy 100 IBM, sell 50 IBM");
        final TextComponentFindActionGroup.TextComponentFindPerformer performer =
            new TextComponentFindActionGroup.WrapDefaultTextComponentFindPerformer(text);
        Thread user = new Thread()
        {
            public void run()
            {
                try
                {
                    // Waits until the find dialog is showing before touching any of its
                    // components.
                    final Container dialog = waitForWindow(VTextFindDialog.class);
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            // The text is typed in lower case; the upper-case selection checked
                            // later shows that the search ignores case.
                            find(dialog, JComboBox.class, null).getEditor().setItem("ibm");
                            find(dialog, AbstractButton.class, "Find").doClick();
                        }
                    });
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        };
        user.start();
        // Runs on the test thread while the user thread fills in the dialog. The join has a limit,
        // so a click that never happens cannot hang the test beyond its timeout.
        performer.find();
        user.join(20000);
        assertEquals("IBM", text.getSelectedText());

        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The new text no longer holds the search text. Caret position 12 is just after
                // the first comma.
                text.setText("Buy 20 MSFT, sell 10 MSFT");
                text.setCaretPosition(12);
            }
        });
        Thread search = new Thread()
        {
            public void run()
            {
                // The text's own comment says this searches back from the caret, wraps once from
                // the end and then reports the text as not found.
                performer.findPrev();
            }
        };
        // Daemon, so a search left blocked on its dialog cannot keep the JVM alive.
        search.setDaemon(true);
        search.start();
        // The first showing JDialog is taken as the message box.
        final Window message = waitForWindow(JDialog.class);
        JOptionPane pane = find(message, JOptionPane.class, null);
        assertNotNull(pane);
        // The message quotes the search text as typed, in lower case.
        assertEquals("The search text \"ibm\" was not found", pane.getMessage());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                message.dispose();
            }
        });
        search.join(20000);
        // A failed search leaves the caret where it was, not at a wrap point.
        assertEquals(12, text.getCaretPosition());
    }

    private static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException
    {
        // Polls every 100 ms for up to 20 seconds; the sleep is the loop's update step.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            for (Window window : Window.getWindows())
            {
                // Only a showing window counts, so a disposed window still listed by getWindows is
                // skipped.
                if (type.isInstance(window) && window.isShowing())
                {
                    return type.cast(window);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text)
    {
        for (Component component : container.getComponents())
        {
            // When text is given, the component is cast to AbstractButton, so a text match is only
            // meant for button types.
            if (type.isInstance(component)
                && (text == null || text.equals(((AbstractButton) component).getText())))
            {
                return type.cast(component);
            }
            // The search is depth-first, descending into every container before moving on to the
            // next sibling.
            if (component instanceof Container)
            {
                T found = find((Container) component, type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        // Returns null when nothing matches, which the caller checks with assertNotNull for the
        // option pane.
        return null;
    }
}
