/*
 * Describes an append, change or delete of a single field definition, carrying its name, tag, data
 * type, validation code, allowed values and version name. Every value is set once in the
 * constructor and only read afterwards, since the class has no setters.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.event;

public class ELTChangeFieldEvent {
    
    public static final int APPEND_EVENT = 0;
    public static final int CHANGE_EVENT = 1;
    public static final int DELETE_EVENT = 2;

    /**
     * These -1, empty and null defaults are overwritten by the only constructor, so they never
     * survive into a built event.
     */
    private int eventType = -1;
    private String name = "";
    private int tag = -1;
    private int dataType = -1;
    private int  validation = -1;
    /**
     * Kept as the caller's array reference, and getValidValues returns that same array, so a
     * change made through either side is seen by both.
     */
    private Object[] validValues = null;
    private String versionName = null;

    public ELTChangeFieldEvent(int eventType, String name, int tag, int dataType, int validation,
            Object[] validValues, String versionName) {
        this.eventType = eventType;
        this.name = name;
        this.tag = tag;
        this.dataType = dataType;
        this.validation = validation;
        this.validValues = validValues;
        this.versionName = versionName;
    }

    /**
     * @return Returns the eventType.
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * @return Returns the dataType.
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns the tag.
     */
    public int getTag() {
        return tag;
    }

    /**
     * @return Returns the validation.
     */
    public int getValidation() {
        return validation;
    }

    /**
     * @return Returns the validValues.
     */
    public Object[] getValidValues() {
        return validValues;
    }

    public String getVersionName() {
        return versionName;
    }
}
