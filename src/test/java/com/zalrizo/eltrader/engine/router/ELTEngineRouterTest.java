package com.zalrizo.eltrader.engine.router;

import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The gateway of config/engine (gateway.xml): a client's order taken on CLIENTS is routed to the
 * exchange over EXCHANGE, and the exchange's report comes back to the client; an order naming no
 * destination is rejected. The client and the exchange are plain sockets on 127.0.0.1.
 */
public class ELTEngineRouterTest {

    @Test
    public void orderAndReportAreRoutedBetweenConnections() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "GatewayEngine", "Gateway");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));

        ServerSocket exchangePort = new ServerSocket(9879);
        new Thread() {
            public void run() {
                try {
                    ELTSystem.getEngineProxy().connect(UserTicket.getSystemTicket(), new ELTConnectionName("EXCHANGE"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
        Socket exchange = exchangePort.accept();
        Socket client = new Socket("127.0.0.1", 9878);
        try {
            exchange.setSoTimeout(20000);
            client.setSoTimeout(20000);
            read(exchange, "\u000135=A\u0001");
            send(exchange, "35=A\u000149=EXCH\u000156=GW\u000134=1\u000152=20200101-00:00:00\u000198=0\u0001108=30\u0001");
            send(client, "35=A\u000149=CLIENT\u000156=GW\u000134=1\u000152=20200101-00:00:00\u000198=0\u0001108=30\u0001");
            read(client, "\u000135=A\u0001");

            send(client, "35=D\u000149=CLIENT\u000156=GW\u000134=2\u000152=20200101-00:00:00\u0001128=EXCHANGE\u0001"
                + "11=ORD1\u000121=1\u000155=IBM\u000154=1\u000160=20200101-00:00:00\u000140=1\u0001");
            read(exchange, "\u000135=D\u0001");
            String order = read(exchange, "\u000110=");
            assertTrue(order, order.contains("\u000111=ORD1#CLIENTS\u0001"));

            send(exchange, "35=8\u000149=EXCH\u000156=GW\u000134=2\u000152=20200101-00:00:00\u000137=X1\u000111=ORD1#CLIENTS\u0001"
                + "17=E1\u000120=0\u0001150=0\u000139=0\u000155=IBM\u000154=1\u0001151=0\u000114=0\u00016=0\u0001");
            read(client, "\u000135=8\u0001");
            String report = read(client, "\u000110=");
            assertTrue(report, report.contains("\u000111=ORD1\u0001") && report.contains("\u000137=X1\u0001"));

            // an order naming no destination is rejected back to the client
            send(client, "35=D\u000149=CLIENT\u000156=GW\u000134=3\u000152=20200101-00:00:00\u0001"
                + "11=ORD2\u000121=1\u000155=IBM\u000154=1\u000160=20200101-00:00:00\u000140=1\u0001");
            read(client, "\u000135=8\u0001");
            String reject = read(client, "\u000110=");
            assertTrue(reject, reject.contains("\u000111=ORD2\u0001") && reject.contains("\u000139=8\u0001"));
        } finally {
            client.close();
            exchange.close();
            exchangePort.close();
        }
    }

    /** Writes a FIX.4.2 message of the given body, with its length and checksum. */
    private static void send(Socket socket, String body) throws Exception {
        String head = "8=FIX.4.2\u00019=" + body.length() + "\u0001" + body;
        int sum = 0;
        for (char c : head.toCharArray()) {
            sum += c;
        }
        socket.getOutputStream().write((head + String.format("10=%03d\u0001", sum % 256)).getBytes("US-ASCII"));
    }

    /** Reads up to the marker, which must come. */
    private static String read(Socket socket, String marker) throws Exception {
        InputStream in = socket.getInputStream();
        StringBuilder text = new StringBuilder();
        while (text.indexOf(marker) < 0) {
            int b = in.read();
            assertTrue(text + " without " + marker, b != -1);
            text.append((char) b);
        }
        return text.toString();
    }
}
