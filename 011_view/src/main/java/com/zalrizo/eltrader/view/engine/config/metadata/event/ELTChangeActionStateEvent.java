/*
 * Carries one change to action state: a new default command, a new set of enabled actions, or a
 * new set of disabled actions. The constructor is private, so the three static factories are the
 * way to build one. Each factory sets the type code and fills only the matching field, leaving the
 * other two null. A listener should read getEventType first to learn which getter holds the data.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.event;

import com.zalrizo.util.UtilityFunctions;

public class ELTChangeActionStateEvent {

    public static final int DEFAULT_NEW_ACTION_CHANGED_EVENT = 1;
    public static final int ENABLED_ACTIONS_CHANGED_EVENT = 2;
    public static final int DISABLED_ACTIONS_CHANGED_EVENT = 3;

    private String[] enabledActions;
    private String[] disabledActions;
    private String defaultNewActionCommand; 

    /**
     * Holds one of the three constants above once a factory has run; it is zero only on an
     * instance that no factory has set up.
     */
    private int eventType;

    private ELTChangeActionStateEvent() {
    }

    public static ELTChangeActionStateEvent createDefaultNewActionCommandChangedEvent(String defaultNewActionCommand) {
        ELTChangeActionStateEvent event = new ELTChangeActionStateEvent();
        event.setEventType(DEFAULT_NEW_ACTION_CHANGED_EVENT);
        event.setDefaultNewActionCommand(defaultNewActionCommand);
        return event;
    }
    
    public static ELTChangeActionStateEvent createEnabledActionsChangedEvent(String[] enabledActions) {
        ELTChangeActionStateEvent event = new ELTChangeActionStateEvent();
        event.setEventType(ENABLED_ACTIONS_CHANGED_EVENT);
        event.setEnabledActions(enabledActions);
        return event;
    }
    
    public static ELTChangeActionStateEvent createDisabledActionsChangedEvent(String[] disabledActions) {
        ELTChangeActionStateEvent event = new ELTChangeActionStateEvent();
        event.setEventType(DISABLED_ACTIONS_CHANGED_EVENT);
        event.setDisabledActions(disabledActions);
        return event;
    }

    /**
     * Public, so the type code can be changed after a factory set it; nothing here checks it
     * against which field is filled.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEnabledActions(String[] enabledActions) {
        this.enabledActions = enabledActions;
    }

    public String[] getEnabledActions() {
        return enabledActions;
    }

    public void setDisabledActions(String[] disabledActions) {
        this.disabledActions = disabledActions;
    }

    public String[] getDisabledActions() {
        return disabledActions;
    }

    public void setDefaultNewActionCommand(String defaultNewActionCommand) {
        this.defaultNewActionCommand = defaultNewActionCommand;
    }

    public String getDefaultNewActionCommand() {
        return defaultNewActionCommand;
    }

    @Override
    public String toString() {
        return "Change action state event, enabled actions=" + formatActions(getEnabledActions()) + 
            ", disabled actions=" + formatActions(getDisabledActions());
    }

    private static String formatActions(Object[] actions) {
        return actions == null ? "<none>" : UtilityFunctions.objectArrayToString(actions);
    }
}
