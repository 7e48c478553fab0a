/*
 * Converts a workspace action spec to and from an XML string that holds the schema name, an
 * optional resource name, and the operation's enum name.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.actions.RPTWorkspaceActionSpec.Operation;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTWorkspaceActionSpecConverter implements IActionSpecConverter<RPTWorkspaceActionSpec> {
	private static final String RESOURCE_SCHEMA_NAME_KEY = "resourceSchemaName";
	private static final String RESOURCE_NAME_KEY = "resourceName";
	private static final String OPERATION_KEY = "operation";

	public Class<RPTWorkspaceActionSpec> getSpecClass() {
		return RPTWorkspaceActionSpec.class;
	}

	public String specToString(RPTWorkspaceActionSpec spec) {
		XMLData xml = new XMLData();
		xml.setAttributeValue(RESOURCE_SCHEMA_NAME_KEY, spec.getResourceSchemaName());
		// The attribute is left out when the name is null, and stringToSpec reads a missing one
		// back as null, so a null name round-trips.
		if (spec.getResourceName() != null ) {
			xml.setAttributeValue(RESOURCE_NAME_KEY, spec.getResourceName());
		}
		// Operation must be non-null, because toString is called on it.
		xml.setAttributeValue(OPERATION_KEY, spec.getOperation().toString());
		return xml.stringValue();
	}

	public RPTWorkspaceActionSpec stringToSpec(String stringParameter) {
		// A null string is rejected as bad configuration before any parsing.
		if (null == stringParameter)
			throw new BadConfigInfoException();

		XMLData xml = XMLData.valueOf(stringParameter);
		String resourceSchemaName = xml.getAttributeStringValue(RESOURCE_SCHEMA_NAME_KEY);
		String resourceName = xml.getAttributeStringValue(RESOURCE_NAME_KEY, null);
		// A missing operation defaults to Load. A name that matches no constant makes valueOf
		// throw IllegalArgumentException.
		Operation operation = Operation.valueOf(xml.getAttributeStringValue(OPERATION_KEY, Operation.Load.toString()));
		return new RPTWorkspaceActionSpec(resourceSchemaName, resourceName, operation);
	}
}
