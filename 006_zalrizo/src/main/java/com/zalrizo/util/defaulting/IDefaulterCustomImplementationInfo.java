/*
 * Read-only description of one custom implementation: its kind, a description, the implementing
 * class name, and the class names of the editors for its parameter and advanced parameters.
 */
package com.zalrizo.util.defaulting;

/**
 * Describes a custom implementation (value provider, action, condition) that rule editors offer.
 */
public interface IDefaulterCustomImplementationInfo
{
    /**
     * The kinds of custom implementation.
     */
    public static enum Type
    {
        ValueProvider,
        ValuesProvider,
        CustomAction,
        CustomCondition
    }

    Type getType();

    String getDescription();

    String getClassName();

    String getParameterEditorClassName();

    String getAdvancedParametersEditorClassName();
}
