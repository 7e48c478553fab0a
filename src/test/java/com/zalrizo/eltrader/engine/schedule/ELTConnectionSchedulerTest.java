/*
 * Checks connection scheduling three ways. The first is a full engine start in which INITIATOR is
 * given an interval that opens 12 seconds from now and closes 17 seconds from now. The other two
 * check interval objects directly, once over midnight and once across time zones. The first test
 * writes temporary copies of enginenet.xml and bootstrap.xml, with the bootstrap pointing at the
 * altered network, then polls the proxy until the session logs on and later off.
 */
package com.zalrizo.eltrader.engine.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.util.ELTTimeFrames;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The engine server of config/engine with a connection interval on the initiator INITIATOR a few
 * seconds ahead: its schedule logs it on when the interval opens and off when it closes; an
 * interval over midnight holds the times on both sides of it.
 */
public class ELTConnectionSchedulerTest {

    @Test
    public void intervalOpensAndClosesSession() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        // Times are formatted in GMT. For example, at 10:00:00.400 GMT the interval reads
        // 10:00:12,10:00:17, with the milliseconds dropped.
        String interval = format.format(new Date(now + 12000)) + "," + format.format(new Date(now + 17000));

        // config/engine with the interval set on INITIATOR
        File network = File.createTempFile("enginenet", ".xml");
        File bootstrap = File.createTempFile("bootstrap", ".xml");
        network.deleteOnExit();
        bootstrap.deleteOnExit();
        // Inserts the connectionIntervals attribute right after the INITIATOR connection's name.
        // If that text is not found, replace leaves the file unchanged and the waits below fail.
        Files.write(network.toPath(), read("config/engine/enginenet.xml").replace("<Connection name=\"INITIATOR\"",
            "<Connection name=\"INITIATOR\" connectionIntervals=\"" + interval + "\"").getBytes("UTF-8"));
        // The bootstrap copy must name the temporary network file in place of
        // config/engine/enginenet.xml, or the engine would load the unaltered one.
        Files.write(bootstrap.toPath(), read("config/engine/bootstrap.xml").replace("config/engine/enginenet.xml",
            network.getPath()).getBytes("UTF-8"));

        PastLicenceCheck.start(bootstrap.getPath(), "ServerEngine", "Engine1");
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // the engines are up; refused at the licence check of ELTSystem
        }
        assertTrue(ELTEngineProxy.waitForActivation(20000));
        // Checked right after activation, well before the interval opens at about now + 12000.
        assertTrue(!connected());
        // Allows logon until now + 30000. The next line requires it no earlier than now + 11000,
        // one second of slack because formatting dropped the milliseconds of the opening time.
        assertTrue(waitFor(true, now + 30000));
        assertTrue(System.currentTimeMillis() >= now + 11000);
        // Logoff is awaited until now + 35000, and 16000 allows the same one-second slack on the
        // closing time of now + 17000.
        assertTrue(waitFor(false, now + 35000));
        assertTrue(System.currentTimeMillis() >= now + 16000);
    }

    @Test
    public void intervalOverMidnightHoldsTimesOnBothSides() throws Exception {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(gmt);
        // Start 22:00 lies after end 05:00, so the interval wraps midnight: 23:30 and 03:00 fall
        // inside it, and noon falls outside.
        ELTConnectionInterval night = new ELTConnectionInterval("22:00:00", "05:00:00", format);
        assertTrue(night.isTimeInInterval(format.parse("23:30:00"), gmt));
        assertTrue(night.isTimeInInterval(format.parse("03:00:00"), gmt));
        assertFalse(night.isTimeInInterval(format.parse("12:00:00"), gmt));
    }

    @Test
    public void timeFrameAfterMidnightEastOfUtcHoldsItsTimes() throws Exception {
        // 00:30 to 01:30 in Tokyo is 15:30 to 16:30 GMT of the day before
        ELTTimeFrames frames = new ELTTimeFrames("00:30:00 JST - 01:30:00 JST");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // 16:00 GMT is 01:00 JST of the next day, inside the frame, while 12:00 GMT is 21:00 JST,
        // outside it.
        assertTrue(frames.isTimeWithinFrames(format.parse("16:00:00").getTime()));
        assertFalse(frames.isTimeWithinFrames(format.parse("12:00:00").getTime()));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }

    private static boolean connected() throws Exception {
        return ELTSystem.getEngineProxy().isConnected(UserTicket.getSystemTicket(), new ELTConnectionName("INITIATOR"));
    }

    /** Waits until INITIATOR's connected state is the one given, up to the end time. */
    private static boolean waitFor(boolean state, long end) throws Exception {
        // Polls every 100 ms. The state is read once more after the loop, so the result reflects
        // the state at the end rather than the last check in the loop.
        while (connected() != state && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return connected() == state;
    }
}
