package com.zalrizo.view.util.designer.palette;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;

/**
 * The designer's script processor runs Groovy and BeanShell scripts with its own bindings and
 * reports a script that fails.
 */
public class ScriptProcessorTest {

    @Test(timeout = 60000)
    public void runsGroovyAndBeanShellScriptsAndReportsErrors() {
        ScriptProcessor processor = new ScriptProcessor(null, Collections.<String>emptyList());
        assertNull(processor.testScript("def total = 2 + 3\nassert total == 5\nassert adapter != null", ScriptValue.GROOVY));
        assertNull(processor.testScript("int total = 2 + 3; if (total != 5 || adapter == null) throw new Exception(\"bad\");", "beanshell"));
        assertNotNull(processor.testScript("assert 2 + 2 == 5", ScriptValue.GROOVY));
        assertNotNull(processor.testScript("throw new Exception(\"broken\");", "beanshell"));
        processor.uninitialize();
    }
}
