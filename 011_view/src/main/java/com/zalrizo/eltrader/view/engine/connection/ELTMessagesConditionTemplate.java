/*
 * Wraps an ELTMessagesCondition as an ITemplate under a caller-chosen identifier, so the condition
 * can be passed wherever an ITemplate is expected. getType returns the fixed "Messages Condition"
 * label for every instance, while both the identifier and the wrapped condition can be replaced
 * later through setters.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.util.template.ITemplate;

public class ELTMessagesConditionTemplate implements ITemplate {

    public final static String TYPE = "Messages Condition";

    private Object identifier;
    
    private ELTMessagesCondition messagesCondition;
    
    public ELTMessagesConditionTemplate(Object identifier, ELTMessagesCondition messagesCondition) {
        setIdentifier(identifier);
        setMessagesCondition(messagesCondition);
    }
    
    public Object getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Object identifier) {
        this.identifier = identifier;
    }

    @Override
    public Object getType() {
        return TYPE;
    }
    
    public ELTMessagesCondition getMessagesCondition() {
        return messagesCondition;
    }

    public void setMessagesCondition(ELTMessagesCondition messagesCondition) {
        this.messagesCondition = messagesCondition;
    }
}
