/*
 * Names the three ways a field value can be turned into text for copying or export.
 */
package com.zalrizo.util;

/**
 * How a field value is shown when copied or exported: the raw value, the description of the
 * value, or its presentation as the renderer shows it.
 */
public enum ValueStyle
{
    VALUE,
    DESCRIPTION,
    PRESENTATION
}
