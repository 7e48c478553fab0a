package com.zalrizo.report.chainreport.edit.view.template;

import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.util.template.ITemplate;

/**
 * Chain report spec template.
 */
public class RPTChainReportSpecTemplate implements ITemplate
{
    /**
     * Type of templates.
     */
    public static final String TYPE = "Report";

    /** The template data. */
    private RPTChainReportSpec reportSpec;

    /** The template identifier. */
    private Object identifier;

    /**
     * Construct a <code>RPTChainReportSpecTemplate</code>.
     *
     * @param reportSpec_ the chain report spec
     * @param identifier_ the template identifier
     */
    public RPTChainReportSpecTemplate(RPTChainReportSpec reportSpec_, Object identifier_)
    {
        // Neither argument is checked, so a template may hold a null spec or a null identifier.
        this.reportSpec = reportSpec_;
        this.identifier = identifier_;
    }

    /**
     * Get a report spec.
     *
     * @return report spec
     */
    public RPTChainReportSpec getReportSpec()
    {
        return this.reportSpec;
    }

    /**
     * {@inheritDoc}
     */
    public void setIdentifier(Object identifier_)
    {
        this.identifier = identifier_;
    }

    /**
     * {@inheritDoc}
     */
    public Object getIdentifier()
    {
        return this.identifier;
    }

    /**
     * {@inheritDoc}
     */
    public Object getType()
    {
        // Every instance reports the same TYPE, which is also the value the XML converter returns
        // from getType.
        return TYPE;
    }
}
