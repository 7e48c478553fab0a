/*
 * Contract for a UI editor of a report query spec: it is initialized with a view spec, spec and
 * read-only flag, exposes its component and returns the edited spec.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.view.action.ActionConfigurationException;

import java.awt.Component;

public interface IRPTReportQueryEditor<QuerySpec extends IRPTReportQuerySpec> {

	void initialize(IRPTViewSpec viewSpec, QuerySpec querySpec, boolean readOnly);
	void setViewSpec(IRPTViewSpec viewSpec);
	QuerySpec getSpec();
	
	Component getEditorComponent();
	
	void checkEditorData() throws ActionConfigurationException;
}
