/*
 * One test drives the Find dialog of a JTextArea through TextComponentFindPerformer.
 * performer.find() runs on the test thread and brings up the dialog. Meanwhile a second thread
 * polls for the dialog, types the search text into its combo and clicks Find on the event dispatch
 * thread. After the join, the test checks the first selection and then calls findNext on the event
 * dispatch thread to check the second. Two helpers find the showing dialog in the window list and
 * a component in the component tree.
 */
package com.zalrizo.view.framework;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Find dialog of a text view: the user enters the text and presses Find, the first match after
 * the caret is selected, case-insensitively by default, and Find Next goes on to the next one.
 */
public class VTextFindDialogTest
{
    @Test(timeout = 60000)
    public void findSelectsMatchesOfEnteredText() throws Exception
    {
        final JTextArea text = new JTextArea("Buy 100 IBM, sell 50 ibm, buy 20 MSFT");
        final TextComponentFindActionGroup.TextComponentFindPerformer performer =
            new TextComponentFindActionGroup.TextComponentFindPerformer(text);
        Thread user = new Thread()
        {
            public void run()
            {
                try
                {
                    // The user thread polls because the dialog appears only once find has started
                    // on the test thread.
                    final VTextFindDialog dialog = waitForDialog();
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            // The search text goes into the combo's editor, and the first combo
                            // found in the dialog is taken.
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
        performer.find();
        // The wait is bounded, so if the user thread fails, the assertions report it instead of
        // hanging.
        user.join(20000);
        // In "Buy 100 IBM, ...", "IBM" starts at index 8, after the 8 characters of "Buy 100 ",
        // and it matches "ibm" without regard to case.
        assertEquals(8, text.getSelectionStart());
        assertEquals("IBM", text.getSelectedText());

        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                performer.findNext();
            }
        });
        // The next match, "ibm" in "sell 50 ibm", starts at index 21.
        assertEquals(21, text.getSelectionStart());
        assertEquals("ibm", text.getSelectedText());
    }

    /**
     * The method returns the first showing VTextFindDialog, checking every 100 ms for up to 20
     * seconds, and throws an AssertionError when none appears.
     */
    private static VTextFindDialog waitForDialog() throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof VTextFindDialog && window.isShowing())
                {
                    return (VTextFindDialog) window;
                }
            }
        }
        throw new AssertionError("no find dialog shown");
    }

    /**
     * This depth-first search returns the first component of the given type, or null. When text is
     * non-null the component is cast to AbstractButton, so text may only be given with button
     * types.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text)
    {
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component)
                && (text == null || text.equals(((AbstractButton) component).getText())))
            {
                return type.cast(component);
            }
            // Every Swing component is a Container, so the search descends into all children.
            if (component instanceof Container)
            {
                T found = find((Container) component, type, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
