/*
 * Runs short scripts through one ScriptProcessor built over two component ids and checks what
 * testScript returns. It returns null when a script finishes, the thrown exception's message when
 * a script throws, and some message when the text cannot be parsed.
 */
package com.zalrizo.view.util.designer.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalrizo.view.util.designer.specificprops.FontSizePropertyMetaData;

import java.util.Arrays;

import org.junit.Test;

/**
 * The layout designer's Test button of a script property: the script runs, in Groovy or in
 * BeanShell, on the default property values of the layout's components, and reads them through
 * the designer's getProperty function; a script that fails gives its error message.
 */
public class ScriptProcessorTest
{
    /**
     * Shared by both tests. The id list includes qtyLabel, the only component the scripts read,
     * and priceField is never read.
     */
    private final ScriptProcessor processor = new ScriptProcessor(null, Arrays.asList("qtyLabel", "priceField"));

    @Test
    public void groovyAndBeanShellScriptsReadComponentProperties()
    {
        // Builds a getProperty call for qtyLabel's font size. Each script throws when that call
        // yields null, so a null result below shows that a default value was found and added to.
        String size = "getProperty(\"qtyLabel\", \"" + FontSizePropertyMetaData.NAME + "\")";
        assertNull(processor.testScript("if (" + size + " == null) throw new IllegalStateException(\"no size\"); "
            + size + " + 2", ScriptValue.GROOVY));
        // The same check written for BeanShell, where the last statement ends with a semicolon.
        assertNull(processor.testScript("if (" + size + " == null) throw new IllegalStateException(\"no size\"); "
            + size + " + 2;", ScriptValue.BEAN_SHELL));
    }

    @Test
    public void failingScriptGivesItsError()
    {
        // The message of the exception the Groovy script throws comes back unchanged as the
        // result.
        assertEquals("bad rule", processor.testScript("throw new IllegalStateException(\"bad rule\")", ScriptValue.GROOVY));
        // An unfinished call cannot be parsed. The test only requires that some message comes
        // back, not what it says.
        assertNotNull(processor.testScript("getProperty(\"qtyLabel\", ", ScriptValue.BEAN_SHELL));
    }
}
