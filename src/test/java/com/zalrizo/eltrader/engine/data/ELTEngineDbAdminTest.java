package com.zalrizo.eltrader.engine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTMessageLogFacility;
import com.zalrizo.eltrader.engine.IELTMessageLogFacility;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.xml.XMLData;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ELTEngineDbAdmin on the engine's store (config/engine, in-process HSQLDB, process type Admin):
 * -session sets the sequence number a connection resumes from, -clearTables clears the message
 * log and the session info, -backupTables copies them into the history tables, which
 * -clearTables -histMessageLog purges.
 */
public class ELTEngineDbAdminTest {

    private static final ELTConnectionName Connection_ = new ELTConnectionName("INITIATOR");

    private static ELTMessageLogFacility Store_;

    @BeforeClass
    public static void startProcess() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "Admin", null);
        try {
            ELTSystem.initialize();
        } catch (RuntimeException ex) {
            // refused at the licence check of ELTSystem
        }
        Store_ = new ELTMessageLogFacility(XMLData.valueOf("<MessageLogFacility databaseAlias=\"EngineDB\"/>"));
    }

    @Test
    public void sessionIsSetAndCleared() throws Exception {
        run("-session", "INITIATOR", "7", "true", "true");
        assertEquals(7, Store_.getLastGoodMsgSeqNum(true, Connection_, null));
        assertEquals(0, Store_.getLastGoodMsgSeqNum(false, Connection_, null));

        run("-clearTables", "-sessionInfo");
        assertEquals(0, Store_.getLastGoodMsgSeqNum(true, Connection_, null));
    }

    /** The command line takes -session with the four values its usage names. */
    @Test
    public void sessionWithItsFourValuesIsAValidCommandLine() throws Exception {
        CmdArgParser argParser = new CmdArgParser(new String[] {"-bootstrapDataFile", "config/engine/bootstrap.xml",
            "-dbalias", "EngineDB", "-session", "INITIATOR", "7", "true", "true"});
        HashMap validOptions = new HashMap();
        new ELTEngineDbAdmin(argParser) {
            protected void initialize(CmdArgParser parser) {
                initializeDb(parser);
            }
        }.fillValidOptions(validOptions);
        argParser.setValidOptionMetaData(validOptions);
        assertTrue(argParser.getErrorsString(), argParser.isValid());
    }

    /** Without prefixes -messageLog names the table MessageLog. */
    @Test
    public void messageLogIsCleared() throws Exception {
        logOrder();
        run("-clearTables", "-messageLog");
        assertEquals(0, Store_.readMessages(Connection_, IELTMessageLogFacility.READ_MODE_ALL, (String) null, "FIX.4.2").size());
    }

    @Test
    public void messageLogIsBackedUpAndHistoryPurged() throws Exception {
        logOrder();
        Store_.setSessionInfo(Connection_, 3, true, false);
        run("-backupTables", "-messageLog");
        assertTrue(count("HistMessageLog") > 0);
        assertTrue(count("HistSessionInfo") > 0);

        // keeps -1 days: every row stored up to now goes
        run("-clearTables", "-histMessageLog", "-1");
        assertEquals(0, count("HistMessageLog"));
        assertEquals(0, count("HistSessionInfo"));
    }

    private static void logOrder() throws Exception {
        ELTMessage order = ELTMessageFactory.createMessage(ELT.msgOrderSingle, "FIX.4.2");
        order.setFieldValue(34, 1);
        order.setFieldValue(11, "ORD1");
        order.setFieldValue(21, '1');
        order.setFieldValue(55, "IBM");
        order.setFieldValue(54, '1');
        order.setFieldValue(40, '1');
        Store_.executeInsert(Connection_, order);
        assertEquals(1, Store_.readMessages(Connection_, IELTMessageLogFacility.READ_MODE_ALL, (String) null, "FIX.4.2").size());
    }

    private static int count(String table) throws Exception {
        Statement stmt = SQLdb.getDB("EngineDB").getConnection().createStatement();
        try {
            ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + table);
            rs.next();
            return rs.getInt(1);
        } finally {
            stmt.close();
        }
    }

    /** Runs the admin's command line on the store of a process already past initialization. */
    private static void run(String... options) throws Exception {
        String[] args = new String[options.length + 4];
        args[0] = "-bootstrapDataFile";
        args[1] = "config/engine/bootstrap.xml";
        args[2] = "-dbalias";
        args[3] = "EngineDB";
        System.arraycopy(options, 0, args, 4, options.length);
        CmdArgParser argParser = new CmdArgParser(args);
        new ELTEngineDbAdmin(argParser) {
            protected void initialize(CmdArgParser parser) {
                initializeDb(parser);
            }
        }.process(argParser);
    }
}
