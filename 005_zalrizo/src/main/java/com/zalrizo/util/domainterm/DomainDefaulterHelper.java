/*
 * Lets rules that name fields by domain terms read and write the fields of another defaulter
 * helper. Each get, set and special mode call first converts the term to a field id through the
 * converter, then forwards it to the original helper. A term that converts to null reads as null,
 * is dropped on write, and has no special mode. Field metadata is passed through without
 * translation, so it describes the original helper's fields.
 */
package com.zalrizo.util.domainterm;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IDefaulterHelperWithSpecialMode;
import com.zalrizo.util.defaulting.SpecialModeInfo;

/**
 * A defaulter helper over another one for rules that name fields by domain terms: each term is
 * translated into the field of the original helper. Terms that name no field read as null and
 * are not written.
 * @param <T> the type of the original helper
 */
public class DomainDefaulterHelper<T extends IDefaulterHelper> implements IDefaulterHelper
{
    private final T originalHelper_;
    private final IDomainTermConverter termsConverter_;

    public DomainDefaulterHelper(T originalHelper, IDomainTermConverter termsConverter)
    {
        originalHelper_ = originalHelper;
        termsConverter_ = termsConverter;
    }

    public T getOriginalHelper()
    {
        return originalHelper_;
    }

    /**
     * @return the field of the original helper the term names, or null
     */
    public Object translateFieldName(Object term)
    {
        return termsConverter_.translateFieldName(term);
    }

    public Object getValue(Object term)
    {
        Object fieldId = translateFieldName(term);
        // The original helper is never asked for a term that has no field.
        return fieldId != null ? originalHelper_.getValue(fieldId) : null;
    }

    public void setValue(Object term, Object value)
    {
        Object fieldId = translateFieldName(term);
        // A write for a term without a field is silently dropped.
        if (fieldId != null)
            originalHelper_.setValue(fieldId, value);
    }

    public IFieldsMetaData getFieldsMetaData()
    {
        return originalHelper_.getFieldsMetaData();
    }

    /**
     * Passed on when the original helper has a special mode.
     */
    public void setSpecialMode(Object term, SpecialModeInfo specialModeInfo)
    {
        Object fieldId = translateFieldName(term);
        // Both conditions must hold for the call to be passed on. Otherwise it has no effect, even
        // when the term does name a field.
        if (fieldId != null && originalHelper_ instanceof IDefaulterHelperWithSpecialMode)
            ((IDefaulterHelperWithSpecialMode)originalHelper_).setSpecialMode(fieldId, specialModeInfo);
    }

    public SpecialModeInfo checkForSpecialMode(Object term)
    {
        Object fieldId = translateFieldName(term);
        // The result is null either when the term names no field or when the original helper has
        // no special mode.
        return fieldId != null && originalHelper_ instanceof IDefaulterHelperWithSpecialMode ?
            ((IDefaulterHelperWithSpecialMode)originalHelper_).checkForSpecialMode(fieldId) : null;
    }
}
