/*
 * Lets an editor put a field into special mode with the differing values of its records, and later
 * ask whether the field is still in that mode.
 */
package com.zalrizo.util.defaulting;

/**
 * A defaulter helper (an editor) that can show a field in the special mode: the records edited
 * together hold different values of the field, and the editor keeps them unless the user enters
 * one value.
 * @param <K> the type of the field identifiers
 */
public interface IDefaulterHelperWithSpecialMode<K>
{
    void setSpecialMode(K fieldId, SpecialModeInfo specialModeInfo);

    /**
     * @return the special mode of the field, or null when the field holds one (edited) value
     */
    SpecialModeInfo checkForSpecialMode(K fieldId);
}
