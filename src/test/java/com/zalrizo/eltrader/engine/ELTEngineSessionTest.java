package com.zalrizo.eltrader.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.esevent.ELTMessageEvent;
import com.zalrizo.eltrader.engine.esevent.ELTMultipleMessageEvent;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The engine server of config/engine: the initiator INITIATOR of Engine2 logs on over a socket
 * on 127.0.0.1 to the acceptor ACCEPTOR of Engine1, and the acceptor's messages are watched.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ELTEngineSessionTest {

    private static final LinkedBlockingQueue<ELTMessage> Received_ = new LinkedBlockingQueue<ELTMessage>();

    private static final ELTConnectionName Initiator_ = new ELTConnectionName("INITIATOR");

    private static ELTEngineProxy Proxy_;

    private static UserTicket Ticket_;

    @BeforeClass
    public static void logOn() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        Proxy_ = ELTSystem.getEngineProxy();
        Ticket_ = UserTicket.getSystemTicket();
        Proxy_.subscribe(Ticket_, new IEventListener() {
            public void onEvent(Object event) {
                if (event instanceof ELTMessageEvent) {
                    Received_.offer(((ELTMessageEvent) event).getBaseMessage());
                }
            }
        }, XMLData.valueOf("<EngineListener connectionNames=\"ACCEPTOR\" subscribeForAppMsgs=\"true\"/>"));
        Proxy_.connect(Ticket_, Initiator_);
        assertTrue(Proxy_.isConnected(Ticket_, Initiator_));
    }

    /** Waits for the acceptor to receive from BROKER a message of the given type with the given field value. */
    private static ELTMessage receive(String msgType, int tag, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (ELTMessage message; (message = Received_.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (msgType.equals(message.msgType()) && "BROKER".equals(message.senderCompID())
                    && value.equals(message.getFieldValue(tag).stringValue())) {
                return message;
            }
        }
        throw new AssertionError("no message " + msgType + " received");
    }

    private static ELTMessage order(String clOrdId) {
        ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, "FIX.4.2");
        order.setFieldValue(11, clOrdId);
        order.setFieldValue(21, '1');
        order.setFieldValue(55, "IBM");
        order.setFieldValue(54, '1');
        order.setFieldValue(40, '1');
        return order;
    }

    @Test
    public void orderSentByInitiatorReachesAcceptor() throws Exception {
        Proxy_.sendMessage(Ticket_, Initiator_, order("ORD1"));
        assertEquals("IBM", receive(ELT.msgOrderSingle, 11, "ORD1").getFieldValue(55).stringValue());
    }

    @Test
    public void mutedInitiatorSendsNoOrdersTillUnmuted() throws Exception {
        Proxy_.mute(Ticket_, Initiator_, "testing");
        try {
            Proxy_.sendMessage(Ticket_, Initiator_, order("ORD2"));
            fail("a muted connection sent an order");
        } catch (ELTNotConnectedException ex) {
            // refused while muted; the session stays
        }
        assertTrue(Proxy_.isConnected(Ticket_, Initiator_));
        Proxy_.unmute(Ticket_, Initiator_);
        Proxy_.sendMessage(Ticket_, Initiator_, order("ORD3"));
        receive(ELT.msgOrderSingle, 11, "ORD3");
    }

    /** Logs on from a plain socket with the given SenderCompID and sequence number; returns what the acceptor answers, up to the marker or the end. */
    private static String logOnFromSocket(String senderCompId, int seqNum, String marker) throws Exception {
        String body = "35=A\u000149=" + senderCompId + "\u000156=SERVER\u000134=" + seqNum
            + "\u000152=20200101-00:00:00\u000198=0\u0001108=30\u0001";
        String head = "8=FIX.4.2\u00019=" + body.length() + "\u0001" + body;
        int sum = 0;
        for (char c : head.toCharArray()) {
            sum += c;
        }
        Socket socket = new Socket("127.0.0.1", 9876);
        try {
            socket.setSoTimeout(20000);
            socket.getOutputStream().write((head + String.format("10=%03d\u0001", sum % 256)).getBytes("US-ASCII"));
            InputStream in = socket.getInputStream();
            StringBuilder reply = new StringBuilder();
            for (int b; reply.indexOf(marker) < 0 && (b = in.read()) != -1; ) {
                reply.append((char) b);
            }
            return reply.toString();
        } finally {
            socket.close();
        }
    }

    @Test
    public void logonWithWrongCompIdIsRefused() throws Exception {
        String reply = logOnFromSocket("STRANGER", 1, "\u000135=A\u0001");
        assertFalse(reply, reply.contains("\u000135=A\u0001"));
    }

    /** Runs last: the initiator logs out and BROKER logs on from a socket far ahead in sequence. */
    @Test
    public void zSequenceGapIsAnsweredByResendRequest() throws Exception {
        Proxy_.disconnect(Ticket_, Initiator_, "gap");
        // the acceptor closes its side of the logged-out session a little later
        String reply;
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(200);
            reply = logOnFromSocket("BROKER", 1000, "\u000135=2\u0001");
        } while (reply.contains("already in use") && System.currentTimeMillis() < end);
        assertTrue(reply, reply.contains("\u000135=2\u0001"));
    }

    @Test
    public void multipleMessageEventHandsBackTheMessagesItWasBuiltWith() {
        ELTMessage[] messages = new ELTMultipleMessageEvent(new Object[] {order("ORD4")}).getMessages();
        assertEquals(1, messages.length);
        assertEquals("ORD4", messages[0].getFieldValue(11).stringValue());
    }

    @Test
    public void connectionWithoutTargetCompanyIdIsReported() {
        try {
            ELTConfigManager.checkConfigurationConsistency(XMLData.valueOf("<EngineNetwork>"
                + "<ConnectionList><Connection name=\"NOTARGET\" companyId=\"SERVER\"/></ConnectionList>"
                + "<EngineList><Engine name=\"Engine9\" connectionMode=\"client\"/></EngineList></EngineNetwork>"));
            fail("a connection without counterCompanyId passed the check");
        } catch (BadConfigInfoException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("NOTARGET"));
        }
    }
}
