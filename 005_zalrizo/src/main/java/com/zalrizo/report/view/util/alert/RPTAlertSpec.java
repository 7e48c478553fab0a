/*
 * Describes one reporting alert. On top of the notification settings kept by AlertSpec, it holds
 * the trigger spec that decides when the alert fires, an optional custom trigger class, an enabled
 * flag, a flag for firing on state receiving and settings that affect the view. The class offers
 * no setters of its own: deriveSpec and newForRecord build new specs, copying every setting except
 * the one they replace. When the email address is a template, the constructor adds its keys to a
 * condition trigger's output fields, and newForRecord later fills the same template from a record.
 * A shared formatter registry decides how toString describes the trigger.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.util.RPTRecordValueProvider;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.alert.AlertSpec;

import java.awt.Color;

/**
 * Contains flags and trigger element describing when the alert is fired
 *
 */
public class RPTAlertSpec extends AlertSpec {
    /**
     * Returned by getAlertType for every spec of this class, so all reporting alerts share one
     * type value.
     */
    public static final String REPORTING_ALERT_TYPE = "Reporting alert";

    private IRPTTriggerElementSpec triggerSpec;
    private Class<? extends IRPTTriggerElement> customTriggerClass;
    private boolean triggerOnStateReceiving;
    private boolean enabled;
    private RPTViewAlertSettings viewAffectingSettings;

    /**
     * Static, so one registry serves every spec; toString asks it for a formatter keyed by the
     * trigger spec's runtime class.
     */
    private static RPTTriggerElementSpecFormatterRegistry formatterRegistry = new RPTTriggerElementSpecFormatterRegistry();

    public RPTAlertSpec(String name, boolean enabled, IRPTTriggerElementSpec triggerSpec, Class<? extends IRPTTriggerElement> customTriggerClass, String soundFileName, boolean showMessageInConsole, boolean triggerOnStateReceiving, boolean overrideGlobalEmailConfig, String addressToSendEmail, String fromAddressToSendEmail, boolean showMessageInPopup, boolean showConfirmation, Color backgroundColor, Color foregroundColor, RPTViewAlertSettings viewAffectingSettings) {
    	// Delegates to the full constructor with shouldCoalesce set to false.
    	this(name, enabled, triggerSpec, customTriggerClass, soundFileName, showMessageInConsole, triggerOnStateReceiving, 
    			overrideGlobalEmailConfig, addressToSendEmail, fromAddressToSendEmail, showMessageInPopup, showConfirmation, 
    			backgroundColor, foregroundColor, viewAffectingSettings, false);
    }
    
    public RPTAlertSpec(String name, boolean enabled, IRPTTriggerElementSpec triggerSpec, Class<? extends IRPTTriggerElement> customTriggerClass, String soundFileName, boolean showMessageInConsole, boolean triggerOnStateReceiving, boolean overrideGlobalEmailConfig, String addressToSendEmail, String fromAddressToSendEmail, boolean showMessageInPopup, boolean showConfirmation, Color backgroundColor, Color foregroundColor, RPTViewAlertSettings viewAffectingSettings, boolean shouldCoalesce) {
    	super(name);
    	setSoundFileName(soundFileName);
    	setShowMessageInConsole(showMessageInConsole);
    	setShowMessageInPopup(showMessageInPopup);
		setShowConfirmation(showConfirmation);
		setOverrideGlobalEmailConfig(overrideGlobalEmailConfig);
		setAddressToSendEmail(addressToSendEmail);
		setFromAddressToSendEmail(fromAddressToSendEmail);
		setShouldCoalesce(shouldCoalesce);
		// Urgency follows the popup flag, so a spec that shows a popup is also marked urgent.
		setUrgent(showMessageInPopup);
    	setShouldCoalesce(shouldCoalesce);
		this.enabled = enabled;
        this.triggerSpec = triggerSpec;
        this.customTriggerClass = customTriggerClass;
        this.triggerOnStateReceiving = triggerOnStateReceiving;
        this.viewAffectingSettings = viewAffectingSettings;
        setBackgroundColor(backgroundColor);
        setForegroundColor(foregroundColor);
        
        // Only condition trigger specs carry output field ids, and a null address has no keys to
        // add, so both checks must pass before any merge.
        if((this.triggerSpec instanceof RPTConditionTriggerElementSpec) && (addressToSendEmail != null)) {
        	RPTConditionTriggerElementSpec conditionElementSpec = (RPTConditionTriggerElementSpec)this.triggerSpec;
        	// The keys are the names TextFormatter reads from the address template, the same
        	// template that newForRecord later formats with a record's values.
        	String[] keys = TextFormatter.getInstance().getKeys(addressToSendEmail);
        	if((keys != null) && (keys.length > 0)) {
        		Object[] outputFieldIds = conditionElementSpec.getOutputFieldIds();
        		// With existing ids {"price","qty"} and keys {"qty","desk"}, the arrays are united
        		// and then made distinct, so "qty" appears once. When there are no existing ids,
        		// the keys alone are used. This writes into the passed trigger spec object itself,
        		// so every holder of that object sees the change.
        		conditionElementSpec.setOutputFieldIds(
        				UtilityFunctions.distinctArray(
        						((outputFieldIds != null) && (outputFieldIds.length > 0)) ? 
        								UtilityFunctions.uniteArrays(outputFieldIds, keys)
        								: keys));
        	}
        }
    }

    public Object getAlertType() {
    	return REPORTING_ALERT_TYPE;
    }

