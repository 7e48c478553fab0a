package com.nordedex.xstream.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordedex.xstream.amp.AmpDateTimeMS;
import com.nordedex.xstream.amp.AmpExampleTrans;
import com.nordedex.xstream.amp.AmpLargePrice;
import com.nordedex.xstream.amp.AmpMDSTradeRep;
import com.nordedex.xstream.amp.AmpMDSTradeRepStatic;
import com.nordedex.xstream.amp.AmpPrice;
import com.nordedex.xstream.amp.AmpQuantity;
import com.nordedex.xstream.amp.AmpQueryRepChoice;
import com.nordedex.xstream.amp.AmpSecBoardId;
import com.nordedex.xstream.amp.AmpSectorRep;
import com.nordedex.xstream.amp.AmpTradeId;
import com.nordedex.xstream.amp.AmpTransReqChoice;
import com.nordedex.xstream.amp.TestBitString;
import com.nordedex.xstream.amp.TestBuySellIdentifier;
import com.nordedex.xstream.amp.TestListType;
import com.nordedex.xstream.amp.TestOrderEntry;
import com.nordedex.xstream.amp.TestReplyType;
import com.nordedex.xstream.api.cometheader.MessageBase;
import com.nordedex.xstream.api.cometheader.MessageHeader;
import com.nordedex.xstream.api.cometheader.PrimaryKey;
import com.nordedex.xstream.api.cometheader.QueryReplyCommand;
import com.nordedex.xstream.api.cometheader.QueryReplyHeader;
import com.nordedex.xstream.api.cometheader.SequenceContext;
import com.nordedex.xstream.api.cometheader.SequenceNumber;
import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class MessageRoundTripTest {

    private static TransRequest exampleTrans() throws java.lang.Exception {
        TestOrderEntry order = new TestOrderEntry("BRD1".getBytes(), TestBuySellIdentifier.sell, 101.25, 300,
            new TestBitString("'1011'B"));
        AmpTransReqChoice choice = new AmpTransReqChoice();
        choice.setExampleTrans(new AmpExampleTrans(-1234567, 42, "trader".getBytes(), "ops".getBytes(), order,
            new TestListType(new TestOrderEntry[] {order, order}), TestReplyType.success));
        return new TransRequest(choice);
    }

    private static QueryReplyHeader replyHeader() {
        return new QueryReplyHeader("S1".getBytes(), new SequenceContext(new SequenceNumber[] {new SequenceNumber(77)}),
            new PrimaryKey(7), QueryReplyCommand.addCmd);
    }

    @Test
    public void transactionRequestRoundTrips() throws java.lang.Exception {
        byte[] bytes = exampleTrans().encode();
        TransRequest received = new TransRequest();
        received.decode(bytes);
        AmpExampleTrans trans = received.message().getExampleTrans();
        assertEquals(-1234567, trans.getNumber().value);
        assertEquals(101.25, trans.getGroupOfOrders().getElements()[1].getPrice().value, 0);
        assertArrayEquals(bytes, received.encode());
    }

    @Test
    public void queryReplyRoundTrips() throws java.lang.Exception {
        QueryReply sent = new QueryReply();
        sent.query_rep_hdr_ = replyHeader();
        sent.message().setSectorRep(new AmpSectorRep("S01".getBytes(), "IND".getBytes(), "Banks".getBytes()));
        byte[] bytes = sent.encode();
        QueryReply received = new QueryReply(bytes);
        assertEquals(7, received.key().primary.value);
        assertEquals("Banks", new String(received.message().getSectorRep().getSectorName().value));
        assertArrayEquals(bytes, received.encode());
    }

    /** A broadcast arrives as one MessageBase, decoded from a stream as SessionBroadcast.receive does. */
    @Test
    public void broadcastRoundTrips() throws java.lang.Exception {
        AmpQueryRepChoice trade = new AmpQueryRepChoice();
        trade.setMdsTradeRep(new AmpMDSTradeRep(new AmpTradeId("T1".getBytes()), new AmpMDSTradeRepStatic(
            new AmpDateTimeMS(20261214, 3600, 5), new AmpSecBoardId("ABC".getBytes()), new AmpPrice(101.5, 2),
            new AmpQuantity(300), new AmpLargePrice(30450.0))));
        Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
        trade.encode(buffer, true);
        MessageBase sent = new MessageBase(new MessageHeader((byte) 12, replyHeader()), buffer.getMsgCopy());
        buffer.reset();
        sent.encode(buffer, true);
        byte[] bytes = buffer.getMsgCopy();

        MessageBase received = new MessageBase();
        received.decode(new Asn1BerDecodeBuffer(new ByteArrayInputStream(bytes)), true, 0);
        AmpQueryRepChoice body = new AmpQueryRepChoice();
        body.decode(new Asn1BerDecodeBuffer(received.body.value), true, 0);
        assertEquals(101.5, body.getMdsTradeRep().getStatics().getPrice().getValue().value, 0);
        buffer.reset();
        received.encode(buffer, true);
        assertArrayEquals(bytes, buffer.getMsgCopy());
    }

    @Test
    public void printShowsTheMessage() throws java.lang.Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            exampleTrans().print();
        } finally {
            System.setOut(out);
        }
        String printed = text.toString();
        assertTrue(printed, printed.startsWith("TransRequestHeader {"));
        assertTrue(printed, printed.contains("number = -1234567"));
        assertTrue(printed, printed.contains("price = 101.25"));
        assertTrue(printed, printed.contains("otherOrderFlags = '1011'B"));
    }

    @Test
    public void errorCodeGivesItsExceptionClass() {
        Class<?>[] classes = {UnknownException.class, InternalError.class, MarshalError.class, LogonError.class,
            CommFailure.class, BadQuery.class, LockedUser.class, BadFilter.class, InUse.class, BadParam.class,
            BadInsert.class, BadTransaction.class, Failover.class, MessageError.class};
        for (int code = 1; code <= classes.length; code++) {
            Exception err = ExceptionFactory.create("m" + code, code);
            assertEquals(classes[code - 1], err.getClass());
            assertEquals(code, err.type().value);
            assertEquals("m" + code, err.getMessage());
        }
        assertEquals(UnknownException.class, ExceptionFactory.create("x", 99).getClass());
    }
}
