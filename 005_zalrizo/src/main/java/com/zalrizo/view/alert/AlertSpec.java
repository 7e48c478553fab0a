/*
 * Mutable settings for one kind of alert: name, sound file, output choices (console, popup,
 * confirmation), urgency, colours, e-mail addresses and whether repeats are coalesced. isReadable
 * combines the spec's own flags with two static values of VAlertConsole to decide whether any
 * output channel is on. The name is fixed at construction, and every other field has a setter.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

public class AlertSpec implements IAlertSpec
{
    private String name;
    private String soundFileName;
    /**
     * Console and popup output start on. Confirmation, urgency, the e-mail override and coalescing
     * start off.
     */
    private boolean showMessageInConsole = true;
    private boolean showMessageInPopup = true;
    private boolean showConfirmation;
    private boolean urgent;
    private Color backgroundColor, foregroundColor;
    private String addressToSendEmail, fromAddressToSendEmail;
    private boolean overrideGlobalEmailConfig;
    private boolean coalesce;

    public AlertSpec(String name)
    {
        this.name = name;
    }

    public Object getAlertType()
    {
        // Every AlertSpec reports the shared default type; no field stores a type.
        return DEFAULT_ALERT_TYPE;
    }

    public void setSoundFileName(String soundFileName)
    {
        this.soundFileName = soundFileName;
    }

    public String getSoundFileName()
    {
        return soundFileName;
    }

    public void setShowMessageInConsole(boolean showMessageInConsole)
    {
        this.showMessageInConsole = showMessageInConsole;
    }

    public boolean showMessageInConsole()
    {
        return showMessageInConsole;
    }

    public void setShowMessageInPopup(boolean showMessageInPopup)
    {
        this.showMessageInPopup = showMessageInPopup;
    }

    public boolean showMessageInPopup()
    {
        return showMessageInPopup;
    }

    public void setShowConfirmation(boolean showConfirmation)
    {
        this.showConfirmation = showConfirmation;
    }

    public boolean showConfirmation()
    {
        return showConfirmation;
    }

    public String getName()
    {
        return name;
    }

    public void setUrgent(boolean urgent)
    {
        this.urgent = urgent;
    }

    public boolean isUrgent()
    {
        return urgent;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public Color getForegroundColor()
    {
        return foregroundColor;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    protected void setForegroundColor(Color foregroundColor)
    {
        this.foregroundColor = foregroundColor;
    }

    
    public void setOverrideGlobalEmailConfig(boolean overrideGlobalEmailConfig)
    {
        this.overrideGlobalEmailConfig = overrideGlobalEmailConfig;
    }


    public boolean overrideGlobalEmailCofig()
    {
        // Returns the flag set by setOverrideGlobalEmailConfig. isReadable counts the spec's own
        // addresses only when this flag is set.
        return overrideGlobalEmailConfig;
    }
    
    
    public void setAddressToSendEmail(String addressToSendEmail)
    {
        this.addressToSendEmail = addressToSendEmail;
    }


    public String getAddressToSendEmail()
    {
        return addressToSendEmail;
    }
    
    
    public void setFromAddressToSendEmail(String address)
    {
        this.fromAddressToSendEmail = address;
    }
    
    
    public String getFromAddressToSendEmail()
    {
        return this.fromAddressToSendEmail;
    }


    public void setShouldCoalesce(boolean shouldCoalesce)
    {
        this.coalesce = shouldCoalesce;
    }


    public boolean shouldCoalesce()
    {
        return coalesce;
    }


    public boolean isReadable()
    {
        // True when any channel is on. The popup flag counts only while
        // VAlertConsole.PopupEnabled_ is set. The spec's own e-mail pair counts only when the
        // override flag is set and both addresses are non-null. A non-null
        // VAlertConsole.EmailAddress_ makes the result true regardless of this spec's flags.
        // Example: console off, popup on with PopupEnabled_ false, no confirmation, no addresses
        // and EmailAddress_ null gives false.
        return showMessageInConsole || (VAlertConsole.PopupEnabled_ && showMessageInPopup) || showConfirmation ||
            (overrideGlobalEmailConfig && addressToSendEmail != null && fromAddressToSendEmail != null) ||
            VAlertConsole.EmailAddress_ != null;
    }


    
    public boolean equals(Object other)
    {
        if (other == this)
            return true;
        
        if ( !(other instanceof AlertSpec) )
            return false;
        
        AlertSpec spec = (AlertSpec)other;
        
        // Name, sound file and both addresses go through propertiesEqual. Flags are compared by
        // value, colours with ==, and coalescing through shouldCoalesce.
        return
            UtilityFunctions.propertiesEqual(name, spec.name) &&
            UtilityFunctions.propertiesEqual(soundFileName, spec.soundFileName) &&
            showMessageInConsole == spec.showMessageInConsole &&
            showMessageInPopup == spec.showMessageInPopup &&
            showConfirmation == spec.showConfirmation &&
            urgent == spec.urgent &&
            backgroundColor == spec.backgroundColor &&
            foregroundColor == spec.foregroundColor &&
            overrideGlobalEmailConfig == spec.overrideGlobalEmailConfig &&
            UtilityFunctions.propertiesEqual(addressToSendEmail, spec.addressToSendEmail) &&
            UtilityFunctions.propertiesEqual(fromAddressToSendEmail, spec.fromAddressToSendEmail) &&
            this.shouldCoalesce() == spec.shouldCoalesce();            
    }
}
