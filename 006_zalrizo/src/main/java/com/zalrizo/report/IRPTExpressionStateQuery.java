/*
 * Adds to the state query contract a single accessor that returns the expression selecting the
 * query's data.
 */
package com.zalrizo.report;

/**
 * A state query that selects its data with an expression.
 */
public interface IRPTExpressionStateQuery extends IRPTStateQuery {
	public String getExpression();
}
