package com.zalrizo.report.external;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTAbstractRecordEventListener;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.data.failoverdb.SQLFailoverCfgManager;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database table adapter, of the type config/report/ExternalAdapters.xml registers, sends the
 * rows of its table, read from an in-process HSQLDB database, as records to its listeners.
 */
public class RPTDBTableAdapterTest {

    private static final String URL = "jdbc:hsqldb:mem:reportdb";

    private static IRPTReport adapter_;

    @BeforeClass
    public static void createTableAndAdapter() throws Exception {
        RPTReportSystemTest.startReportSystem();
        // what GlobalSystem.initialize sets up for databases right after the licence check
        SQLFailoverCfgManager.initialize();
        // the database the adapter type names by its alias, as the process config data holds it
        GlobalSystem.getConfigData().addData(XMLData.valueOf("<Database alias=\"ReportDB\""
            + " driver=\"org.hsqldb.jdbc.JDBCDriver\" url=\"" + URL + "\" user=\"SA\" password=\"\"/>"));
        Connection connection = DriverManager.getConnection(URL, "SA", "");
        connection.createStatement().executeUpdate("CREATE TABLE ORDERS (SYMBOL VARCHAR(10), QTY DOUBLE)");
        connection.createStatement().executeUpdate("INSERT INTO ORDERS VALUES ('SUN', 20), ('IBM', 100), ('MSFT', 50)");
        connection.close();
        adapter_ = RPTSystem.getReportManager().createReport(
            new RPTExternalAdapterSpec("DBTable", "DB orders", new String[0], new String[0]));
    }

    /** Listens to the adapter until its state has arrived; returns the symbols of the records. */
    private static List<String> symbols(IRPTStateQuery query) throws Exception {
        final List<String> symbols = new ArrayList<String>();
        final boolean[] complete = new boolean[1];
        RPTAbstractRecordEventListener listener = new RPTAbstractRecordEventListener() {
            protected void processRecord(IRPTRecord record, int action) {
                symbols.add(record.getStringFieldValueAt(record.getRecordContext().getFieldIndex("Symbol")));
            }

            protected void processRecordUpdate(IRPTRecordUpdate update) {
            }

            protected void onInitialStateReceived() {
                complete[0] = true;
                synchronized (complete) {
                    complete.notifyAll();
                }
            }
        };
        adapter_.addListener(listener, query);
        synchronized (complete) {
            long end = System.currentTimeMillis() + 10000;
            while (!complete[0] && System.currentTimeMillis() < end)
                complete.wait(100);
        }
        adapter_.removeListener(listener);
        return symbols;
    }

    @Test
    public void sendsTheRowsOfItsTableOrdered() throws Exception {
        assertEquals("[IBM, MSFT, SUN]", symbols(RPTCompleteStateQuery.getDefaultInstance()).toString());
    }

    /** A parameterized query fills the where clause of the adapter type with its values. */
    @Test
    public void parameterizedQuerySelectsRows() throws Exception {
        assertEquals("[IBM, MSFT]", symbols(new RPTParameterizedQuery(new ParametersContainer(
            new String[] { "minQty" }, new Value[] { Value.valueOf(50) }))).toString());
    }
}
