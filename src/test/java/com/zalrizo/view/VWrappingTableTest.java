package com.zalrizo.view;

import static org.junit.Assert.assertTrue;

import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

/**
 * The wrapping cell renderer shows a selected HTML cell whose font colour is not quoted.
 */
public class VWrappingTableTest
{
    private static String renderSelected(final String value) throws Exception
    {
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTable table = new JTable(1, 1);
                JEditorPane pane = (JEditorPane) new VWrappingTable.WrappingTableCellRenderer()
                    .getTableCellRendererComponent(table, value, true, false, 0, 0);
                Document document = pane.getDocument();
                try {
                    text[0] = document.getText(0, document.getLength());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return text[0];
    }

    @Test
    public void selectedCellWithUnquotedFontColor() throws Exception
    {
        assertTrue(renderSelected("<html><font color=red>alpha</font></html>").contains("alpha"));
        String text = renderSelected("<html><font color=red>say \"abc\"</font></html>");
        assertTrue(text, text.contains("say \"abc\""));
    }
}
