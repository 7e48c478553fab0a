package com.zalrizo.eltrader;

import com.zalrizo.util.Configurator;

/**
 * Provides some information about the context of running instance of
 * an EL-Trader based application.
 */

public final class ELTSystemContext
{
    /**
     * This is a global configuration parameter that specifies the top-level
     * domain name for the context.  If is specified, it is `prepended' to
     * the subdomain name, if present, using <code>DELIMITER</code> as a
     * separator.
     */
    public static final String CFG_DOMAIN =
    	"ELTDOMAIN";

    /**
     * This is a global configuration parameter that specifies a sub-domain
     * name for the context.  If is specified, it is `appended' to
     * the domain name, if present, using <code>DELIMITER</code> as a
     * separator.
     */
    public static final String CFG_SUBDOMAIN =
    	"ELTSUBDOMAIN";

    /**
     * This is a system-wide delimeter that can be used to separate domain
     * and sub-domain names in the full context name identifying a
     * running EL-Trader system instance.
     */
    public static final String DELIMITER = "::";

    /**
     * This is the default name to be used for the (top-level) domain
     * if one is not specified from outside (via the configuration).
     */
    public static final String DFLT_DOMAIN =
    	"EL-TRADER";

    /**
     * This holds onto the name of the top-level domain for the context.
     */
    private String domain_;

    /**
     * This holds onto the name of the sub-domain for the EL-Trader context.
     */
    private String subdomain_;

    /**
     * This holds onto the name of the full context of the system.
     */
    private String context_;

    /**
     * Constructs a new system context using information extracted from
     * the <code>Configurator</code> that this is passed.
     *
     * @param config a source of information about the configuration for
     * 		   an EL-Trader based application system instance.
     */
    public ELTSystemContext(Configurator config)
    {
    	// Without a configured domain, the default "EL-TRADER" is used.
    	domain_ = config.getPropertyStringValue(CFG_DOMAIN, DFLT_DOMAIN);

    	// The full name is fixed here at construction; later configuration changes are not
    	// reflected in it.
    	context_ = domain_;

    	subdomain_ = config.getPropertyStringValue(CFG_SUBDOMAIN, "");

    	// The delimiter is added only for a non-empty subdomain, so domain "EL-TRADER" with
    	// subdomain "DESK1" gives "EL-TRADER::DESK1", and no subdomain gives just "EL-TRADER".
    	if (0 != subdomain_.length()) {
    		context_ += DELIMITER + subdomain_;
    	}
    }

    /**
     * Returns the name of this system context as a string.
     *
     * @return
     * 	the name of this system context as a string
     */
    public final String toString()
    {
    	// Returns the domain alone, or domain and subdomain joined by DELIMITER.
    	return (context_);
    }

    /**
     * Returns the domain information for this context (which may
     * just be a default value).
     *
     * @return the domain information for this context
     */
    public final String getDomain()
    {
    	return (domain_);
    }

    /**
     * Returns the sub-domain information for this context or the empty
     * string if it has not been configured.
     *
     * @return
     * 	the sub-domain information for this context or the empty string
     * 	if not configured
     */
    public final String getSubdomain()
    {
    	return (subdomain_);
    }
}
