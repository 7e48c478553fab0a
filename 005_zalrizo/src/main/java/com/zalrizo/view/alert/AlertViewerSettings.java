/*
 * Holds the alert table's look settings together with the list of message pattern formats. The
 * settings holder creates, stores and hands out these objects. Equality and the hash both cover
 * the two parts.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

public class AlertViewerSettings
    implements IAlertViewerSettings
{
    private final IAlertGeneralTableInfo generalTableInfo;
    private final AlertMessagePatternFormat[] messagePatternFormats;

    public static final AlertMessagePatternFormat[] EMPTY_MESSAGE_FORMATS = new AlertMessagePatternFormat[0];

    public AlertViewerSettings(IAlertGeneralTableInfo generalTableInfo, AlertMessagePatternFormat[] patternFormats)
    {
        this.generalTableInfo = generalTableInfo;
        // A null array becomes the shared empty array, so getAlertMessagePatternFormats never
        // returns null.
        this.messagePatternFormats = patternFormats != null ? patternFormats : EMPTY_MESSAGE_FORMATS;
    }


    public IAlertGeneralTableInfo getGeneralTableInfo()
    {
        return generalTableInfo;
    }


    public AlertMessagePatternFormat[] getAlertMessagePatternFormats()
    {
        return messagePatternFormats;
    }


    //----- Overridden instance methods from Object  -----

    public boolean equals(Object object)
    {
        // Table settings are compared with UtilityFunctions.eq and the format arrays with
        // propertiesEqual. Any other argument, including null, is unequal.
        if (object instanceof AlertViewerSettings)
        {
            AlertViewerSettings s = (AlertViewerSettings)object;

            return (UtilityFunctions.eq(this.getGeneralTableInfo(), s.getGeneralTableInfo()) &&
                    UtilityFunctions.propertiesEqual(this.getAlertMessagePatternFormats(), s.getAlertMessagePatternFormats())
            );
        }
        else
        {
            return false;
        }
    }


    public int hashCode()
    {
        // Starts from 11 and folds in each part with a factor of 7, so hash = 7*(7*11 + tableHash)
        // + arrayHash. A null part contributes 0.
        int hash = 11;

        hash = 7*hash + (getGeneralTableInfo() != null ? getGeneralTableInfo().hashCode() : 0);
        hash = 7*hash + (getAlertMessagePatternFormats() != null ? Arrays.hashCode(getAlertMessagePatternFormats()) : 0);

        return hash;
    }

}
