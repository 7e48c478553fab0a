package com.zalrizo.view.editors;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * A table of values edited in place: the value cell editor renders each value as text, starts the
 * editor of the value's type with that text, and the entered text goes back into the table as a
 * value of the same type, which is then rendered.
 */
public class VValueCellEditorTest
{
    @Test(timeout = 60000)
    public void editedValueGoesBackIntoTableAndIsRendered() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                Object[][] rows = {{Value.valueOf(1234.5)}, {Value.valueOf("IBM")}};
                JTable table = new JTable(new DefaultTableModel(rows, new Object[] {"Value"}));
                VValueCellEditor editor = new VValueCellEditor();
                table.getColumnModel().getColumn(0).setCellRenderer(editor);
                table.getColumnModel().getColumn(0).setCellEditor(editor);
                String[][] texts = {{"1234.5", "99.25"}, {"IBM", "MSFT"}};
                for (int row = 0; row < rows.length; row++)
                {
                    Value old = (Value) table.getValueAt(row, 0);
                    assertEquals(texts[row][0], ((JLabel) table.prepareRenderer(editor, row, 0)).getText());
                    table.editCellAt(row, 0);
                    JTextField field = (JTextField) table.getEditorComponent();
                    assertEquals(texts[row][0], field.getText());
                    field.setText(texts[row][1]);
                    table.getCellEditor().stopCellEditing();
                    Value edited = (Value) table.getValueAt(row, 0);
                    assertEquals(old.type(), edited.type());
                    assertEquals(texts[row][1], ((JLabel) table.prepareRenderer(editor, row, 0)).getText());
                }
                assertEquals(99.25, ((Value) table.getValueAt(0, 0)).doubleValue(), 0);
            }
        });
    }
}
