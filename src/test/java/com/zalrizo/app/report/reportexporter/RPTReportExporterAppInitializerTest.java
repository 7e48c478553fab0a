/*
 * Exercises two console command handlers of the report exporter against the running report system.
 * A plain record report gets a chain report that groups by Symbol as its listener, and two order
 * records are processed. "reports" on the "Local Manager" must then list the chain report's name,
 * and "export" must write its state to a temporary file in which both symbols appear as group
 * values.
 */
package com.zalrizo.app.report.reportexporter;

import static org.junit.Assert.assertTrue;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTGroupingTreeLevelSpec;
import com.zalrizo.report.tree.RPTLevelSpec;
import com.zalrizo.util.value.Value;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The exporter's console commands on the local manager of the report runtime: "reports" lists
 * the registered reports and "export" writes a report's state to a file.
 */
public class RPTReportExporterAppInitializerTest {

  /**
   * Both commands address the manager by this name, while the reports are created through the
   * no-argument getReportManager, so the assertions hold only if these are the same manager.
   */
  private static final String MANAGER = "Local Manager";

  /**
   * Names and types pair by index: Id and Symbol are alphanumeric and Qty is a double. Every
   * record built by order shares this context.
   */
  private static final RPTRecordContext ORDER = new RPTRecordContext(new Object[] {"Id", "Symbol", "Qty"},
      new int[] {Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeDouble});

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void startReportSystem() throws Exception {
    RPTReportSystemTest.startReportSystem();
  }

  /**
   * Builds one record between start and finish; the id is used both as the record's identifier and
   * as its Id field.
   */
  private static IRPTRecord order(String id, String symbol, double qty) {
    RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
    builder.start();
    builder.setIdentifier(id);
    builder.setStringFieldValue(id, "Id");
    builder.setStringFieldValue(symbol, "Symbol");
    builder.setNumericFieldValue(qty, "Qty");
    return builder.finish();
  }

  @Test
  public void listsReportsAndExportsReportStateToFile() throws Exception {
    // The nanosecond suffix keeps report names unique within a report system that other tests in
    // the JVM also use.
    RPTRecordReport source = (RPTRecordReport) RPTSystem.getReportManager().createReport(
        new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
    String name = "Orders by symbol " + System.nanoTime();
    // A single grouping level, BySymbol, over Symbol with TotalQty; the other constructor
    // arguments are passed as they are.
    IRPTReport tree = RPTSystem.getReportManager().createReport(new RPTChainReportSpec(name,
        new RPTGroupingTreeElementSpec[] {new RPTGroupingTreeElementSpec(new RPTLevelSpec[] {
            new RPTGroupingTreeLevelSpec("BySymbol", null, new Object[] {"Symbol", "TotalQty"}, false)},
            null, -1, -1, false, null, "OrderTree")}));
    // The listener is attached before any record is processed, so the tree receives both records.
    source.addListener(tree, RPTCompleteStateQuery.getDefaultInstance());
    source.processRecord(order("1", "IBM", 100));
    // Two records with different symbols give two groups, and the export check looks for both.
    source.processRecord(order("2", "SUN", 10));

    StringWriter out = new StringWriter();
    // The match includes four leading spaces, which the listing is expected to put before each
    // report name.
    new RPTReportExporterAppInitializer.ReportsCmdHandler().commandEntered(out, "reports", new String[] {MANAGER});
    assertTrue(out.toString(), out.toString().contains("    " + name));

    File file = new File(tmp.getRoot(), "orders.xml");
    // The same writer receives the export output, so a failure message shows the output of both
    // commands together with the file.
    new RPTReportExporterAppInitializer.ExportCmdHandler().commandEntered(out, "export", new String[] {MANAGER, name, file.getPath()});
    String state = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    assertTrue(out + state, state.contains("groupValue=\"IBM\"") && state.contains("groupValue=\"SUN\""));
  }
}
