package com.zalrizo.view.chart.format;

/**
 * A converter of rule spec  into the string rule-specific. For example,
 * <plaintext>
 * <1,white>[1,green]
 * or
 * <1, 5><black>[afafaf]
 * </plaintext>
 */
public interface IChartFormatRuleSpecToStringConverter {

    /**
     * Id of associated rule creator.
     * @return id of associated rule creator
     */
    public Object getIdentifier();

    /**
     * Convert spec into the string representation.
     * @param spec spec to convert
     * @return string representation
     */
    public String convert(IChartFormatRuleSpec spec);

    /**
     * Reconstructs spec from the text.
     * @param ruleSpecString string representation of spec to reconstruct.
     * @return the reconstructed spec.
     */
    public IChartFormatRuleSpec convert(String ruleSpecString);
}
