/*
 * Its ordinals are the type codes FastMessage writes, so the order of the constants is wire
 * format.
 */
package com.zalrizo.protocol.fast.api;

/**
 * Types of the values of message fields.
 */
public enum FastFieldType {
  ASCII,
  INT64,
  DECIMAL
}
