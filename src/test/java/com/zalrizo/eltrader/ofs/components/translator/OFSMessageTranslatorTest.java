package com.zalrizo.eltrader.ofs.components.translator;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.value.Value;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The router's protocol translation of a message for the FIX version of its destination.
 */
public class OFSMessageTranslatorTest
{
    @BeforeClass
    public static void initializeProtocol() throws Exception
    {
        // what ELTSystem holds once the process is past the licence check: the FIX metadata
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", "config/engine/fix/FIXMetaData.xml");
        ELTSystem.initialize(properties);
    }

    @Test
    public void orderRequestTakesTheVersionOfTheDestination()
    {
        ELTFieldGroup order = new ELTFieldGroup("D", "FIX.4.2");
        order.setFieldValue(11, "ORD1");
        order.setFieldValue(55, "IBM");
        OFSMessageTranslator.convertMessage(order, null, "FIX.4.2", "FIX.4.4");
        assertEquals("FIX.4.4", order.getProtocolVersion());
        assertEquals("ORD1", ((Value)order.getFieldValue(11)).stringValue());
        assertEquals("IBM", ((Value)order.getFieldValue(55)).stringValue());
    }

}
