/*
 * Event object reporting that one field's value changed, carrying the field tag, the tag of its
 * group and the new Value next to the EventObject source; all three are set once in the
 * constructor and only read after that.
 */
package com.zalrizo.eltrader.view.engine.tree.message.event;

import com.zalrizo.util.value.Value;

import java.util.EventObject;

public class FieldChangedEvent extends EventObject {
	
    private static final long serialVersionUID = 1L;
    private int tag;
    private int groupTag;
    private Value value;

    public FieldChangedEvent(Object source, int tag, int groupTag, Value value) {
        super(source);
        this.tag = tag;
        this.groupTag = groupTag;
        this.value = value;
    }

    public int getTag() {
        return tag;
    }
    public int getGroupTag() {
        return groupTag;
    }

    public Value getValue() {
        return value;
    }

    /**
     * Builds one line such as "FieldChangedEvent: event=value changed, tag=44, group tag=0,
     * value=..." with the value printed through its own toString.
     */
    public String toString() {
        StringBuffer stringRepresentation = new StringBuffer();

        stringRepresentation.append("FieldChangedEvent: event=value changed");
        stringRepresentation.append(", tag=").append(this.tag);
        stringRepresentation.append(", group tag=").append(this.groupTag);
        stringRepresentation.append(", value=").append(this.value);

        return stringRepresentation.toString();
    }
}
