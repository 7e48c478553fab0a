package com.zalrizo.report.view.system.chart;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;

/**
 * Provides default configuration for xml configured chart view system
 */
public interface IRPTChartViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {
    /**
     * Returns the number of registered context providers
     * @return the number of registered context providers
     */
    int getContextProviderCount();
    
    /**
     * Returns context provider at specified position
     * @param position context provider position
     * @return context provider at specified position
     */
    IRPTContextProvider getContextProviderAt(int position);
}
