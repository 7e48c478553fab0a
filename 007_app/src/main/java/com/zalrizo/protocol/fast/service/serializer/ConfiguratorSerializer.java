/*
 * Turns a Configurator's entries into alternating name and value ASCII fields and rebuilds one
 * from them. Reading keeps state across processTag calls: a name field is remembered, and the next
 * value field stores the pair. Each name must therefore come before its value, as serialize writes
 * them; prepare clears both between messages.
 */
package com.zalrizo.protocol.fast.service.serializer;

import com.zalrizo.protocol.fast.api.FastFieldType;
import com.zalrizo.protocol.fast.api.IFastMessage;
import com.zalrizo.util.Configurator;

import java.util.Map;

/**
 * Writes a Configurator as name and value fields, one pair per property, values as strings. A
 * null Configurator writes nothing and reads back as null.
 */
public class ConfiguratorSerializer implements IFastServiceParameterSerializer<Configurator<Object, Object>> {
  private int nameTag;
  private int valueTag;
  private Configurator<Object, Object> result;
  private Object name;

  public void initialize(Class<Configurator<Object, Object>> parameterClass, IFastServiceTagProvider tagProvider) {
    nameTag = tagProvider.getTag("ParameterName", FastFieldType.ASCII);
    valueTag = tagProvider.getTag("ParameterValue", FastFieldType.ASCII);
  }

  public void serialize(IFastMessage message, Configurator<Object, Object> configurator) {
    if (configurator != null) {
      for (Map.Entry<Object, Object> entry : configurator.entrySet()) {
        // Keys go out via String.valueOf and come back as String keys, so an Integer key 5 returns
        // as "5".
        message.setStringValueByFieldTag(nameTag, String.valueOf(entry.getKey()));
        message.setStringValueByFieldTag(valueTag, entry.getValue() != null ? entry.getValue().toString() : null);
      }
    }
  }

  public void prepare() {
    result = null;
    name = null;
  }

  public boolean processTag(IFastMessage message, int indexOfSubMessage, int tag) {
    if (tag == nameTag) {
      name = message.getStringValueAt(indexOfSubMessage);
      return true;
    }
    else if (tag == valueTag) {
      if (result == null) {
        // Created only at the first value field, so a message with no pairs deserializes to null.
        result = new Configurator<Object, Object>();
      }
      // A value with no name field before it since prepare is stored under a null key.
      result.put(name, message.getStringValueAt(indexOfSubMessage));
      return true;
    }
    return false;
  }

  public Configurator<Object, Object> deserialize() {
    return result;
  }
}
