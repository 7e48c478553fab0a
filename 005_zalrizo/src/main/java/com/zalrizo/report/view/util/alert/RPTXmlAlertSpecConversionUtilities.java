/*
 * Converts alert specifications to and from XML. createAlertSpecFromXml reads one Alert element.
 * Its name and Trigger child are required. The trigger is either parsed as text by the
 * spec-to-string converter registry or built as a custom spec whose implementation class is loaded
 * by name. E-mail, color and, if requested, view settings follow, each with a default for a
 * missing attribute. convertAlertSpecToXml writes the same names back and omits several attributes
 * whose value is null or equals the read default, so a later read yields the same value. The list
 * methods wrap these in an Alerts element and return null when there is nothing to read or write.
 */
package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.trigger.IRPTTriggerElement;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;
import com.zalrizo.report.trigger.RPTConditionTriggerElementSpec;
import com.zalrizo.report.trigger.util.xml.RPTXmlTriggerSpecConversionUtilities;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;

/**
 * Holds only static methods and the element and attribute names they share; reader and writer must
 * use the same constant for a value, or a value written by one will not be seen by the other.
 */
public class RPTXmlAlertSpecConversionUtilities {

    /**
     * Public so other code can locate the alert list and single alert elements; the Alert tag is
     * also what createAlertSpecsFromXml counts inside the list.
     */
    public static final String ELEMENT_ALERT_LIST = "Alerts";
    public static final String ELEMENT_ALERT_SPEC = "Alert";

    /**
     * Child of a custom Trigger element; its part is handed to
     * RPTAlertSpec.createCustomTriggerSpec as the custom configuration.
     */
    protected static final String ELEMENT_CUSTOM_PARAMS = "Parameters";
    /**
     * Required child of Alert; when it is missing, reading fails with
     * RPTCannotConvertSpecException.
     */
    protected static final String ELEMENT_TRIGGER_SPEC = "Trigger";

    protected static final String ATTR_ALERT_NAME = "name";
    protected static final String ATTR_DESCRIPTION = "description";
    protected static final String ATTR_SOUND_FILE = "soundFileName";
    protected static final String ATTR_SHOW_IN_CONSOLE = "showMessageInConsole";
    protected static final String ATTR_SHOW_IN_POPUP = "showMessageInPopup";
    protected static final String ATTR_SHOW_CONFIRMATION = "showConfirmation";
    protected static final String ATTR_TRIGGER_ON_STATE = "triggerOnState";
    /**
     * Stored XML is matched on this exact string, so changing it would stop existing alerts from
     * reading the value; a missing attribute reads as true.
     */
    protected static final String ATTR_OVERRIDE_GLOBAL_EMAIL_CONFIG = "overrideGlobalEmailCofig";
    protected static final String ATTR_ADDRESS_TO_SEND_EMAIL = "addressToSendEmail";
    protected static final String ATTR_FROM_ADDRESS_TO_SEND_EMAIL = "fromAddressToSendEmail";
    protected static final String ATTR_HIGHLIGHT_ICON = "highlightIcon";
    protected static final String ATTR_OVERRIDE_TAB_STYLE = "overrideTabStyle";

    protected static final String ELEMENT_TABLE_FORMAT = "TableFormat";
    protected static final String ELEMENT_TABLE_FORMAT_AFTER_TIMEOUT = "TableFormatAfterTimeout";
    /**
     * Read with default false; only when true are the TableFormat element and its nested timeout
     * settings looked at, and only then are they written.
     */
    protected static final String ATTR_OVERWRITE_TABLE_FORMAT = "overwriteTableFormat";
    protected static final String ATTR_TABLE_FORMAT_AFTER_TIMEOUT = "tableFormatAfterTimeout";
    protected static final String ATTR_TABLE_FORMAT_TIMEOUT_IN_MILLISECONDS = "tableFormatTimeoutInMilliseconds";
    /**
     * Written under TableFormatAfterTimeout but not read back; on read the revert flag is derived
     * as the opposite of changeToAfterTimeoutTableFormat.
     */
    protected static final String ATTR_REVERT_AFTER_TIMEOUT_TABLE_FORMAT = "revertAfterTimeoutTableFormat";
    protected static final String ATTR_CHANGE_TO_AFTER_TIMEOUT_TABLE_FORMAT = "changeToAfterTimeoutTableFormat";

