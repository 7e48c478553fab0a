/*
 * Reports that a version was appended, changed, deleted or selected. Most factories store the same
 * name as both new and old version; only createChangedEvent passes a separate old name, so a
 * rename can be followed from old to new. toString turns the type code into a word through the
 * types array.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.event;

public class ELTChangeVersionEvent {
    
    public static final int APPEND_EVENT = 0;
    public static final int CHANGE_EVENT = 1;
    public static final int DELETE_EVENT = 2;
    public static final int SELECTED_EVENT = 3;
    
    /**
     * Indexed by event type, so the entry order must match the constants 0 to 3; toString throws
     * ArrayIndexOutOfBoundsException for any other code.
     */
    public static String[] types = new String[] {"append", "change", "delete", "selected"};

    private int eventType = -1;
    private String versionName = "";
    private String oldVersionName = "";
    
    /**
     * For events that are not renames the old name equals the new one, e.g.
     * createDeletedEvent("v2") gives "v2" from both getVersionName and getOldVersionName.
     */
    protected ELTChangeVersionEvent(int eventType, String versionName) {
        this(eventType, versionName, versionName);
    }
    
    protected ELTChangeVersionEvent(int eventType, String versionName, String oldVersionName) {
        this.eventType = eventType;
        this.versionName = versionName;
        this.oldVersionName = oldVersionName;
    }

    public int getEventType() {
        return eventType;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getOldVersionName() {
        return oldVersionName;
    }

    @Override
    public String toString() {
        return "Change version event, type=" + types[getEventType()] + ", version=" + getVersionName();
    }

    public static ELTChangeVersionEvent createAppendEvent(String version) {
        return new ELTChangeVersionEvent(APPEND_EVENT, version);
    }

    public static ELTChangeVersionEvent createDeletedEvent(String version) {
        return new ELTChangeVersionEvent(DELETE_EVENT, version);
    }

    public static ELTChangeVersionEvent createChangedEvent(String version, String oldVersion) {
        return new ELTChangeVersionEvent(CHANGE_EVENT, version, oldVersion);
    }

    public static ELTChangeVersionEvent createSelectedEvent(String version) {
        return new ELTChangeVersionEvent(SELECTED_EVENT, version);
    }

    /**
     * Takes any int without checking it, so a code outside 0 to 3 only fails later, when toString
     * indexes the types array.
     */
    public static ELTChangeVersionEvent createEvent(int eventType, String version) {
        return new ELTChangeVersionEvent(eventType, version);
    }
}
