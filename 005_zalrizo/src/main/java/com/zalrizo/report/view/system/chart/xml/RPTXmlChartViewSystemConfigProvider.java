/*
 * Supplies chart context providers read from XML configuration. The constructor hands parsing to
 * the shared context provider loader and keeps the resulting providers in a list. The chart view
 * system then walks that list through the count and the indexed getter.
 */
package com.zalrizo.report.view.system.chart.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.chart.IRPTChartViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.xml.RPTXmlContextProviderRegistryLoader;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Arrays;

public class RPTXmlChartViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider
                                                 implements IRPTChartViewSystemConfigProvider
{
	public RPTXmlChartViewSystemConfigProvider(XMLData configurationData) throws RPTConfigurationException
    {
		// Field initializers run after the superclass constructor but before this body, so the
		// list already exists when it is filled.
		loadContextProviderList(configurationData);
    }


	protected void loadContextProviderList(XMLData configurationData) throws RPTConfigurationException
    {
        IRPTContextProvider arr[] = RPTXmlContextProviderRegistryLoader.loadContextProviderList(configurationData);
        contextProviders_.addAll(Arrays.asList(arr));
    }


	protected ArrayList contextProviders_ = new ArrayList();

    public int getContextProviderCount()
    {
        return contextProviders_.size();
    }

    public IRPTContextProvider getContextProviderAt(int i)
    {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException; the cast is needed
        // because the list is raw.
        return (IRPTContextProvider) contextProviders_.get(i);
    }


}
