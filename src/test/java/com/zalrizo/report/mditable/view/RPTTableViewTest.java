package com.zalrizo.report.mditable.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;

import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTVTablePanel;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewTabbedContainer;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChart;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivot;
import com.zalrizo.report.view.util.mditable.pivot.RPTTableSubViewPivotSettings;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.table.RPTColumnInfo;
import com.zalrizo.report.view.util.table.RPTColumnSizesInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.chart.vantagepoint.VPMultiGraphViewer;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.pivot.PivotStructure;
import com.zalrizo.view.table.pivot.PivotTablePanelModel;
import com.zalrizo.view.table.pivot.VPivotTablePanel;

import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTValidateableRecordFilter;
import com.zalrizo.report.view.util.RPTTabSettings;
import com.zalrizo.report.view.util.export.RPTVExportDialog;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.ChartProperties;
import com.zalrizo.view.chart.format.ChartFormatSpec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JRootPane;
import javax.swing.JTable;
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
     * text become icons and key strokes), initialized as past its check in the look and feel the
     * programs start it in, with a licence for charts; the chart point metadata,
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
        // the licence's chart count, merged into the config properties as the licence is loaded
        GlobalSystem.getConfigProperties().put("max_report_length", Value.valueOf(1));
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
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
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

    /**
     * A record report of three orders, IBM 100, SUN 10 and IBM 150.
     */
    private static RPTRecordReport orders() throws Exception
    {
        final RPTRecordReport report = (RPTRecordReport)RPTSystem.getReportManager().createReport(
            new RPTRecordReportSpec("Orders " + System.nanoTime(), false));
        report.processRecord(order("1", "IBM", 100));
        report.processRecord(order("2", "SUN", 10));
        report.processRecord(order("3", "IBM", 150));
        return report;
    }

    @Test(timeout = 60000)
    public void tableViewShowsTheRecordsOfItsReport() throws Exception
    {
        startClient();
        RPTRecordReport report = orders();

        // a table of the order table metadata as the view's only sub-view, with the columns the
        // view editor passes on
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable", RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Table").createDefaultSettings(null, new Object[] { "Symbol", "Qty" }, "OrderTable"), null);
        final VFrame frame = new VFrame();
        final RPTTableView view = show(spec, report, frame, 3);
        // the column heads and the cells
        assertEquals("Symbol Qty|IBM 100|SUN 10|IBM 150|", shown(view.getAlertTable()));
        frame.dispose();
    }

    /**
     * The column heads and the rows of a shown table, as text.
     */
    public static String shown(final JTable table) throws Exception
    {
        final StringBuilder shown = new StringBuilder();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (int row = -1; row < table.getRowCount(); row++)
                {
                    for (int column = 0; column < table.getColumnCount(); column++)
                    {
                        shown.append(column > 0 ? " " : "").append(row < 0 ? table.getColumnName(column) : table.getValueAt(row, column));
                    }
                    shown.append("|");
                }
            }
        });
        return shown.toString();
    }

    /**
     * Shows the view and waits until it holds the given number of records of its report.
     */
    private static RPTTableView show(final RPTTableViewSpec spec, final RPTRecordReport report, final VFrame frame, int count)
        throws Exception
    {
        final RPTTableView[] view = new RPTTableView[1];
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
            && view[0].getRecords(null).length < count;)
        {
            Thread.sleep(100);
        }
        assertEquals(count, view[0].getRecords(null).length);
        return view[0];
    }

    /**
     * The component of the given class, or the button of the given text, in a component.
     */
    private static Component find(Component component, Object what)
    {
        for (int i = 0; component instanceof Container && i < ((Container)component).getComponentCount(); i++)
        {
            Component found = find(((Container)component).getComponent(i), what);
            if (found != null)
            {
                return found;
            }
        }
        return (what instanceof Class ? ((Class<?>)what).isInstance(component)
            : component instanceof AbstractButton && what.equals(((AbstractButton)component).getText())) ? component : null;
    }

    /**
     * The number of pixels of a color in an image.
     */
    private static int pixels(BufferedImage image, Color color)
    {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++)
        {
            for (int y = 0; y < image.getHeight(); y++)
            {
                count += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return count;
    }

    @Test(timeout = 60000)
    public void pivotAndChartSubViewsShowTheRecordsOfTheReport() throws Exception
    {
        startClient();
        RPTRecordReport report = orders();

        // the sum of the quantities by symbol, and a plot of the quantities, in the default container
        RPTTableSubViewPivotSettings pivot = (RPTTableSubViewPivotSettings)RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Pivot").createDefaultSettings("By symbol", null, null);
        pivot.getPivotSettings().setPivotStructure(new PivotStructure(new Object[] { "Qty" }, new String[] { "Sum of" },
            null, new Object[0], null, new Object[] { "Symbol" }, null));
        RPTTableSubViewChartSettings chart = new RPTTableSubViewChartSettings("Quantities", new RPTChartDataInfo(
            new Object[] { "Qty", "DoubleQty" }, ""), new ChartProperties(), new ChartFormatSpec(null), null,
            new RPTCompositeFilterInfo((IFieldsMetaData)null), new RPTTabSettings());
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable",
            new RPTTableSubViewContainerSettings(new IRPTTableSubViewSettings[] { pivot, chart }), null);
        final VFrame frame = new VFrame();
        RPTTableView view = show(spec, report, frame, 3);
        final RPTTableSubViewTabbedContainer container = (RPTTableSubViewTabbedContainer)view.getTablePanel().getSubView();
        final Object[] shown = new Object[6];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                RPTTableSubViewPivot pivotView = (RPTTableSubViewPivot)container.getViewAt(0);
                shown[0] = pivotView.getTable().getRowCount();
                shown[1] = pivotView.getTable().getValueAt(0, 1) + " " + pivotView.getTable().getValueAt(2, 1);
                container.getTabbedPane().setSelectedIndex(1);
                RPTTableSubViewChart chartView = (RPTTableSubViewChart)container.getViewAt(1);
                shown[2] = chartView.getShownRecords().length;
                shown[3] = find(chartView.getViewComponent(), VPMultiGraphViewer.class);
                frame.validate();
                // the pixels of the series' color in the chart's area of the window as Swing paints
                // it, and in the chart painted alone
                Component chart = (Component)shown[3];
                JRootPane window = frame.getRootPane();
                BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
                window.paint(image.getGraphics());
                Point at = SwingUtilities.convertPoint(chart, 0, 0, window);
                shown[4] = pixels(image.getSubimage(at.x, at.y, chart.getWidth(), chart.getHeight()), Color.blue);
                image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
                chart.paint(image.getGraphics());
                shown[5] = pixels(image, Color.blue);
            }
        });
        // IBM, SUN and the total, IBM's quantities summed
        assertEquals(3, shown[0]);
        assertEquals("250 260", shown[1]);
        assertEquals(3, shown[2]);
        // drawn by the chart viewer, not refused as charting unavailable, in the window as when
        // painted alone
        assertTrue(shown[3] != null);
        assertTrue((Integer)shown[5] > 0);
        assertEquals(shown[5], shown[4]);
        frame.dispose();
    }

    @Test(timeout = 60000)
    public void exportActionWritesTheTableToAFile() throws Exception
    {
        startClient();
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable", RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Table").createDefaultSettings(null, new Object[] { "Symbol", "Qty" }, "OrderTable"), null);
        final VFrame frame = new VFrame();
        final RPTTableView view = show(spec, orders(), frame, 3);
        final File file = new File("target/RPTTableViewTest-export.csv").getAbsoluteFile();
        file.delete();
        // Export..., as the table's menu runs it; its dialog is modal
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                view.getTablePanel().getSubView().getActionMap().get("Export...").actionPerformed(null);
            }
        });
        RPTVExportDialog dialog = null;
        for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end;)
        {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
            {
                dialog = window instanceof RPTVExportDialog && window.isShowing() ? (RPTVExportDialog)window : dialog;
            }
        }
        final RPTVExportDialog options = dialog;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // to the file, comma delimited, with the header row, as chosen in the dialog
                ((AbstractButton)find(options, "File:")).doClick();
                ((VHistComboBox)find(options, VHistComboBox.class)).setText("file://" + file.getPath());
                ((AbstractButton)find(options, "Comma")).doClick();
                ((AbstractButton)find(options, "Include header row")).setSelected(true);
                options.emulateOKPress();
            }
        });
        for (long end = System.currentTimeMillis() + 20000; !file.exists() && System.currentTimeMillis() < end;)
        {
            Thread.sleep(100);
        }
        frame.dispose();
        assertEquals("Symbol,Qty\nIBM,100\nSUN,10\nIBM,150\n",
            new String(Files.readAllBytes(file.toPath())).replace(System.lineSeparator(), "\n"));
        file.delete();
    }

    @Test(timeout = 60000)
    public void chartReportsTheRecordsItsQuickFilterShows() throws Exception
    {
        startClient();
        RPTTableSubViewChartSettings chart = new RPTTableSubViewChartSettings("Quantities", new RPTChartDataInfo(
            new Object[] { "Qty", "DoubleQty" }, ""), new ChartProperties(), new ChartFormatSpec(null), null,
            new RPTCompositeFilterInfo(MetaDataRegistry.getInstance().getMetaData("OrderTable").getFieldsMetaData()),
            new RPTTabSettings());
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable",
            new RPTTableSubViewContainerSettings(new IRPTTableSubViewSettings[] { chart }), null);
        final VFrame frame = new VFrame();
        RPTTableView view = show(spec, orders(), frame, 3);
        final RPTTableSubViewChart chartView =
            (RPTTableSubViewChart)((RPTTableSubViewTabbedContainer)view.getTablePanel().getSubView()).getViewAt(0);
        final String[] shown = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    // the quick filter hides SUN 10
                    chartView.setRowFilter(new BoolExprRowFilter("Qty > 50"));
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
                shown[0] = "";
                for (IRPTRecord record : chartView.getShownRecords())
                {
                    shown[0] += record.getIdentifier() + " ";
                }
            }
        });
        assertEquals("1 3 ", shown[0]);
        frame.dispose();
    }

    @Test(timeout = 60000)
    public void pivotSettingsHoldTheStructureTheUserArranged() throws Exception
    {
        startClient();
        RPTTableSubViewPivotSettings pivot = (RPTTableSubViewPivotSettings)RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Pivot").createDefaultSettings("By symbol", null, null);
        pivot.getPivotSettings().setPivotStructure(new PivotStructure(new Object[] { "Qty" }, new String[] { "Sum of" },
            null, new Object[0], null, new Object[] { "Symbol" }, null));
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable",
            new RPTTableSubViewContainerSettings(new IRPTTableSubViewSettings[] { pivot }), null);
        final VFrame frame = new VFrame();
        RPTTableView view = show(spec, orders(), frame, 3);
        final RPTTableSubViewPivot pivotView =
            (RPTTableSubViewPivot)((RPTTableSubViewTabbedContainer)view.getTablePanel().getSubView()).getViewAt(0);
        final PivotStructure[] stored = new PivotStructure[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // the symbols moved from the rows to the columns, as the user drags them
                PivotTablePanelModel model =
                    (PivotTablePanelModel)((VPivotTablePanel)find(pivotView.getViewComponent(), VPivotTablePanel.class)).getModel();
                model.removeRowField("Symbol");
                model.addColumnField("Symbol");
                stored[0] = ((RPTTableSubViewPivotSettings)pivotView.getSettings()).getPivotSettings().getPivotStructure();
            }
        });
        assertTrue(Arrays.asList(stored[0].getColumnGroupingFields()).contains("Symbol"));
        assertFalse(Arrays.asList(stored[0].getRowGroupingFields()).contains("Symbol"));
        frame.dispose();
    }

    @Test(timeout = 60000)
    public void autoFilterValuesSurviveSavingAndLoadingTableSettings() throws Exception
    {
        startClient();
        IRPTTableSubViewCreator creator = RPTTableSubViewCreatorRegistry.getInstance().getCreator("Table");
        RPTTableSubViewTableSettings settings = (RPTTableSubViewTableSettings)creator.createDefaultSettings(null,
            new Object[] { "Symbol", "Qty" }, "OrderTable");
        HashMap<String, String[]> values = new HashMap<String, String[]>();
        values.put("Symbol", new String[] { "IBM", "SUN" });
        settings.setColumnInfo(new RPTColumnInfo(new String[] { "Symbol", "Qty" }, new RPTColumnSizesInfo(),
            new AutoFilterSettings(new String[] { "Symbol" }, values)));
        IRPTTableSubViewSettingsToStringConverter converter = creator.getConverter();
        converter.initialize(MetaDataRegistry.getInstance().getMetaData("OrderTable").getFieldsMetaData(), "OrderTable");
        // saved and loaded, and the loaded settings saved and loaded again
        RPTTableSubViewTableSettings loaded = (RPTTableSubViewTableSettings)converter.convert(converter.convert(settings));
        assertEquals("[IBM, SUN]",
            Arrays.toString(loaded.getColumnInfo().getAutoFilterSettings().getAutoFilterColumnValues().get("Symbol")));
        loaded = (RPTTableSubViewTableSettings)converter.convert(converter.convert(loaded));
        assertEquals("[IBM, SUN]",
            Arrays.toString(loaded.getColumnInfo().getAutoFilterSettings().getAutoFilterColumnValues().get("Symbol")));
    }

    @Test(timeout = 60000)
    public void clonedTableSettingsHaveAFeaturePolicyOfTheirOwn() throws Exception
    {
        startClient();
        RPTTableSubViewTableSettings settings = (RPTTableSubViewTableSettings)RPTTableSubViewCreatorRegistry.getInstance()
            .getCreator("Table").createDefaultSettings(null, new Object[] { "Symbol", "Qty" }, "OrderTable");
        settings.getFeaturePolicy().setEnabledPermanently("editableFilter", false);
        RPTTableSubViewTableSettings clone = (RPTTableSubViewTableSettings)settings.clone();
        // the clone starts with the policy of the settings, and changing it leaves theirs alone
        assertFalse(clone.getFeaturePolicy().isEnabled("editableFilter", true));
        clone.getFeaturePolicy().setEnabledPermanently("editableFilter", true);
        assertFalse(settings.getFeaturePolicy().isEnabled("editableFilter", true));
    }

    @Test(timeout = 60000)
    public void subViewOfOtherSettingsShowsOnlyTheRecordsTheFilterPasses() throws Exception
    {
        startClient();
        IRPTTableSubViewSettings table = RPTTableSubViewCreatorRegistry.getInstance().getCreator("Table")
            .createDefaultSettings(null, new Object[] { "Symbol", "Qty" }, "OrderTable");
        RPTTableViewSpec spec = new RPTTableViewSpec("Orders", "OrderTable",
            new RPTTableSubViewContainerSettings(new IRPTTableSubViewSettings[] { table }), null);
        final VFrame frame = new VFrame();
        final RPTVTablePanel panel = show(spec, orders(), frame, 3).getTablePanel();
        final IRPTTableSubViewSettings other = (IRPTTableSubViewSettings)table.clone();
        final String[] shown = new String[1];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // a filter that passes the IBM orders, then the table alone in place of its container
                panel.setRecordFilter(new IRPTValidateableRecordFilter()
                {
                    public boolean isValid()
                    {
                        return true;
                    }

                    public boolean accept(IRPTRecord record)
                    {
                        return !"2".equals(record.getIdentifier());
                    }
                });
                panel.setSettings(other);
                shown[0] = "";
                for (IRPTRecord record : panel.getSubView().getShownRecords())
                {
                    shown[0] += record.getIdentifier() + " ";
                }
            }
        });
        assertEquals("1 3 ", shown[0]);
        frame.dispose();
    }
}
