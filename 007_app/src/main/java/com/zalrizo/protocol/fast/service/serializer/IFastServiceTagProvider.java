/*
 * Provides stable tag numbers so the writer and the reader of a field agree on it.
 */
package com.zalrizo.protocol.fast.service.serializer;

import com.zalrizo.protocol.fast.api.FastFieldType;

/**
 * Gives the tag of a named message field; the same name always gets the same tag.
 */
public interface IFastServiceTagProvider {

  public int getTag(String fieldName, FastFieldType type);
}
