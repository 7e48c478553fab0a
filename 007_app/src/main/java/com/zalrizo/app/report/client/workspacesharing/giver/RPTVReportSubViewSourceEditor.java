/*
 * Source side of tab sharing: the user picks a window, one of its report panels and one or more of
 * that panel's tabs. Filters hide windows without panels and panels without tabs. prepareContent
 * copies the chosen tab names and tree level ids into fields that the content accessors index, so
 * it must run before getContentItemAt, getMainContentCount or getContentHTMLDescription.
 * SubViewSourceModelProvider lists tabs by the kind of view spec, and for tree views it prefixes
 * each label with its level id and the divider.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.report.mditree.view.RPTTreeViewSpec;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.RPTDummyTreeViewSpec;
import com.zalrizo.report.view.util.RPTDummyViewSpec;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditree.IRPTLevelSettings;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

class RPTVReportSubViewSourceEditor extends RPTVReportSubViewSharingEditor
		implements
			IRPTVSourceWizardEditor<IRPTViewSpec, String> {
	SubViewSelectionComponent subViewSelector_;

	/**
	 * These three fields are filled by prepareContent and are null before it runs.
	 * selectedLevelIds stays null when the panel is not an RPTTreeViewSpec.
	 */
	private List<IRPTSubViewSettings> selectedSettings;
	private String[] selectedNames;
	private List<String> selectedLevelIds;

	RPTVReportSubViewSourceEditor() {
		super(true /* isSource */);
		subViewSelector_ = new SubViewSelectionComponent();

		// Keeps only windows whose container yields at least one report panel.
		frameSelectionComponent_.setFilter(new IItemFilter() {

			@Override
			public boolean accept(Object e) {
				Pair<String[], ?> entities = RPTVReportViewSharingEditor.ViewSourceModelProvider
						.getEntitiesFromContainer(((RPTPersistableFrameSpec) e)
								.getContainerSpec());
				return entities.getFirst().length > 0;
			}
		});
		// Keeps only panels that list at least one tab when no tree level is requested.
		viewSelectionComponent_.setFilter(new IItemFilter() {

			@Override
			public boolean accept(Object e) {
				Pair<String[], IRPTSubViewSettings[]> entities = SubViewSourceModelProvider
						.getSourceEntitiesImpl((IRPTViewSpec) e, null);
				return entities.getFirst().length > 0;
			}
		});
	}

	@Override
	public JComponent getResourceSelectionComponent() {
		return subViewSelector_;
	}

	@Override
	public void prepareContent() {
		selectedSettings = subViewSelector_.getSelectedEntities();
		// Names come from each setting's getName, so tree tabs appear here without the "level
		// divider name" prefix that the selector shows.
		selectedNames = new String[selectedSettings.size()];
		for (int i = 0; i < selectedSettings.size(); i++) {
			IRPTSubViewSettings selectedSetting = selectedSettings.get(i);
			selectedNames[i] = selectedSetting.getName();
		}

		// Read together with the settings above, so that index i in both refers to the same pick.
		selectedLevelIds = subViewSelector_.getSelectedSpecTreeLevelIds();
	}

	@Override
	public Pair<IRPTViewSpec, String> getContentItemAt(int index) {
		// Pairs the panel, read live rather than copied, with the i-th tab name.
		return new Pair<IRPTViewSpec, String>(viewSelectionComponent_
				.getSelectedEntity(), selectedNames[index]);
	}

	@Override
	public String getContentUserFriendlyNameAt(int index) {
		return selectedNames[index];
	}

	@Override
	public String getContentIconAt(int index) {
		return null;
	}

	@Override
	public String getContentHTMLDescription() {
		StringBuilder resultingDescription = new StringBuilder();
		for (int i = 0; i < getMainContentCount(); i++) {
			// The level suffix is added only when the list exists and its entry is non-null. For
			// example, this gives four spaces, then "Totals (level: L1)<br>".
			resultingDescription.append("&nbsp;&nbsp;&nbsp;&nbsp;"
					+ getContentUserFriendlyNameAt(i)
					+ (selectedLevelIds != null
							&& selectedLevelIds.get(i) != null
							? " (level: " + selectedLevelIds.get(i) + ")"
							: "") + "<br>");
		}
		return resultingDescription.toString();
	}

	@Override
	public int getMainContentCount() {
		return selectedNames.length;
	}

	@Override
	public int getTotalContentCount() {
		return getMainContentCount();
	}

	@Override
	public boolean isValidData() {
		if (!super.isValidData()) {
			return false;
		}
		// Counts the selector's own values rather than the copied fields, so this works before
		// prepareContent.
		if (subViewSelector_.getSelectedValues().size() == 0) {
			JOptionPane.showMessageDialog(frameSelectionComponent_,
					"At least one tab should be selected", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void applyUserSourceSelection(String entity, String userName) {
		// Assumes the window selector's model is a source model provider; the cast fails
		// otherwise.
		RPTSourceComponentModelProvider<?> modelProvider = (RPTSourceComponentModelProvider<?>) frameSelectionComponent_
				.getModelProvider();
		modelProvider.applySourceUserSelection(entity, userName);
		// Rebuilds the window list after the user change.
		frameSelectionComponent_.setModel();
	}

	List<String> getSelectedSpecTreeLevelIds() {
		return selectedLevelIds;
	}

	IRPTViewSpec getSelectedViewSpec() {
		return viewSelectionComponent_.getSelectedEntity();
	}

	@Override
	protected void onLastPathSlotUpdated() {
		// When the last path slot changes, the tab list is refilled from the chosen panel.
		updateSubViewComponentWithViewSelection();
	}

	@Override
	protected void updateViewComponentWithFrameSelection() {
		viewSelectionComponent_.setSelectedFrame(frameSelectionComponent_
				.getSelectedEntity());
	}

	protected void updateSubViewComponentWithViewSelection() {
		// An empty panel list clears the tabs by passing null, which getSourceEntitiesImpl answers
		// with empty arrays.
		if (viewSelectionComponent_.getItemCount() > 0) {
			subViewSelector_.setSelectedView(viewSelectionComponent_
					.getSelectedEntity());
		} else {
			subViewSelector_.setSelectedView(null);
		}
	}

	static class SubViewSelectionComponent
			extends
				RPTVSharingEntitySelectionComponent<IRPTSubViewSettings> {

		private static final long serialVersionUID = 1L;

		SubViewSelectionComponent() {
			super("Report panel tab", new SubViewSourceModelProvider());
			setModel();
		}

		void setSelectedView(IRPTViewSpec viewSpec) {
			((SubViewSourceModelProvider) getModelProvider())
					.setSelectedView(viewSpec);
			setModel();
		}

		List<String> getSelectedSpecTreeLevelIds() {
			// Only RPTTreeViewSpec yields level ids; dummy tree and table views return null.
			if (((SubViewSourceModelProvider) getModelProvider())
					.getSelectedView() instanceof RPTTreeViewSpec) {
				List<String> selectedNames = getSelectedValues();
				List<String> selectedLevelIds = new ArrayList<String>(
						selectedNames.size());
				for (String name : selectedNames) {
					// For example, "L1" followed by the divider and "Totals" gives "L1". Each
					// label needs the divider, or indexOf returns -1 and substring throws.
					selectedLevelIds.add(name.substring(0, name
							.indexOf(LEVEL_NAME_DIVIDER)));
				}
				return selectedLevelIds;
			} else {
				return null;
			}
		}
	}

	static class SubViewSourceModelProvider
			extends
				RPTSourceComponentModelProvider<IRPTSubViewSettings> {
		/**
		 * Set through setSelectedView. getSourceEntities ignores its entity and user and lists
		 * only this view's tabs.
		 */
		IRPTViewSpec selectedViewSpec_;

		void setSelectedView(IRPTViewSpec selectedView) {
			this.selectedViewSpec_ = selectedView;
		}

		IRPTViewSpec getSelectedView() {
			return selectedViewSpec_;
		}

		@Override
		protected Pair<String[], IRPTSubViewSettings[]> getSourceEntities(
				String entity, String user) {
			return getSourceEntitiesImpl(selectedViewSpec_, null);
		}

		static Pair<String[], IRPTSubViewSettings[]> getSourceEntitiesImpl(
				IRPTViewSpec viewSpec, Object specTreeLevelId) {
			// Falls through to empty arrays in these cases: a null view, an unmatched kind, a
			// non-null level id for table or dummy views, or dummy settings that are null.
			if (viewSpec != null) {
				if (viewSpec instanceof IRPTBaseTableViewSpec
						&& specTreeLevelId == null) {
					// Assumes the table's tab settings are an RPTTableSubViewContainerSettings;
					// the cast fails otherwise.
					RPTTableSubViewContainerSettings subViewContainerSettings = (RPTTableSubViewContainerSettings) ((IRPTBaseTableViewSpec) viewSpec)
							.getSubViewSettings();
					String[] names = new String[subViewContainerSettings
							.getSubViewCount()];
					IRPTSubViewSettings[] settings = new IRPTSubViewSettings[subViewContainerSettings
							.getSubViewCount()];
					for (int i = 0; i < names.length; i++) {
						settings[i] = subViewContainerSettings
								.getSubViewSettingsAt(i);
						names[i] = settings[i].getName();
					}
					return new Pair<String[], IRPTSubViewSettings[]>(names,
							settings);
				} else if (viewSpec instanceof RPTDummyViewSpec
						&& specTreeLevelId == null) {
					RPTTableSubViewContainerSettings subViewContainerSettings = (RPTTableSubViewContainerSettings) ((RPTDummyViewSpec) viewSpec)
							.getSubViewSettings();
					if (subViewContainerSettings != null) {
						String[] names = new String[subViewContainerSettings
								.getSubViewCount()];
						IRPTSubViewSettings[] settings = new IRPTSubViewSettings[subViewContainerSettings
								.getSubViewCount()];
						for (int i = 0; i < names.length; i++) {
							settings[i] = subViewContainerSettings
									.getSubViewSettingsAt(i);
							names[i] = settings[i].getName();
						}
						return new Pair<String[], IRPTSubViewSettings[]>(names,
								settings);
					}
				} else if (viewSpec instanceof RPTDummyTreeViewSpec) {
					IRPTTreePanelSettings treePanelSettings = ((RPTDummyTreeViewSpec) viewSpec)
							.getTreePanelSettings();
					if (treePanelSettings != null) {
						List<String> names = new ArrayList<String>();
						List<IRPTSubViewSettings> settings = new ArrayList<IRPTSubViewSettings>();
						for (Object id : treePanelSettings
								.getRegisteredLevelIds()) {
							// A null level id keeps every level; otherwise only the equal id is
							// kept.
							if (specTreeLevelId == null
									|| specTreeLevelId.equals(id)) {
								IRPTLevelSettings subViewSettings = treePanelSettings
										.getLevelSettings(id);
								for (int i = 0; i < subViewSettings
										.getSubViewCount(); i++) {
									names
											.add(id
													+ LEVEL_NAME_DIVIDER
													+ (subViewSettings
															.getSubViewSettingsAt(i))
															.getName());
									settings
											.add(subViewSettings
													.getSubViewSettingsAt(i));
								}
							}
						}
						return new Pair<String[], IRPTSubViewSettings[]>(names
								.toArray(new String[names.size()]), settings
								.toArray(new IRPTSubViewSettings[settings
										.size()]));
					}
				} else if (viewSpec instanceof RPTTreeViewSpec) {
					// Unlike the dummy tree branch, this has no null check, so a view without
					// panel settings throws.
					IRPTTreePanelSettings treePanelSettings = ((RPTTreeViewSpec) viewSpec)
							.getPanelSettings();
					List<String> names = new ArrayList<String>();
					List<IRPTSubViewSettings> settings = new ArrayList<IRPTSubViewSettings>();
					for (Object id : treePanelSettings.getRegisteredLevelIds()) {
						if (specTreeLevelId == null
								|| specTreeLevelId.equals(id)) {
							IRPTLevelSettings subViewSettings = treePanelSettings
									.getLevelSettings(id);
							for (int i = 0; i < subViewSettings
									.getSubViewCount(); i++) {
								names.add(id
										+ LEVEL_NAME_DIVIDER
										+ (subViewSettings
												.getSubViewSettingsAt(i))
												.getName());
								settings.add(subViewSettings
										.getSubViewSettingsAt(i));
							}
						}
					}
					return new Pair<String[], IRPTSubViewSettings[]>(names
							.toArray(new String[names.size()]), settings
							.toArray(new IRPTSubViewSettings[settings.size()]));
				}
			}
			return new Pair<String[], IRPTSubViewSettings[]>(
					EmptyArrays.STRING_ARRAY, new IRPTSubViewSettings[0]);
		}
	}
}
