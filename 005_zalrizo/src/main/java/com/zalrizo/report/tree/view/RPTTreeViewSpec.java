/*
 * Describes a view that shows a tree element, holding the tree element spec, optional panel
 * settings and alert specs, and passing the view name and report references to the base spec.
 * canHaveSource accepts a source that sends tree events or buffered tree events. checkStructure
 * runs the base check and then the tree spec's own check, wrapping any failure as a view structure
 * error. createValidSpec runs the base correction first and, if the tree spec fails its check,
 * rebuilds the view spec around a corrected tree spec.
 */
package com.zalrizo.report.tree.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeEvent;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewSpecCorrectionException;
import com.zalrizo.report.view.RPTViewSpecCorrectionResult;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.chart.IRPTChartInfo;
import com.zalrizo.report.view.util.tree.IRPTTreePanelSettings;
import com.zalrizo.report.view.util.tree.RPTTreeViewStructureException;

/**
 * Specification of view displaying tree.
 */
public class RPTTreeViewSpec extends RPTAbstractViewSpec {
	/**
	 * A source qualifies in canHaveSource if it sends events of at least one of these classes.
	 */
	public final static Class[] PROCESSABLE_EVENT_CLASSES = new Class[] { RPTTreeEvent.class, RPTBufferedTreeEvent.class };

	private RPTTreeElementSpec treeSpec_;
	private IRPTTreePanelSettings panelSettings_;
	private RPTAlertSpec[] alertSpecs_;

	public RPTTreeViewSpec(String viewName,
			RPTTreeElementSpec treeSpec,
			IRPTTreePanelSettings panelSettings,
			RPTAlertSpec[] alertSpecs,
			IRPTReportReference[] reportReferences) {
		// Unavailable report references are null when this constructor is used.
		this(viewName, treeSpec, panelSettings, alertSpecs, reportReferences, null);
	}

	public RPTTreeViewSpec(String viewName,
			RPTTreeElementSpec treeSpec,
			IRPTTreePanelSettings panelSettings,
			RPTAlertSpec[] alertSpecs,
			IRPTReportReference[] reportReferences,
			IRPTReportReference[] unavailableReportReferences) {
		super(viewName, null, reportReferences, unavailableReportReferences);

		treeSpec_ = treeSpec;
		panelSettings_ = panelSettings;
		alertSpecs_ = alertSpecs;
	}

	public RPTTreeViewSpec(String viewName, RPTTreeElementSpec treeSpec) {
		// Defaults are no panel settings, an empty alert array rather than null, and no report
		// references.
		this(viewName, treeSpec, null, new RPTAlertSpec[0], null);
	}

	public boolean canHaveSource(IRPTElementSpec sourceSpec, IRPTStateQuery query) {
		return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(sourceSpec, query, PROCESSABLE_EVENT_CLASSES);
	}

	@Override
	protected void checkUncorrectablePart() throws RPTViewStructureException {
		// Without panel settings there are no level charts to check, so the check passes.
		if (panelSettings_ == null)
			return;
		Object[] levelIds = panelSettings_.getRegisteredLevelIds();
		for (int i = 0; i < levelIds.length; i++) {
			try {
				// Each registered level id must have table settings, since the result is used
				// without a null check.
				IRPTChartInfo chartInfo = panelSettings_.getLevelTableSettings(levelIds[i]).getChartInfo();
				if (chartInfo != null)
					chartInfo.checkChartInfoStructure();
			} catch (RPTException ex) {
				// The first failing level ends the loop, and its id is wrapped into the thrown
				// exception with the cause.
				throw new RPTTreeViewStructureException(levelIds[i], ex);
			}
		}
	}

	@Override
	public void checkStructure() throws RPTViewStructureException {
		super.checkStructure();

		try {
			getTreeSpec().checkStructure();
		} catch (RPTElementStructureException ex) {
			throw new RPTViewStructureException(ex);
		}
	}

	@Override
	public IRPTViewSpecCorrectionResult createValidSpec() throws RPTViewSpecCorrectionException {
		// The base result's problems are reported only when the tree spec is already valid.
		IRPTViewSpecCorrectionResult superResult = super.createValidSpec();

		RPTTreeElementSpec treeSpec = getTreeSpec();

		try {
			treeSpec.checkStructure();
		} catch (RPTElementStructureException ex) {
			try {
				IRPTSpecCorrectionResult specCorrectionResult = treeSpec.createValidSpec();
				RPTTreeElementSpec correctedSpec = (RPTTreeElementSpec) specCorrectionResult.getCorrectedSpec();

				// The rebuilt spec uses the five-argument constructor, so its unavailable report
				// references are null.
				RPTTreeViewSpec resultViewSpec = new RPTTreeViewSpec(getViewName(),
						correctedSpec,
						getPanelSettings(),
						getAlertSpecs(),
						getSourceReportReferences());

				// On this path only the tree correction's problems are reported, and the base
				// result's problems are not included.
				return new RPTViewSpecCorrectionResult(resultViewSpec, specCorrectionResult.getProblems());
			} catch (RPTSpecCorrectionException correctEx) {
				throw new RPTViewSpecCorrectionException(correctEx);
			}

		}
		// The tree spec passed its check, so this same instance is returned with the base
		// correction's problems.
		return new RPTViewSpecCorrectionResult(this, superResult.getProblems());

	}

	public RPTTreeElementSpec getTreeSpec() {
		return treeSpec_;
	}

	public IRPTTreePanelSettings getPanelSettings() {
		return panelSettings_;
	}

	public RPTAlertSpec[] getAlertSpecs() {
		return alertSpecs_;
	}
}
