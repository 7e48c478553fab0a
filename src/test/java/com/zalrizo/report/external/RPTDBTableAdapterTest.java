package com.zalrizo.report.external;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ParametersContainer;
import com.zalrizo.util.data.failoverdb.SQLFailoverCfgManager;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database table adapter, of the type config/report/ExternalAdapters.xml registers, sends the
 * rows of its table, read from an in-process HSQLDB database, as records.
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

    private static String symbol(IRPTRecord record) {
        return record.getStringFieldValueAt(record.getRecordContext().getFieldIndex("Symbol"));
    }

    @Test
    public void sendsTheRowsOfItsTableOrdered() throws Exception {
        IRPTRecord[] records = RPTUtilityFunctions.requestStateSync(adapter_, RPTCompleteStateQuery.getDefaultInstance());

        assertEquals(3, records.length);
        assertEquals("IBM", symbol(records[0]));
        assertEquals(100, records[0].getNumericFieldValueAt(records[0].getRecordContext().getFieldIndex("Qty")), 0);
        assertEquals("SUN", symbol(records[2]));
    }

    /** A parameterized query fills the where clause of the adapter type with its values. */
    @Test
    public void parameterizedQuerySelectsRows() throws Exception {
        RPTParameterizedQuery query = new RPTParameterizedQuery(new ParametersContainer(
            new String[] { "minQty" }, new Value[] { Value.valueOf(50) }));
        IRPTRecord[] records = RPTUtilityFunctions.requestStateSync(adapter_, query);

        assertEquals(2, records.length);
        assertEquals("IBM", symbol(records[0]));
        assertEquals("MSFT", symbol(records[1]));
    }
}
