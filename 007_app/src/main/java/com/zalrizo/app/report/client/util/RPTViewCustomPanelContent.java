/*
 * Builds a report view as the content of a designer panel and tears it down again. The constructor
 * gives the base class two callbacks. The first runs finishInitialization, which resolves a view
 * spec and gets or creates the matching view from the free view collection. It then hides the
 * view's header, stores the view as the panel state, attaches a listener and returns the view's
 * component. The second callback runs uninitialize. The setters have to be called before
 * initialization, because createViewSpec reads the sub-path and report name at that point. While a
 * view is live, its spec reaches the shared collection both through a supplier and through a
 * listener for spec changes.
 */
package com.zalrizo.app.report.client.util;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.table.query.RPTTableStateQuery;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewContainer;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.view.util.designer.palette.InitializablePanelContent;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RPTViewCustomPanelContent extends InitializablePanelContent<IRPTView> {

	private String commonReportsSubPath;
	private String reportName;
	private String reportManager;
	private IRPTViewSpec viewSpec;
	/**
	 * Created by registerViewListener on each initialization and removed from the view in
	 * uninitialize; only the listener registered last is held here.
	 */
	private IRPTViewListener viewListener;
	/**
	 * Optional hook applied to the loaded spec in createViewSpec; null leaves the spec unchanged.
	 */
	private StringUtilityFunctions.UnaryOperator<IRPTViewSpec> viewSpecPreprocessor;
	/**
	 * Set only by ensureCellEditing and read once in finishInitialization, so setting it after
	 * initialization does not affect the current view.
	 */
	private boolean cellEditingEnabled = false;

	public RPTViewCustomPanelContent() {
		// Registers the initialize and uninitialize callbacks with the base class, with the third
		// argument left null; the first callback returns the built component, or null when no spec
		// could be loaded.
		setMethods(
			new StringUtilityFunctions.Function <BootstrapScriptPropertyMetaData.IInitializable, Object> () {
				@Override public Object apply(BootstrapScriptPropertyMetaData.IInitializable objectToInitialize) {
					return finishInitialization();
				}
			},
			new StringUtilityFunctions.Function <BootstrapScriptPropertyMetaData.IInitializable, Object> () {
				@Override public Object apply(BootstrapScriptPropertyMetaData.IInitializable objectToUninitialize) {
					uninitialize();
					return null;
				}
			},
			null
		);
	}

	public void setCommonReportsSubPath(String commonReportsSubPath) {
		this.commonReportsSubPath = commonReportsSubPath;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	
	public void setReportManager(String reportManager) {
		this.reportManager = reportManager;
	}
	
	public void setViewSpecPreprocessor(StringUtilityFunctions.UnaryOperator<IRPTViewSpec> viewSpecPreprocessor) {
		this.viewSpecPreprocessor = viewSpecPreprocessor;
	}
	
	/**
	 * Requests the pass that stops table subviews from grabbing focus; finishInitialization runs
	 * that pass only when the view is a table view.
	 */
	public void ensureCellEditing() {
		cellEditingEnabled = true;
	}

	protected final String getCommonReportsSubPath() {
		return commonReportsSubPath;
	}

	protected final String getReportName() {
		return reportName;
	}

	protected final String getReportManager() {
		return reportManager;
	}

	protected final IRPTViewSpec getViewSpec() {
		return viewSpec;
	}

	/**
	 * Subclasses can override this to wrap the view component; the default returns the component
	 * unchanged.
	 */
	protected Component createContentComponent(IRPTView <?> rptView) {
		return rptView.getViewComponent();
	}

	/**
	 * Subclasses return true so that uninitialize replaces the view's source references with a
	 * single empty-query reference built from reportName and reportManager.
	 */
	protected boolean shouldResetReportRefOnUninit() {
		return false;
	}

	protected final Component finishInitialization() {
		// Stored in the field so that subclasses can read it through getViewSpec, for example
		// inside prepareView.
		viewSpec = createViewSpec();

		if (viewSpec != null) {
			IRPTView rptView = RPTFreeViewCollection.getInstance().getOrCreateView(viewSpec);
			// The header is hidden and uninitialized so that only the view body appears in the
			// panel.
			rptView.getViewHeader().getViewHeaderComponent().setVisible(false);
			rptView.getViewHeader().uninitialize();

			if (rptView instanceof RPTVAbstractView) {
				((RPTVAbstractView) rptView).denyCustomFocusTraversal();
			}

			// The supplier and the listener registered below read the view back through getState,
			// so the state has to be set before they run.
			setState(rptView);

			if (cellEditingEnabled && rptView instanceof IRPTBaseTableView) {
				IRPTTableSubView tableSubview = ((IRPTBaseTableView) rptView).getTablePanel().getSubView();
				disableFocusGrabbing(tableSubview);
			}

			registerViewListener(rptView);

			prepareView(rptView);

			// The supplier reads the spec from the current state on each call, so the collection
			// sees the latest spec under this view name until uninitialize removes the supplier.
			RPTFreeViewCollection.getInstance().addViewSpecSupplier(
				viewSpec.getViewName(), new StringUtilityFunctions.Supplier <IRPTViewSpec> () {
					@Override public IRPTViewSpec get() {
						return (getState()).getViewSpec();
					}
				}
			);
			return createContentComponent(rptView);

		} else {
			// With no spec, an error dialog is shown and null is returned without setting any
			// state or registering anything.
			JOptionPane.showMessageDialog(
				null, "Could not load '" + reportName + "' view spec", "Error", JOptionPane.ERROR_MESSAGE
			);
			return null;
		}
	}

	/**
	 * Walks the subview tree depth first. Containers recurse into each child by index, table
	 * leaves have focus grabbing turned off, and any other subview type is left as it is.
	 */
	private static void disableFocusGrabbing(IRPTTableSubView tableSubview) {
		if (tableSubview instanceof IRPTTableSubViewContainer) {
			for (int i = 0; ((IRPTTableSubViewContainer) tableSubview).getViewCount() > i; i++) {
				disableFocusGrabbing(((IRPTTableSubViewContainer) tableSubview).getViewAt(i));
			}

		} else if (tableSubview instanceof RPTTableSubViewTable) {
			((RPTTableSubViewTable) tableSubview).getTable().setAllowsGrabbingFocus(false);
		}
	}

	/**
	 * Fetches the spec through the free view collection using the common reports sub-path and the
	 * report name, then applies the preprocessor if one is set; a null result leads
	 * finishInitialization to show its error dialog.
	 */
	protected IRPTViewSpec createViewSpec() {
		IRPTViewSpec rptViewSpec =
			RPTFreeViewCollection.getViewSpecOrLoadFromCommon(commonReportsSubPath, reportName);

		if (viewSpecPreprocessor != null) {
			rptViewSpec = viewSpecPreprocessor.apply(rptViewSpec);
		}

		return rptViewSpec;
	}
	
	/**
	 * Empty hook that runs after the listener is attached and before the spec supplier is
	 * registered.
	 */
	protected void prepareView(IRPTView <?> rptView) {
	}

	/**
	 * Block that is invoked during uninitialization of the <code>State</code> element.
	 * Restores initial state of elements.
	 */
	protected void uninitialize() {
		final IRPTView rptView = getState();

		// Does nothing when there is no view in the state.
		if (rptView == null) {
			return;
		}

		if (shouldResetReportRefOnUninit()) {
			RPTTableStateQuery rptTableQuery = new RPTTableStateQuery("");
			IRPTReportReference rptReportReference =
				new RPTReportReference(reportName, reportManager, rptTableQuery);

			rptView.setSourceReportReferences(new IRPTReportReference[] {rptReportReference});
		}

		// Puts the final spec into the collection before removing the supplier registered under
		// the view's name.
		RPTFreeViewCollection.putViewSpec(rptView.getViewSpec());
		RPTFreeViewCollection.getInstance().removeViewSpecSupplier(rptView.getName());

		rptView.removeViewListener(viewListener);

		// A failure to stop listening to sources is logged, and the view's own uninitialize still
		// runs afterwards.
		try {
			rptView.stopListeningAllSources();

		} catch (RPTAccessException rptException) {
			GlobalSystem.getLogFacility().error().write(rptException);
		}

		rptView.uninitialize();
	}

	private void registerViewListener(IRPTView rptView) {
		viewListener = new IRPTViewListener() {
			@Override public void processViewEvent(RPTViewEvent rptViewEvent) {
				// Only status events whose action is a spec change push the current spec into the
				// collection; all other events are ignored.
				if ((rptViewEvent instanceof RPTViewStatusEvent) &&
						(((RPTViewStatusEvent) rptViewEvent).getAction() == RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED)) {

					RPTFreeViewCollection.putViewSpec((getState()).getViewSpec());
				}
			}
		};

		rptView.addViewListener(viewListener);
	}
}
