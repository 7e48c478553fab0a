/*
 * Specification listing the specs of the views it is composed of.
 */
package com.zalrizo.report.view;

public interface IRPTViewCompositionSpec
{
	public IRPTViewSpec[] getViewsSpecs();
}
