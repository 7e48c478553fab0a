/*
 * Chooses one group of rules from the current value of a field or other source and runs it.
 * setRules builds an ordered list of cases, each a value list (null marking the default) paired
 * with a rules container. getSelectedRules asks the DefaulterValueProvider for the value, turns it
 * into text and scans that list. performActionImpl then runs the chosen container through a new
 * Defaulter against the same helper.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs the rules of the case whose values hold the value of its provider (compared as text);
 * when no case holds it, the rules of the case without values (the default case), if any.
 */
public class DefaulterSwitchAction extends AbstractDefaulterAction
{
    public static final Object ACTION_TYPE = "Switch";

    private final DefaulterValueProvider valueProvider_;

    /**
     * The cases in their order: the values (null for the default case) and the rules.
     */
    private final List<Pair<String[], IDefaulterRulesContainer>> cases_ = new ArrayList<Pair<String[], IDefaulterRulesContainer>>();

    /**
     * @throws DefaulterException if valueProvider is null
     */
    public DefaulterSwitchAction(DefaulterValueProvider valueProvider, String comment) throws DefaulterException
    {
        super(comment);
        if (valueProvider == null)
        {
            throw DefaulterException.createValueProviderIsNullError();
        }
        valueProvider_ = valueProvider;
    }

    public Object getActionType()
    {
        return ACTION_TYPE;
    }

    public DefaulterValueProvider getValueProvider()
    {
        return valueProvider_;
    }

    /**
     * Removes all cases.
     */
    public void clear()
    {
        cases_.clear();
    }

    /**
     * Adds a case, or replaces the rules of the case with the same values.
     * @param values the values of the case; null or empty for the default case
     */
    public void setRules(String[] values, IDefaulterRulesContainer rules)
    {
        // An empty array is folded into null, so it addresses the same single default case instead
        // of adding a case that could never match.
        String[] caseValues = (values != null && values.length > 0) ? values : null;
        for (Pair<String[], IDefaulterRulesContainer> switchCase : cases_)
        {
            // Matching uses UtilityFunctions.propertiesEqual on the value arrays; a match keeps
            // the case in its old position and only swaps its rules.
            if (UtilityFunctions.propertiesEqual(switchCase.getFirst(), caseValues))
            {
                switchCase.setSecond(rules);
                return;
            }
        }
        cases_.add(new Pair<String[], IDefaulterRulesContainer>(caseValues, rules));
    }

    /**
     * @return the cases in their order: values (null for the default case) and rules
     */
    public List<Pair<String[], IDefaulterRulesContainer>> getAllRules()
    {
        // The list is copied, so adding or removing entries in the result leaves the cases alone,
        // but the Pair objects in it are the live ones.
        return new ArrayList<Pair<String[], IDefaulterRulesContainer>>(cases_);
    }

    /**
     * @return the rules of the case selected by the current value, or null when none is
     */
    public IDefaulterRulesContainer getSelectedRules(IDefaulterHelper helper) throws DefaulterException
    {
        // The field id is passed through for providers that use it; for providers of types other
        // than a field value it is null.
        Object value = valueProvider_.getValue(valueProvider_.getFieldId(), helper);
        // Comparison is on text: an Integer 2 becomes "2" and matches a case with value "2"; a
        // null value never matches any case and so falls to the default.
        String text = value != null ? value.toString() : null;
        IDefaulterRulesContainer defaultRules = null;
        for (Pair<String[], IDefaulterRulesContainer> switchCase : cases_)
        {
            String[] values = switchCase.getFirst();
            if (values == null)
            {
                // Only the first default case counts; it is returned only after every case has
                // been scanned, so a later matching case still wins over an earlier default.
                if (defaultRules == null)
                {
                    defaultRules = switchCase.getSecond();
                }
                continue;
            }
            for (String caseValue : values)
            {
                if (caseValue != null && caseValue.equals(text))
                {
                    return switchCase.getSecond();
                }
            }
        }
        return defaultRules;
    }

    /**
     * Performs the selected rules on their own; within the rules of a Defaulter the Defaulter
     * performs them, as it does for the rules of an include.
     */
    protected void performActionImpl(IDefaulterHelper helper) throws Exception
    {
        IDefaulterRulesContainer rules = getSelectedRules(helper);
        // No matching case and no default means nothing is run.
        if (rules != null)
        {
            new Defaulter(rules).applyDefaulting(helper, true);
        }
    }

    /**
     * The switched field, with any value.
     */
    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        Map<Object, Object[]> result = new HashMap<Object, Object[]>();
        // Only a field-value provider has a field id; for other types the map comes back empty
        // rather than null.
        if (valueProvider_.getFieldId() != null)
        {
            result.put(valueProvider_.getFieldId(), null);
        }
        return result;
    }

    public String toString(IFieldsMetaData fieldsMetaData)
    {
        return toString(fieldsMetaData, null);
    }

    public String toString(IFieldsMetaData fmd, IDefaulterHelper dah)
    {
        return "Switch on " + valueProvider_;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof DefaulterSwitchAction))
        {
            return false;
        }
        DefaulterSwitchAction a = (DefaulterSwitchAction)obj;
        if (!valueProvider_.equals(a.valueProvider_) || cases_.size() != a.cases_.size()
            || !UtilityFunctions.propertiesEqual(getComment(), a.getComment()))
        {
            return false;
        }
        for (int i = 0; i < cases_.size(); i++)
        {
            if (!UtilityFunctions.propertiesEqual(cases_.get(i).getFirst(), a.cases_.get(i).getFirst())
                || !UtilityFunctions.propertiesEqual(cases_.get(i).getSecond(), a.cases_.get(i).getSecond()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Hashing only the provider agrees with equals, since equal switches always share an equal
     * provider.
     */
    public int hashCode()
    {
        return valueProvider_.hashCode();
    }
}
