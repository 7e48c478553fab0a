/*
 * A class setup starts the report system and loads the export template registry unless it is
 * already loaded. It creates a record report under a unique name and the chain report "Order
 * table", whose one table element covers Symbol and Qty. Then it feeds one IBM order through the
 * source so the table holds a row. One test runs the "Orders" template into a temporary PDF and
 * checks page 1 for the title parameter and the row. The other runs the template with no
 * parameters and expects RPTExportException.
 */
package com.zalrizo.report.export;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTReportSystemTest;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.value.Value;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The export template of config/report/ExportTemplates.xml (JasperReports) writes the rows of the
 * report "Order table" to a PDF file.
 */
public class RPTExportTemplateTest {

    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    @BeforeClass
    public static void startReportSystemAndTemplates() throws Exception {
        RPTReportSystemTest.startReportSystem();
        // The registry is shared by the whole process. Initializing it only when needed lets this
        // class run after another test that has already loaded it.
        if (!RPTExportTemplateDescriptorRegistry.isInitialized())
            RPTExportTemplateDescriptorRegistry.initialize("config/report/ExportTemplates.xml");
        RPTRecordReport source = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        IRPTReport table = RPTSystem.getReportManager().createReport(new RPTChainReportSpec("Order table",
            new RPTTableElementSpec[] { new RPTTableElementSpec(new Object[] { "Symbol", "Qty" }, "OrderTable", null) }));
        // The table listens to the source with the complete-state query, so the record processed
        // afterwards reaches the table.
        source.addListener(table, RPTCompleteStateQuery.getDefaultInstance());
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        // The builder is used in order: start, then the identifier, then field values by name,
        // then finish, which returns the record.
        builder.start();
        builder.setIdentifier("1");
        builder.setStringFieldValue("IBM", "Symbol");
        builder.setNumericFieldValue(100, "Qty");
        source.processRecord(builder.finish());
    }

    @Test
    public void templateExportsReportRowsToPdf() throws Exception {
        File pdf = File.createTempFile("orders", ".pdf");
        // deleteOnExit removes the file when the JVM ends; the executor writes into it in the
        // meantime.
        pdf.deleteOnExit();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Title", "Open orders");

        RPTExportTemplateDescriptorRegistry.getInstance().getTemplateDescriptor("Orders").getExecutor()
            .execute(parameters, "file://" + pdf.getPath());

        // Only the text of page 1 is extracted; the title and the IBM row are both expected there.
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Open orders"));
        assertTrue(text, text.contains("IBM"));
    }

    /** A parameter the template declares without a default must be given. */
    @Test
    public void missingRequiredParameterIsRefused() throws Exception {
        try {
            RPTExportTemplateDescriptorRegistry.getInstance().getTemplateDescriptor("Orders").getExecutor()
                .execute(new HashMap<String, Object>(), "orders.pdf");
            fail("exported without its Title");
        } catch (RPTExportException expected) {
        }
    }
}
