/*
 * The constructor groups the arguments by option once; setValidOptionMetaData then checks that
 * grouping against a metadata map and records the outcome in valid_ and errors_, which isValid and
 * getErrorsString report. The getters read the grouped values whether or not validation ran, and
 * generateValidSyntax builds a usage line from the same map.
 */
package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses command-line arguments of the form <code>-name [value ...]</code>.
 * Every word after an option, up to the next option, is a value of that option
 * (a word such as <code>-5</code> that starts with '-' and a digit is a value).
 * <p>
 * The valid options are described by a map from the option name (without '-') to an
 * <code>int[] {number of values, required}</code>: the option needs at least that many values,
 * and a required flag other than 0 makes the option mandatory. The arguments are valid when
 * every option given is known, has its values, and every required option is given.
 */
public class CmdArgParser
{
    private final String[] args_;
    /** Option name to its List of values, in the order given. */
    private final Map options_ = new LinkedHashMap();
    private boolean valid_ = true;

    public CmdArgParser(String[] args)
    {
        // A null argument array is treated as empty.
        args_ = (args == null ? EmptyArrays.STRING_ARRAY : args);
        List values = null;
        for (int i = 0; i < args_.length; i++)
        {
            String arg = args_[i];
            // Words before the first option have no list to join and are dropped; a repeated
            // option gets a fresh list, so only its last occurrence keeps values. E.g. a -x 1 -x 2
            // gives x = [2].
            if (isOption(arg))
            {
                values = new ArrayList();
                options_.put(arg.substring(1), values);
            }
            else if (values != null)
            {
                values.add(arg);
            }
        }
    }

    private static boolean isOption(String arg)
    {
        // A lone dash is a value, as are -5 and -.5 because a digit or dot follows the dash; a
        // null argument is never an option.
        return arg != null && arg.length() > 1 && arg.charAt(0) == '-'
            && !(Character.isDigit(arg.charAt(1)) || arg.charAt(1) == '.');
    }

    /**
     * Sets the valid options and checks the arguments against them.
     * @param validOptions option name to <code>int[] {number of values, required}</code>
     */
    public void setValidOptionMetaData(Map validOptions)
    {
        setValidOptionMetaData(validOptions, false);
    }

    /**
     * @param allowUnknownOptions true to accept options that are not among the valid ones
     */
    public void setValidOptionMetaData(Map validOptions, boolean allowUnknownOptions)
    {
        // Resetting first makes each call reflect only the map passed this time.
        valid_ = true;
        errors_.clear();
        for (Iterator i = options_.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            int[] metaData = (int[]) validOptions.get(entry.getKey());
            // The value count is a minimum and extra values are accepted; e.g. {url: {1, 1}} with
            // -url given alone records Option -url needs 1 value(s).
            if (metaData == null ? !allowUnknownOptions : ((List) entry.getValue()).size() < metaData[0])
            {
                valid_ = false;
                errors_.add(metaData == null ? "Unknown option -" + entry.getKey()
                    : "Option -" + entry.getKey() + " needs " + metaData[0] + " value(s)");
            }
        }
        for (Iterator i = validOptions.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            int[] metaData = (int[]) entry.getValue();
            // A metadata array of length 1 leaves the option optional.
            if (metaData.length > 1 && metaData[1] != 0 && !options_.containsKey(entry.getKey()))
            {
                valid_ = false;
                errors_.add("Missing required option -" + entry.getKey());
            }
        }
    }

    /**
     * @return true when the arguments fit the valid options set (always true before they are set)
     */
    public boolean isValid()
    {
        return valid_;
    }

    /**
     * @return what is wrong with the arguments (empty when they are valid), one problem a line
     */
    public String getErrorsString()
    {
        StringBuilder text = new StringBuilder();
        for (Object error : errors_)
        {
            if (text.length() > 0)
            {
                text.append('\n');
            }
            text.append(error);
        }
        return text.toString();
    }

    /**
     * Like every field initialiser it runs before the constructor body, so the list exists before
     * any method uses it.
     */
    private final List errors_ = new java.util.ArrayList();

    public boolean isOptionSet(String option)
    {
        return options_.containsKey(option);
    }

    /**
     * @return the first value of the option, or null when the option or its value is absent
     */
    public String getOptionValue(String option)
    {
        return getOptionValue(option, null);
    }

    public String getOptionValue(String option, String defaultValue)
    {
        List values = (List) options_.get(option);
        // An option given without values also yields the default.
        return (values == null || values.isEmpty()) ? defaultValue : (String) values.get(0);
    }

    /**
     * @return all values given after the option, or null when the option is absent or given
     *         without values
     */
    public String[] getOptionValues(String option)
    {
        return getOptionValues(option, null);
    }

    public String[] getOptionValues(String option, String[] defaultValues)
    {
        List values = (List) options_.get(option);
        // Each call returns a new array, so callers may change it freely.
        return (values == null || values.isEmpty()) ? defaultValues : (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Builds the usage text of the valid options, e.g. <code> -url &lt;value&gt; [-h]</code>.
     * @param validOptions option name to <code>int[] {number of values, required}</code>
     */
    public static String generateValidSyntax(Map validOptions)
    {
        StringBuffer syntax = new StringBuffer();
        // Options appear in the map's iteration order, so a LinkedHashMap gives a stable usage
        // line.
        for (Iterator i = validOptions.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            int[] metaData = (int[]) entry.getValue();
            // Same required rule as validation: the second element must exist and be non-zero.
            boolean required = metaData.length > 1 && metaData[1] != 0;
            syntax.append(' ');
            if (!required)
            {
                syntax.append('[');
            }
            syntax.append('-').append(entry.getKey());
            for (int j = 0; j < metaData[0]; j++)
            {
                syntax.append(" <value>");
            }
            if (!required)
            {
                syntax.append(']');
            }
        }
        return syntax.toString();
    }
}
