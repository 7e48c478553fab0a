/*
 * Runs a VPropertiesEditor over two one-property holders. A value typed into the table of the
 * selected second holder must survive the removal of the first holder. saveAllValues must then
 * write it back to the second holder and leave the first unchanged.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.IPropertiesHolder;
import com.zalrizo.util.IPropertyChangeListener;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A value typed into the property table of the shown holder is kept when another holder is
 * removed, and saving all values writes it into the shown holder.
 */
public class VPropertiesEditorTest
{
    /**
     * Minimal holder with a single property named size whose value is a mutable field. Listener
     * registration does nothing, so the editor never hears of changes from it.
     */
    private static class Holder implements IPropertiesHolder
    {
        private final String name;
        private Object value;

        Holder(String name, Object value)
        {
            this.name = name;
            this.value = value;
        }

        public Object getDescription() { return name; }
        public int getPropertiesCount() { return 1; }
        public Object getPropertyNameAt(int index) { return "size"; }
        public Object getPropertyValueAt(int index) { return value; }
        public void setPropertyValueAt(int index, Object value) { this.value = value; }
        public void addPropertyChangeListener(IPropertyChangeListener listener) { }
        public void removePropertyChangeListener(IPropertyChangeListener listener) { }
    }

    @Test(timeout = 60000)
    public void tableEditSurvivesRemovalOfAnotherHolder() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final Holder first = new Holder("first", "10");
        final Holder second = new Holder("second", "20");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VPropertiesEditor editor = new VPropertiesEditor("Holders");
                editor.addPropertiesHolder(first);
                editor.addPropertiesHolder(second);
                editor.setSelectedIndex(1);
                // Row 0, column 1 of the table model holds the value of the selected holder's only
                // property.
                assertEquals("20", editor.propertiesTable.getModel().getValueAt(0, 1));
                // the user types a new value into the shown holder's table
                editor.propertiesTable.getModel().setValueAt("25", 0, 1);

                // Removing the holder at index 0 moves the shown one from index 1 to 0; the
                // pending edit must neither be lost nor go to another holder.
                editor.removePropertiesHolder(first);
                editor.saveAllValues();
            }
        });
        assertEquals("25", second.getPropertyValueAt(0));
        assertEquals("10", first.getPropertyValueAt(0));
    }
}
