package com.zalrizo.eltrader.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.appadmin.IProcessInfoProvider;
import com.zalrizo.appadmin.ProcessOperator;
import com.zalrizo.appadmin.configprovider.ProcessOperatorConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/**
 * An engine in the local engine list that its process pushes: the list is built by the registered
 * info providers, as the process operator builds it for each push.
 */
public class ELTPeerTest {

    @Test
    public void deactivatedEngineLeavesThePushedEngineList() throws Exception {
        final Map<Object, Object> pushed = new HashMap<Object, Object>();
        ProcessOperator operator = new ProcessOperator(new ProcessOperatorConfigProvider(XMLData.valueOf(
                "<GlobalSystem><ProcessOperator><ComponentOperator useDefault=\"false\"/></ProcessOperator></GlobalSystem>"))) {
            public void forceSendProcessInfo() {
                pushed.clear();
                for (Iterator it = processInfoProvidersIterator(); it.hasNext(); ) {
                    ((IProcessInfoProvider) it.next()).updateProcessInfo(pushed);
                }
            }
        };
        Field field = GlobalSystem.class.getDeclaredField("ProcessOperator_");
        field.setAccessible(true);
        field.set(null, operator);
        try {
            ELTPeer engine = new ELTLoopbackPeer("Engine1", null, null, null);
            engine.activate();
            assertEquals("Engine1", pushed.get("LocalEngineList"));
            engine.deactivate();
            assertNull(pushed.get("LocalEngineList"));
        } finally {
            field.set(null, null);
        }
    }
}
