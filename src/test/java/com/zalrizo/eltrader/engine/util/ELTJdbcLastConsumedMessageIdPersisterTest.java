package com.zalrizo.eltrader.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.data.failoverdb.SQLFailoverCfgManager;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * Last consumed message ids in a table of the engine's database (config/engine, in-process HSQLDB).
 */
public class ELTJdbcLastConsumedMessageIdPersisterTest {

    /** The first id of a connection cannot be inserted while the table is read only; the next one is stored. */
    @Test
    public void idAfterFailedFirstInsertIsStored() throws Exception {
        PastLicenceCheck.start("config/engine/bootstrap.xml", "Admin", null);
        // what GlobalSystem.initialize sets up for databases right after the licence check
        SQLFailoverCfgManager.initialize();
        ELTJdbcLastConsumedMessageIdPersister persister = new ELTJdbcLastConsumedMessageIdPersister();
        persister.initialize("EngineDB:LASTIDS");

        Connection connection = DriverManager.getConnection("jdbc:hsqldb:mem:enginedb", "SA", "");
        connection.createStatement().execute("SET TABLE LASTIDS READ ONLY");
        try {
            persister.persistAppMessageToCounterPartyId("INITIATOR", 5);
            fail("insert into a read-only table");
        } catch (PersistentStorageException expected) {
        }
        connection.createStatement().execute("SET TABLE LASTIDS READ WRITE");
        connection.close();

        persister.persistAppMessageToCounterPartyId("INITIATOR", 6);
        assertEquals(6, persister.getLastConsumedAppMessageToCounterPartyId(new ELTConnectionName("INITIATOR")));
    }
}
