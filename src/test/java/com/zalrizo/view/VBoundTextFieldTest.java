/*
 * Drives a VBoundTextField on the Swing event thread and reads its text back. After the limit goes
 * from 5 to 10, all eight characters stay. After the limit drops from 20 to 10 under a
 * twelve-character text, removing one character leaves the other eleven rather than cutting the
 * text to ten.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A bounded text field keeps its text within the limit in force: a raised limit lets longer text
 * in, and deleting a character from text longer than a lowered limit keeps the rest of the text.
 */
public class VBoundTextFieldTest
{
    @Test
    public void raisedLimitTakesLongerText() throws Exception
    {
        // One-slot array, because the anonymous Runnable can only write to a final local;
        // invokeAndWait returns only after run has filled it.
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VBoundTextField field = new VBoundTextField(5);
                field.setMaxTextLength(10);
                field.setText("abcdefgh");
                text[0] = field.getText();
            }
        });
        assertEquals("abcdefgh", text[0]);
    }

    @Test
    public void deletingAfterLoweredLimitKeepsText() throws Exception
    {
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VBoundTextField field = new VBoundTextField(20);
                field.setText("abcdefghijkl");
                field.setMaxTextLength(10);
                try
                {
                    // the last character deleted, as the backspace key does
                    field.getDocument().remove(11, 1);
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
                text[0] = field.getText();
            }
        });
        // Twelve characters minus the one at offset 11 gives eleven, still one over the lowered
        // limit of 10.
        assertEquals("abcdefghijk", text[0]);
    }
}
