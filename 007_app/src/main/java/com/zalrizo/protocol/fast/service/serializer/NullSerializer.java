/*
 * Used for parameters left out of messages: it never claims a field and always deserializes to
 * null.
 */
package com.zalrizo.protocol.fast.service.serializer;

import com.zalrizo.protocol.fast.api.IFastMessage;

/**
 * Serializer of parameters that do not travel: writes nothing and gives null.
 */
public class NullSerializer implements IFastServiceParameterSerializer<Object> {

  public void initialize(Class<Object> parameterClass, IFastServiceTagProvider tagProvider) {
  }

  public void serialize(IFastMessage message, Object value) {
  }

  public void prepare() {
  }

  /**
   * Refusing every field leaves each one to the other serializers.
   */
  public boolean processTag(IFastMessage message, int indexOfSubMessage, int tag) {
    return false;
  }

  public Object deserialize() {
    return null;
  }
}
