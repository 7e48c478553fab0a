package com.zalrizo.eltrader.ofs.components.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.ofs.components.validator.IRequestValidationInfoProvider;
import com.zalrizo.eltrader.ofs.components.validator.OFSRequestValidationResult;
import com.zalrizo.eltrader.ofs.components.validator.OFSRequestValidator;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.export.rmi.IRMIOMSReportExport;
import com.zalrizo.eltrader.oms.export.rmi.RMIOutwardReportExportAdapter;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportDataHolder;
import com.zalrizo.eltrader.oms.orb.OMSDTradeReportDataRequest;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClient;
import com.zalrizo.eltrader.oms.report.OMSRptEventConverter;
import com.zalrizo.eltrader.oms.util.OMSTradeReportConfigurator;
import com.zalrizo.eltrader.oms.util.OMSTradeReportManager;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The order system of TestRouter (config/oms) on its engine: the client CLIENT logs on over a socket
 * to the router's acceptor ServerToClient on 127.0.0.1:9877 and sends its orders, which the order
 * system validates and routes to the broker BROKER, a socket on 127.0.0.1:9878 that takes the logon
 * of OMS2BROKER; its trade report reaches a client observer and is exported over RMI.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestRouterTest
{
    private static Socket Client_;

    private static int ClientSeqNum_ = 1;

    private static Socket Broker_;

    private static int BrokerSeqNum_ = 1;

    /** Rejects orders without a quantity. */
    public static class QuantityCheck implements IRequestValidationInfoProvider
    {
        public OFSRequestValidationResult validate(ELTFieldGroup messageFields)
        {
            return new OFSRequestValidationResult(messageFields.getFieldValue(38).doubleValue() > 0
                ? OFSRequestValidationResult.RESULTCODE_VALID : OFSRequestValidationResult.RESULTCODE_REJECT);
        }
    }

    @BeforeClass
    public static void startRouter() throws Exception
    {
        ServerSocket broker = new ServerSocket(9878);
        broker.setSoTimeout(30000);
        PastLicenceCheck.start("config/oms/bootstrap.xml", "TestRouter", null);
        try
        {
            ELTSystem.initialize();
        }
        catch (RuntimeException ex)
        {
            // the engines are up; refused at the licence check of ELTSystem
        }
        // what TestRouter starts past the check
        OMSystem.initialize();
        OMSystem.getMessageRouter().processPersistentMessages();
        OMSystem.getMessageRouter().startDispatchingAllQueues();
        GlobalSystem.publishProcessIsReady();
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        OMSystem.getConfigData().getDocumentPart("RequestValidator").setAttributeValue("validationInfoProviderClass",
            QuantityCheck.class.getName());
        OMSystem.setRequestValidator(new OFSRequestValidator());

        Client_ = new Socket("127.0.0.1", 9877);
        Client_.setSoTimeout(30000);
        sendFromClient("35=A\u000198=0\u0001108=30\u0001");
        receive(Client_.getInputStream(), "\u000135=A\u0001");

        Broker_ = broker.accept();
        broker.close();
        Broker_.setSoTimeout(30000);
        receive(Broker_.getInputStream(), "\u000135=A\u0001");
        send(Broker_.getOutputStream(), "FIX.4.4", "BROKER", "OMS", BrokerSeqNum_++, "35=A\u000198=0\u0001108=30\u0001");
    }

    private static void sendFromClient(String fields) throws Exception
    {
        send(Client_.getOutputStream(), "FIX.4.2", "CLIENT", "OMS", ClientSeqNum_++, fields);
    }

    /** Writes a message with the given header and body fields (the message type first). */
    private static void send(OutputStream out, String version, String sender, String target, int seqNum, String fields)
        throws Exception
    {
        SimpleDateFormat now = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
        now.setTimeZone(TimeZone.getTimeZone("UTC"));
        String body = fields.substring(0, 5) + "49=" + sender + "\u000156=" + target + "\u000134=" + seqNum
            + "\u000152=" + now.format(new Date()) + "\u0001" + fields.substring(5);
        String head = "8=" + version + "\u00019=" + body.length() + "\u0001" + body;
        int sum = 0;
        for (char c : head.toCharArray())
        {
            sum += c;
        }
        out.write((head + String.format("10=%03d\u0001", sum % 256)).getBytes("US-ASCII"));
    }

    /** Reads the next message. */
    private static String next(InputStream in) throws Exception
    {
        StringBuilder received = new StringBuilder();
        for (int b; (received.indexOf("\u000110=") < 0 || received.charAt(received.length() - 1) != '\u0001')
            && (b = in.read()) != -1; )
        {
            received.append((char) b);
        }
        return received.substring(received.indexOf("8=FIX"));
    }

    /** Reads up to the end of the first message holding the text. */
    private static String receive(InputStream in, String text) throws Exception
    {
        String message;
        while (!(message = next(in)).contains(text))
        {
        }
        return message;
    }

    private static String field(String message, int tag)
    {
        int start = message.indexOf("\u0001" + tag + "=") + String.valueOf(tag).length() + 2;
        return message.substring(start, message.indexOf('\u0001', start));
    }

    @Test
    public void invalidOrderIsRejectedByTheValidator() throws Exception
    {
        sendFromClient("35=D\u000111=ORD1\u000121=1\u000155=IBM\u000154=1\u000138=0\u000140=1\u0001"
            + "5600=CLIENT\u00015601=ServerToClient\u00015678=2\u0001");
        String reject = receive(Client_.getInputStream(), "\u000158=Failed Validation\u0001");
        assertTrue(reject, reject.contains("\u000135=8\u0001") && reject.contains("\u000139=8\u0001"));
    }

    /** Validated, confirmed (order id B.ORD2), routed in FIX.4.4 and filled, the fill reaching the client. */
    @Test
    public void orderIsRoutedToTheBrokerAndItsExecutionComesBack() throws Exception
    {
        sendFromClient("35=D\u0001128=BROKER\u000111=ORD2\u000121=1\u000155=IBM\u000154=1\u000138=100\u000140=1\u0001"
            + "5600=CLIENT\u00015601=ServerToClient\u00015678=2\u0001");
        String order = receive(Broker_.getInputStream(), "\u000135=D\u0001");
        assertTrue(order, order.startsWith("8=FIX.4.4\u0001") && order.contains("\u000155=IBM\u0001"));
        // the fill as the broker of TestServer writes it
        send(Broker_.getOutputStream(), "FIX.4.4", "BROKER", "OMS", BrokerSeqNum_++, "35=8\u000111=" + field(order, 11)
            + "\u000137=B1\u000117=E1\u000120=0\u000139=2\u000114=100\u00016=10\u000132=100\u000131=10\u0001151=0\u0001150=2\u0001"
            + "55=IBM\u000154=1\u000138=100\u0001");
        String fill = receive(Client_.getInputStream(), "\u000132=100\u0001");
        assertTrue(fill, fill.contains("\u000111=ORD2\u0001") && fill.contains("\u000137=B.ORD2\u0001")
            && fill.contains("\u000114=100\u0001") && fill.contains("\u0001151=0\u0001"));
    }

    /** An order sent on behalf of a desk (115) is filled, and the fill reaching the client is delivered to it (128). */
    @Test
    public void orderOnBehalfOfADeskIsFilledAndDeliveredToIt() throws Exception
    {
        sendFromClient("35=D\u0001115=DESK1\u0001128=BROKER\u000111=ORD8\u000121=1\u000155=IBM\u000154=1\u000138=100\u000140=1\u0001"
            + "5600=CLIENT\u00015601=ServerToClient\u00015678=2\u0001");
        String order = receive(Broker_.getInputStream(), "\u000135=D\u0001");
        send(Broker_.getOutputStream(), "FIX.4.4", "BROKER", "OMS", BrokerSeqNum_++, "35=8\u000111=" + field(order, 11)
            + "\u000137=B8\u000117=E8\u000120=0\u000139=2\u000114=100\u00016=10\u000132=100\u000131=10\u0001151=0\u0001150=2\u0001"
            + "55=IBM\u000154=1\u000138=100\u0001");
        String fill = receive(Client_.getInputStream(), "\u000111=ORD8\u0001");
        while (!fill.contains("\u000132=100\u0001"))
        {
            fill = receive(Client_.getInputStream(), "\u000111=ORD8\u0001");
        }
        assertTrue(fill, fill.contains("\u0001128=DESK1\u0001"));
    }

    /**
     * Buy and sell orders on two symbols sent at once: each is confirmed to the client, routed, confirmed
     * and filled in two parts by the broker, and its fills reach the client under its own order ids.
     */
    @Test
    public void severalOrdersAtOnceAreEachConfirmedRoutedAndFilled() throws Exception
    {
        String[] orders = {"BUY4\u000155=IBM\u000154=1\u000138=100", "SELL5\u000155=MSFT\u000154=2\u000138=250",
            "BUY6\u000155=MSFT\u000154=1\u000138=300", "SELL7\u000155=IBM\u000154=2\u000138=50"};
        for (String order : orders)
        {
            sendFromClient("35=D\u0001128=BROKER\u000111=" + order + "\u000121=1\u000140=2\u000144=10\u0001"
                + "5600=CLIENT\u00015601=ServerToClient\u00015678=2\u0001");
        }
        for (int i = 1; i <= orders.length; i++)
        {
            String order = receive(Broker_.getInputStream(), "\u000135=D\u0001");
            String report = "35=8\u000111=" + field(order, 11) + "\u000137=BR" + i + "\u000120=0\u000155=" + field(order, 55)
                + "\u000154=" + field(order, 54) + "\u000138=" + field(order, 38) + "\u000144=10\u0001";
            double quantity = Double.parseDouble(field(order, 38));
            send(Broker_.getOutputStream(), "FIX.4.4", "BROKER", "OMS", BrokerSeqNum_++, report + "17=C" + i
                + "\u000139=0\u0001150=0\u000114=0\u00016=0\u000132=0\u000131=0\u0001151=" + quantity + "\u0001");
            send(Broker_.getOutputStream(), "FIX.4.4", "BROKER", "OMS", BrokerSeqNum_++, report + "17=F" + i
                + "\u000139=1\u0001150=1\u000114=" + quantity / 2 + "\u00016=10\u000132=" + quantity / 2 + "\u000131=10\u0001151="
                + quantity / 2 + "\u0001");
            send(Broker_.getOutputStream(), "FIX.4.4", "BROKER", "OMS", BrokerSeqNum_++, report + "17=G" + i
                + "\u000139=2\u0001150=2\u000114=" + quantity + "\u00016=10\u000132=" + quantity / 2 + "\u000131=10\u0001151=0\u0001");
        }
        // per client order id: the order statuses of its reports, each carrying its order id
        Map<String, String> statuses = new TreeMap<String, String>();
        for (int i = 0; i < 3 * orders.length; )
        {
            String report = receive(Client_.getInputStream(), "\u000135=8\u0001");
            String clOrdId = field(report, 11);
            if (clOrdId.matches("BUY4|SELL5|BUY6|SELL7"))
            {
                assertEquals(report, "B." + clOrdId, field(report, 37));
                statuses.put(clOrdId, (statuses.containsKey(clOrdId) ? statuses.get(clOrdId) : "") + field(report, 39));
                i++;
            }
        }
        // confirmed, partly filled, filled
        assertEquals("{BUY4=012, BUY6=012, SELL5=012, SELL7=012}", statuses.toString());
    }

    @Test
    public void tradeReportUpdatesReachTheClientObserver() throws Exception
    {
        OMSTradeReportClient report = OMSTradeReportManager.getTradeReport(OMSystem.getOMSComponent(), "Orders",
            new OMSTradeReportConfigurator("config/oms/orders.rpt").getDescriptiveSpec());
        report.downloadReport();
        report.startListeningForUpdates();
        sendFromClient("35=D\u000111=ORD3\u000121=1\u000155=MSFT\u000154=2\u000138=0\u000140=1\u0001"
            + "5600=CLIENT\u00015601=ServerToClient\u00015678=2\u0001");
        String snapshot = "";
        for (long end = System.currentTimeMillis() + 20000; !snapshot.contains("name=\"ORD3\"") && System.currentTimeMillis() < end; )
        {
            Thread.sleep(200);
            snapshot = new OMSRptEventConverter().makeSnapshot(report, "", OMSBusinessFieldsMetaData.getFieldsMetaData())
                .stringValue(true);
        }
        assertTrue(snapshot, snapshot.contains("<Node levelName=\"Symbol\" name=\"MSFT\">"));
    }

    @Test
    public void tradeReportAnswersAnEmptyDataRequestWithNoData() throws Exception
    {
        OMSTradeReportClient report = OMSTradeReportManager.getTradeReport(OMSystem.getOMSComponent(), "Orders",
            new OMSTradeReportConfigurator("config/oms/orders.rpt").getDescriptiveSpec());
        OMSDTradeReportDataHolder data = new OMSDTradeReportDataHolder();
        report.getPrimarySource().getData(new OMSDTradeReportDataRequest[0], data);
        assertEquals(0, data.value.length);
    }

    @Test
    public void zReportExportReturnsTheSnapshotZippedWhenAsked() throws Exception
    {
        IRMIOMSReportExport export = (IRMIOMSReportExport) RMIUtilityFunctions.lookup(new RMIOutwardReportExportAdapter(
            new RMIOutwardAdapterConfigProvider(XMLData.valueOf("<OutwardAdapter name=\"OMSReportExport\"/>"))));
        byte[] zipped = export.getCompressedReportData(GlobalSystem.getUserTicket(), "config/oms/orders.rpt", "", false);
        assertEquals("PK", new String(zipped, 0, 2, "US-ASCII"));
        for (Object snapshot : new Object[] {UtilityFunctions.unZipObj(zipped),
            export.getReportData(GlobalSystem.getUserTicket(), "config/oms/orders.rpt", "", false, false)})
        {
            assertTrue(snapshot.toString(), snapshot.toString().startsWith("<TreeReport>")
                && snapshot.toString().contains("<Node levelName=\"Trade\" name=\"ORD1\">"));
        }
    }
}
