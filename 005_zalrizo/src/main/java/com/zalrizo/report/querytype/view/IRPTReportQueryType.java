/*
 * Contract for a report query type: configured from XML, it creates specs, checks an action source
 * and applies a spec to a view spec, adding problems to message lists.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.xml.XMLData;

import java.util.List;

public interface IRPTReportQueryType<QuerySpec extends IRPTReportQuerySpec> {

	void initialize(XMLData xmlData) throws RPTException;
	void checkActionSource(IRPTActionSourceProvider sourceProvider, QuerySpec querySpec, List<String> messages);
	void applyToViewSpec(IRPTActionSourceProvider sourceProvider, IRPTViewSpec viewSpec, QuerySpec querySpec, List<String> messages);
	QuerySpec createSpec() throws RPTException;
}
