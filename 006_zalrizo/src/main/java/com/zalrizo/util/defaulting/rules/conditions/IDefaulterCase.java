/*
 * Contract for one case of a switch. getType classifies the case by how many values select it, and
 * the nested enum lists the three kinds a case can be.
 */
package com.zalrizo.util.defaulting.rules.conditions;

/**
 * A case of a switch action of the defaulter: the values of the switched field that select the
 * rules of the case, or none for the unconditional (default) case.
 */
public interface IDefaulterCase
{
    /** The kinds of case, by the number of values the case holds. */
    enum CaseType
    {
        /** No value: the case applies when no other case does. */
        Unconditional,
        /** One value. */
        SingleValue,
        /** Several values, any of which selects the case. */
        MultipleValues
    }

    /**
     * Check this before reading getValues, which returns null for an Unconditional case.
     */
    CaseType getType();

    /**
     * @return the values that select the case; null for an unconditional case
     */
    String[] getValues();
}
