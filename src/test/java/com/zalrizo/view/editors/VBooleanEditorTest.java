package com.zalrizo.view.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * A Boolean table cell edited with the combo box shows its value selected and gets a Boolean back.
 */
public class VBooleanEditorTest
{
    @Test(timeout = 60000)
    public void booleanCellIsSelectedAndEditedAsBoolean() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTable table = new JTable(new DefaultTableModel(new Object[][] {{Boolean.TRUE}}, new Object[] {"Flag"}));
                table.getColumnModel().getColumn(0).setCellEditor(new VBooleanEditor());
                table.editCellAt(0, 0);
                JComboBox<?> comboBox = (JComboBox<?>) table.getEditorComponent();
                assertEquals(VBooleanEditor.TRUE_VALUE, comboBox.getSelectedItem());
                // choosing an item ends the edit, as a click in the popup does
                comboBox.setSelectedItem(VBooleanEditor.FALSE_VALUE);
                assertFalse(table.isEditing());
                assertEquals(Boolean.FALSE, table.getValueAt(0, 0));
            }
        });
    }
}
