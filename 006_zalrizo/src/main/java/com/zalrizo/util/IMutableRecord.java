package com.zalrizo.util;

/**
 * Marks a record whose field values can be changed.
 */
public interface IMutableRecord extends IRecord
{
}
