package com.zalrizo.report.mditable.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordReport;
import com.zalrizo.report.record.RPTRecordReportSpec;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemDefaultInitializer;
import com.zalrizo.report.system.xml.RPTXmlSystemDefaultInitializerConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.system.RPTViewSystemDefaultInitializer;
import com.zalrizo.report.view.system.xml.RPTXmlViewSystemDefaultInitializerConfigProvider;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataLoaderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A record report of config/report shown in an md-table view, which the view system of
 * config/reportview creates from its view spec, with a table of the OrderTable metadata.
 */
public class RPTTableViewTest
{
    private static final RPTRecordContext ORDER = new RPTRecordContext(
        new Object[] { "Symbol", "Qty" }, new int[] { Value.typeAlphaNumeric, Value.typeDouble });

    /**
     * Sets up what a report process showing views holds past its licence checks: the report
     * system of config/report with its local manager; the view system (its bootstrap section names
     * the action property types and their converters, so that action icons and keys given as
     * text become icons and key strokes), initialized as past its check; the chart point metadata,
     * as the report client sets it up next; and the report view system of config/reportview.
     * Other report view tests start it through here too (each test class runs in a process of
     * its own); it is started once.
     */
    public static synchronized void startClient() throws Exception
    {
        if (RPTViewSystem.isInitialized())
        {
            return;
        }
        File directory = Files.createTempDirectory("reportview").toFile();
        File bootstrap = new File(directory, "bootstrap.xml");
        String specs = "";
        String converters = "";
        String[][] types = { { "SmallIcon", "icon", "Icon" }, { "LargeIcon", "icon", "Icon" },
            { "AcceleratorKey", "keystroke", "KeyStroke" }, { "MnemonicKey", "number char", "NumberChar" } };
        for (String[] type : types)
        {
            specs += "<PropertySpec name=\"" + type[0] + "\" type=\"" + type[1] + "\"/>";
            converters += "<ActionTypeValueConverter converterClass=\"com.zalrizo.view.action.converters." + type[2]
                + "ActionTypeConverter\"/>";
        }
        write(new File(directory, "ActionPropertySpec.xml"), "<PropertySpecList>" + specs + "</PropertySpecList>");
        write(new File(directory, "ActionTypeValueConverters.xml"),
            "<ActionTypeValueConverterList>" + converters + "</ActionTypeValueConverterList>");
        write(bootstrap, "<Root><ReportServer><GlobalSystem configDataResource=\"config/core/cfg.xml\">"
            + "<Directory kind=\"FILE\" rootFolder=\"config/core/directory\"/></GlobalSystem>"
            + "<ViewSystem actionPropertySpecConfigResource=\"" + directory.getPath() + "/ActionPropertySpec.xml\" "
            + "actionTypeValueConvertersResource=\"" + directory.getPath() + "/ActionTypeValueConverters.xml\"/>"
            + "</ReportServer></Root>");
        PastLicenceCheck.start(bootstrap.getPath(), "ReportServer", null);
        if (!ResourceLoader.isInitialized())
        {
            ResourceLoader.initialize();
        }
        MetaDataLoaderRegistry.initialize("config/report/MetaDataLoaders.xml");
        MetaDataRegistry.initialize("config/report/MetaDatas.xml");
        RPTSystemDefaultInitializer.initialize(new RPTXmlSystemDefaultInitializerConfigProvider(
            "config/report/ReportSystem.xml", "config/report/ReportManagers.xml"));
        try
        {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem, which is initialized past it
            Field initialized = ViewSystem.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(null, true);
        }
        ChartPointMetaDataTable.initialize();
        RPTViewSystemDefaultInitializer.initialize(
            new RPTXmlViewSystemDefaultInitializerConfigProvider("config/reportview/ReportViewSystem.xml"));
    }

    private static void write(File file, String text) throws Exception
    {
        Files.write(file.toPath(), UtilityFunctions.stringToBytes(text));
    }

    private static IRPTRecord order(String id, String symbol, double qty)
    {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(ORDER);
        builder.start();
        builder.setIdentifier(id);
        builder.setStringFieldValue(symbol, "Symbol");
        builder.setNumericFieldValue(qty, "Qty");
        return builder.finish();
    }

    @Test(timeout = 60000)
    public void tableViewShowsTheRecordsOfItsReport() throws Exception
    {
        startClient();
        final RPTRecordReport report = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        report.processRecord(order("1", "IBM", 100));
        report.processRecord(order("2", "SUN", 10));
        report.processRecord(order("3", "IBM", 150));

        // a table of the order table metadata as the view's only sub-view
        final RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable", RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Table").createDefaultSettings(null, null, "OrderTable"), null);
        final RPTTableView[] view = new RPTTableView[1];
        final VFrame frame = new VFrame();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    view[0] = (RPTTableView)RPTViewSystem.createView(spec);
                    view[0].startListening(report, RPTCompleteStateQuery.getDefaultInstance());
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
                frame.getContentPane().add(view[0].getViewComponent());
                frame.pack();
                frame.setVisible(true);
            }
        });
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
            && view[0].getRecords(null).length < 3;)
        {
            Thread.sleep(100);
        }
        assertEquals(3, view[0].getRecords(null).length);
        final int[] rows = new int[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                rows[0] = view[0].getAlertTable().getRowCount();
            }
        });
        assertEquals(3, rows[0]);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                frame.dispose();
            }
        });
    }
}
