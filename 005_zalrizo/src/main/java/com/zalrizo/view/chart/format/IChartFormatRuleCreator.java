package com.zalrizo.view.chart.format;

import com.zalrizo.view.chart.IChart;

/**
 * Contract that defines creation of chart point format rule instance on the basis of spec.
 * One of the fundamental principles is that one creator can manage single format rule only.
 * Implemenation of this interface must be stateless and thread safe.
 */
public interface IChartFormatRuleCreator {

    /**
     * Retrieves the identifier within registry of similar instances. The same creator identifier must be
     * used by the rule spec editor associated with this creator to discriminate different format specs.
     *
     * @return the identifier within registry of similar instances.
     */
    public Object getIdentifier();

	
	/**
	 * Create new format rule based on specified specification.
	 * @param formatRuleSpec - specification for the rule to create.
	 * @param chart chart to which format rule is bound
	 * @return the new format rule.
	 */
	public IChartFormatRule createFormatRule(IChartFormatRuleSpec formatRuleSpec, IChart chart);

	/**
	 * Returns editor for the configuration of the rule creator's rule.  Creator should return the
	 * same instance of the editor during all its life cycle. This allows user interface to maintain
	 * state and has faster access to the UI than creatin interface on the fly during runtime.
	 * @return the editor for the configuration of the rule creator's rule. Must not return <code>null</code>
	 */
	public IChartFormatRuleSpecEditor getFormatRuleSpecEditor();

    /**
     * Returns converter of rule spec to the string and vice versa.
     * @return converter of rule spec to the string and vice versa. Must not return <code>null</code>
     */
    public IChartFormatRuleSpecToStringConverter getStringConverter();

}
