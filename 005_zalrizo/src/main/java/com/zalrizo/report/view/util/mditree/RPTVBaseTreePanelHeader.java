/*
 * Builds and maintains the header bar of a tree-based report view: a content panel with the state
 * text field and level up/down buttons, plus a select-level quick button with a popup menu.
 * Listeners on the tree selection view container and on the tree's selection model refresh the
 * path label, enable or disable level navigation, and swap the header's quick buttons when the
 * active selection view changes. The button fields are created in prepare before super.prepare()
 * runs, and later methods such as updateActiveStatus and updateActionsState dereference them, so
 * they expect prepare to have run first. The two popup toggles are stored in UserPreferences
 * rather than in the header.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.RPTSubViewHeaderDescription;
import com.zalrizo.report.view.util.RPTVAdvancedViewHeader;
import com.zalrizo.report.view.util.RPTVQuickActionHeaderButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTVAlertButton;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.basetree.RPTTreeSelectionSettings;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class RPTVBaseTreePanelHeader extends RPTVAdvancedViewHeader {

	private static final long serialVersionUID = 1L;

	/**
	 * Loaded at 16x16 as the icon of SelectLevelButton.
	 */
	private static final String selectLevelIconPath = "classpath://com/zalrizo/report/view/util/basetree/images/SelectLevel16.png";
	/**
	 * Preference key for the follow-updates toggle; read with a default of true.
	 */
	private static final String followUpdatesKey = "follow_updates";
	/**
	 * Preference key for the select-subtrees toggle; read with a default of false.
	 */
	private static final String selectSubtreesKey = "select_subtrees";

	protected JPanel contentPanel_;
	protected JPanel levelButtonsPanel_;
	protected AbstractButton levelUpButton_;
	protected AbstractButton levelDownButton_;
	protected AbstractButton selectLevelButton_;

	/**
	 * Starts true, so the first processEvent that sees a non-empty tree counts as a flip and calls
	 * updateActionsState.
	 */
	private boolean treeWasEmpty = true;
	/**
	 * Cached by updateActionsState and reused by the active-record listener, which re-enables
	 * level-down without recomputing the selected level.
	 */
	private boolean atLowestLevel = false;
	/**
	 * Identity of the view whose buttons are currently shown; updateQuickButtons rebuilds the
	 * buttons panel only when the active view differs from it.
	 */
	private IRPTTreeSelectionView lastSelectionView;

	public RPTVBaseTreePanelHeader(Icon icon, IRPTView associatedView) {
		super(icon, associatedView);
	}

	/**
	 * Applies the text colour to the content panel and the select-level button, and the background
	 * to the level buttons panel, after the superclass has applied its own colours.
	 */
	protected void updateActiveStatus(Color textColor, Color backgroundColor) {
		super.updateActiveStatus(textColor, backgroundColor);
		contentPanel_.setForeground(textColor);
		selectLevelButton_.setForeground(textColor);
		levelButtonsPanel_.setBackground(backgroundColor);
	}

	protected void prepare() {

		contentPanel_ = new JPanel(new GridBagLayout());
		contentPanel_.setOpaque(false);

		// Creating buttons for moving up in level grid
		levelUpButton_ = createActionButton(getBaseTreePanel().treeActionSet_.getLevelUpAction());
		// A threshold of 0 means rapid repeated clicks on level-up each fire the action instead of
		// being merged.
		levelUpButton_.setMultiClickThreshhold(0);
		// Creating buttons for moving down in level grid
		levelDownButton_ = createActionButton(getBaseTreePanel().treeActionSet_.getLevelDownAction());
		// Creating button for selection combo-box dropdown
		selectLevelButton_ = createSelectLevelButton();

		// Packing buttons in panel
		levelButtonsPanel_ = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
		levelButtonsPanel_.setOpaque(false);
		levelButtonsPanel_.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
		levelButtonsPanel_.add(levelUpButton_);
		levelButtonsPanel_.add(levelDownButton_);

		// The state text field is fetched only after this call, while the level buttons and
		// select-level button already exist before it.
		super.prepare();

		// Column 0 has weight 1.0 and horizontal fill, so the state text takes all spare width;
		// the level buttons in column 1 keep their preferred size.
		contentPanel_.add(VUtilityFunctions.createTransparencyContainer(getStateTextField()), new GridBagConstraints(
				0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5),
				0, 0));

		contentPanel_.add(levelButtonsPanel_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		setContentComponent(contentPanel_);

		// Registered last, because both handlers touch the level actions and buttons built above.
		prepareTreePanelListeners();
	}

	protected void prepareTreePanelListeners() {
		getBaseTreePanel().getTreeSelectionViewContainer().addListener(new IRPTActiveRecordListener() {

			// Active-record changes refresh the label and level-down only; level-down needs the
			// cached atLowestLevel to be false and the active selection view to have selected
			// shown nodes. Level-up is left as it was.
			public void processEvent(RPTActiveRecordEvent event) {

				updatePathLabelTexts();

				getBaseTreePanel().treeActionSet_.getLevelDownAction().setEnabled(
						!atLowestLevel && hasSelectedShownNodes());

				updateQuickButtons();
			}
		});

		getBaseTreePanel().getTree().getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			// A selection change can move the selected level, so both level actions are recomputed
			// here.
			public void valueChanged(TreeSelectionEvent e) {
				updateActionsState();
				updateQuickButtons();
			}
		});
	}

	/**
	 * Quick button whose popup holds the two preference toggles, one checkbox per tree level name,
	 * and the select-on-level action, each group divided by a separator.
	 */
	class SelectLevelButton extends RPTVQuickActionHeaderButton {

		private static final long serialVersionUID = 1L;

		private JCheckBoxMenuItem followUpdatesItem;
		private JCheckBoxMenuItem selectSubtreesItem;

		public SelectLevelButton() {
			super(VUtilityFunctions.loadImageIcon(selectLevelIconPath, 16, 16));
			this.setToolTipText("Select level");
		}

		protected JPopupMenu createDynamicPopupMenu() {
			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

					// -1 unticks every level checkbox; a level is ticked only when settings exist
					// and follow updates is on.
					int selectedLevelIndex = -1;
					RPTTreeSelectionSettings settings = getBaseTreePanel().getTreeLevelSelectionSupport()
							.getTreeSelectionSettings();
					if (settings != null && settings.isFollowUpdates()) {
						selectedLevelIndex = settings.getLevelIndex();
					}

					int levelNumber = 0;
					int elementCount = popupMenu.getComponentCount();
					// levelNumber counts only items named "level checkbox", so toggles and
					// separators are skipped. Example: components [follow, subtrees, separator,
					// L0, L1, separator, action] with selectedLevelIndex 1 ticks L1 only.
					for (int i = 0; i < elementCount; i++) {
						Component comp = popupMenu.getComponent(i);
						if (comp instanceof JCheckBoxMenuItem && ("level checkbox").equals(comp.getName())) {
							((JCheckBoxMenuItem) comp).setSelected(selectedLevelIndex == levelNumber);
							levelNumber++;
						}
					}

					// The toggles are set from the stored preferences each time the menu opens.
					followUpdatesItem.setSelected(isFollowUpdates());
					selectSubtreesItem.setSelected(isSelectSubtrees());
				}

			});

			followUpdatesItem = createNonHidingCheckBox(createFollowUpdatesAction());
			popupMenu.add(followUpdatesItem);

			selectSubtreesItem = createNonHidingCheckBox(createSelectSubtreesAction());
			popupMenu.add(selectSubtreesItem);

			popupMenu.addSeparator();

			Object[] levelNames = getBaseTreePanel().getLevelNames();
			for (int i = 0; i < levelNames.length; i++) {
				JCheckBoxMenuItem checkboxItem = MenuUtilities
						.createCheckBoxMenuItem(createSelectParticularLevelAction(levelNames[i].toString(), i));
				// This name is the marker the visibility listener uses to find level items among
				// the other menu components.
				checkboxItem.setName("level checkbox");
				popupMenu.add(checkboxItem);
			}

			popupMenu.addSeparator();

			popupMenu.add(getBaseTreePanel().treeActionSet_.getSelectOnLevelAction());

			return popupMenu;
		}

		protected void prepareDynamicPopupMenu() {
		}

		protected Action createSelectParticularLevelAction(String name, final int levelIndex) {
			AbstractAction action = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// The chosen level index is combined with the current follow-updates and
					// select-subtrees preferences.
					RPTTreeSelectionSettings settings = new RPTTreeSelectionSettings(levelIndex, "", false,
							isFollowUpdates(), isSelectSubtrees());

					getBaseTreePanel().getTreeLevelSelectionSupport().setTreeSelectionSettings(settings);

					// Focus goes back to the tree after the new settings are applied.
					getBaseTreePanel().getTree().requestFocus();
				}
			};

			action.putValue(Action.NAME, name);

			return action;
		}

		/**
		 * Delegates to the tree's select-on-level action; its label comes from the action
		 * properties registry under "advancedSelectOnLevelAction", or "Advanced..." when no
		 * registry or properties are found.
		 */
		protected Action createAdvancedSelectOnLevelAction() {

			AbstractAction action = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					getBaseTreePanel().treeActionSet_.getSelectOnLevelAction().actionPerformed(e);
				}
			};

			IActionProperties properties = null;

			IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
					.getActionPropertiesRegistry(SelectLevelButton.this);
			if (actionPropertiesRegistry != null) {
				properties = actionPropertiesRegistry.getActionProperties("advancedSelectOnLevelAction");
			}

			// Falls back to the literal label when the registry is absent or has no entry for the
			// key.
			String name = properties != null ? (String) properties.getProperty(Action.NAME) : "Advanced...";

			action.putValue(Action.NAME, name);

			return action;
		}

		protected Action createFollowUpdatesAction() {
			AbstractAction action = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// The new value is read from the event source, so this action only works when
					// attached to a JCheckBoxMenuItem; any other source throws ClassCastException.
					setFollowUpdates(((JCheckBoxMenuItem) e.getSource()).isSelected());
				}
			};

			IActionProperties properties = null;

			IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
					.getActionPropertiesRegistry(SelectLevelButton.this);
			if (actionPropertiesRegistry != null) {
				properties = actionPropertiesRegistry.getActionProperties("followUpdatesAction");
			}

			String name = properties != null ? (String) properties.getProperty(Action.NAME) : "Follow Selection";

			action.putValue(Action.NAME, name);
			return action;
		}

		protected Action createSelectSubtreesAction() {
			AbstractAction action = new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Same as follow updates: the source must be a JCheckBoxMenuItem.
					setSelectSubtrees(((JCheckBoxMenuItem) e.getSource()).isSelected());
				}
			};

			IActionProperties properties = null;

			IActionPropertiesRegistry actionPropertiesRegistry = VUtilityFunctions
					.getActionPropertiesRegistry(SelectLevelButton.this);
			if (actionPropertiesRegistry != null) {
				properties = actionPropertiesRegistry.getActionProperties("selectSubtreesAction");
			}

			String name = properties != null ? (String) properties.getProperty(Action.NAME) : "In Selected Subtrees";

			action.putValue(Action.NAME, name);
			return action;
		}

		/**
		 * Defaults to true when the preference has never been stored.
		 */
		private boolean isFollowUpdates() {
			return UserPreferences.getInstance().getBoolean(followUpdatesKey, true);
		}

		private void setFollowUpdates(boolean value) {
			UserPreferences.getInstance().putBoolean(followUpdatesKey, value);
		}

		private boolean isSelectSubtrees() {
			// Defaults to false when the preference has never been stored.
			return UserPreferences.getInstance().getBoolean(selectSubtreesKey, false);
		}

		private void setSelectSubtrees(boolean value) {
			UserPreferences.getInstance().putBoolean(selectSubtreesKey, value);
		}

	}

	protected AbstractButton createSelectLevelButton() {
		return new SelectLevelButton();
	}

	@Override
	protected RPTVAlertButton createAlertButton() {
		// The associated view must be an RPTBaseTreeView, otherwise this cast throws
		// ClassCastException; the same holds for every getBaseTreePanel call.
		RPTViewAlertManager alertManager = ((RPTBaseTreeView) getAssociatedView()).getAlertManager();
		return new RPTVAlertButton(alertManager, getSelectAlertedPerformer());
	}

	@Override
	protected RPTVAlertButton.AbstractSelectAlertedPerformer<RPTBaseTreeView> createSelectAlertedPerformer() {
		RPTBaseTreeView associatedTreeView = (RPTBaseTreeView) getAssociatedView();
		return new RPTTreeSelectAlertedPerformer(associatedTreeView);
	}

	private boolean isTreeEmpty() {
		return getBaseTreePanel().getTree().isTreeEmpty();
	}

	protected void updateActionsState() {

		Action levelUpAction = getBaseTreePanel().treeActionSet_.getLevelUpAction();
		Action levelDownAction = getBaseTreePanel().treeActionSet_.getLevelDownAction();

		// -1 means no selected level; that case, no level names or an empty tree disable both
		// level actions.
		int selectedLevel = getBaseTreePanel().getTree().getSelectedLevelNumber(false);
		Object[] levelNames = getBaseTreePanel().getLevelNames();
		int levelAmount = (levelNames != null ? levelNames.length : 0);

		if (levelAmount > 0 && selectedLevel != -1 && !isTreeEmpty()) {
			// Level-up is possible from any level above 0.
			levelUpAction.setEnabled(selectedLevel > 0);

			// Example with 3 level names: selected level 3 gives atLowestLevel true and level-down
			// stays disabled; level 2 allows level-down if the active view has selected shown
			// nodes.
			atLowestLevel = selectedLevel >= levelAmount;

			levelDownAction.setEnabled(!atLowestLevel && hasSelectedShownNodes());
		} else {
			levelUpAction.setEnabled(false);
			levelDownAction.setEnabled(false);
		}

		// Enabled whenever any level names exist, regardless of the current selection.
		selectLevelButton_.setEnabled(levelAmount > 0);
	}

	public void updatePathLabelTexts() {
		RPTVUtilityFunctions.updateHeaderDescription(getStateTextField(), generateTextForPathLabel());
	}

	/**
	 * @return text for path-label
	 */
	protected IRPTHeaderDescription generateTextForPathLabel() {
		// With no active view (negative index) the description is built from a null view and the
		// tree's selected nodes.
		IRPTTreeSelectionViewContainer treeViewContainer = getBaseTreePanel().getTreeSelectionViewContainer();
		IRPTTreeSelectionView activeView = null;
		int activeViewIndex = treeViewContainer.getActiveTreeSelectionViewIndex();
		if (activeViewIndex >= 0) {
			activeView = treeViewContainer.getTreeSelectionViewAt(activeViewIndex);
		}
		return new RPTSubViewHeaderDescription(activeView, getBaseTreePanel().getTree().getSelectedNodes());
	}

	protected void updateQuickButtons() {
		IRPTTreeSelectionViewContainer treeViewContainer = getBaseTreePanel().getTreeSelectionViewContainer();
		int activeViewIndex = treeViewContainer.getActiveTreeSelectionViewIndex();
		IRPTTreeSelectionView activeView = activeViewIndex >= 0 ? treeViewContainer
				.getTreeSelectionViewAt(activeViewIndex) : null;
		// An unchanged view leaves the buttons panel alone; only the alert source name below is
		// refreshed.
		if (activeView != lastSelectionView) {
			// A view without buttons (or no view) gives just selectLevelButton_; both arrays are
			// AbstractButton[], so the union is one too.
			AbstractButton[] viewButtons = activeView != null ? activeView.getHeaderButtons() : null;
			updateButtonsPanel(UtilityFunctions.uniteArrays(viewButtons != null ? viewButtons : new AbstractButton[0],
					new AbstractButton[] { selectLevelButton_ }));
			lastSelectionView = activeView;
		}
		// Runs on every call, so the alert button always carries the current title.
		alertButton_.setSourceName(getTitle());
	}

	public RPTVBaseTreePanel getBaseTreePanel() {
		return ((RPTBaseTreeView) getAssociatedView()).getBaseTreePanel();
	}

	public void processEvent(RPTEvent event) {
		super.processEvent(event);
		updatePathLabelTexts();

		// Level actions are recomputed only when emptiness flips. Example: treeWasEmpty true and
		// the tree now has nodes, so the actions update and treeWasEmpty becomes false; later
		// non-empty events skip the update.
		if (treeWasEmpty && !isTreeEmpty() || !treeWasEmpty && isTreeEmpty()) {
			updateActionsState();
			treeWasEmpty = isTreeEmpty();
		}
	}

	/**
	 * Refreshes actions, label and quick buttons before letting the superclass update its content.
	 */
	public void updateContent() {
		updateActionsState();
		updatePathLabelTexts();
		updateQuickButtons();
		super.updateContent();
	}

	/**
	 * Only an active view of type RPTAbstractTreeSelectionView counts; no active view, another
	 * view type, or a null or empty node array gives false.
	 */
	private boolean hasSelectedShownNodes() {
		IRPTTreeSelectionViewContainer treeSelectionViewContainer = getBaseTreePanel().getTreeSelectionViewContainer();
		int viewContainerIndex = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
		RPTAbstractTreeSelectionView treeSelectionView = null;
		if (viewContainerIndex != -1
				&& treeSelectionViewContainer.getTreeSelectionViewAt(viewContainerIndex) instanceof RPTAbstractTreeSelectionView) {

			treeSelectionView = ((RPTAbstractTreeSelectionView) treeSelectionViewContainer
					.getTreeSelectionViewAt(viewContainerIndex));
		}
		TreeNode[] selectedNodes = (treeSelectionView != null ? treeSelectionView.getSelectedShownNodes()
				: new TreeNode[0]);
		return selectedNodes != null && selectedNodes.length > 0;
	}
}
