/*
 * Feeds three orders into a record report, runs the level exporter command handler against it with
 * file, column, sort and filter options, and reads the written file back. The handler writes its
 * messages to the console writer, and the test expects it to return 0.
 */
package com.zalrizo.report.util.importexport;

import static org.junit.Assert.assertEquals;

import com.zalrizo.app.report.RPTLevelExporterCmdHandler;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.util.value.Value;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The console command exportReportDataAsTable writes the records of a report, filtered and sorted,
 * as a tab-separated table to a file.
 */
public class RPTLevelExporterTest {

    /**
     * Both fields are alphanumeric, so Qty is sorted as text.
     */
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeAlphaNumeric });

    private static void feed(RPTRecordReport report, String id, String symbol, String qty) {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setStringFieldValue(qty, "Qty");
        report.processRecord(builder.finish());
    }

    @Test
    public void commandWritesFilteredSortedRecordsToFile() throws Exception {
        RPTReportSystemTest.startReportSystem();
        String name = "Orders " + System.nanoTime();
        RPTRecordReport report = (RPTRecordReport)RPTSystem.getReportManager().createReport(new RPTRecordReportSpec(name, false));
        // The comma in this value is the one the expected output shows replaced.
        feed(report, "1", "IBM", "B, ordered");
        feed(report, "2", "SUN", "A");
        feed(report, "3", "MSFT", "C");
        File file = File.createTempFile("orders", ".txt");
        file.deleteOnExit();

        StringWriter console = new StringWriter();
        // The options select columns Symbol then Qty, sort by Qty descending and filter out MSFT;
        // of the remaining rows, "B; ordered" sorts before "A", so IBM comes before SUN.
        int result = new RPTLevelExporterCmdHandler().commandEntered(console, "erdt", new String[] { "Local Manager", name,
            "-file", file.getPath(), "-columns", "Symbol,Qty", "-sortBy", "Qty=desc", "-filter", "Symbol <> 'MSFT'" });

        // The console text is the failure message, so a nonzero result shows what the handler
        // reported.
        assertEquals(console.toString(), 0, result);
        List<String> lines = Files.readAllLines(file.toPath());
        // the comma of a value is replaced by default, so that it cannot split the value
        assertEquals("[Symbol\tQty, IBM\tB; ordered, SUN\tA]", lines.toString());
    }
}
