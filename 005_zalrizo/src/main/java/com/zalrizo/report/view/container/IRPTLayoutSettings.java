/*
 * Adds a visibility query for each component, by integer index, to the inherited layout settings.
 */
package com.zalrizo.report.view.container;

import com.zalrizo.view.ILayoutSettings;

public interface IRPTLayoutSettings extends ILayoutSettings
{
    public boolean isComponentVisible(int componentIndex);
}
