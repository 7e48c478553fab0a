/*
 * Lets the user choose where shared report panel tabs go: a destination workspace, window and
 * report panel that must match the panel picked on the source side. applySourceSelection narrows
 * the workspace list to workspaces with a window holding a panel of the source panel's name. It
 * then hands over to the superclass, narrows the panel list to that same name and preselects it.
 * getPatchAt builds the destination path per copied tab, and hasAppropriateParent warns with a
 * dialog when no workspace qualifies. Every method that takes the source editor casts it to
 * RPTVReportSubViewSourceEditor.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.workspacesharing.RPTWorkspacePatch;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;
import com.zalrizo.util.StringUtilityFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

class RPTVReportSubViewDestEditor extends RPTVReportSubViewSharingEditor implements IRPTInFrameResourceEditor,
		IRPTVDestWizardEditor<IRPTViewSpec, String> {
	/**
	 * Kept from applySourceSelection so that the workspace filter and hasAppropriateParent test
	 * the same source names. It is null until that method runs.
	 */
	private String[] sourceNames;

	RPTVReportSubViewDestEditor() {
		super(false /* isSource */);
	}

	@Override
	public void applySourceSelection(String[] sourceNames,
			IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {

		this.sourceNames = sourceNames;
		// The source panel is read once here and captured by the filter, so it stays fixed until
		// applySourceSelection runs again.
		IRPTViewSpec sourceView = ((RPTVReportSubViewSourceEditor) sourceEditor).viewSelectionComponent_
				.getSelectedEntity();
		workspaceSelectionComponent_.setFilter(new IItemFilter() {

			@Override
			public boolean accept(Object e) {
				return RPTVReportViewDestEditor.checkOneParent(RPTVReportSubViewDestEditor.this.sourceNames, (String) e,
						new RPTVReportViewDestEditor.FrameDestModelSupplier(),
						new FrameSiutableForSubViewPredicate(sourceView));
			}
		});

		super.applySourceSelection(sourceNames, sourceEditor);

		// Only destination panels whose name exactly equals the source panel's name stay listed.
		// For example, a source panel "Orders" leaves only panels named "Orders".
		viewSelectionComponent_.setFilter(new IItemFilter() {

			@Override
			public boolean accept(Object e) {
				return filterImpl(((IRPTViewSpec) e).getViewName(), sourceEditor);
			}
		});
		viewSelectionComponent_
				.setSelectedItem(((RPTVReportSubViewSourceEditor) sourceEditor)
						.getSelectedViewName());
	}

	/**
	 * Nothing is prepared here; the content itself comes from the source editor passed to
	 * getPatchAt.
	 */
	@Override
	public void prepareContent() {
	}

	@Override
	public RPTWorkspacePatch<IRPTViewSpec, String> getPatchAt(int index, Pair<?, ?> sourcePathPrefix,
			IRPTVWorkspaceResourceWizardEditor<?, ?> source, String location) {
		// The path runs window, then panel, then an optional tree level. The panel name fills both
		// its name and alias slots, while the window uses its real alias.
		List<RPTWorkspacePatch.PathElement> path = new ArrayList<RPTWorkspacePatch.PathElement>();
		path.add(new RPTWorkspacePatch.PathElement(
				RPTPersistableFrameSpec.class, frameSelectionComponent_
						.getSelectedEntityName(), frameSelectionComponent_
						.getSelectedEntityAlias(), null));
		path.add(new RPTWorkspacePatch.PathElement(IRPTViewSpec.class,
				viewSelectionComponent_.getSelectedEntityName(),
				viewSelectionComponent_.getSelectedEntityName(), null));
		// For a tree view, the level id at the same index as the content item is appended. That
		// list is filled by the source's prepareContent and is non-null only for RPTTreeViewSpec
		// panels.
		if (sourcePathPrefix.getFirst() instanceof RPTTreeViewSpec) {
			path.add(new RPTWorkspacePatch.PathElement(String.class,
					((RPTVReportSubViewSourceEditor) source)
							.getSelectedSpecTreeLevelIds().get(index),
							((RPTVReportSubViewSourceEditor) source)
							.getSelectedSpecTreeLevelIds().get(index), null));
		}
		return new RPTWorkspacePatch<IRPTViewSpec, String>(
				path, "report subview", IRPTViewSpec.class);
	}

	@Override
	public boolean hasAppropriateParent(
			IRPTVWorkspaceResourceWizardEditor<?, ?> source) {
		IRPTViewSpec sourceView = ((RPTVReportSubViewSourceEditor) source).viewSelectionComponent_
				.getSelectedEntity();
		// Uses the same names and predicate as the workspace filter, so it fails exactly when that
		// filter would leave no workspace.
		if (!RPTVReportViewDestEditor.checkAppropriateParent(sourceNames, workspaceSelectionComponent_,
				new RPTVReportViewDestEditor.FrameDestModelSupplier(),
				new FrameSiutableForSubViewPredicate(sourceView))) {
			JOptionPane.showMessageDialog(frameSelectionComponent_,
					"No appropriate destination window/report for destination tab.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	static boolean filterImpl(String testName,
			IRPTVWorkspaceResourceWizardEditor<?, ?> editor) {
		// Compares against the source editor's current panel name, not a snapshot.
		return filterImpl(testName, ((RPTVReportSubViewSourceEditor) editor)
				.getSelectedViewSpec().getViewName());
	}

	static boolean filterImpl(String testName, String referenceName) {
		// This is an exact, case-sensitive match, and a null testName throws.
		return testName.equals(referenceName);
	}

	@Override
	protected void updateViewComponentWithFrameSelection() {
		// Unlike the source side, which passes one frame, the destination passes the whole
		// user-to-frame map of the chosen window.
		viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_
				.getSelectedUserToEntityMap());
	}

	/**
	 * Accepts a workspace model when any frame, for any entity and user, holds a panel named like
	 * the source panel.
	 */
	static class FrameSiutableForSubViewPredicate
			implements
				StringUtilityFunctions.Predicate<RPTDestComponentModelProvider<RPTPersistableFrameSpec>> {
		private final IRPTViewSpec sourceView;

		FrameSiutableForSubViewPredicate(IRPTViewSpec sourceView) {
			this.sourceView = sourceView;
		}

		@Override
		public boolean test(
				RPTDestComponentModelProvider<RPTPersistableFrameSpec> model) {
			// Returns at the first match, and an empty model gives false.
			for (String sourceName : model.getAllEntities()) {
				Map<String, RPTPersistableFrameSpec> entityMap = model
						.getUserToEntityMap(sourceName);
				for (String userName : entityMap.keySet()) {
					RPTPersistableFrameSpec frame = entityMap.get(userName);
					IRPTViewSpec[] viewSpecs = frame.getContainerSpec()
							.getViewsSpecs();
					for (IRPTViewSpec viewSpec : viewSpecs) {
						if (RPTVReportSubViewDestEditor
								.filterImpl(sourceView.getViewName(), viewSpec
										.getViewName())) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}
}