    /**
     * @deprecated
     */
    @Deprecated
    protected static final String ATTR_EXPAND_FRAME = "expandFrame";
    
    /**
     * @deprecated
     */
    @Deprecated
    protected static final String ATTR_EXPANSION_FRAME_TYPE = "expansionFrameType";

    /**
     * Written by convertAlertSpecToXml; on read it is consulted only when the deprecated
     * expandFrame attribute is absent or false.
     */
    protected static final String ATTR_CHANGE_FRAME_STATE = "changeFrameState";
    protected static final String ATTR_STATE_CHANGE_TYPE = "stateChangeType";
    
    /**
     * Read only when a frame state change type was found, and written only when the frame state is
     * changed.
     */
    protected static final String ATTR_ACTIVATE_EXPANDED_FRAME = "activateExpandedFrame";

    /**
     * Stored as text from VColorUtilities.colorToString and parsed back by stringToColor; an
     * absent attribute means a null color.
     */
    protected static final String ATTR_BACKGROUND_COLOR = "background";
    protected static final String ATTR_FOREGROUND_COLOR = "foreground";

    protected static final String ATTR_ENABLED = "enabled";

    /**
     * Builds one RPTAlertSpec from the Alert part of data. Throws RPTCannotConvertSpecException
     * when the name attribute or Trigger child is missing, or when a custom trigger class cannot
     * be found or does not implement IRPTTriggerElement. With skipViewSettings true the view
     * settings are passed as null, while colors and the other fields are still read.
     */
    public static RPTAlertSpec createAlertSpecFromXml(XMLData data, boolean skipViewSettings) throws RPTCannotConvertSpecException {
        XMLData xml = data.getDocumentPart(ELEMENT_ALERT_SPEC, true);
        
        // Reads basic data related to an alert
        String alertName = xml.getAttributeStringValue(ATTR_ALERT_NAME, null);
        // The name has no default, unlike most attributes here, so an unnamed alert cannot be
        // read.
        if (alertName == null) {
            throw new RPTCannotConvertSpecException(XMLException.createAttributeNotFoundInElement(ATTR_ALERT_NAME, ELEMENT_ALERT_SPEC).fillInStackTrace());
        }
        XMLData triggerSpecXml = xml.getDocumentPart(ELEMENT_TRIGGER_SPEC, true);
        if (triggerSpecXml == null) {
            throw new RPTCannotConvertSpecException(XMLException.createElementNotFoundInElement(ELEMENT_TRIGGER_SPEC, ELEMENT_ALERT_SPEC).fillInStackTrace());
        }
        
        IRPTTriggerElementSpec triggerSpec;
        Class triggerClass = null; // null means standard trigger
        // The presence of implementationClass selects the branch: without it the element's text is
        // the serialized trigger spec, with it the spec is built from the description, firing
        // template and Parameters part.
        String triggerClassName = triggerSpecXml.getAttributeStringValue("implementationClass", null);
        if (triggerClassName == null) {
            // The cast relies on the registry returning a trigger spec for this text; any other
            // spec type would raise ClassCastException here.
            triggerSpec = (IRPTTriggerElementSpec)RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(triggerSpecXml.stringValue());
        } else {
            triggerSpec = RPTAlertSpec.createCustomTriggerSpec(triggerSpecXml.getAttributeStringValue(ATTR_DESCRIPTION, ""),
            			RPTXmlTriggerSpecConversionUtilities.getFiringTemplate(triggerSpecXml), 
            			triggerSpecXml.getDocumentPart(ELEMENT_CUSTOM_PARAMS, true));
            try {
                // A missing class and a class that is not an IRPTTriggerElement are both reported
                // as RPTCannotConvertSpecException wrapping an RPTBadClassException; the throw
                // inside the try is not caught because it is not a ClassNotFoundException.
                Class t = Class.forName(triggerClassName);
                if (IRPTTriggerElement.class.isAssignableFrom(t)) {
                    triggerClass = t;
                } else {
                    throw new RPTCannotConvertSpecException(new RPTBadClassException(IRPTTriggerElement.class.getName(), triggerClassName));
                }
            } catch (ClassNotFoundException e) {
                throw new RPTCannotConvertSpecException(new RPTBadClassException(e));
            }
        }
        
        // Defaults to true when absent, so an alert without this attribute reads its own
        // addresses; when false, both addresses stay null whatever the XML holds.
        boolean overrideGlobalEmailConfig = xml.getAttributeBooleanValue(ATTR_OVERRIDE_GLOBAL_EMAIL_CONFIG, true);
        
        String addressToSend = null;
        String fromAddressToSend = null;
        
        if (overrideGlobalEmailConfig) {
	        addressToSend = xml.getAttributeStringValue(ATTR_ADDRESS_TO_SEND_EMAIL, null);
	        fromAddressToSend = xml.getAttributeStringValue(ATTR_FROM_ADDRESS_TO_SEND_EMAIL, null);
        }

        // Reads visual configuration
        Color background = null;
        Color foreground = null;

        // Colors are read even when skipViewSettings is true; a missing attribute leaves the color
        // null.
        String backgroundColorValue = xml.getAttributeStringValue(ATTR_BACKGROUND_COLOR, null);
        String foregroundColorValue = xml.getAttributeStringValue(ATTR_FOREGROUND_COLOR, null);
        
        if (backgroundColorValue != null){
        	background = VColorUtilities.stringToColor(backgroundColorValue);
        }
        
        if (foregroundColorValue != null){
        	foreground = VColorUtilities.stringToColor(foregroundColorValue);
        }
        
        RPTViewAlertSettings settings = null;
        if (!skipViewSettings) {
            // Table format and timeout table format
            boolean overwriteTableFormat = xml.getAttributeBooleanValue(ATTR_OVERWRITE_TABLE_FORMAT, false);
            XMLData tableFormatRendererSchemaData = null;
            boolean tableFormatAfterTimeout = false;
            long tableFormatTimeoutInMilliseconds = 0;
            // Defaults used when parts are missing: overwriteTableFormat true but no TableFormat
            // child gives a null schema, no timeout format, a timeout of 0 and revert true.
            boolean revertAfterTimeoutTableFormat = true;
            boolean changeToAfterTimeoutTableFormat = false;
            XMLData changeToAfterTimeoutTableFormatRendererSchemaData = null;
            
            if (overwriteTableFormat) {
                XMLData tableFormatData = xml.getDocumentPart(ELEMENT_TABLE_FORMAT, true);
                if (tableFormatData != null) {
                	// The initial schema is the RendererSchema part of TableFormat, kept as its
                	// string form for RPTAlertTableFormatInfo.
                	tableFormatRendererSchemaData = tableFormatData.getDocumentPart("RendererSchema", false);
                    tableFormatAfterTimeout = tableFormatData.getAttributeBooleanValue(ATTR_TABLE_FORMAT_AFTER_TIMEOUT, false);
                    if (tableFormatAfterTimeout) {
                    	XMLData tableFormatTimeoutData = tableFormatData.getDocumentPart(ELEMENT_TABLE_FORMAT_AFTER_TIMEOUT, true);
                        if (tableFormatTimeoutData != null) {
                        	tableFormatTimeoutInMilliseconds = tableFormatTimeoutData.getAttributeLongValue(ATTR_TABLE_FORMAT_TIMEOUT_IN_MILLISECONDS, 0L);
                        	changeToAfterTimeoutTableFormat = tableFormatTimeoutData.getAttributeBooleanValue(ATTR_CHANGE_TO_AFTER_TIMEOUT_TABLE_FORMAT, false);
                        	if (changeToAfterTimeoutTableFormat) {
                        		// The after-timeout schema is only looked for when switching
                        		// formats; otherwise it stays null even if present in the XML.
                        		changeToAfterTimeoutTableFormatRendererSchemaData = tableFormatTimeoutData.getDocumentPart("RendererSchema", true);
                        	}
                        	// Revert is set as the opposite of changeTo:
                        	// changeToAfterTimeoutTableFormat true gives revert false, false gives
                        	// revert true.
                        	revertAfterTimeoutTableFormat = !changeToAfterTimeoutTableFormat;
                        }
                    }
                }
            }
            
            // State change and type of state change
            RPTViewAlertSettings.FrameStateChangeType frameStateChangeType = null;
            boolean activateExpandedFrame = false;
            // The deprecated expandFrame attribute takes precedence: when true, the type comes
            // from expansionFrameType and changeFrameState is not consulted.
            boolean expandFrame = xml.getAttributeBooleanValue(ATTR_EXPAND_FRAME, false);
            if (expandFrame) {
	            String fstChangeString = xml.getAttributeStringValue(ATTR_EXPANSION_FRAME_TYPE, null);
            	if (fstChangeString != null) {
            		// valueOf needs the exact enum constant name; any other text throws
            		// IllegalArgumentException, which is not caught in this method.
            		frameStateChangeType = RPTViewAlertSettings.FrameStateChangeType.valueOf(fstChangeString);
            	}
            } else {
            	 boolean changeFrameState = xml.getAttributeBooleanValue(ATTR_CHANGE_FRAME_STATE, false);
            	 if (changeFrameState) {
            		 String fstChangeString = xml.getAttributeStringValue(ATTR_STATE_CHANGE_TYPE, null);
            		 if (fstChangeString != null) {
            			 // Same constant-name rule; this is the form convertAlertSpecToXml writes
            			 // with name().
            			 frameStateChangeType = RPTViewAlertSettings.FrameStateChangeType.valueOf(fstChangeString);
            		 }
            	 }
            }
            
            
           	// Activation of the changed frame
           	if (frameStateChangeType != null)  {
           		// Activation only matters once a state change type exists, so without one it stays
           		// false whatever the XML says.
           		activateExpandedFrame = xml.getAttributeBooleanValue(ATTR_ACTIVATE_EXPANDED_FRAME, false);
           	}

            // Header highlighting and tab style
            boolean showHeaderIcon = xml.getAttributeBooleanValue(ATTR_HIGHLIGHT_ICON, true);
            boolean overrideTabStyle = xml.getAttributeBooleanValue(ATTR_OVERRIDE_TAB_STYLE, false);

           	// The expandFrame argument is the deprecated flag, so it is false for XML written by
           	// convertAlertSpecToXml, which never writes that attribute.
           	settings = new RPTViewAlertSettings(showHeaderIcon, 
           			overrideTabStyle, 
           			new RPTAlertTableFormatInfo(overwriteTableFormat, 
           					(tableFormatRendererSchemaData != null)?tableFormatRendererSchemaData.stringValue():null, 
           					tableFormatAfterTimeout, 
           					tableFormatTimeoutInMilliseconds, 
           					revertAfterTimeoutTableFormat, 
           					changeToAfterTimeoutTableFormat, 
           					(changeToAfterTimeoutTableFormatRendererSchemaData != null)?changeToAfterTimeoutTableFormatRendererSchemaData.stringValue():null),
           					expandFrame,
           			frameStateChangeType,
           			activateExpandedFrame);
        }
        // Remaining defaults: enabled, showMessageInConsole, triggerOnState and showMessageInPopup
        // are true when absent; showConfirmation is false and the sound file null.
        return new RPTAlertSpec(
                alertName,
    			xml.getAttributeBooleanValue(ATTR_ENABLED, true),
                triggerSpec, 
                triggerClass, 
                xml.getAttributeStringValue(ATTR_SOUND_FILE, null),
                xml.getAttributeBooleanValue(ATTR_SHOW_IN_CONSOLE, true),
                xml.getAttributeBooleanValue(ATTR_TRIGGER_ON_STATE, true),
                overrideGlobalEmailConfig,
                addressToSend,
                fromAddressToSend,
                xml.getAttributeBooleanValue(ATTR_SHOW_IN_POPUP, true),
                xml.getAttributeBooleanValue(ATTR_SHOW_CONFIRMATION, false),
                background,
                foreground,
                settings
            );
    }
    
