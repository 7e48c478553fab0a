package com.zalrizo.app.report.client;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.container.IRPTLayoutSettings;
import com.zalrizo.report.view.container.IRPTViewInfo;

/**
 * A window loader which can load the views of a window one by one.
 */
public interface IRPTStepwiseWindowLoader extends IRPTWindowLoader {

    /**
     * Call this method after loading to retrieve the number of views in the loaded window.
     */
    public int getViewCount();

    /**
     * Load the information about the i-th view included in the loaded window.
     *
     * @param i int index (must be between 0 and getViewCount() - 1).
     * @return IRPTViewInfo the loaded view information.
     */
    public IRPTViewInfo loadViewAt(int i) throws RPTConfigurationException;

    /**
     * Retrieve the layout information for the loaded set of views.
     */
    public IRPTLayoutSettings getLayoutSettings();

}
