package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.chart.view.RPTChartViewSpec;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.model.IFieldSortingCondition;

/**
 * An editable specification of a chart view.
 */
public class RPTChartViewSpecEditable
    extends RPTChartViewSpec
{
    
    /**
     * Create default empty specification.
     */
    public RPTChartViewSpecEditable()
    {
        super();
    }
    
    /**
     * Create specification based on the specified one.
     * 
     * @param chartViewSpec_ the original spec
     */
    public RPTChartViewSpecEditable(RPTChartViewSpec chartViewSpec_)
    {
        // chartViewSpec_ must not be null. Unavailable source report references are not among the
        // values passed, so they start as the superclass leaves them.
        super(chartViewSpec_.getViewName(), chartViewSpec_.getChartProperties(),
                chartViewSpec_.getChartElementSpec(), chartViewSpec_.getFormatRuleSpec(),
                chartViewSpec_.getSortingCondition(), chartViewSpec_.getSourceReportReferences());
    }    

    /**
     * Set the new view name.
     *
     * @param viewName_ the new view name.
     */
    public void setViewName(String viewName_)
    {
        // These setters assign the inherited fields directly, with no checks.
        this.viewName_ = viewName_;
    }

    /**
     * Set source report (report specs) references.
     * 
     * @param reportSpecReferences_ source report references
     */
    public void setSourceReportReferences(IRPTReportReference[] reportSpecReferences_)
    {
        // The given array itself is kept, so later changes to it are seen by this spec.
        this.reportReferences_ = reportSpecReferences_;
    }

    /**
     * @param reportSpecReferences_
     *            a set of report references which MUST be encountered as unavailable
     */
    public void setUnavailableSourceReportReferences(IRPTReportReference[] reportSpecReferences_)
    {
        this.unavailableReportReferences_ = reportSpecReferences_;
    }
    
    /**
     * Set the specification of the chart element.
     * 
     * @param elementSpec_ a specification of the chart element
     */
    public void setChartElementSpec(RPTChartElementSpec elementSpec_)
    {
        this.elementSpec_ = elementSpec_;
    }    
    
    /**
     * Set the format rule spec of the chart view.
     * 
     * @param formatRuleSpec_
     *            the format rule spec
     */
    public void setFormatRuleSpec(IChartFormatRuleSpec formatRuleSpec_)
    {
        this.formatRuleSpec_ = formatRuleSpec_;
    }
    
    /**
     * Get currently edited specification.
     * 
     * @return edited specification
     */
    public RPTChartViewSpec getEditedSpec()
    {
        // Callers get a plain RPTChartViewSpec built from the current values, not this editable
        // subclass.
        return new RPTChartViewSpec(this);
    }    
    
    /**
     * Set the sorting condition of the view.
     * 
     * @param sortingCondition_
     *            the sorting condition
     */
    public void setSortingCondition(IFieldSortingCondition sortingCondition_)
    {
        this.sortingCondition_ = sortingCondition_;
    }
}
