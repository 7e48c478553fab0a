/*
 * Contract a parameter serializer follows; one instance holds the reading state of a single
 * message at a time, reset by prepare.
 */
package com.zalrizo.protocol.fast.service.serializer;

import com.zalrizo.protocol.fast.api.IFastMessage;

/**
 * Writes a parameter of type T into message fields and rebuilds it from them: prepare, then
 * processTag for each field of a message, then deserialize.
 */
public interface IFastServiceParameterSerializer<T> {

  /**
   * Takes the tags of the fields the serializer writes; called once, before any other method.
   */
  public void initialize(Class<T> parameterClass, IFastServiceTagProvider tagProvider);

  /**
   * Appends the value's fields to the message; the implementations shown write nothing for null.
   */
  public void serialize(IFastMessage message, T value);

  /**
   * Forgets what was read from an earlier message.
   */
  public void prepare();

  /**
   * @return whether the field is one of the serializer's
   */
  public boolean processTag(IFastMessage message, int indexOfSubMessage, int tag);

  /**
   * Returns what the fields processed since prepare describe, or null.
   */
  public T deserialize();
}
