/*
 * Value object for a switch case: the constructors fix the type and a private copy of the values,
 * getValues hands out copies, and equality, hashing and text all derive from those two members.
 */
package com.zalrizo.util.defaulting.rules.conditions;

import java.util.Arrays;

/**
 * A case of a switch action: equal when its type and its values are equal.
 */
public class DefaulterCase implements IDefaulterCase
{
    private final String[] values_;
    private final CaseType type_;

    /**
     * Takes the type from the number of values: none (or null) makes an unconditional case, one a
     * single-value case, more a multiple-values case.
     */
    public DefaulterCase(String[] values)
    {
        this(values, typeOf(values));
    }

    public DefaulterCase(String[] values, CaseType type)
    {
        // An unconditional type drops any values given, and an empty array is stored as null;
        // other arrays are cloned, so later changes by the caller do not reach the case.
        values_ = type == CaseType.Unconditional || values == null || values.length == 0 ? null : values.clone();
        // A null type is inferred from the values, so ["A","B"] becomes MultipleValues; an
        // explicit type is kept even if the number of values disagrees with it.
        type_ = type != null ? type : typeOf(values);
    }

    private static CaseType typeOf(String[] values)
    {
        if (values == null || values.length == 0)
        {
            return CaseType.Unconditional;
        }
        return values.length == 1 ? CaseType.SingleValue : CaseType.MultipleValues;
    }

    @Override
    public CaseType getType()
    {
        return type_;
    }

    @Override
    public String[] getValues()
    {
        return values_ != null ? values_.clone() : null;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof IDefaulterCase))
        {
            return false;
        }
        IDefaulterCase otherCase = (IDefaulterCase) other;
        // Any IDefaulterCase implementation can be equal to this one; Arrays.equals treats two
        // null arrays as equal.
        return type_ == otherCase.getType() && Arrays.equals(values_, otherCase.getValues());
    }

    @Override
    public int hashCode()
    {
        return type_.hashCode() * 31 + Arrays.hashCode(values_);
    }

    /**
     * @return "Case value" / "Case value1, value2" or "Default" for the unconditional case
     */
    @Override
    public String toString()
    {
        if (type_ == CaseType.Unconditional || values_ == null)
        {
            return "Default";
        }
        StringBuilder text = new StringBuilder("Case ");
        for (int i = 0; i < values_.length; i++)
        {
            if (i > 0)
            {
                text.append(", ");
            }
            text.append(values_[i]);
        }
        return text.toString();
    }
}
