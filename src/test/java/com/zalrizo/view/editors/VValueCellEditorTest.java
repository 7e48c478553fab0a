package com.zalrizo.view.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.value.Value;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * A double value goes through the cell editor chosen for its type and comes back edited; the same
 * object renders the result.
 */
public class VValueCellEditorTest {

    @Test(timeout = 30000)
    public void editsAndRendersADoubleValue() throws Exception {
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = new JTable(1, 1);
                VValueCellEditor editor = new VValueCellEditor();
                Component component = editor.getTableCellEditorComponent(table, Value.valueOf(3.25), false, 0, 0);
                assertTrue(component instanceof JTextComponent);
                assertEquals(3.25, Double.parseDouble(((JTextComponent) component).getText().trim()), 0);
                ((JTextComponent) component).setText("4.5");
                editor.stopCellEditing();
                Value edited = (Value) editor.getCellEditorValue();
                result[0] = edited;
                result[1] = editor.getTableCellRendererComponent(table, edited, false, false, 0, 0);
            }
        });
        assertEquals(4.5, ((Value) result[0]).doubleValue(), 0);
        assertEquals(4.5, Double.parseDouble(((JLabel) result[1]).getText().trim()), 0);
    }
}
