/*
 * Concrete alert whose description and details are fixed strings. A long description is cut to a
 * limit read once from the alertDetailsTextLimit system property, and the full text moves into the
 * details so the dialog still shows it. An alert with no details has no reaction processor.
 */
package com.zalrizo.view.alert;

import com.zalrizo.util.GlobalSystem;

public class DefaultAlertWithDetails extends AlertWithDetails
{
    /**
     * Set only by the static block below. It is 160 when the property is absent or not an integer.
     */
    public static int MESSAGE_LENGTH_CUTOFF;
    private static final int DEFAULT_MESSAGE_LENGTH_CUTOFF = 160;
    private static final String CUTOFF_PROPERTY_NAME = "alertDetailsTextLimit";
    public static final String INFORMATION_ALERT_TYPE = "Information";
    public static final String WARNING_ALERT_TYPE = "Warning";
    public static final String ERROR_ALERT_TYPE = "Error";
    private String description;
    private String details;
    
    
    static
    {
        // Read once when the class is initialised, so changing the property later has no effect.
        String cutoffString = System.getProperty(CUTOFF_PROPERTY_NAME);
        if (cutoffString != null)
        {
            int value;
            try
            {
                value = Integer.parseInt(cutoffString);
            }
            catch(NumberFormatException e)
            {
                value = DEFAULT_MESSAGE_LENGTH_CUTOFF;
                GlobalSystem.getLogFacility().error().write("Wrong value for " + CUTOFF_PROPERTY_NAME + 
                        ". Default value (" + DEFAULT_MESSAGE_LENGTH_CUTOFF + ") will be used.");
            }
            
            MESSAGE_LENGTH_CUTOFF = value;
        }
        else
        {
            MESSAGE_LENGTH_CUTOFF = DEFAULT_MESSAGE_LENGTH_CUTOFF;
        }
    }

    
    public DefaultAlertWithDetails(String name, String description, String details)
    {
        this(name, description, details, false);
    }
    
    
    public DefaultAlertWithDetails(String name, String description, String details, boolean isUrgent)
    {
    	this(name, description, details, isUrgent, false);
    }
    
    
    public DefaultAlertWithDetails(String name, String description, String details, boolean isUrgent, boolean shouldCoalesce)
    {
        super(name, shouldCoalesce);
        this.description = description;
        this.details = details;
        this.isUrgent_ = isUrgent;
        
        // Shortens only when the details are null or the very same String object as the
        // description, and the description exceeds the cutoff. Example with cutoff 160: a
        // 200-character description with null details keeps all 200 characters as details and
        // becomes its first 160 characters plus "...".
        if ((this.details == null || this.details == this.description) && this.description.length() > MESSAGE_LENGTH_CUTOFF)
        {
            this.details = this.description;
            this.description = this.description.substring(0, MESSAGE_LENGTH_CUTOFF) + "...";
        }
    }
    
    
    public String getDescription()
    {
        return description;
    }
    
    
    public String getDetails()
    {
        return details;
    }
    
    
    public IAlertUserReactionProcessor getAlertUserReactionProcessor()
    {
        // Null details give no processor. Blank but non-null details still get one, whose isActive
        // then reports false.
        return details == null ? null : super.getAlertUserReactionProcessor();
    }
    
    
    public String toString()
    {
        return String.format("[Name=%s; Description=%s; Details=%s]", getName(), description, details);
    }
}
