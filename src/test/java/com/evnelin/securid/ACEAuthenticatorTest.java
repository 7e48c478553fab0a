package com.evnelin.securid;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The logon plug-in checks the SenderCompID of a logon against today's active rows of tiplist. It
 * reads ACEAuthenticator.properties from the working directory of its process, so the check runs in
 * a process of its own working in target/ace.
 */
public class ACEAuthenticatorTest {

    private static final String URL = "jdbc:hsqldb:mem:acetest";

    @Test
    public void idIsCheckedAgainstTiplist() throws Exception {
        File dir = new File("target/ace");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "ACEAuthenticator.properties"));
        out.write("jdbc.drivers=org.hsqldb.jdbc.JDBCDriver\ndatabase.url=" + URL + "\ndatabase.user=SA\ndatabase.password=\n");
        out.close();

        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), ACEAuthenticatorTest.class.getName(), "JONEC1", "JONEC2", "JONEC3")
            .directory(dir).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            output.write(b);
        }
        assertEquals(output.toString(), 0, process.waitFor());
        assertEquals("JONEC1 true\nJONEC2 false\nJONEC3 false\n", output.toString());
    }

    @Test
    public void idIsCheckedAgainAfterTheDatabaseRestarts() throws Exception {
        File dir = new File("target/ace");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "ACEAuthenticator.properties"));
        out.write("jdbc.drivers=org.hsqldb.jdbc.JDBCDriver\ndatabase.url=" + URL + "\ndatabase.user=SA\ndatabase.password=\n");
        out.close();

        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), ACEAuthenticatorTest.class.getName(), "JONEC1", "RESTART", "JONEC1", "JONEC1")
            .directory(dir).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            output.write(b);
        }
        assertEquals(output.toString(), 0, process.waitFor());
        // the check that meets the closed connection fails; the next one runs on a new connection
        assertEquals("JONEC1 true\nJONEC1 false\nJONEC1 true\n", output.toString());
    }

    /**
     * The check in the process working in target/ace: tiplist holds JONEC1 active today, JONEC2
     * active yesterday and JONEC3 inactive today; each id given is checked. RESTART shuts the
     * database down, closing every connection to it, and fills it again.
     */
    public static void main(String[] ids) throws Exception {
        Connection db = fill();
        ACEAuthenticator authenticator = new ACEAuthenticator();
        for (String id : ids) {
            if (id.equals("RESTART")) {
                db.createStatement().execute("SHUTDOWN");
                db = fill();
                continue;
            }
            System.out.print(id + " " + authenticator.isAuthorize(id) + "\n");
        }
        db.close();
    }

    private static Connection fill() throws Exception {
        Connection db = DriverManager.getConnection(URL, "SA", "");
        Statement stmt = db.createStatement();
        stmt.executeUpdate("CREATE TABLE tiplist (jonecID VARCHAR(20), timeStamp NUMERIC(17), status INTEGER)");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String now = format.format(new Date());
        String yesterday = format.format(new Date(System.currentTimeMillis() - 86400000L));
        stmt.executeUpdate("INSERT INTO tiplist VALUES ('JONEC1', " + now + ", 1)");
        stmt.executeUpdate("INSERT INTO tiplist VALUES ('JONEC2', " + yesterday + ", 1)");
        stmt.executeUpdate("INSERT INTO tiplist VALUES ('JONEC3', " + now + ", 0)");
        return db;
    }
}