    public IRPTTriggerElementSpec getTriggerSpec() {
        return triggerSpec;
    }

    public Class<? extends IRPTTriggerElement> getCustomTriggerClass() {
        return customTriggerClass;
    }

    public boolean isTriggerOnStateReceiving() {
        return triggerOnStateReceiving;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public RPTViewAlertSettings getViewAffectingSettings() {
        return viewAffectingSettings;
    }

    public String toString() {
        // The lookup uses the trigger spec's runtime class. When no formatter is registered for
        // it, the spec's own short description is returned instead.
        IRPTTriggerElementSpecFormatter formatter = formatterRegistry.getFormatter(triggerSpec.getClass());
        if (formatter != null) {
            return formatter.format(triggerSpec);
        }
        return triggerSpec.getShortDescription();
    }


    /**
     * Copies every setting, including coalescing, and replaces only the enabled flag. The trigger
     * spec and view settings objects are shared with this spec, not copied.
     */
    public RPTAlertSpec deriveSpec(boolean enabled) {
        return new RPTAlertSpec(
        		getName(), 
        		enabled, 
        		getTriggerSpec(), 
                getCustomTriggerClass(), 
                getSoundFileName(), 
                showMessageInConsole(), 
                isTriggerOnStateReceiving(),
                overrideGlobalEmailCofig(),
                getAddressToSendEmail(),
                getFromAddressToSendEmail(),
                showMessageInPopup(), 
                showConfirmation(),
                getBackgroundColor(), 
                getForegroundColor(), 
                getViewAffectingSettings(),
                shouldCoalesce());
    }

    /**
     * Returns this spec itself when there is no record or no address. Otherwise it builds a copy
     * whose email address is the template formatted with the record's values, with all other
     * settings carried over as in deriveSpec.
     */
    public RPTAlertSpec newForRecord(IRPTRecord record) {
    	String addressToSendEmail =  getAddressToSendEmail();
    	
    	if((record == null) || (addressToSendEmail == null)) {
    		return this;
    	}
    	
    	RPTRecordValueProvider valueProvider = new RPTRecordValueProvider(record);
    	String dynamicAddressToSendEmail = TextFormatter.getInstance().format(addressToSendEmail, (IValueProvider)valueProvider);
    	return new RPTAlertSpec(
        		getName(), 
        		isEnabled(), 
        		getTriggerSpec(), 
                getCustomTriggerClass(), 
                getSoundFileName(), 
                showMessageInConsole(), 
                isTriggerOnStateReceiving(),
                overrideGlobalEmailCofig(),
                dynamicAddressToSendEmail,
                getFromAddressToSendEmail(),
                showMessageInPopup(), 
                showConfirmation(),
                getBackgroundColor(), 
                getForegroundColor(), 
                getViewAffectingSettings(),
                shouldCoalesce());
    }
    
    /**
     * Checks AlertSpec's equality first, then the two flags, and then compares the trigger spec,
     * custom trigger class and view settings by their properties.
     */
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof RPTAlertSpec)) {
            return false;
        }
        RPTAlertSpec alertSpec = (RPTAlertSpec)obj;
        return enabled == alertSpec.enabled
        && triggerOnStateReceiving == alertSpec.triggerOnStateReceiving
        && UtilityFunctions.propertiesEqual(triggerSpec, alertSpec.triggerSpec)
        && UtilityFunctions.propertiesEqual(customTriggerClass, alertSpec.customTriggerClass)
        && UtilityFunctions.propertiesEqual(viewAffectingSettings, alertSpec.viewAffectingSettings);
    }

    /**
     * Wraps a custom trigger's XML configuration in a condition trigger spec, so it can be used
     * wherever a trigger spec is expected; getCustomTriggerConfigData reads it back.
     */
    public static IRPTTriggerElementSpec createCustomTriggerSpec(String shortDescription, String triggerName, XMLData triggerConfigData) {
        return new CustomTriggerElementSpec(shortDescription, triggerName, triggerConfigData);
    }

    public static XMLData getCustomTriggerConfigData(IRPTTriggerElementSpec triggerSpec) {
        // Only specs made by createCustomTriggerSpec carry config data. Any other spec, and null,
        // gives null.
        if (triggerSpec instanceof CustomTriggerElementSpec) {
            return ((CustomTriggerElementSpec)triggerSpec).getConfigData();
        }
        else {
            return null;
        }
    }

    // the trigger spec for custom alerts carrying their XML configuration data
    static class CustomTriggerElementSpec extends RPTConditionTriggerElementSpec {
        private static final long serialVersionUID = 8734172261092129174L;
        private String shortDescription;
        private XMLData configData;

        CustomTriggerElementSpec(String shortDescription, String triggerName, XMLData triggerConfigData) {
            // Only the trigger name is passed on; the other arguments are null or empty arrays.
            super(null, null, triggerName, null, EmptyArrays.OBJECT_ARRAY, EmptyArrays.INT_ARRAY);
            this.shortDescription = shortDescription;
            this.configData = triggerConfigData;
        }

        public String getTriggerId() {
            return "";
        }

        public String getTriggerOutputTemplate() {
            return "";
        }

        /**
         * Returns the description given at creation, which toString shows when no formatter is
         * registered.
         */
        public String getShortDescription() {
            return shortDescription;
        }

        public void checkStructure() throws RPTElementStructureException {
        }

        public XMLData getConfigData() {
            return configData;
        }
    }
}
