/*
 * Puts values in a one-column table whose renderer and editor are the same value cell editor
 * object, then drives editing as a user would: editCellAt, change the text, stopCellEditing. The
 * first test checks the rendered text before and after an edit and that the edited value keeps its
 * type. The second clears a timestamp in the date chooser right after the same shared object has
 * rendered another row, and checks that only the edited row becomes null.
 */
package com.zalrizo.view.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.VUtilityFunctions;

import java.util.Date;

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
                // One number and one string cover both the numeric and the text parsing path.
                Object[][] rows = {{Value.valueOf(1234.5)}, {Value.valueOf("IBM")}};
                JTable table = new JTable(new DefaultTableModel(rows, new Object[] {"Value"}));
                VValueCellEditor editor = new VValueCellEditor();
                table.getColumnModel().getColumn(0).setCellRenderer(editor);
                // Because one object both renders and edits, rendering another row during an edit
                // must leave the edit's state alone; the second test depends on this.
                table.getColumnModel().getColumn(0).setCellEditor(editor);
                String[][] texts = {{"1234.5", "99.25"}, {"IBM", "MSFT"}};
                for (int row = 0; row < rows.length; row++)
                {
                    // Kept so the value's type can be compared after the edit.
                    Value old = (Value) table.getValueAt(row, 0);
                    // prepareRenderer returns the label set up for this cell, and its text is what
                    // the table shows.
                    assertEquals(texts[row][0], ((JLabel) table.prepareRenderer(editor, row, 0)).getText());
                    table.editCellAt(row, 0);
                    // The editor component is the text field started with the rendered text of the
                    // value.
                    JTextField field = (JTextField) table.getEditorComponent();
                    assertEquals(texts[row][0], field.getText());
                    field.setText(texts[row][1]);
                    // JTable's stop writes the editor's value back into the model through
                    // setValueAt.
                    table.getCellEditor().stopCellEditing();
                    Value edited = (Value) table.getValueAt(row, 0);
                    // The number stays a number: "99.25" is parsed into the value's type, not
                    // stored as text.
                    assertEquals(old.type(), edited.type());
                    assertEquals(texts[row][1], ((JLabel) table.prepareRenderer(editor, row, 0)).getText());
                }
                // Zero tolerance is fine because 99.25 is exact in binary.
                assertEquals(99.25, ((Value) table.getValueAt(0, 0)).doubleValue(), 0);
            }
        });
    }

    @Test(timeout = 60000)
    public void clearingEditedDateLeavesOtherRenderedCell() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // Both rows hold UTC timestamp values, which the editor opens in a date chooser.
                Value first = new Value(Value.typeUTCTimestamp);
                first.setValue(new Date(1000000000000L));
                Value second = new Value(Value.typeUTCTimestamp);
                second.setValue(new Date(1100000000000L));
                JTable table = new JTable(new DefaultTableModel(new Object[][] {{first}, {second}}, new Object[] {"Time"}));
                VValueCellEditor editor = new VValueCellEditor();
                table.getColumnModel().getColumn(0).setCellRenderer(editor);
                table.getColumnModel().getColumn(0).setCellEditor(editor);
                // The edit on row 0 starts before row 1 is rendered, and that order is the case
                // under test.
                table.editCellAt(0, 0);
                // the table paints the other row while the first one is edited
                table.prepareRenderer(editor, 1, 0);
                ((VDateTimeChooser) table.getEditorComponent()).setCalendar(null);
                // If clearing the calendar has already ended the edit, nothing is left to stop, so
                // the test holds either way.
                if (table.isEditing())
                {
                    table.getCellEditor().stopCellEditing();
                }
                // Row 1 keeps its original milliseconds: rendering it did not pick up the cleared
                // value.
                assertEquals(1100000000000L, ((Value) table.getValueAt(1, 0)).longValue());
                // The cleared calendar is stored in row 0 as a null value rather than left
                // unchanged.
                assertTrue(((Value) table.getValueAt(0, 0)).isNull());
            }
        });
    }
}
