/*
 * Tests the failover database recovery program by preparing a statement log on disk and running
 * the program in a child JVM whose entry point is this class's main. The test writes an empty
 * statement file and a binary log holding two SQL statements into the folder named by the
 * bootstrap's Database entry, starts the child with the same JVM options and class path, and waits
 * for it to report two executed statements. It then connects to the database and reads the
 * inserted row back.
 */
package com.zalrizo.util.data.failoverdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The failover database recovery of config/util past the licence check: its main replays the
 * statement log that a process wrote into the folder of its DatabaseList entry onto the entry's
 * database. The program ends its process once done, so it runs in a process of its own (this
 * class's main).
 */
public class SQLFailoverDBRecoveryComponentTest {

    /**
     * A relative path, so the child process needs the same working directory, which ProcessBuilder
     * keeps unless told otherwise.
     */
    private static final String BOOTSTRAP = "config/util/bootstrap.xml";

    /**
     * Entry point of the child process: the licence check and the failover configuration are set
     * up before the recovery main runs.
     */
    public static void main(String[] args) throws Exception {
        PastLicenceCheck.start(BOOTSTRAP, "SQLFailoverDBRecovery", null);
        // what GlobalSystem.initialize starts last, past the check
        SQLFailoverCfgManager.initialize();
        SQLFailoverDBRecoveryComponent.main(new String[] {"-bootstrapDataFile", BOOTSTRAP, "-type", "SQLFailoverDBRecovery"});
    }

    @Test(timeout = 180000)
    public void statementLogIsReplayedOntoItsDatabase() throws Exception {
        XMLData entry = new XMLData(BOOTSTRAP).getDocumentPart("SQLFailoverDBRecovery").getDocumentPart("DatabaseList")
            .getDocumentPart("Database");
        XMLData database = new XMLData("config/util/cfg.xml").getDocumentPart("DatabaseList").getDocumentPart("Database");
        // The bootstrap entry and the first database of cfg.xml must share an alias, because the
        // replayed row is later read through the cfg.xml URL.
        assertEquals(entry.getAttributeStringValue("alias"), database.getAttributeStringValue("alias"));
        File logs = new File(entry.getAttributeStringValue("statementLogPath"));
        logs.mkdirs();
        new FileOutputStream(new File(logs, "Primary.stmt")).close();
        try (DataOutputStream log = new DataOutputStream(new FileOutputStream(new File(logs, "Primary.log")))) {
            // two statements in auto-commit mode, as SQLFailoverConnection.logStatement logs them
            for (String sql : new String[] {"CREATE TABLE ORDERS (ID INT, SYMBOL VARCHAR(10))", "INSERT INTO ORDERS VALUES (1, 'IBM')"}) {
                // Each record keeps a fixed field order and width: long, long, int, long, the SQL
                // as writeUTF, long, long, int; the reader depends on exactly this layout.
                log.writeLong(0);
                log.writeLong(0);
                log.writeInt(0);
                log.writeLong(-1L);
                log.writeUTF(sql);
                log.writeLong(0);
                log.writeLong(0);
                log.writeInt(1);
            }
        }
        // Removes files whose names start with backup. from the folder above the logs before the
        // run.
        for (File file : logs.getParentFile().listFiles()) {
            if (file.getName().startsWith("backup.")) {
                file.delete();
            }
        }

        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        // The child gets the parent's JVM arguments and class path, so it loads the same classes
        // with the same settings.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(SQLFailoverDBRecoveryComponentTest.class.getName());
        File output = File.createTempFile("recovery", ".out");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        // Waits up to 100 seconds; the child exits by itself once the recovery ends.
        assertTrue("the recovery did not end", process.waitFor(100, TimeUnit.SECONDS));
        String out = new String(Files.readAllBytes(output.toPath()), "UTF-8");
        assertTrue(out, out.contains("Ended. 2 statements executed."));

        // the process ended without closing the database: its lock is taken over once stale
        Connection connection = null;
        // Retries every half second for up to 60 seconds, rethrowing the last SQLException once
        // the deadline has passed.
        for (long end = System.currentTimeMillis() + 60000; connection == null; Thread.sleep(500)) {
            try {
                connection = DriverManager.getConnection(database.getAttributeStringValue("url"), "SA", "");
            } catch (SQLException ex) {
                if (System.currentTimeMillis() > end) {
                    throw ex;
                }
            }
        }
        try {
            ResultSet rows = connection.createStatement().executeQuery("SELECT SYMBOL FROM ORDERS WHERE ID = 1");
            assertTrue(rows.next());
            assertEquals("IBM", rows.getString(1));
        } finally {
            connection.close();
        }
    }
}
