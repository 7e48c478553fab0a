/*
 * Getter and setter pair for the one field processor rule the implementer holds.
 */
package com.zalrizo.report.fields.processor;

/**
 * Holds a field processor rule.
 */
public interface IRPTFieldProcessorRuleContainer {
	public IRPTFieldProcessorRule getFieldProcessorRule();

	public void setFieldProcessorRule(IRPTFieldProcessorRule rule);
}
