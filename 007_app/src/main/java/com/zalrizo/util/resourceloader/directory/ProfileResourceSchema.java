/*
 * Schema whose variable lookup falls back to the current user ticket: a value from the superclass
 * always wins, and only a null one for USER_ID or PROCESS_TYPE is filled from the ticket.
 */
package com.zalrizo.util.resourceloader.directory;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/**
 * Schema of a user profile: USER_ID and PROCESS_TYPE default to those of the logged-in user
 * unless put explicitly.
 */
public class ProfileResourceSchema extends XmlConfigurableSchema {

  public ProfileResourceSchema(XMLData schemaData) {
    super(schemaData);
  }

  protected String getVariableValue(String variableName) {
    String value = super.getVariableValue(variableName);
    // Fetched on every lookup, so the values follow whichever ticket is current at that moment.
    UserTicket ticket = GlobalSystem.getUserTicket();
    if (value == null && ticket != null) {
      if ("USER_ID".equals(variableName)) {
        value = ticket.getUserId();
      }
      else if ("PROCESS_TYPE".equals(variableName)) {
        value = ticket.getProcessType();
      }
    }
    return value;
  }
}
