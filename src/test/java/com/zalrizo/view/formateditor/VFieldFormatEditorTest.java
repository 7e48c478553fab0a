/*
 * Builds a field clause editor on the event thread with no metadata, two extra field names and a
 * default formatter. It checks from the test thread that the clause the editor reports is the
 * first offered field.
 */
package com.zalrizo.view.formateditor;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Field clause editor of a text format panel that has extra fields but no field metadata: it
 * offers the extra fields, and the clause it builds is the chosen field.
 */
public class VFieldFormatEditorTest
{
    @Test(timeout = 60000)
    public void extraFieldsWithoutMetadataGiveFieldClause() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        // A one-slot array carries the result out of the Runnable, which cannot assign a local
        // variable of the enclosing method.
        final String[] clause = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // A null first argument is the no-metadata case, which leaves the extra names as
                // the only choices.
                VFieldFormatEditor editor = new VFieldFormatEditor(null, new Object[] {"Price", "Qty"}, new TextFormatter());
                clause[0] = editor.getFormattedString();
            }
        });
        // The first extra field is the default choice, and the clause is just its name.
        assertEquals("Price", clause[0]);
    }
}
