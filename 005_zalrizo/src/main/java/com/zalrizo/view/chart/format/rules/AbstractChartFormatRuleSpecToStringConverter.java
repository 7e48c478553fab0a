/*
 * Gives chart format rule spec converters a shared base type; it adds no members, so concrete
 * subclasses implement the whole interface.
 */
package com.zalrizo.view.chart.format.rules;

import com.zalrizo.view.chart.format.IChartFormatRuleSpecToStringConverter;

public abstract class AbstractChartFormatRuleSpecToStringConverter implements IChartFormatRuleSpecToStringConverter {

}
