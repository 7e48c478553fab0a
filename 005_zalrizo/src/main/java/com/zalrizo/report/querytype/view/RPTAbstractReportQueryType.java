/*
 * Base for report query types that read a spec class and an optional report reference from XML,
 * then apply a spec by sending a records-state query to that report. initialize must run first,
 * since it sets the spec class used by createSpec and the report and manager names used by
 * applyToViewSpec. Subclasses fill a new spec's initial values and turn a spec into a boolean
 * expression string. That string is parsed against each source report's field metadata and
 * requested through RPTSystemUtils. Failures are added to the errors list instead of being thrown.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.record.query.RPTRecordsStateQuery;
import com.zalrizo.report.system.RPTSystemUtils;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class RPTAbstractReportQueryType<QuerySpec extends IRPTReportQuerySpec> implements IRPTReportQueryType<QuerySpec> {

	private static final String specClassAttribute = "specClass";
	private static final String reportReferenceElement = "ReportReference";
	private static final String managerNamesAttribute = "managerNames";
	private static final String reportNameAttribute = "reportName";
	
	private Class<QuerySpec> specClass;
	private String reportName;
	private String[] managerNames;
	
	public void initialize(XMLData data) throws RPTException {
		try {
			// A class that cannot be found becomes an RPTConfigurationException.
			specClass = (Class<QuerySpec>)Class.forName(data.getAttributeStringValue(specClassAttribute));
		} catch (ClassNotFoundException e) {
			throw new RPTConfigurationException(e);
		}
		// Without a ReportReference part, reportName stays null, and both apply methods then do
		// nothing.
		XMLData d = data.getDocumentPart(reportReferenceElement);
		if (d != null) {
			reportName = d.getAttributeStringValue(reportNameAttribute);
			managerNames = d.getAttributeArrayValue(managerNamesAttribute);
		}
	}

	public void applyToViewSpec(IRPTActionSourceProvider sourceProvider, IRPTViewSpec viewSpec, QuerySpec querySpec, List<String> errors) {
		if (reportName != null) {
			String exprStr = createStateQueryExpression(querySpec, errors);
			// The state query runs only if the list is empty after the expression is built, so
			// errors already in the list passed in also stop it.
			if (errors.isEmpty())
				applyToViewSpecDefault(viewSpec, exprStr, errors);
		}
	}

	protected void applyToViewSpecDefault(IRPTViewSpec viewSpec, String stateQueryExpression, List<String> errors) {
		if (reportName != null) {
    		IRPTReportReference[] refs = viewSpec.getSourceReportReferences();
    		for (IRPTReportReference ref : refs) {
    			// Only references with report info and no source references of their own are
    			// queried; reports built on other reports are skipped.
    			if (ref.getReportInfo() != null && ref.getReportInfo().getSourceReportReferences().length == 0) {
    				try {
    					IRPTReport report = RPTUtilityFunctions.createReport(ref.getManagersReportIsRegisteredWith(), ref.getReportInfo());
    					BoolExpr stateQueryBoolExpr;
						try {
							IFieldsMetaData fieldsMetaData = null;
							Object metaDataId = RPTUtilityFunctions.getMetaDataIdByReportSpec(report.getSpec());
							IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
							if (metaData != null)
								fieldsMetaData = metaData.getFieldsMetaData();
							// The expression is parsed against the fields metadata registered for
							// the report's spec; without that metadata the reference is skipped
							// with an error.
							if (fieldsMetaData != null)
								stateQueryBoolExpr = new BoolExpr(fieldsMetaData, stateQueryExpression);
							else {
								errors.add("Could not resolve fields metadata for report \"" + report.getName() + "\"");
								// continue moves on to the next reference, so one failing report
								// does not stop the rest.
								continue;
							}
						} catch (ExprException e) {
							errors.add(e.getMessage());
							continue;
						}
    					// The request goes through the first manager name only, with the parsed
    					// expression wrapped in a records-state query.
    					RPTSystemUtils.requestReportState(managerNames[0], reportName, new RPTRecordsStateQuery(stateQueryBoolExpr), report);
    				} catch (RPTException e) {
    					// An RPTException from creating the report or requesting its state is
    					// recorded, and the loop goes on.
    					errors.add(e.getMessage());
    				}
    			}
    		}
		}
	}
	
	protected abstract String createStateQueryExpression(QuerySpec querySpec, List<String> errors);
	protected abstract void initializeSpec(QuerySpec spec);
	
	public QuerySpec createSpec() throws RPTException {
		try {
			// The spec class needs a no-argument constructor; reflection failures become
			// RPTBadClassException, and initializeSpec fills the new spec before it is returned.
			IRPTReportQuerySpec spec = (IRPTReportQuerySpec)UtilityFunctions.createInstance(specClass, new Class[0], new Object[0]);
			initializeSpec((QuerySpec)spec);
			return (QuerySpec)spec;
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
			throw new RPTBadClassException(e);
		}
	}
}
