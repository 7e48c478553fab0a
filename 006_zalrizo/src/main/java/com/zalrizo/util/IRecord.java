package com.zalrizo.util;

/**
 * Marks a record (a row of field values) that actions and remote actions are given.
 */
public interface IRecord
{
}
