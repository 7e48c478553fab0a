/*
 * Brings up ELTSystem with only the FIX metadata resource and an empty configuration document. It
 * then builds Logon and NewOrderSingle messages, writes them to wire strings and parses them back.
 * The first test does this for four protocol versions and checks that the version, type, sender
 * and fields survive and that the parsed order comes back as an ELTOrderSingle. The second test
 * feeds the indexed FIX parser a byte stream with stray characters ahead of the message.
 */
package com.zalrizo.eltrader.engine.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.fix.message.FIXAdminMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTOrderSingle;
import com.zalrizo.eltrader.message.fieldgroup.ELTFieldGroupContentIndexed;
import com.zalrizo.eltrader.message.fieldgroup.ELTIndexedLogFacilityHelper;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixParser;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The FIX protocol on the metadata of config/engine/fix: messages of FIX.4.1 to FIX.4.4 written
 * to the wire and read back.
 */
public class FIXProtocolTest {

    @BeforeClass
    public static void initializeProtocol() throws Exception {
        // What the process holds past the licence check: the resource loader and ELTSystem with its protocol.
        if (!ResourceLoader.isInitialized()) {
            // Guarded by isInitialized, so a loader already set up in this JVM is left as it is.
            ResourceLoader.initialize();
        }
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", "config/engine/fix/FIXMetaData.xml");
        // Only the metadata property is set, and an empty document stands as the configuration.
        ELTSystem.initialize(properties, XMLData.EMPTY_DOCUMENT, true);
    }

    @Test
    public void messagesOfEachVersionGoToTheWireAndBack() throws Exception {
        for (String version : new String[] {FIX.VERSION_41, FIX.VERSION_42, FIX.VERSION_43, FIX.VERSION_44}) {
            FIXAdminMessage logon = new FIXAdminMessage(ELT.msgLogon, version);
            logon.setFieldValue(49, "BROKER");
            logon.setFieldValue(56, "SERVER");
            logon.setFieldValue(34, 1);
            logon.setHeartBtInt(30);
            // Parses the wire string back into a message. Tag 108 (HeartBtInt) must carry the 30
            // set through setHeartBtInt.
            ELTMessage read = ELTMessage.valueOf(logon.stringValue());
            assertEquals(version, read.protocolVersion());
            assertEquals(ELT.msgLogon, read.msgType());
            assertEquals("BROKER", read.senderCompID());
            assertEquals(30, read.getFieldValue(108).intValue());

            ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, version);
            order.setFieldValue(49, "BROKER");
            order.setFieldValue(56, "SERVER");
            order.setFieldValue(34, 2);
            order.setFieldValue(11, "ORD1");
            order.setFieldValue(21, '1');
            order.setFieldValue(55, "IBM");
            order.setFieldValue(54, '1');
            order.setFieldValue(40, '1');
            // Reassigned to the parsed copy, so the checks below see what came back from the wire,
            // including its concrete class.
            order = ELTMessage.valueOf(order.stringValue());
            assertTrue(version, order instanceof ELTOrderSingle);
            assertEquals("ORD1", order.getFieldValue(11).stringValue());
        }
    }

    @Test
    public void messageAfterBytesEndingInEightIsRead() throws Exception {
        FIXAdminMessage logon = new FIXAdminMessage(ELT.msgLogon, FIX.VERSION_42);
        logon.setFieldValue(49, "BROKER");
        logon.setFieldValue(56, "SERVER");
        logon.setFieldValue(34, 1);
        logon.setHeartBtInt(30);
        // The prefix x8 ends in the digit 8, the first character of the 8=FIX BeginString, so the
        // parser must skip it rather than take it as the start of the message.
        String wire = "x8" + new ELTIndexedLogFacilityHelper().getMessageWireString(logon, false);
        // The bytes come from ISO-8859-1, one byte per character, and are parsed with the indexed
        // content factory.
        ELTMessage read = new ELTIndexedFixParser(ELTFieldGroupContentIndexed.ContentFactory_)
            .parse(new ByteArrayInputStream(wire.getBytes("ISO8859_1")));
        assertEquals(ELT.msgLogon, read.msgType());
        assertEquals("BROKER", read.senderCompID());
    }
}
