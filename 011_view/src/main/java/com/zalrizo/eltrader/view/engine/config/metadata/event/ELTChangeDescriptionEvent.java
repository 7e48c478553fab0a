/*
 * Carries a new description string, set once in the constructor and read back through
 * getDescription and toString.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.event;

public class ELTChangeDescriptionEvent {

    String description_ = "";

    public ELTChangeDescriptionEvent(String newDesc) {
       description_ = newDesc;
    }
    
    public String getDescription() {
        return description_;
    }

    @Override
    public String toString() {
        return "Change description event, description=" + getDescription();
    }
}
