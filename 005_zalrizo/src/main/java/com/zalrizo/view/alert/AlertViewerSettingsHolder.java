/*
 * Keeps the single current alert viewer settings for the process, created on first use through a
 * nested holder class. Settings are loaded from a per-profile XML resource in the user profile.
 * Construction and reinitialize both load that resource and fall back to built-in defaults when
 * none is found. updateAlertViewerSettings swaps in new settings, notifies PropertyChangeListeners
 * under the property name alertViewerSettings, then saves. reinitialize notifies but does not
 * save. The profile name only affects which file name is used.
 */
package com.zalrizo.view.alert;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.alert.xml.XmlAlertViewerSettingsConverter;
import com.zalrizo.view.table.IGeneralTableInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

public class AlertViewerSettingsHolder
{
    static final String LISTENER_PROPERTY_NAME = "alertViewerSettings";

    private static final String fileNamePrefix = "AlertViewer";
    private static final String fileExtension = ".xml";

    /**
     * initialize always leaves this non-null, replacing a missing result with defaults.
     */
    private IAlertViewerSettings settings;
    private EventListenerList listeners = new EventListenerList();
    private XmlAlertViewerSettingsConverter converter = new XmlAlertViewerSettingsConverter();

    private String profileName;
    
    
    private AlertViewerSettingsHolder()
    {
        initialize();
    }
        
    
    private void initialize()
    {
        try
        {
            // If loading throws, this assignment does not happen. On reinitialize the previous
            // settings are therefore kept rather than replaced by defaults, while the failure is
            // only logged.
            this.settings = loadAlertViewerSettings();
        }
        catch (BadResourceException ex)
        {
            GlobalSystem.getLogFacility().error().write("Unable to load alert viewer settings's resource: " + ex.getMessage());
        }

        if (this.settings == null)
        {
            this.settings = createDefaultSettings();
        }
    
    }
    
    

    public static AlertViewerSettingsHolder getInstance()
    {
        return InstanceHolder.instance;
    }


    public void reinitialize(String profileName)
    {
        // Acts only when the profile name changes. The name is stored before initialize so that
        // the new file name is used, and listeners then receive the old and new settings.
        if (!UtilityFunctions.eq(this.profileName, profileName))
        {
            this.profileName = profileName;
            
            IAlertViewerSettings previousSettings = this.settings;
            
            this.initialize();
            
            this.fireSettingsChanged(previousSettings, this.settings);
        }        
    }
    
    

    //-----  Business methods  -----

    public void addAlertViewerSettingsListener(PropertyChangeListener listener)
    {
        this.listeners.add(PropertyChangeListener.class, listener);
    }


    public void removeAlertViewerSettingsListener(PropertyChangeListener listener)
    {
        this.listeners.remove(PropertyChangeListener.class, listener);
    }


    public IAlertViewerSettings getAlertViewerSettings()
    {
        return this.settings;
    }


    public void updateAlertViewerSettings(IAlertViewerSettings newSettings)
    {
        // Listeners are notified before the store, so they see the change even if saving fails and
        // is only logged.
        IAlertViewerSettings previousSettings = this.settings;

        this.settings = newSettings;

        this.fireSettingsChanged(previousSettings, newSettings);
        
        this.storeAlertViewerSettings();
    }


    private void fireSettingsChanged(IAlertViewerSettings previousSettings, IAlertViewerSettings newSettings)
    {
        // getListeners returns a fresh array, so a listener that adds or removes listeners during
        // delivery does not alter this round.
        PropertyChangeListener[] changeListeners = this.listeners.getListeners(PropertyChangeListener.class);

        if (changeListeners.length == 0)
            return;

        // The event is fired without comparing old and new, so listeners get it even when the
        // settings are unchanged.
        PropertyChangeEvent event = new PropertyChangeEvent(this, LISTENER_PROPERTY_NAME, previousSettings, newSettings);

        for ( PropertyChangeListener changeListener : changeListeners)
        {
            changeListener.propertyChange(event);
        }
    }


    public IAlertViewerSettings loadAlertViewerSettings() throws BadResourceException
    {
        // A null file name means no resource was found. This method then returns null, which lets
        // initialize fall back to defaults, while converter failures surface as
        // BadResourceException.
        String fileName = SecurityUtilities.findResourceForProcessInUserProfile("", getSettingsFileName());
        
        if (fileName != null)            
        {
            return converter.load(fileName);
        }
        else
        {
            return null;
        }
    }


    public void storeAlertViewerSettings()
    {
        try
        {
            // Errors are logged rather than rethrown, so callers such as updateAlertViewerSettings
            // carry on.
            SecurityUtilities.savePersonalResourceIfChanged("", getSettingsFileName(), settings,
                    converter);
        }
        catch (BadResourceException ex)
        {
            GlobalSystem.getLogFacility().error().write("Unable to save alert viewer settings's resource: " + ex.getMessage());
        }
    }


    private String getSettingsFileName()
    {
        // Example: profile "ops" gives AlertViewer-ops.xml; no profile gives AlertViewer.xml.
        return fileNamePrefix + (profileName != null ? "-" + profileName : "") + fileExtension;        
    }


    private IAlertViewerSettings createDefaultSettings()
    {
        // Same values as the AlertGeneralTableInfo no-argument constructor, except that the header
        // foreground comes from the look-and-feel's Table.foreground colour. No pattern formats
        // are set.
        AlertGeneralTableInfo table = new AlertGeneralTableInfo(true, false, 16, IAlertGeneralTableInfo.DEFAULT_FONT, 1, false, 
                IAlertGeneralTableInfo.DEFAULT_TEXT_WRAP, true, IGeneralTableInfo.DEFAULT_GRID_COLOR, IGeneralTableInfo.DEFAULT_BACKGROUND, false, 
                IGeneralTableInfo.DEFAULT_HEADER_BACKGROUND, UIManager.getColor("Table.foreground"), IGeneralTableInfo.DEFAULT_HEADER_FONT, 
                false, false, 5);
        return new AlertViewerSettings(table, null);
    }

    /**
     * The JVM creates the instance when this class is first initialised by getInstance, so
     * creation happens once without explicit locking.
     */
    private static class InstanceHolder
    {
        private static final AlertViewerSettingsHolder instance = new AlertViewerSettingsHolder();
    }
}
