package com.zalrizo.eltrader.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.PastLicenceCheck;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * TestServer, TestRouter and TestClient of config/oms, each in a process of its own as a user starts
 * them: the orders of config/oms/orders.msg that TestClient's sendMessages command sends at once are
 * each confirmed by the order system, routed, filled by the broker, and their reports reach the client.
 */
public class TestClientTest
{
    private static final String BOOTSTRAP = "config/oms/bootstrap.xml";

    /** A program's process: the main of the given class for the given process type, past the licence checks. */
    public static void main(String[] args) throws Exception
    {
        PastLicenceCheck.start(BOOTSTRAP, args[0], null);
        try
        {
            ELTSystem.initialize();
        }
        catch (RuntimeException ex)
        {
            // the engines are up; refused at the licence check of ELTSystem
        }
        System.out.println("started");
        Class.forName(args[1]).getMethod("main", String[].class).invoke(null,
            (Object) new String[] {"-bootstrapDataFile", BOOTSTRAP});
    }

    /** Starts the program and waits for its console's help. */
    private static Process launch(List<Process> processes, final String type, String mainClass,
        final LinkedBlockingQueue<String> lines, long end) throws Exception
    {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(TestClientTest.class.getName());
        command.add(type);
        command.add(mainClass);
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        processes.add(process);
        new Thread()
        {
            public void run()
            {
                try
                {
                    BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "ISO8859_1"));
                    for (String line; (line = out.readLine()) != null; )
                    {
                        System.out.println(type + "> " + line);
                        lines.offer(line);
                    }
                }
                catch (Exception ex)
                {
                    // the process ended
                }
            }
        }.start();
        assertNotNull(type + " did not start", waitFor(lines, "Type a command", end));
        return process;
    }

    /** Waits for a line of the program's own output (not its log) that starts with the text. */
    private static String waitFor(LinkedBlockingQueue<String> lines, String text, long end) throws Exception
    {
        for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
        {
            if (line.startsWith(text))
            {
                return line;
            }
        }
        return null;
    }

    private static String field(String message, String name)
    {
        int start = message.indexOf(name + " = ") + name.length() + 3;
        return message.substring(start, message.indexOf('|', start));
    }

    @Test(timeout = 180000)
    public void sentOrdersAreConfirmedRoutedAndFilled() throws Exception
    {
        List<Process> processes = new ArrayList<Process>();
        try
        {
            long end = System.currentTimeMillis() + 150000;
            // the broker first: the order system connects to it at its start
            launch(processes, "TestServer", TestServer.class.getName(), new LinkedBlockingQueue<String>(), end);
            launch(processes, "TestRouter", "com.zalrizo.eltrader.ofs.components.router.TestRouter",
                new LinkedBlockingQueue<String>(), end);
            LinkedBlockingQueue<String> client = new LinkedBlockingQueue<String>();
            Writer console = new java.io.OutputStreamWriter(
                launch(processes, "TestClient", TestClient.class.getName(), client, end).getOutputStream());
            console.write("connect ClientToServer\n");
            console.flush();
            assertNotNull(waitFor(client, "...done", end));
            console.write("sendMessages config/oms/orders.msg\n");
            console.flush();

            // per client order id: the order statuses of the ten execution reports, sorted (a fill may overtake
            // the confirmation of an order sent in the 3 s after the logon, while the order system's acceptor
            // holds what it sends until it has released its pending messages)
            Map<String, String> statuses = new TreeMap<String, String>();
            for (int i = 0; i < 10; i++)
            {
                // TestClient prints each message it receives
                String report = waitFor(client, "|8:BeginString = FIX.4.2|9:BodyLength = ", end);
                assertNotNull(statuses.toString(), report);
                String clOrdId = field(report, "11:ClOrdID");
                assertEquals(report, "B." + clOrdId, field(report, "37:OrderID"));
                char[] orderStatuses = ((statuses.containsKey(clOrdId) ? statuses.get(clOrdId) : "")
                    + field(report, "39:OrdStatus")).toCharArray();
                Arrays.sort(orderStatuses);
                statuses.put(clOrdId, new String(orderStatuses));
            }
            // each confirmed, then filled whole or, in lots of 100 (FILL_100), in parts
            assertEquals("{BUY1=02, BUY3=02, SELL2=0112, SELL4=02}", statuses.toString());
        }
        finally
        {
            for (Process process : processes)
            {
                process.destroy();
                process.waitFor(10, TimeUnit.SECONDS);
            }
        }
    }
}
