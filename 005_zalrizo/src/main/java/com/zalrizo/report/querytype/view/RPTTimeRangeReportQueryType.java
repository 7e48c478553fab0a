/*
 * Extends the field-value query type with one time field, named by the timeField attribute, that
 * is filtered by a range instead of by equality. createSpec passes that id to each new spec. The
 * expression builder skips the time field in the per-field terms and appends an inclusive range
 * test on it.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.RPTException;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.List;

public class RPTTimeRangeReportQueryType<QuerySpec extends RPTTimeRangeReportQuerySpec>
	extends RPTFieldValueReportQueryType<QuerySpec>{
	
	private static final String timeFieldAttr = "timeField";
		
	private String timeFieldId;
	
	@Override
	public void initialize(XMLData data) throws RPTException {
		super.initialize(data);
		timeFieldId = data.getAttributeStringValue(timeFieldAttr);
	}
	
	@Override
	protected StringBuilder createParamExpr(String fieldId, QuerySpec querySpec) {
		// The time field produces no equality term, even if the spec's value map holds a value for
		// it.
		if (!fieldId.equals(timeFieldId))
			return super.createParamExpr(fieldId, querySpec);
		else
			return null;
	}
	
	@Override
	protected String createStateQueryExpression(QuerySpec querySpec,
			List<String> errors) {
		String result = super.createStateQueryExpression(querySpec, errors);
		Value minTime = querySpec.getMinTime();
		Value maxTime = querySpec.getMaxTime();
		// Only a range with both bounds non-null-valued adds a condition; a null-valued range adds
		// nothing.
		if (minTime != null && !minTime.isNull() && 
				maxTime != null && !maxTime.isNull()) 
		{
			StringBuilder expr = new StringBuilder();
			// Existing terms are parenthesised before the range is added. Example: A=1 with time
			// field T gives (A=1) AND T>='min' AND T<='max', using each Value's string form.
			if (result != null && result.length() > 0)
				expr.append("(").append(result).append(") AND ");
			expr.append(timeFieldId).append(">=").append("'").append(minTime).append("'")
				.append(" AND ")
				.append(timeFieldId).append("<=").append("'").append(maxTime).append("'");
			result = expr.toString();
		}
		return result;
	}

	@Override
	public QuerySpec createSpec() throws RPTException {
		RPTTimeRangeReportQuerySpec querySpec = super.createSpec();
		querySpec.setTimeField(timeFieldId);
		return (QuerySpec)querySpec;
	}
		
}
