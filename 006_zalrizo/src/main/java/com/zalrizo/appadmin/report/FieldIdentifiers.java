/*
 * Holds the field identifier strings that the two report classes list in their record contexts;
 * the order of each context array, not the order here, sets the column positions.
 */
package com.zalrizo.appadmin.report;

public interface FieldIdentifiers {
    /**
     * Both report layouts share this identifier.
     */
    public static final String FIELD_ID_COMPONENT_OPERATOR_NAME = "Component Operator Name";
    //Dependency Map Report identifiers
    public static final String FIELD_ID_DEPENDENT_COMPONENT_OPERATOR_TYPE = "Dependent Component Operator Type";
    public static final String FIELD_ID_DEPENDING_COMPONENT_OPERATOR_TYPE = "Depending Component Operator Type";

    //Registered Operator Report identifiers
    public static final String FIELD_ID_COMPONENT_OPERATOR_HANDLE = "Component Operator Handle";
    public static final String FIELD_ID_COMPONENT_OPERATOR_TYPE = "Component Operator Type";
    public static final String FIELD_ID_USER_NAME = "User Name";
    public static final String FIELD_ID_HOST_NAME = "Host Name";
}
