package com.evnelin.securid;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.engine.fix.message.FIXAdminMessage;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The logon plug-in checks the SenderCompID of a logon against today's active rows of tiplist.
 */
public class ACEAuthenticatorTest {

    @Test
    public void logonIsCheckedAgainstTiplist() throws Exception {
        if (!ResourceLoader.isInitialized()) {
            ResourceLoader.initialize();
        }
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", "config/engine/fix/FIXMetaData.xml");
        ELTSystem.initialize(properties, XMLData.EMPTY_DOCUMENT, true);

        String url = "jdbc:hsqldb:mem:acetest";
        Connection db = DriverManager.getConnection(url, "SA", "");
        Statement stmt = db.createStatement();
        stmt.executeUpdate("CREATE TABLE tiplist (jonecID VARCHAR(20), timeStamp NUMERIC(17), status INTEGER)");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String now = format.format(new Date());
        String yesterday = format.format(new Date(System.currentTimeMillis() - 86400000L));
        stmt.executeUpdate("INSERT INTO tiplist VALUES ('JONEC1', " + now + ", 1)");
        stmt.executeUpdate("INSERT INTO tiplist VALUES ('JONEC2', " + yesterday + ", 1)");
        stmt.executeUpdate("INSERT INTO tiplist VALUES ('JONEC3', " + now + ", 0)");

        File propertiesFile = new File("ACEAuthenticator.properties");
        FileWriter out = new FileWriter(propertiesFile);
        out.write("jdbc.drivers=org.hsqldb.jdbc.JDBCDriver\ndatabase.url=" + url + "\ndatabase.user=SA\ndatabase.password=\n");
        out.close();
        try {
            ACEAuthenticator authenticator = new ACEAuthenticator();
            assertEquals(0, authenticator.process(message(ELT.msgLogon, "JONEC1")));
            assertEquals(-1, authenticator.process(message(ELT.msgLogon, "JONEC2")));
            assertEquals(-1, authenticator.process(message(ELT.msgLogon, "JONEC3")));
            assertEquals(-1, authenticator.process(message(FIX.msgHeartbeat, "JONEC1")));
        } finally {
            propertiesFile.delete();
            db.close();
        }
    }

    private static FIXAdminMessage message(String msgType, String senderCompID) {
        FIXAdminMessage m = new FIXAdminMessage(msgType, FIX.VERSION_42);
        m.setFieldValue(49, senderCompID);
        return m;
    }
}
