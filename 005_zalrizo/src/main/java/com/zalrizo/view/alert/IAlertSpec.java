/*
 * Read-only view of how one kind of alert is presented: type, name, sound, output channels,
 * urgency, e-mail settings and coalescing of repeats.
 */
package com.zalrizo.view.alert;

public interface IAlertSpec
{
    /**
     * This is the type that both AlertSpec and AlertWithDetails return.
     */
    public static final String DEFAULT_ALERT_TYPE = "Regular alert";
    
    public Object getAlertType();
    
    public String getSoundFileName();
    
    public boolean showConfirmation();  
    
    public boolean showMessageInConsole(); 
    
    public boolean showMessageInPopup(); 
    
    public String getName();
    
    public boolean isUrgent();
    
    public boolean overrideGlobalEmailCofig();

    public String getAddressToSendEmail();
    
    public String getFromAddressToSendEmail();
    
    public boolean shouldCoalesce();
}
