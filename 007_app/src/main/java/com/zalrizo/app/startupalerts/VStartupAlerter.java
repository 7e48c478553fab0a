/*
 * Reads the current user's startup alert file, shows each recorded alert in the alert console, and
 * then deletes the file so the alerts are not shown again. Each line of the file is one alert. It
 * is split on the tab delimiter into a type, an encoded message and optional encoded details,
 * which is the format that addStartupAlert in the parent class writes. Deletion runs even when
 * loading fails, so an unreadable file is dropped rather than read again on the next startup.
 */
package com.zalrizo.app.startupalerts;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.VAlertConsole;

public class VStartupAlerter extends StartupAlerter
{
    public static final String INFORMATION_ALERT_TYPE = "Information";
    public static final String WARNING_ALERT_TYPE     = "Warning";
    public static final String ERROR_ALERT_TYPE       = "Error";

    /**
     * Shows all recorded startup alerts and removes them afterwards.
     */
    public static void processStartupAlerts()
    {
        // Looks up the alert file in the profile of the current user ticket. A null result means
        // no alert was recorded, so nothing is shown and nothing is removed.
        String alertFile = SecurityUtilities.findResourceForProcessInUserProfile2(GlobalSystem.getUserTicket(), null, FILE_NAME, false);

        if (alertFile != null)
        {
            try
            {
                // The whole file is loaded as bytes, turned into a string and split on the line
                // break, giving one raw alert per line.
                String[] alerts = UtilityFunctions.getTokens(UtilityFunctions.bytesToString(ResourceLoader.load(alertFile)), UtilityFunctions.LINE_BREAK);

                for (String rawAlert : alerts)
                {
                    String[] alertDetails = UtilityFunctions.getTokens(rawAlert, DELIMITER);

                    // A line that yields no tokens is skipped.
                    if (alertDetails.length > 0)
                    {
                        // A single token means there is no message, so the line is logged as
                        // malformed instead of being shown.
                        if (alertDetails.length == 1)
                        {
                            GlobalSystem.getLogFacility().error().write("Bad startup alert in file " + alertFile + ": " + rawAlert);
                        }
                        else
                        {
                            final String type = alertDetails[0];
                            // Decoding turns the escaped \n and \t back into a line break and a
                            // tab. For example, the stored text a\tb becomes a, a real tab, then
                            // b.
                            final String message = decodeString(alertDetails[1]);
                            final String details;
                            
                            // Details are optional: with only two tokens the alert gets null
                            // details.
                            if (alertDetails.length > 2)
                            {
                                details = decodeString(alertDetails[2]);
                            }
                            else
                            {
                                details = null;
                            }

                            DefaultAlertWithDetails alert = new DefaultAlertWithDetails(type, message, details, false);
                            VAlertConsole.getInstance().processAlert(alert);
                        }
                    }
                }
            }
            catch (ResourceLoaderException e)
            {
                GlobalSystem.getLogFacility().error().write("Could not load startup alerts:");
                GlobalSystem.getLogFacility().error().write(e);
            }

            try
            {
                if (alertFile.indexOf("://") < 0)
                {
                    alertFile = "directory://" + alertFile;
                }

                ResourceLoader.remove(alertFile);
            }
            catch (ResourceLoaderException e)
            {
                // A failed removal is only logged, so the file stays and the same alerts are shown
                // again on the next startup.
                GlobalSystem.getLogFacility().error().write("Could not remove processed startup alerts:");
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }
}
