/*
 * Represents an include of another template's rules rather than a change to field data: perform
 * always throws, and callers take the rules from getContainedRules instead. That method resolves
 * variables in the stored resource name, loads the template through TemplateUtil, reads the XML
 * data of the SimpleXmlTemplate it returns and passes that data to the converter each subclass
 * supplies. Two flags fixed at construction govern the load. One decides whether a missing
 * template yields null or an error. The other decides whether loaded rules and load failures are
 * kept in fields across calls.
 */
package com.zalrizo.util.defaulting.actions;

import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.xml.IRulesContainerXmlConverter;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.TemplateUtil;
import com.zalrizo.util.template.common.SimpleXmlTemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;

import java.text.ParseException;
import java.util.Map;

/**
 * Abstract defaulter action that includes the rules of another XML template.
 * The included rules are loaded lazily and cached, as is any failure to load them.
 */
abstract public class AbstractDefaulterIncludeAction implements IDefaulterAction
{
    /**
     * @param showErrorIfTemplateIsMissing if false, a missing template includes no rules instead
     *        of failing
     * @param cacheLoadedTemplate if false, the template is loaded again each time its rules are
     *        asked for
     */
    public AbstractDefaulterIncludeAction(String resourceName, Object templateId, boolean showErrorIfTemplateIsMissing,
        boolean cacheLoadedTemplate, String comment)
        throws DefaulterException
    {
        // A blank resource name is rejected after trimming, but a template id is rejected only
        // when its string form is empty, so an id of "  " passes.
        if (resourceName == null || resourceName.trim().length() == 0 || templateId == null
            || templateId.toString().length() == 0)
        {
            throw DefaulterException.createIncludeTemplateUndefinedError();
        }
        // The location keeps the name unresolved; variables are substituted in getXmlData on every
        // load.
        this.location_ = new IncludeActionLocation(resourceName, templateId);
        showErrorIfTemplateIsMissing_ = showErrorIfTemplateIsMissing;
        cacheLoadedTemplate_ = cacheLoadedTemplate;
        setComment(comment);
    }

    public boolean shouldShowErrorIfTemplateIsMissing()
    {
        return showErrorIfTemplateIsMissing_;
    }

    public boolean shouldCacheLoadedTemplate()
    {
        return cacheLoadedTemplate_;
    }
   
    @Override
    public String toString()
    {
        return this.toString(null, null);
    }


    /*
     * Describes the action by its type and the location of the included template
     */
    public String toString(IFieldsMetaData fieldsMetaData, IDefaulterHelper data)
    {
        StringBuffer sb = new StringBuffer();
        // Underscores in the type name become spaces, so a type printing as A_B gives "A B: 'id'
        // in 'res'".
        sb.append(this.getActionType().toString().replace('_', ' ')).append(": ").append(this.getLocation());
        return sb.toString();
    }
  
   

    /**
     * Returns the converter used to turn the included XML template into rules.
     */
    abstract protected IRulesContainerXmlConverter getConverter();

    public IDefaulterRulesContainer getContainedRules() throws DefaulterException
    {
        // A cached failure is rethrown as the same instance on every later call, without retrying;
        // it is stored only when caching is on.
        if (loadException_ != null)
        {
            throw loadException_;
        }
        // With caching off, loadedRules_ is cleared before each return, so this branch runs on
        // every call.
        if (loadedRules_ == null)
        {
            try
            {
                XMLData xd;
                try
                {
                    // getXmlData throws BadConfigInfoException when the loader finds no matching
                    // template.
                    xd = this.getXmlData();
                }
                catch (BadConfigInfoException ex)
                {
                    // The resource holds no such template.
                    if (!showErrorIfTemplateIsMissing_)
                    {
                        // Returning here stores neither rules nor a failure, so the next call
                        // tries the load again even with caching on.
                        return null;
                    }
                    // Rethrown, it reaches the outer catch and is wrapped like any other failure.
                    throw ex;
                }
                try
                {
                    IRulesContainerXmlConverter converter = this.getConverter();
                    this.loadedRules_ = converter.convertFromXMLData(xd);
                }
                catch (DefaulterException ex)
                {
                    // The conversion error is logged, then wrapped again by the outer catch into
                    // an action execution error built from it.
                    GlobalSystem.getLogFacility().error().write("Failed to convert include XML template: " + ex);
                    throw ex;
                }
            }
            catch (Exception ex)
            {
                // Every failure, a DefaulterException included, becomes a new action execution
                // error built from the caught exception.
                DefaulterException loadException = DefaulterException.createActionExecutionError(getActionType(), ex);
                if (cacheLoadedTemplate_)
                {
                    this.loadException_ = loadException;
                }
                throw loadException;
            }
        }
        // Read into a local first because the field may be cleared on the next line.
        IDefaulterRulesContainer result = this.loadedRules_;
        if (!cacheLoadedTemplate_)
        {
            this.loadedRules_ = null;
        }
        return result;
    }

