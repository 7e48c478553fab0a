/*
 * Runs rules written in domain terms as a defaulting custom action. initialize stores the term
 * converter, created by class name, and the raw rules XML. perform later builds the Defaulter from
 * that XML on first use and applies it through a helper from the subclass that translates terms.
 * initialize must come before perform.
 */
package com.zalrizo.util.domainterm;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.xml.XMLData;

/**
 * A custom action that runs rules written in domain terms on the data of the helper it performs
 * on. Its parameter is the class name of the IDomainTermConverter that translates the terms, its
 * advanced parameters are the rules.
 */
public abstract class AbstractDomainRulesCustomAction implements IDefaulterCustomAction
{
    private IDomainTermConverter termsConverter_;
    private XMLData rulesData_;
    private Defaulter defaulter_;

    public void initialize(Object param, XMLData advancedParams)
    {
        // The parameter is turned into a class name with String.valueOf, so a null parameter
        // becomes the name "null".
        termsConverter_ = (IDomainTermConverter)UtilityFunctions.instantiateObject(String.valueOf(param));
        rulesData_ = advancedParams;
    }

    public void perform(IDefaulterHelper helper) throws DefaulterException
    {
        // The converter passed in is the one initialize created, and the subclass wraps the
        // original helper with it.
        getDefaulter().applyDefaulting(createDomainHelper(helper, termsConverter_), false);
    }

    /**
     * The rules are read on first use.
     */
    protected synchronized Defaulter getDefaulter() throws DefaulterException
    {
        if (defaulter_ == null)
        {
            try
            {
                // If the XML cannot be turned into rules, defaulter_ stays null, so the next call
                // tries again.
                defaulter_ = new Defaulter(xmlToRules(rulesData_));
            }
            catch (DefaulterException ex)
            {
                // A DefaulterException passes through unchanged; only other failures are wrapped
                // below.
                throw ex;
            }
            catch (Exception ex)
            {
                // Any other exception from xmlToRules or the Defaulter constructor is reported as
                // a missing XML data error that carries the exception's text.
                throw DefaulterException.createMissingXMLDataError(ex.toString());
            }
        }
        return defaulter_;
    }

    protected abstract IDefaulterRulesContainer xmlToRules(XMLData xmlData) throws Exception;

    protected abstract IDefaulterHelper createDomainHelper(IDefaulterHelper originalHelper, IDomainTermConverter termsConverter);
}
