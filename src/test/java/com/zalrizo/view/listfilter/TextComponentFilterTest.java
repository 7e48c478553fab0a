/*
 * One test filters a DefaultListModel of Instrument objects through a TextComponentFilter bound to
 * a JTextField, with auto-completion on. After the field is given a prefix, updateImpl(true) runs
 * the filter. The field text should then be the completed item's toString. The contentsChanged
 * event, cast to FilteredListDataEvent, should carry that same Instrument instance as its best
 * match.
 */
package com.zalrizo.view.listfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.swing.DefaultListModel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * A filter over a list of instruments (items that are not strings) with auto-completion on: the
 * typed prefix is completed to the matching item's text, and the item itself is handed to the
 * list view as the one to select.
 */
public class TextComponentFilterTest
{
    /**
     * Instrument is not a String and has no equals of its own, so the assertSame below holds only
     * if the list element itself is passed on.
     */
    private static class Instrument
    {
        private final String symbol;

        Instrument(String symbol)
        {
            this.symbol = symbol;
        }

        public String toString()
        {
            return symbol;
        }
    }

    @Test(timeout = 60000)
    public void autocompletedItemIsHandedOverAsBestMatch() throws Exception
    {
        final Instrument intc = new Instrument("INTC");
        final Object[] bestMatch = new Object[1];
        final String[] fieldText = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                DefaultListModel model = new DefaultListModel();
                model.addElement(new Instrument("IBM"));
                model.addElement(intc);
                model.addElement(new Instrument("MSFT"));
                JTextField field = new JTextField();
                TextComponentFilter filter = new TextComponentFilter(field, model, true);
                filter.setAutocompletionEnabled(true);
                filter.addListDataListener(new ListDataListener()
                {
                    public void intervalAdded(ListDataEvent e)
                    {
                    }

                    public void intervalRemoved(ListDataEvent e)
                    {
                    }

                    public void contentsChanged(ListDataEvent e)
                    {
                        // The cast depends on the filter firing a FilteredListDataEvent for
                        // changes of content.
                        bestMatch[0] = ((FilteredListDataEvent) e).getBestMatch();
                    }
                });
                // "IN" is a prefix of INTC only, not of IBM or MSFT, so INTC is the single
                // candidate.
                field.setText("IN");
                filter.updateImpl(true);
                fieldText[0] = field.getText();
            }
        });
        assertEquals("INTC", fieldText[0]);
        assertSame(intc, bestMatch[0]);
    }
}
