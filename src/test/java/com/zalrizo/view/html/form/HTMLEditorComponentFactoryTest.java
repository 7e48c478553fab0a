/*
 * One test builds a MultipleStringValueComponentEditor over three choices in an OrderedMap and
 * sets a pipe-separated value naming USD and EUR twice each. It reads the value back on the event
 * dispatch thread and expects each named choice exactly once.
 */
package com.zalrizo.view.html.form;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A form's multiple-choice list is set from a stored value that names one choice twice: the
 * choices it names are selected and read back once each.
 */
public class HTMLEditorComponentFactoryTest
{
    @Test(timeout = 60000)
    public void storedValueNamingAChoiceTwiceSelectsItsChoices() throws Exception
    {
        final String[] read = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The insertion order EUR, USD, JPY is the order the expected read-back EUR|USD
                // follows, not the order of the stored value.
                OrderedMap<String, String> choices = new OrderedMap<String, String>();
                choices.put("EUR", "Euro");
                choices.put("USD", "US Dollar");
                choices.put("JPY", "Yen");
                HTMLEditorComponentFactory.MultipleStringValueComponentEditor editor =
                    new HTMLEditorComponentFactory.MultipleStringValueComponentEditor(choices);
                editor.setValue(new Value("USD|EUR|USD|EUR", Value.typeMultipleValueString));
                read[0] = ((Value) editor.getValue()).stringValue();
            }
        });
        assertEquals("EUR|USD", read[0]);
    }
}
