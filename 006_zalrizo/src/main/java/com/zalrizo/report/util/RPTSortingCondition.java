/*
 * Holds one sort key, a field name and a direction, and parses a comma separated list of them.
 * toString writes the same field=direction form the parser reads, so a condition written as text
 * parses back to the same field and direction.
 */
package com.zalrizo.report.util;

import com.zalrizo.util.UtilityFunctions;

import java.io.Writer;
import java.util.ArrayList;

/**
 * Sorting by one field, ascending or descending.
 */
public class RPTSortingCondition
{
    public static final String ASCENDING = "asc";
    public static final String DESCENDING = "desc";

    private final String fieldName_;
    private final boolean ascending_;

    public RPTSortingCondition(String fieldName, boolean ascending)
    {
        fieldName_ = fieldName;
        ascending_ = ascending;
    }

    public String getFieldName()
    {
        return fieldName_;
    }

    public boolean isAscending()
    {
        return ascending_;
    }

    public String toString()
    {
        return fieldName_ + "=" + (ascending_ ? ASCENDING : DESCENDING);
    }

    /**
     * Parses "Field1[=asc|desc],FieldN[=asc|desc]"; a field without a direction is sorted
     * ascending. A condition with an unknown direction is reported to the writer and left out.
     * @param conditions the text of the conditions, empty for none
     * @param errorWriter receives the messages about skipped conditions
     * @return the conditions in the given order
     */
    public static RPTSortingCondition[] parseSortingConditionString(String conditions, Writer errorWriter)
    {
        ArrayList<RPTSortingCondition> result = new ArrayList<RPTSortingCondition>();
        // A null text is treated as empty, so it yields an empty array rather than an error.
        String[] tokens = UtilityFunctions.getTokens(conditions != null ? conditions : "", ",", true);
        for (String token : tokens)
        {
            String condition = token.trim();
            if (condition.length() == 0)
                continue;
            int separator = condition.indexOf('=');
            // Only the first '=' splits, so in a=b=desc the direction is b=desc and the whole
            // condition is reported and skipped.
            String fieldName = separator < 0 ? condition : condition.substring(0, separator).trim();
            String direction = separator < 0 ? ASCENDING : condition.substring(separator + 1).trim();
            // The direction is matched ignoring case, so Price=DESC gives Price descending, while
            // =asc is reported and skipped for its empty field name.
            if (fieldName.length() == 0 || !(ASCENDING.equalsIgnoreCase(direction) || DESCENDING.equalsIgnoreCase(direction)))
            {
                UtilityFunctions.writeln(errorWriter, "Skipping invalid sorting condition '" + condition + "'");
                continue;
            }
            // Anything that reaches this point is asc or desc in some case, so the ascending flag
            // is set for asc alone.
            result.add(new RPTSortingCondition(fieldName, ASCENDING.equalsIgnoreCase(direction)));
        }
        return result.toArray(new RPTSortingCondition[result.size()]);
    }
}
