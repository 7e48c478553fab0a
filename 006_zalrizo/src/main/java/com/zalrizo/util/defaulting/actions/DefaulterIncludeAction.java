/*
 * Includes another set of defaulter rules from a resource. Loading, missing-template handling and
 * caching are left to the base class. This subclass supplies its type tag, its equality and the
 * XML converter used to read the included rules.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.util.defaulting.xml.XMLDefaulterRulesContainerConverter;

public class DefaulterIncludeAction extends AbstractDefaulterIncludeAction {
    public static final Object ACTION_TYPE = "DefaulterRules";

    public DefaulterIncludeAction(String resourceName, Object location, boolean showErrorIfTemplateIsMissing,
                                  boolean cacheLoadedTemplate, String comment) throws DefaulterException {
        super(resourceName, location, showErrorIfTemplateIsMissing, cacheLoadedTemplate, comment);
    }

    public Object getActionType() {
        return ACTION_TYPE;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof DefaulterIncludeAction))
            return false;
        DefaulterIncludeAction a2 = (DefaulterIncludeAction)obj;
        // A null location makes the result false against any other instance; otherwise location,
        // both flags and the comment must match.
        return ((getLocation() != null) && (getLocation().equals(a2.getLocation())) &&
                shouldShowErrorIfTemplateIsMissing() == a2.shouldShowErrorIfTemplateIsMissing() &&
                shouldCacheLoadedTemplate() == a2.shouldCacheLoadedTemplate() &&
                (UtilityFunctions.propertiesEqual(getComment(), a2.getComment())));
    }

    /**
     * Hands out the shared converter instance, not a new one per action.
     */
    protected IRulesContainerXmlConverter getConverter() {
        return XMLDefaulterRulesContainerConverter.getSharedInstance();
    }

}
