/*
 * Describes the alerts table view: a table view spec with no source reports, no-op structure
 * checks, and client table info that exposes no client element fields. The default constructor
 * names the view "Alerts" and uses an alert sub-view container with no child settings. Column
 * sizes are held here and set and read through plain accessors.
 */
package com.zalrizo.app.report.client.alert;

import com.zalrizo.app.report.client.alert.view.RPTAlertSubViewContainerSettings;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;
import com.zalrizo.report.view.util.table.IRPTColumnSizesInfo;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.EmptyArrays;

public class AlertViewSpec extends RPTTableViewSpec {

	public static final String VIEW_NAME = "Alerts";

	private IRPTColumnSizesInfo columnSizes;

	public AlertViewSpec(String name, IRPTClientTableInfo clientTable, IRPTTableSubViewSettings settings, IRPTTableViewEditingSettings editingSettings,
	   RPTAlertSpec[] alerts, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider, IRPTReportReference rptReference[], IRPTReportReference[] actions,
	   boolean actionsModifyReport) {
		// Passes every argument straight to the table view spec; the default constructor below
		// uses fixed values instead.
		super(name, clientTable, settings, editingSettings, alerts, logSettings, menuConfigProvider, rptReference, actions, actionsModifyReport);
	}

	public AlertViewSpec() {
		// Uses the view name, a fixed label, a newly built sub-view container and no report
		// references.
		super(VIEW_NAME, "Alerts table report fields", createSubViewSettings(), IRPTReportReference.EMPTY_ARRAY);
	}

	private static IRPTTableSubViewSettings createSubViewSettings() {
		// The container gets an empty child settings array rather than null.
		return new RPTAlertSubViewContainerSettings(VIEW_NAME, new IRPTTableSubViewSettings[0]);
	}

	/* <RPTVIEWSPEC> */
	public void checkStructure() throws RPTViewStructureException {
		// Left empty, so checkStructure never throws for this spec.
		;
	}

	/**
	 * Any array passed in, including null, is dropped.
	 */
	@Override
	public void setSourceReportReferences(IRPTReportReference[] sources) {
		// view should have no sources
	}

	/**
	 * Returns a new empty array on each call, never null.
	 */
	@Override
	public IRPTReportReference[] getSourceReportReferences() {
		// view should have no sources
		return new IRPTReportReference[0];
	}

	public IRPTColumnSizesInfo getColumnSizes() {
		return columnSizes;
	}

	public void setColumnSizes(IRPTColumnSizesInfo columnSizes) {
		this.columnSizes = columnSizes;
	}
	/* </RPTVIEWSPEC> */

	/* <MDITABLEVIEWSPEC> */
	protected void checkUncorrectablePart() throws RPTViewStructureException {
		;
	}

	/**
	 * Ignores the fields provider and the editing settings, keeping only the id, the dimension ids
	 * and the separator position.
	 */
	protected IRPTClientTableInfo createClientTableInfo(Object id, Object[] ids, IRPTCustomTableFieldsProvider fieldsGeneratorsProvider, int dimensionsSeparatorPos, IRPTTableViewEditingSettings viewEditingSettings) {
		return new ClientTableInfo(id, ids, dimensionsSeparatorPos);
	}
	/* </MDITABLEVIEWSPEC> */

	/* <UTILITY> */
	private static class ClientTableInfo extends RPTClientTableInfo {

		public ClientTableInfo(Object id, Object[] dimensionFields, int dimensionsSeparatorPositions) {
			// Passes null for the two remaining parameters of RPTClientTableInfo.
			super(id, dimensionFields, null, dimensionsSeparatorPositions, null);
		}

		/**
		 * Returns the shared empty array whether or not undeclared fields are requested.
		 */
		protected Object[] getClientElementFieldIds(boolean addUndeclaredFields) {
			return EmptyArrays.OBJECT_ARRAY;
		}

		public void checkUncorrectablePart() throws RPTViewStructureException {
			;
		}
	}
	/* </UTILITY> */

}
