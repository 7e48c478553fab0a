/*
 * Read-only pair of alert table settings and message pattern formats, as kept by the settings
 * holder.
 */
package com.zalrizo.view.alert;

public interface IAlertViewerSettings
{
    public IAlertGeneralTableInfo getGeneralTableInfo();
    public AlertMessagePatternFormat[] getAlertMessagePatternFormats();
}
