package com.zalrizo.eltrader.engine.data;

import static org.junit.Assert.assertEquals;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTMessageLogFacility;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ELTEngineDbAdmin on the engine's store (config/engine, in-process HSQLDB): -session sets the
 * sequence number a connection resumes from, -clearTables -sessionInfo clears it again.
 */
public class ELTEngineDbAdminTest {

    @BeforeClass
    public static void startProcess() throws Exception {
        try {
            GlobalSystem.initialize(new XMLData("config/engine/bootstrap.xml"), "Admin", null);
        } catch (ArithmeticException ex) {
            // refused at the licence check: there is no licence key
        }
        Configurator properties = new Configurator();
        properties.setPropertyValue("fixMetaDataResource", "config/engine/fix/FIXMetaData.xml");
        ELTSystem.initialize(properties);
    }

    @Test
    public void sessionIsSetAndCleared() throws Exception {
        ELTMessageLogFacility store = new ELTMessageLogFacility(
            XMLData.valueOf("<MessageLogFacility databaseAlias=\"EngineDB\"/>"));
        ELTConnectionName connection = new ELTConnectionName("INITIATOR");

        run("-session", "INITIATOR", "7", "true", "true");
        assertEquals(7, store.getLastGoodMsgSeqNum(true, connection, null));
        assertEquals(0, store.getLastGoodMsgSeqNum(false, connection, null));

        run("-clearTables", "-sessionInfo");
        assertEquals(0, store.getLastGoodMsgSeqNum(true, connection, null));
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
