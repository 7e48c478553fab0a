/*
 * Holds a workspace action's schema name, resource name and operation (Load, Save or SaveAs).
 * equalsTo extends the base comparison with all three fields.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

public class RPTWorkspaceActionSpec extends AbstractActionSpec {
	public enum Operation {
		Load,
		Save,
		SaveAs
	}

    private String resourceSchemaName;
    private String resourceName;
	private Operation operation;

	public RPTWorkspaceActionSpec(String resourceSchemaName, String resourceName, Operation operation) {
		this.resourceSchemaName = resourceSchemaName;
		this.resourceName = resourceName;
		this.operation = operation;
	}

	public String getResourceSchemaName() {
		return resourceSchemaName;
	}

	public String getResourceName() {
		return resourceName;
	}

	public Operation getOperation() {
		return operation;
	}

	@Override
	public boolean equalsTo(IActionSpec obj) {
		// The base check runs first. The casts below assume that obj is an RPTWorkspaceActionSpec
		// once that check has passed.
		if ( ! super.equalsTo(obj) ) {
			return false;
		}
		return UtilityFunctions.eq(this.resourceSchemaName, ((RPTWorkspaceActionSpec)obj).resourceSchemaName) &&
			   UtilityFunctions.eq(this.resourceName, ((RPTWorkspaceActionSpec)obj).resourceName) &&
			   UtilityFunctions.eq(this.operation, ((RPTWorkspaceActionSpec)obj).operation) ;
	}
}
