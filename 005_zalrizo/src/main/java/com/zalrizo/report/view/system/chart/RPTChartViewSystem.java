/*
 * Sets up the chart view layer once until uninitialized. initialize copies every chart metadata
 * entry from the global metadata registry into the chart point metadata table. When given a
 * chart-specific provider it also registers that provider's context providers, then sets a static
 * flag; a second initialize before uninitialize throws. install separately registers the chart
 * metadata editor, view creator, both spec editors and the XML view spec converter with the view
 * system. uninitialize only clears the flag and leaves all registrations in place.
 */
package com.zalrizo.report.view.system.chart;

import com.zalrizo.report.chart.IRPTChartMetaData;
import com.zalrizo.report.chart.edit.view.RPTChartMetaDataEditor;
import com.zalrizo.report.chart.edit.view.RPTVChartSpecEditor;
import com.zalrizo.report.chart.edit.view.RPTVChartViewSpecEditor;
import com.zalrizo.report.chart.view.RPTChartView;
import com.zalrizo.report.chart.view.xml.RPTXmlChartViewSpecToStringConverter;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaData;
import com.zalrizo.view.chart.format.metadata.ChartPointMetaDataTable;
import com.zalrizo.view.metadata.MetaDataEditorRegistry;

public class RPTChartViewSystem
{
    private RPTChartViewSystem()
    {
    }

    public static void initialize()
    {
        initialize((IRPTChartViewSystemConfigProvider) null);
    }

    public static void initialize(IRPTElementViewSystemConfigProvider configProvider)
    {
        initialize(configProvider instanceof IRPTChartViewSystemConfigProvider ?
                   (IRPTChartViewSystemConfigProvider) configProvider : null);
    }

    public static void initialize(IRPTChartViewSystemConfigProvider configProvider)
    {
        if (isInitialized())
        {
            throw new IllegalStateException("Already initialized");
        }

        // Each chart metadata entry becomes a ChartPointMetaData keyed by its identifier and
        // carrying its field metadata.
        IRPTChartMetaData arr[] =
                (IRPTChartMetaData[]) MetaDataRegistry.getInstance().getAllMetaDatasByClass(
                        IRPTChartMetaData.class);
        for (int i = 0; i < arr.length; i++)
        {
            ChartPointMetaDataTable.getInstance().registerChartPointMetaData(new ChartPointMetaData(arr[i].getIdentifier(), arr[i].getFieldsMetaData()));
        }

        // A null provider, including one of the wrong type narrowed away by the generic overload,
        // skips context providers but still marks the system initialized.
        if (configProvider != null)
        {
            registerContextProviders(configProvider);
        }

        // Set last, so if metadata copying or provider registration throws, the flag stays false
        // and a later initialize is not rejected as already done.
        initialized = true;
    }

    public static void uninitialize()
    {
        initialized = false;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void install()
    {
        MetaDataEditorRegistry.getInstance().registerEditor(new RPTChartMetaDataEditor());

        RPTViewSystem.registerViewCreator(RPTChartView.getDefaultChartViewCreator());
        RPTViewSystem.registerElementSpecEditor(new RPTVChartSpecEditor());
        RPTViewSystem.registerViewSpecEditor(new RPTVChartViewSpecEditor());
        RPTViewSystem.registerViewSpecConverter(new RPTXmlChartViewSpecToStringConverter());
    }

    
    private static boolean initialized = false;

    /**
     * Registers providers in index order from 0 to count minus 1, asking the provider for its
     * count on each pass.
     */
    protected static void registerContextProviders(IRPTChartViewSystemConfigProvider configProvider)
    {
        for (int i = 0; i < configProvider.getContextProviderCount(); i++)
        {
            RPTContextProviderRegistry.getInstance().registerContextProvider(configProvider.getContextProviderAt(i));
        }

    }
}
