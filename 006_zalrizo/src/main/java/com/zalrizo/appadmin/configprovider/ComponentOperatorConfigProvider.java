/*
 * Reads component-operator switches from a ComponentOperator element of an XML configuration,
 * starting from defaults set at the field declarations. Each boolean attribute is read with the
 * current field value as its default, so absent attributes leave the declared defaults in place.
 * The scheduled-command provider is replaced only when a resource is named. The no-arg constructor
 * keeps every declared default.
 */
package com.zalrizo.appadmin.configprovider;

import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandListConfigProvider;
import com.zalrizo.appadmin.schedule.configprovider.ScheduledCommandListConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

/**
 * ComponentOperator configuration data provider.
 *
 */
public class ComponentOperatorConfigProvider {

    public ComponentOperatorConfigProvider() {
    }

    /**
     * A null properties argument or a missing ComponentOperator part leaves all declared defaults,
     * except that generateUniqueProcessHandle_ already follows
     * GlobalSystem.isViewConfigurationPresent().
     */
    public ComponentOperatorConfigProvider(XMLData properties) {

        // Set before the null checks, so the view-configuration check becomes the default that a
        // generateUniqueHandle attribute can still override.
        generateUniqueProcessHandle_ = GlobalSystem.isViewConfigurationPresent();

        if(properties != null) {

            XMLData operatorProperties = properties.getDocumentPart(
                    new XMLDataPathElement(CFG_COMPONENT_OPERATOR));

            if(operatorProperties != null) {
                // useDefault_ is only stored and reported; the other attributes are read whatever
                // its value.
                useDefault_ = operatorProperties.getAttributeBooleanValue(CFG_USE_DEFAULT,
                        useDefault_);
                handleCommands_ = operatorProperties.getAttributeBooleanValue(
                        CFG_HANDLE_COMMANDS, handleCommands_);
                pingByAppAdmin_ = operatorProperties.getAttributeBooleanValue(
                        CFG_PING_BY_APPADMIN, pingByAppAdmin_);
                generateUniqueProcessHandle_ = operatorProperties.getAttributeBooleanValue(
                        CFG_GENERATE_UNIQUE_PROCESS_HANDLE, generateUniqueProcessHandle_);
                exitEnabled_ = operatorProperties.getAttributeBooleanValue(
                        CFG_EXIT_ENABLED, exitEnabled_);
                String scheduledCommandResource = operatorProperties.getAttributeStringValue(
                        CFG_SCHEDULED_COMMAND_RESOURCE, null);
                // The attribute value is passed to the XMLData constructor, and the resulting
                // document builds a new scheduled-command list provider that replaces the one
                // created at declaration.
                if(scheduledCommandResource != null) {
                    String path = scheduledCommandResource;
                    XMLData scheduledCommandProperties = new XMLData(path);
                    scheduledCommandConfigProvider_ =
                            new ScheduledCommandListConfigProvider(scheduledCommandProperties);
                }
                
            }
        }
    }

    public IScheduledCommandListConfigProvider getScheduledCommandListConfigProvider() {
        return scheduledCommandConfigProvider_;
    }

    public boolean getPingByAppAdmin() {
        return pingByAppAdmin_;
    }

    public boolean getExitEnabled() {
        return exitEnabled_;
    }

    public boolean getHandleCommands() {
        return handleCommands_;
    }

    public boolean getUseDefault() {
        return useDefault_;
    }

    public boolean getGenerateUniqueProcessHandle() {
        return generateUniqueProcessHandle_;
    }

    @Override
    public String toString() {
        return "[ pingByAppAdmin_: " + pingByAppAdmin_ + " handleCommands_: " + handleCommands_ +
                " useDefault_ " + useDefault_ + " scheduledCommandConfigProvider_: " +
                scheduledCommandConfigProvider_ + " ]";
    }

    private boolean pingByAppAdmin_ = true;
    private boolean handleCommands_ = true;
    private boolean useDefault_ = true;
    /**
     * Created with the no-arg constructor and only ever replaced by another new provider, so the
     * getter never returns null.
     */
    private IScheduledCommandListConfigProvider scheduledCommandConfigProvider_ =
            new ScheduledCommandListConfigProvider();
    private boolean generateUniqueProcessHandle_ = false;
    private boolean exitEnabled_ = true;

    public static final String CFG_COMPONENT_OPERATOR = "ComponentOperator";
    public static final String CFG_PING_BY_APPADMIN = "pingByAppAdmin";
    public static final String CFG_HANDLE_COMMANDS = "handleCommands";
    public static final String CFG_USE_DEFAULT = "useDefault";
    /**
     * The XML key is generateUniqueHandle, which differs from the wording of the constant's name.
     */
    public static final String CFG_GENERATE_UNIQUE_PROCESS_HANDLE = "generateUniqueHandle";
    public static final String CFG_SCHEDULED_COMMAND_RESOURCE = "scheduledCommandResource";
    public static final String CFG_EXIT_ENABLED = "exitEnabled";
}
