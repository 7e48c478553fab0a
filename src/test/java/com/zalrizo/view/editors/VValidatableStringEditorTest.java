package com.zalrizo.view.editors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The edit is valid only when the whole text matches the pattern.
 */
public class VValidatableStringEditorTest
{
    @Test
    public void wholeTextMustMatchPattern()
    {
        VValidatableStringEditor editor = new VValidatableStringEditor("\\d+", "123");
        editor.setValue("1234");
        assertTrue(editor.isEditValid());
        editor.setValue("ab12");
        assertFalse(editor.isEditValid());
        editor.setValue("12ab34");
        assertFalse(editor.isEditValid());
    }
}