    /**
     * Reads every Alert child of the Alerts part in the iterator's order. Returns null, not an
     * empty array, when data has no Alerts part; an Alerts element with no Alert children gives an
     * empty array. A failure in any one alert aborts the whole list with that exception.
     */
    public static RPTAlertSpec[] createAlertSpecsFromXml(XMLData data, boolean skipViewSettings) throws RPTCannotConvertSpecException {
        RPTAlertSpec[] array = null;
    	XMLData xml = data.getDocumentPart(ELEMENT_ALERT_LIST, true);
        if (xml != null) {
            ISizedIterator it = xml.getDocumentPartsByTagName(ELEMENT_ALERT_SPEC);
            // The array is sized from the iterator up front and filled by calling next exactly
            // that many times.
            array = new RPTAlertSpec[it.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = createAlertSpecFromXml((XMLData)it.next(), skipViewSettings);
            }
        }
        return array;
    }
    
    /**
     * Builds a new Alert element from alertSpec, in the layout createAlertSpecFromXml reads;
     * attributes for absent or default values are left out where the reader's default gives the
     * same result.
     */
    public static XMLData convertAlertSpecToXml(RPTAlertSpec alertSpec) throws RPTCannotConvertSpecException {
        XMLData xml = XMLData.newInstance(ELEMENT_ALERT_SPEC);
        xml.setAttributeValue(ATTR_ALERT_NAME, alertSpec.getName());
        xml.setAttributeValue(ATTR_SHOW_IN_CONSOLE, alertSpec.showMessageInConsole());
        xml.setAttributeValue(ATTR_TRIGGER_ON_STATE, alertSpec.isTriggerOnStateReceiving());
        xml.setAttributeValue(ATTR_ENABLED, alertSpec.isEnabled());
        
        // Written only when set, matching the null default on read.
        if (alertSpec.getSoundFileName() != null) {
            xml.setAttributeValue(ATTR_SOUND_FILE, alertSpec.getSoundFileName());
        }
        
        xml.setAttributeValue(
        		ATTR_OVERRIDE_GLOBAL_EMAIL_CONFIG, 
        		alertSpec.overrideGlobalEmailCofig()
        	);
        
        // Addresses are written only when overriding and a to-address exists; the from-address is
        // written together with it.
        if (alertSpec.overrideGlobalEmailCofig() && alertSpec.getAddressToSendEmail() != null) {
	        xml.setAttributeValue(
	        		ATTR_ADDRESS_TO_SEND_EMAIL, 
	        		alertSpec.getAddressToSendEmail()
	        	);
	        xml.setAttributeValue(
	        		ATTR_FROM_ADDRESS_TO_SEND_EMAIL, 
	        		alertSpec.getFromAddressToSendEmail()
	        	);
        }

        XMLData triggerXml = XMLData.newInstance(ELEMENT_TRIGGER_SPEC);
        // A null custom trigger class means a standard trigger, stored as the registry's string
        // form in the Trigger content; this matches the read branch taken when implementationClass
        // is absent.
        if (alertSpec.getCustomTriggerClass() == null) {
            triggerXml.addData(XMLData.valueOf(RPTElementSpecToStringConverterRegistry.getInstance().convertRPTElementSpecToString(alertSpec.getTriggerSpec())));
        } else {
            // Custom triggers record the class name, which the reader loads with Class.forName,
            // plus the short description read back as description.
            triggerXml.setAttributeValue(
                "implementationClass", 
                alertSpec.getCustomTriggerClass().getName()
            );
            triggerXml.setAttributeValue(ATTR_DESCRIPTION, alertSpec.getTriggerSpec().getShortDescription());
            if (alertSpec.getTriggerSpec() instanceof RPTConditionTriggerElementSpec) {
                RPTXmlTriggerSpecConversionUtilities.addConditionTriggerAttributes(triggerXml, (RPTConditionTriggerElementSpec)alertSpec.getTriggerSpec());
            }
            // The custom configuration data goes inside Trigger, where the reader looks for the
            // Parameters part.
            triggerXml.addData(RPTAlertSpec.getCustomTriggerConfigData(alertSpec.getTriggerSpec()));
        }
        xml.addData(triggerXml);

        xml.setAttributeValue(ATTR_SHOW_IN_POPUP, alertSpec.showMessageInPopup());

        // Written only when true, since the reader's default for a missing value is false.
        if (alertSpec.showConfirmation()) {
            xml.setAttributeValue(ATTR_SHOW_CONFIRMATION, true);
        }

        if (alertSpec.getBackgroundColor() != null){
        	xml.setAttributeValue(
            	ATTR_BACKGROUND_COLOR, 
            	VColorUtilities.colorToString(alertSpec.getBackgroundColor())
            );
        }
        if (alertSpec.getForegroundColor() != null){
	        xml.setAttributeValue(
	            	ATTR_FOREGROUND_COLOR, 
	            	VColorUtilities.colorToString(alertSpec.getForegroundColor())
	            );
        }
        
        // Null settings, as produced when reading with skipViewSettings true, leave out every view
        // attribute, so a later read falls back to the defaults.
        RPTViewAlertSettings settings = alertSpec.getViewAffectingSettings();
        if (settings != null) {
	        // Header highlighting and tab style
	        xml.setAttributeValue(ATTR_HIGHLIGHT_ICON, settings.getShowHeaderIcon());
	        xml.setAttributeValue(ATTR_OVERRIDE_TAB_STYLE, settings.getOverrideTabStyle());
	        
	        // Table format and timeout table format
	        RPTAlertTableFormatInfo tableFormatInfo = settings.getTableFormatInfo();
	        boolean overwriteTableFormat = tableFormatInfo.isOverwriteTableFormat(); 
	        xml.setAttributeValue(ATTR_OVERWRITE_TABLE_FORMAT, overwriteTableFormat);
	        
	        if (overwriteTableFormat) {
	        	XMLData tableFormatData = XMLData.newInstance(ELEMENT_TABLE_FORMAT);
	            // A null config still writes the TableFormat element, just without schema content.
	            String initialFormat = tableFormatInfo.getTableFormatConfig(); 
	            if (initialFormat != null) {
	            	tableFormatData.addData(XMLData.valueOf(initialFormat));
	            }
	            
	            boolean formatTableAfterTimeout = tableFormatInfo.isFormatTableAfterTimeout();
	            // Written even when false, so the reader does not have to rely on its default.
	            tableFormatData.setAttributeValue(ATTR_TABLE_FORMAT_AFTER_TIMEOUT, formatTableAfterTimeout);
	            
	            if (formatTableAfterTimeout) {
	            	XMLData tableFormatAfterTimeoutData = XMLData.newInstance(ELEMENT_TABLE_FORMAT_AFTER_TIMEOUT);
	            	tableFormatAfterTimeoutData.setAttributeValue(ATTR_TABLE_FORMAT_TIMEOUT_IN_MILLISECONDS, tableFormatInfo.getTableFormatTimeout());
	            	tableFormatAfterTimeoutData.setAttributeValue(ATTR_REVERT_AFTER_TIMEOUT_TABLE_FORMAT, tableFormatInfo.revertAfterTimeoutTableFormat()); 
	            	boolean changeToAfterTimeoutTableFormat = tableFormatInfo.changeToAfterTimeoutTableFormat();
	            	tableFormatAfterTimeoutData.setAttributeValue(ATTR_CHANGE_TO_AFTER_TIMEOUT_TABLE_FORMAT, changeToAfterTimeoutTableFormat);
	            	// The after-timeout format text is only stored when switching formats,
	            	// matching the reader, which only looks for it then.
	            	if (changeToAfterTimeoutTableFormat) {
		            	String changeToAfterTimeoutFormat = tableFormatInfo.getChangeToAfterTimeoutTableFormatConfig(); 
		            	if (changeToAfterTimeoutFormat != null) {
		            		tableFormatAfterTimeoutData.addData(XMLData.valueOf(changeToAfterTimeoutFormat));
		            	}
	            	}
	            	tableFormatData.addData(tableFormatAfterTimeoutData);
	            }
	            xml.addData(tableFormatData);
	        }
	        
	        // Change frame state type
	        boolean changeFrameState = settings.isChangeFrameState();
	        // Only changeFrameState is written, never the deprecated expandFrame, so on read the
	        // state type comes from stateChangeType.
	        xml.setAttributeValue(ATTR_CHANGE_FRAME_STATE, changeFrameState);
	        if (changeFrameState) {
	        	// State change type
	        	if (settings.getFrameStateChangeType() != null) {
	        		// name() gives the constant name that valueOf expects on read; a null type is
	        		// left out, which reads back as no state change.
	        		xml.setAttributeValue(ATTR_STATE_CHANGE_TYPE, settings.getFrameStateChangeType().name());
	        	}
	        	
	        	// Activation of the changed frame
	        	xml.setAttributeValue(ATTR_ACTIVATE_EXPANDED_FRAME, settings.getActivateExpandedFrame());
	        }
        }
        return xml;
    }
    
    /**
     * Returns null when alertSpecs is null or empty, because the Alerts element is only created
     * for the first spec; otherwise each spec becomes one Alert child in array order.
     */
    public static XMLData convertAlertSpecsToXml(RPTAlertSpec[] alertSpecs) throws RPTCannotConvertSpecException {
        XMLData xml = null;
        for (int i = 0; alertSpecs != null && i < alertSpecs.length; i++) {
            // Created lazily inside the loop so that an empty input produces no element at all.
            if (xml == null) {
                xml = XMLData.newInstance(ELEMENT_ALERT_LIST);
            }
            xml.addData(convertAlertSpecToXml(alertSpecs[i]));
        }
        return xml;
    }

}