    /**
     * Since this action is an Include, if perform is called it is an error
     */
    public void perform(IDefaulterHelper data)  throws DefaulterException
    {
            // The exception is unchecked, so it leaves despite the declared DefaulterException.
            throw new UnsupportedOperationException(this.getActionType() + " action cannot be called via perform(IDefaulterHelper)");
    }


    // ----------------------


    public IncludeActionLocation getLocation()
    {
        return location_;
    }

    protected XMLData getXmlData() throws BadResourceException, CannotConvertTemplateException
    {
        // The requested template type is this action's type; a result that is not a
        // SimpleXmlTemplate makes the cast below throw ClassCastException, which getContainedRules
        // wraps like other failures.
        ITemplate data = TemplateUtil.loadTemplate(resolveUserVariables(this.getLocation().getResourceName()), this.getLocation().getTemplateId(),
            this.getActionType());
        if (data != null)
        {
            SimpleXmlTemplate asTemplate = (SimpleXmlTemplate)data;
            return asTemplate.getData();
        }
        // A null result from the loader is reported as a missing template, which getContainedRules
        // may turn into a null result.
        throw new BadConfigInfoException("Resource \"" + this.getLocation().getResourceName()
            + "\" does not contain template \"" + this.getLocation().getTemplateId() + "\" of type \""
            + this.getActionType() + "\"");
    }

    /**
     * Resolves the variables (%NAME%: config properties, system properties, environment) in the
     * resource name of an include; the stored location keeps them unresolved. A name that cannot
     * be parsed is returned as it is.
     */
    public static String resolveUserVariables(String resourceName)
    {
        // A null name passes through unchanged.
        if (resourceName == null)
            return null;
        try
        {
            return UtilityFunctions.substituteEnvironmentVariables(resourceName);
        }
        catch (ParseException ex)
        {
            // The parse error is only logged as a warning, and loading goes on with the unresolved
            // name.
            GlobalSystem.getLogFacility().warning().write(ex.getMessage());
            return resourceName;
        }
    }

    /**
     * Pair naming the included template; its string form appears in the action's description.
     */
    public static class IncludeActionLocation
    {
        public IncludeActionLocation(String resourceName, Object templateId)
        {
            super();
            this.resourceName_ = resourceName;
            this.templateId_ = templateId;
        }

        public String getResourceName()
        {
            return resourceName_;
        }

        public Object getTemplateId()
        {
            return templateId_;
        }

        /**
         * The classes must match exactly, so a subclass instance never equals a base instance.
         */
        public boolean equals(Object object)
        {
            if (!object.getClass().equals(this.getClass()))
            {
                return false;
            }
            return this.resourceName_.equals(((IncludeActionLocation)object).getResourceName())
                &&
                this.templateId_.equals(((IncludeActionLocation)object).getTemplateId());
        }    
        
        public String toString()
        {
            // For id T1 in rules.xml this gives 'T1' in 'rules.xml'.
            return "'" + this.templateId_ + "' in '" + this.resourceName_ + "'";  
        }

        private String resourceName_;
        private Object templateId_;
    }

    /**
     * Used to track the state of loading for the sub-template
     */
    private DefaulterException loadException_;

    private IncludeActionLocation location_;
    /**
     * Null before any load, after a load that found no template, and after every call when caching
     * is off.
     */
    private IDefaulterRulesContainer loadedRules_;
    private boolean showErrorIfTemplateIsMissing_;
    private boolean cacheLoadedTemplate_;

    private String comment_;


    /**
     * Always false; this action has no debug setting of its own.
     */
    public boolean isDebug()
    {
        return false;
    }
    public String getComment()
    {
        return comment_;
    }

    public void setComment(String ruleComment)
    {
        this.comment_ = ruleComment;
    }


    /**
     * Includes declare no dependent fields, and null is returned rather than an empty map, so a
     * caller has to handle null.
     */
    @Override
    public Map<Object, Object[]> getFieldsAndValues(IDefaulterDataProvider dataProvider)
    {
        return null;
    }
}
