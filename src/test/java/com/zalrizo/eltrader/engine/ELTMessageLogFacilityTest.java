/*
 * Writes one sent order and one received execution report for connection INITIATOR into the
 * message store, then reads each direction back and checks the stored sequence numbers and the
 * connection's last uniform id. The store gets the connection from engine fields that onWire sets
 * on each message, so onWire must run before writeMessage. The wire string is taken before those
 * fields are added. The message helper gives both messages the same BROKER to SERVER header.
 */
package com.zalrizo.eltrader.engine;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JDBC message store on the engine's database (config/engine, in-process HSQLDB): messages
 * written for a connection are read back, and the session info follows them.
 */
public class ELTMessageLogFacilityTest {

    @BeforeClass
    public static void startProcess() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "Admin", null);
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // refused at the licence check of ELTSystem
        }
    }

    @Test
    public void messagesAreStoredAndRetrieved() throws Exception {
        ELTMessageLogFacility store = new ELTMessageLogFacility(
            XMLData.valueOf("<MessageLogFacility databaseAlias=\"EngineDB\" logLevel=\"3\"/>"));
        ELTConnectionName connection = new ELTConnectionName("INITIATOR");

        ELTMessage order = message(ELT.msgOrderSingle, 1);
        order.setFieldValue(11, "ORD1");
        order.setFieldValue(21, '1');
        order.setFieldValue(55, "IBM");
        order.setFieldValue(54, '1');
        order.setFieldValue(40, '1');
        // Written as sent (true) with message id 1 and uniform id 1. The readMessages(true, ...)
        // call below expects exactly this one message.
        store.writeMessage(null, order, 0, true, onWire(order, 1, 1));

        ELTMessage report = message(ELT.msgExecutionReport, 1);
        report.setFieldValue(37, "X1");
        report.setFieldValue(17, "E1");
        report.setFieldValue(150, '0');
        report.setFieldValue(39, '0');
        report.setFieldValue(55, "IBM");
        report.setFieldValue(54, '1');
        // The wire form is captured before field 16575 is set, so that field is on the message
        // object but not in the string passed as its wire form.
        String reportOnWire = onWire(report, 536870912, 2);
        report.setFieldValue(16575, true);
        store.writeMessage(null, report, 0, false, reportOnWire);

        // The sequence range 1 to 10 covers MsgSeqNum 1 of both messages. Sent and received are
        // kept apart by the first argument, so each direction yields exactly one message.
        Vector sent = store.readMessages(true, connection, null, null, 1, 10, "FIX.4.2");
        assertEquals(1, sent.size());
        assertEquals("ORD1", ((ELTMessage) sent.get(0)).getFieldValue(11).stringValue());
        Vector received = store.readMessages(false, connection, null, null, 1, 10, "FIX.4.2");
        assertEquals(1, received.size());
        assertEquals("X1", ((ELTMessage) received.get(0)).getFieldValue(37).stringValue());

        // Both directions report 1, the MsgSeqNum that message() gave each. The last uniform id is
        // 2, the higher of the two ids passed to onWire (1 and 2).
        assertEquals(1, store.getLastGoodMsgSeqNum(true, connection, null));
        assertEquals(1, store.getLastGoodMsgSeqNum(false, connection, null));
        assertEquals(2, store.getLastConnectionUniformMessageId(connection));
    }

    /**
     * Builds a FIX.4.2 message of the given type with SenderCompID BROKER, TargetCompID SERVER and
     * the given MsgSeqNum.
     */
    private static ELTMessage message(String msgType, int seqNum) {
        ELTMessage m = ELTMessageFactory.createMessage(msgType, "FIX.4.2");
        m.setFieldValue(49, "BROKER");
        m.setFieldValue(56, "SERVER");
        m.setFieldValue(34, seqNum);
        return m;
    }

    /**
     * The message as the dispatcher hands it to the store: its wire form, and the engine fields
     * of the connection (name, message id, uniform id) set on it.
     */
    private static String onWire(ELTMessage m, int messageId, int uniformId) throws Exception {
        // Taken first, so the returned wire string holds only the protocol fields and none of the
        // three engine fields set below.
        String wire = m.stringValue();
        m.setFieldValue(16576, "INITIATOR");
        m.setFieldValue(16580, messageId);
        m.setFieldValue(16589, uniformId);
        return wire;
    }
}
