/*
 * Holds one field's differing values across records, keyed by record id, and renders them as a
 * short "<multiple: ...>" text listing at most five distinct values. The map is copied at
 * construction and only read afterwards.
 */
package com.zalrizo.util.defaulting;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The values of a field across the records edited together, when they differ: the record
 * identifiers mapped to their values. Editors show it as its renderer presentation.
 */
public class SpecialModeInfo
{
    /** How many distinct values the presentation lists before it ends with "...". */
    private static final int MAX_PRESENTED_VALUES = 5;

    private final Object fieldId_;
    private final Map<Object, Object> values_;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public SpecialModeInfo(Object fieldId, Map recordValues)
    {
        fieldId_ = fieldId;
        // An insertion-ordered copy: later changes to the caller's map do not reach this object,
        // the given map's iteration order decides the presentation order, and a null map gives an
        // empty one.
        values_ = recordValues != null ? new LinkedHashMap<Object, Object>(recordValues) : new LinkedHashMap<Object, Object>();
    }

    public Object getFieldId()
    {
        return fieldId_;
    }

    /**
     * @return the record identifiers mapped to their values of the field
     */
    public Map<Object, Object> getValues()
    {
        // A read-only view; callers cannot change the values through it.
        return Collections.unmodifiableMap(values_);
    }

    public Object getValue(Object recordId)
    {
        return values_.get(recordId);
    }

    /**
     * @return the distinct values in the order of the records
     */
    public Set<Object> getDistinctValues()
    {
        // Duplicates collapse to their first appearance: values 5, 7, 5 give 5, 7.
        return new LinkedHashSet<Object>(values_.values());
    }

    /**
     * @return the text shown in place of a value, e.g. "&lt;multiple: 5, 7&gt;"
     */
    public String getRendererPresentation()
    {
        StringBuilder text = new StringBuilder("<multiple");
        Set<Object> distinct = getDistinctValues();
        // With no records the text is just "<multiple>".
        if (!distinct.isEmpty())
        {
            text.append(": ");
            int count = 0;
            for (Object value : distinct)
            {
                // The check comes before the sixth value is appended, so six distinct values a to
                // f give "<multiple: a, b, c, d, e, ...>".
                if (count == MAX_PRESENTED_VALUES)
                {
                    text.append(", ...");
                    break;
                }
                if (count++ > 0)
                {
                    text.append(", ");
                }
                text.append(value);
            }
        }
        return text.append('>').toString();
    }

    @Override
    public String toString()
    {
        return getRendererPresentation();
    }
}
