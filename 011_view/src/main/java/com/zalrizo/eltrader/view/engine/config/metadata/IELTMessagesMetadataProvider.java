/*
 * Message metadata contract keyed by message type strings and field names; lookups report which
 * message types use a field or give it a default, and three bulk methods rename, retag or remove a
 * field by name alone.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.message.value.ELTValue;

public interface IELTMessagesMetadataProvider
  {
    public String getMessageNameByType(String msgType);
    
    public boolean isFieldUsedInMessageWithType(String fieldName, String msgType);
    
    public String[] getMsgTypesWhereFieldIsUsed(String fieldName);
    
    /**
     * Defaults are addressed by the pair of message type and field name, and
     * getDfltValueForFieldInMessage reads back by the same pair.
     */
    public void setDfltValueForFieldInMessage(String msgType, String fieldName, ELTValue value); 
    
    public ELTValue getDfltValueForFieldInMessage(String msgType, String fieldName);
    
    public String[] getMsgTypesWhereFieldHasDfltValue(String fieldName); 
    
    public void renameFieldInAllMessages(String oldName, String newName);
    
    public void setFieldTagInAllMessages(String fieldName, int tag);
    
    public void removeFieldFromAllMessages(String fieldName);
  }
