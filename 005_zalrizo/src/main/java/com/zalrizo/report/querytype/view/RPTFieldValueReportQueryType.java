/*
 * Configures a query type from XML and builds a filter expression from a spec's field values.
 * initialize resolves the named metadata through MetaDataRegistry and collects the ids of the
 * nested Field elements. It rejects an unknown metadata name or field id with a configuration
 * exception. initializeSpec hands that metadata and id list to each new spec.
 * createStateQueryExpression turns each non-null value into an id=value term and joins the terms
 * with AND, quoting non-numeric values.
 */
package com.zalrizo.report.querytype.view;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.List;

public class RPTFieldValueReportQueryType<QuerySpec extends RPTFieldValueReportQuerySpec>
	extends RPTAbstractReportQueryType<QuerySpec>{
	
	private static final String fieldTag = "Field";
	private static final String idAttr = "id";
	private static final String fieldsMetaDataNameAttr = "fieldsMetaDataName";
		
	private IFieldsMetaData fieldsMetaData;
	private String[] fieldIds;
	
	@Override
	public void initialize(XMLData data) throws RPTException {
		super.initialize(data);
		String fieldsMetaDataName = data.getAttributeStringValue(fieldsMetaDataNameAttr);
		IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(fieldsMetaDataName);
		if (metaData == null)
			throw new RPTConfigurationException(XMLException.createAttributeHasWrongValueInElement(fieldsMetaDataNameAttr,
					data.getName(), fieldsMetaDataName));
		fieldsMetaData = metaData.getFieldsMetaData();
		ISizedIterator fieldsIt = data.getDocumentPartsByTagName(fieldTag);
		// The array is sized from the iterator count, so the loop fills the slots in document
		// order.
		fieldIds = new String[fieldsIt.size()];
		int index = 0;
		while (fieldsIt.hasNext()) {
			XMLData fieldData = (XMLData)fieldsIt.next();
			String id = fieldData.getAttributeStringValue(idAttr);
			// getFieldsMetaData returns the field set just above, so each id is checked against
			// the resolved metadata.
			if (getFieldsMetaData().getFieldMetaDataById(id) == null)
				throw new RPTConfigurationException(XMLException.createAttributeHasWrongValueInElement(
						idAttr, fieldTag, id));
			fieldIds[index] = id;
			index++;
		}
	}

	@Override
	protected String createStateQueryExpression(QuerySpec querySpec,
			List<String> errors) {
		StringBuilder result = new StringBuilder();
		String[] specFieldIds = querySpec.getFieldIds();
		// The loop walks the spec's ids rather than its value map, so terms follow the configured
		// order, and ids without a value yield null and are skipped. Example: A=1 numeric, B text
		// "x" and C unset give A=1 AND B='x'.
		for (String fieldId: specFieldIds) {
			StringBuilder expr = createParamExpr(fieldId, querySpec);
			if (expr != null && expr.length() > 0) {
				if (result.length() > 0)
					result.append(" AND ");
				result.append(expr);
			}
		}
		return result.toString();
	}

	protected StringBuilder createParamExpr(String fieldId, QuerySpec querySpec) {
		StringBuilder expr = null;
		Value fieldValue = querySpec.getFieldValue(fieldId);
		// A missing entry and a null-valued entry both produce no term.
		if (fieldValue != null && !fieldValue.isNull()) {
			boolean numericValue = Value.isTypeNumeric(fieldValue.type());
			expr = new StringBuilder(fieldId).append("=");
			// Text values are wrapped in single quotes with embedded quotes doubled; numeric
			// values are appended in their string form.
			if (!numericValue)
				expr.append("'").append(quoteLiteral(String.valueOf(fieldValue))).append("'");
			else
				expr.append(fieldValue);
		}
		return expr;
	}

	private static String quoteLiteral(String text) {
		// Example: O'Neil becomes O''Neil.
		return text.replace("'", "''");
	}

	protected String[] getFieldIds() {
		return fieldIds;
	}

	/**
	 * Empty body; this query type makes no action-source checks.
	 */
	@Override
	public void checkActionSource(IRPTActionSourceProvider sourceProvider,
			QuerySpec querySpec, List<String> messages) {
	}
	
	@Override
	protected void initializeSpec(QuerySpec querySpec) {
		// The spec receives the same id array reference, so its allowed ids match the configured
		// fields.
		querySpec.initialize(getFieldsMetaData(), getFieldIds());
	}
	
	protected IFieldsMetaData getFieldsMetaData() {
		return fieldsMetaData;
	}

}
