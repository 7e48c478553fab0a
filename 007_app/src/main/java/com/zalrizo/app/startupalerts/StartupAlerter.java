package com.zalrizo.app.startupalerts;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

/**
 * Used to record startup alerts.
 */
public class StartupAlerter
{
    protected static final String FILE_NAME  = "StartupAlerts.tmp";
    protected static final String DELIMITER  = "\t";

    /**
     * Adds an alert that will be displayed on the next startup.
     * 
     * @param userName the user name the alert is intended for. This user will be the one who sees the alert on startup.
     * @param processName the process name the alert is intended for.
     * @param type the alert type (e.g., Information, Warning).
     * @param message the alert message.
     * @param details the alert details.
     * @return <code>true</code> if the alert is successfully
     * recorded; <code>false</code> if the system failed to record
     * the alert.
     */
    public static boolean addStartupAlert(String userName, String processName, String type, String message, String details)
    {
        // Each field is escaped so that a line break or tab inside it cannot split the record; a
        // null field is written as empty.
        String encodedType = encodeString(type);
        String encodedMessage = encodeString(message);
        String encodedDetails = encodeString(details);

        try
        {
            // One record per line: type, message and details joined by tabs and ended with
            // LINE_BREAK, the format VStartupAlerter.processStartupAlerts reads back.
            SecurityUtilities.savePersonalResource(new UserTicket(null, userName,
                    null, processName, null, null), null, FILE_NAME,
                    encodedType + DELIMITER + encodedMessage + DELIMITER + encodedDetails + UtilityFunctions.LINE_BREAK, true);

            return true;
        }
        catch (BadResourceException e)
        {
            GlobalSystem.getLogFacility().error().write("Could not add startup alert:");
            GlobalSystem.getLogFacility().error().write(e);

            return false;
        }
    }

    /**
     * Escapes line breaks as "\n" and tabs as "\t" (two characters each); null gives "".
     */
    public static String encodeString(String str)
    {
        String encodedStr = "";

        if (str != null)
        {
            // LINE_BREAK is replaced before a bare "\n", so that a break containing "\n" is
            // escaped whole rather than in part.
            encodedStr = str.replace(UtilityFunctions.LINE_BREAK, "\\n").replace("\n", "\\n").replace(DELIMITER, "\\t");
        }

        return encodedStr;
    }

    /**
     * Reverses encodeString: "a\\tb" gives back "a\tb", and "\\n" always becomes LINE_BREAK, even
     * if the original held a bare "\n".
     */
    public static String decodeString(String encodedStr)
    {
        String str = "";

        if (encodedStr != null)
        {
            str = encodedStr.replace("\\n", UtilityFunctions.LINE_BREAK).replace("\\t", DELIMITER);
        }

        return str;
    }
}
