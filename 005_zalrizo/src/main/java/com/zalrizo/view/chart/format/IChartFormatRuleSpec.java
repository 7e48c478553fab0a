package com.zalrizo.view.chart.format;

import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;

/**
 * The main elements of the pattern system are formatting rule specifications. The creator 
 * should allow user to modify parameters of specification through the 
 * {@link IChartFormatRuleSpecEditor}.
 */
public interface IChartFormatRuleSpec extends Cloneable {
    /**
     * Retrieves identifier of this spec. This ID is used to specify the
     * rule creator that creates a format rule for this specification.
     * @return identifier of this spec.
     */
    public Object getIdentifier();

    /**
	 * Pass chart point metadata to the rule spec. The meta data must be
	 * utilized to initialize some information that can not be configured by user.
	 * The method must be called before rule spec editor is shown to the user.
	 */
	public void setChartPointMetaData(IChartPointMetaData metaData);

    /**
     * Checks if structure is correct.
     *
     * @throws ChartFormatRuleStructureException if structure of spec is not correct
     */
    public void checkStructure() throws ChartFormatRuleStructureException;

    /**
     * Return <code>true</code> if this is spec for new format rule.
     *
     * @return <code>true</code> if this is spec for new format rule.
     */
    public boolean isNewSpec();

    /**
     * Return <code>true</code> if this is default spec.
     * @return <code>true</code> if this is default spec.
     */
    public boolean isDefaultSpec();

    /**
     * Redeclared as public because Object.clone is protected and Cloneable has no methods. This
     * lets callers copy a spec through the interface. The identifier of a spec must equal the key
     * of its creator in ChartFormatRuleCreatorRegistry; otherwise no editor is found for it.
     */
    public Object clone();

}
