/*
 * Runs SqlTool against a named in-memory HSQLDB database that the test also opens directly,
 * checking an update's effect on the table and a query's printed output.
 */
package com.zalrizo.util.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class SqlToolTest
{
    private static final String URL = "jdbc:hsqldb:mem:sqltooltest";

    /**
     * Swaps System.out for a buffer while the tool runs its query from the constructor, restores
     * it even on failure, and turns platform line separators into \n so the expected strings hold
     * on any platform.
     */
    private static String run(String query) throws Exception
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            new SqlTool(new String[] {"-driver", "org.hsqldb.jdbc.JDBCDriver", "-url", URL, "-user", "SA",
                "-password", "", "-query", query});
        }
        finally
        {
            System.setOut(stdout);
        }
        return out.toString().replace(System.getProperty("line.separator"), "\n");
    }

    /** An update changes the database, and a select prints a header and tab-separated rows. */
    @Test
    public void runsUpdatesAndQueries() throws Exception
    {
        // The table is created through a direct connection; the tool reaches the same in-memory
        // database by using the same URL.
        Connection con = DriverManager.getConnection(URL, "SA", "");
        con.createStatement().executeUpdate("CREATE TABLE ORDERS (ID INT, SYMBOL VARCHAR(10))");
        con.createStatement().executeUpdate("INSERT INTO ORDERS VALUES (1, 'IBM')");

        // An update prints nothing, so only the row count below shows it took effect.
        assertEquals("", run("insert into ORDERS values (2, 'MSFT')"));
        ResultSet count = con.createStatement().executeQuery("SELECT COUNT(*) FROM ORDERS");
        count.next();
        assertEquals(2, count.getInt(1));

        // A select prints a header of column names, then one line per row, all tab-separated.
        assertEquals("ID\tSYMBOL\n1\tIBM\n2\tMSFT\n", run("SELECT ID, SYMBOL FROM ORDERS ORDER BY ID"));
        con.close();
    }
}
