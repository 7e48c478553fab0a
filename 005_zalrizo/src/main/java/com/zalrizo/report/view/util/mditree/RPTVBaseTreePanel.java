/*
 * Shows a report tree in the left side of a split pane and, on the right, a container of selection
 * views (tabs) that is refilled whenever the tree selection moves to a different level. The
 * constructor runs prepare, which builds the container, empty page, tree and action set through
 * overridable factory methods and then wires the listeners. setPanelSettings discards every
 * level's views and rebuilds them from stored settings, while getPanelSettings writes the live
 * state back out, including each level's active tab. Several maps keyed by level identifier
 * (views, active tab index, tab placement, tab wrapping, hidden view names) are filled together by
 * createAllSelectionViews and read on every level change. Per-level persistent view data is saved
 * and restored around level changes, but only while the data connection state is
 * STATE_RECEIVING_COMPLETED or DATA_IS_TIED.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTScalableView;
import com.zalrizo.report.view.util.IRPTStableView;
import com.zalrizo.report.view.util.IRPTStableViewData;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelDependent;
import com.zalrizo.report.view.util.basetree.IRPTTreeLevelSelectionSupport;
import com.zalrizo.report.view.util.basetree.IRPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTTreeLevelSelectionSupport;
import com.zalrizo.report.view.util.basetree.RPTTreeSettings;
import com.zalrizo.report.view.util.basetree.RPTVDefaultTreeActionSet;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.report.view.util.mditree.table.RPTBaseTreeSelectionTableView;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Subclasses supply getCurrentLevelIdentifier and getLevelNames. The level identifier returned
 * there is the key of every per-level map below and is compared with equals on each selection
 * change, so it must behave as a hash map key.
 */
public abstract class RPTVBaseTreePanel extends JPanel implements IRPTViewComponent, IRPTPrintingDelegator, IRPTScalableView {

	private static final long serialVersionUID = 1L;

	protected JSplitPane reportSplitPane_ = new VSplitPane();
	protected JScrollPane treeScrollPane_ = new JScrollPane();
	protected RPTVTree tree_;
	/**
	 * Level of the tree selection as last seen by the selection listener. Rename, remove, the Tabs
	 * bookkeeping and getPanelSettings use it as the current level instead of asking the subclass
	 * again.
	 */
	private Object lastLevelIdentifier = null;
	/**
	 * Working settings object. setPanelSettings copies into it, and getPanelSettings returns a new
	 * object built from it, so this instance is not handed out.
	 */
	protected RPTTreePanelSettings panelSettings_ = new RPTTreePanelSettings();
	protected RPTVDefaultTreeActionSet treeActionSet_;
	private IRPTTreeSelectionViewContainer treeSelectionViewContainer;
	/**
	 * Every view created for each level, hidden ones included. The container holds only the
	 * visible subset of the current level's array, so container indexes and array indexes can
	 * differ.
	 */
	private Map<Object, IRPTTreeSelectionView[]> levelViews = new HashMap<Object, IRPTTreeSelectionView[]>();
	/**
	 * Remembered active tab per level. This class treats a lookup result of Integer.MIN_VALUE as
	 * "no entry".
	 */
	private ObjectToIntHashMap<Object> activeViewIndexes = new ObjectToIntHashMap<Object>();
	/**
	 * Tab placement per level, using the same Integer.MIN_VALUE convention for a missing level;
	 * setTabPlacement falls back to SwingConstants.BOTTOM.
	 */
	private ObjectToIntHashMap<Object> tabPlacements = new ObjectToIntHashMap<Object>();
	/**
	 * Tab wrapping per level; a missing entry reads as null, which setTabWrapping turns into true.
	 */
	private Map<Object, Boolean> tabWrappings = new HashMap<Object, Boolean>();
	/**
	 * Names of hidden views per level, matched against IRPTTreeSelectionView.getName(). The Tabs
	 * menu adds and removes names in these lists in place.
	 */
	protected Map<Object, List<String>> hiddenViewOnLevel_ = new HashMap<Object, List<String>>();
	/**
	 * One listener instance is added to every table view created here, so a double click in any of
	 * them moves one level down.
	 */
	private MouseListener levelChangerListener = new LevelChangerMouseAdapter();
	private JMenu treeMenu;
	private JMenu tabContextMenu;

	private IRPTView ownerView;

	private Action removeAction;
	private Action renameAction;
	/**
	 * Hold copies of the tree action set's bindings, parented in prepareListeners to the
	 * container's maps so that a missing key falls back to the container's bindings.
	 */
	private ActionMap combinedActionMap = new ActionMap();
	private InputMap combinedInputMap = new InputMap();
	private IRPTTreeLevelSelectionSupport levelSelectionSupport;

	/**
	 * Shown when a level is selected but has no visible views; emptyPanel is shown instead when
	 * there is no current level at all.
	 */
	private IRPTTreeSelectionView emptyPage;
	private JPanel emptyPanel = new JPanel();

	private IRPTTreePanelModel model;
	/**
	 * Component now in the right-hand slot of the split pane, or directly in this panel's center
	 * when the tree is hidden. showComponent and setPanelSettings keep it in step with the layout.
	 */
	private Component currentComponent;

	/**
	 * Starts as DATA_IS_UNTIED, a state in which persistent data is neither saved nor restored.
	 */
	private RPTDataConnectionState dataConnectionState = RPTDataConnectionState.DATA_IS_UNTIED;
	/**
	 * Persistent view data per level, saved when a level is left and given back to the container
	 * when the level is shown again.
	 */
	private HashMap<Object, IRPTStableViewData> persistentDataByLevel = new HashMap<Object, IRPTStableViewData>();

	/**
	 * ownerView is stored before prepare runs because the factory methods prepare calls pass it to
	 * the objects they create. Those overridable factories run inside this constructor, before any
	 * subclass field initializers.
	 */
	protected RPTVBaseTreePanel( final IRPTView ownerView){
		this.ownerView = ownerView;
		prepare();
	}

	/**
	 * Order matters here: the container must exist before the synthetic selection event is sent to
	 * it, the tree must exist before createTreeActionSet passes getTree() on, and prepareListeners
	 * needs both the tree and the action set.
	 */
	protected void prepare() {
		treeSelectionViewContainer = createDefaultTreeSelectionViewContainer();
		emptyPage = createEmptyPage();
		tree_ = createTreeView();
		// Sends the container an event with no paths, as if nothing were selected, before any tree
		// selection listener is attached.
		treeSelectionViewContainer.valueChanged(new TreeSelectionEvent(tree_, null, null, null, null));
		// Wraps the scroll pane's existing border in a compound border that adds one empty pixel
		// at the top.
		treeScrollPane_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0), treeScrollPane_.getBorder()));
		treeScrollPane_.getViewport().add(tree_, null);
		// A zero minimum size lets the divider be dragged fully to the left, since JSplitPane does
		// not shrink a component below its minimum size.
		treeScrollPane_.setMinimumSize(new Dimension(0, 0));

		// The split pane is visible at this point, so showComponent places the container component
		// in the right-hand slot and records it as currentComponent.
		showComponent(getTreeSelectionViewContainer().getTreeSelectionViewContainerComponent());
		reportSplitPane_.setLeftComponent(treeScrollPane_);
		reportSplitPane_.setDividerSize(2);
		reportSplitPane_.setDividerLocation(panelSettings_.getDividerLocation());
		this.setLayout(new BorderLayout());
		add(reportSplitPane_, BorderLayout.CENTER);
		treeActionSet_ = this.createTreeActionSet();
		prepareListeners();
	}

	protected void prepareListeners() {

		// Inside the listener, treeSelectionUpdated runs before lastLevelIdentifier is overwritten
		// so it still sees the old level, and the container receives the event only after its
		// views for the new level are in place.
		tree_.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object level = getCurrentLevelIdentifier();
				treeSelectionUpdated(lastLevelIdentifier, level);
				lastLevelIdentifier = level;
				treeSelectionViewContainer.valueChanged(e);
			}
		} );
		TreePopupMenuActivator treePopupActivator = new TreePopupMenuActivator();
		ActionMap treeActionMap = treeActionSet_.getActionMap();
		InputMap treeInputMap = treeActionSet_.getInputMap();
		// Clearing first makes repeated calls replace the bindings rather than accumulate them.
		// The tree's bindings are copied entry by entry so that the container's maps can become
		// the parents.
		combinedActionMap.clear();
		Object[] actionMapKeys = treeActionMap.allKeys();
		for ( int i = 0; i < actionMapKeys.length; i++ ) {
			combinedActionMap.put( actionMapKeys[i], treeActionMap.get( actionMapKeys[i] ) );
		}
		combinedInputMap.clear();
		KeyStroke[] inputMapKeysArray = treeInputMap.allKeys();
		for ( int i = 0; i < inputMapKeysArray.length; i++ ) {
			combinedInputMap.put( inputMapKeysArray[i], treeInputMap.get( inputMapKeysArray[i] ) );
		}
		combinedActionMap.setParent( treeSelectionViewContainer.getActionMap() );
		combinedInputMap.setParent( treeSelectionViewContainer.getInputMap() );
		// Installs the tree popup activator and the tree action set's own maps on the tree; the
		// combined maps are exposed separately through getCombinedActionMap and
		// getCombinedInputMap.
		RPTVUtilityFunctions.installMenuAndActions( tree_, treePopupActivator, treeActionMap, treeInputMap );
	}

	/**
	 * Overridable factory called from prepare during construction.
	 */
	protected RPTVTree createTreeView(){
		return new RPTVTree();
	}

	protected RPTVDefaultTreeActionSet createTreeActionSet(){
		// getTreeLevelSelectionSupport creates the level-selection support lazily, so during
		// construction this call is where it first gets built.
		return new RPTVDefaultTreeActionSet(ownerView, this.getTree(), this, getTreeLevelSelectionSupport());
	}

	/**
	 * Called on every tree popup, so the menu reflects the action set's current state each time.
	 */
	protected JMenu createTreeMenu(){
		return RPTVUtilityFunctions.getContextMenu(ownerView, treeActionSet_);
	}

	protected IRPTTreeSelectionView createEmptyPage(){
		return new RPTTreeSelectionViewEmpty(ownerView);
	}

	public final IRPTTreePanelModel getModel(){
		return model;
	}

	/**
	 * An identity check makes setting the same model a no-op. The old model is unbound before the
	 * new one is bound, so the container listens to one tree model at a time; null unbinds without
	 * binding anything.
	 */
	public final void setModel( IRPTTreePanelModel model ){
		if ( model != this.model ) {
			if ( this.model != null ) {
				unbindModel( this.model );
			}
			this.model = model;
			if ( this.model != null ) {
				bindModel( this.model );
			}
		}
	}

	/**
	 * Registers the container as a TreeModelListener of the new tree model so it hears model
	 * changes. The null check covers a panel model whose tree model is null.
	 */
	protected void bindModel( IRPTTreePanelModel model ) {
		tree_.setModel( model.getTreeModel() );
		if ( tree_.getModel() != null ) {
			tree_.getModel().addTreeModelListener( treeSelectionViewContainer );
		}
	}

	/**
	 * Removes the container listener before clearing the tree's model, so the old tree model keeps
	 * no reference to the container.
	 */
	protected void unbindModel( IRPTTreePanelModel model ) {
		if ( tree_.getModel() != null ) {
			tree_.getModel().removeTreeModelListener( treeSelectionViewContainer );
		}
		tree_.setModel(null);
	}

	/**
	 * Attaches the tab context menu activator to the container's component, so a popup trigger
	 * there opens the Rename, Remove, Properties and Tabs menu.
	 */
	protected IRPTTreeSelectionViewContainer createDefaultTreeSelectionViewContainer() {
		IRPTTreeSelectionViewContainer tsvc = new RPTTabbedTreeSelectionViewContainer(ownerView);
		Component treeSelectionViewContainerComponent = tsvc.getTreeSelectionViewContainerComponent();
		TabContextMenuActivator activator = new TabContextMenuActivator();
		activator.addTo(treeSelectionViewContainerComponent);
		return tsvc;
	}

	public final IRPTTreeSelectionViewContainer getTreeSelectionViewContainer() {
		return treeSelectionViewContainer;
	}

	/**
	 * Same swap pattern as setModel: identity check, unbind the old container, then bind the new
	 * one unless it is null.
	 */
	public final void setTreeSelectionViewContainer( IRPTTreeSelectionViewContainer treeSelectionViewContainer ) {
		if ( treeSelectionViewContainer != this.treeSelectionViewContainer ) {
			if ( this.treeSelectionViewContainer != null ) {
				unbindTreeSelectionViewContainer( this.treeSelectionViewContainer );
			}
			this.treeSelectionViewContainer = treeSelectionViewContainer;
			if ( this.treeSelectionViewContainer != null ) {
				bindTreeSelectionViewContainer( this.treeSelectionViewContainer );
			}
		}

	}

	protected void bindTreeSelectionViewContainer( IRPTTreeSelectionViewContainer newValue ) {

	}

	protected void unbindTreeSelectionViewContainer( IRPTTreeSelectionViewContainer oldValue ) {
		// Stored persistent data came from the old container's views, so it is dropped when that
		// container is unbound.
		persistentDataByLevel.clear();
	}


	public RPTVTree getTree() {
		return tree_;
	}

	/**
	 * Created on first use and reused afterwards; createTreeLevelSelectionSupport is the override
	 * point.
	 */
	public IRPTTreeLevelSelectionSupport getTreeLevelSelectionSupport() {
		if ( levelSelectionSupport == null ) {
			levelSelectionSupport = createTreeLevelSelectionSupport();
		}
		return levelSelectionSupport;
	}

	protected IRPTTreeLevelSelectionSupport createTreeLevelSelectionSupport() {
		return new TreeLevelSelectionSupport();
	}

	public RPTTreeSelectionTemplate getCurrentSelectionTemplate() {
		// Reads the template from the level-selection support's template consumer and casts it to
		// RPTTreeSelectionTemplate.
		return (RPTTreeSelectionTemplate)getTreeLevelSelectionSupport().getTemplateConsumer().getTemplate("");
	}

	/**
	 * Null templates are ignored; any exception while applying one is logged and not rethrown.
	 */
	public void setCurrentSelectionTemplate( RPTTreeSelectionTemplate template ) {
		if ( template != null ) {
			try {
				getTreeLevelSelectionSupport().getTemplateConsumer().setTemplate(template);
			} catch (Exception e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
		}
	}

	/**
	 * Returns whether a recent template was stored, not whether applying it worked, because
	 * setCurrentSelectionTemplate swallows failures.
	 */
	public boolean applyRecentSelection() {
		RPTTreeSelectionTemplate recentSelectionTemplate = panelSettings_.getRecentSelectionTemplate();
		if (recentSelectionTemplate != null)
			setCurrentSelectionTemplate(recentSelectionTemplate);
		return recentSelectionTemplate != null;
	}

	public void storeRecentSelection() {
		panelSettings_.setRecentSelectionTemplate(getCurrentSelectionTemplate());
	}

	/**
	 * Saves the current level's data under the old state, switches state, then restores under the
	 * new state. Both steps run only in STATE_RECEIVING_COMPLETED or DATA_IS_TIED, so going from
	 * DATA_IS_UNTIED to DATA_IS_TIED skips the save but does the restore.
	 */
	public void setDataConnectionState(RPTDataConnectionState dataConnectionState) {
		savePersistentData(getCurrentLevelIdentifier());
		this.dataConnectionState = dataConnectionState;
		treeSelectionViewContainer.setDataConnectionState(dataConnectionState);
		setPersistentData(getCurrentLevelIdentifier());
	}

	/**
	 * A null result from the container removes the level's entry, so a later restore for that
	 * level passes null to the container.
	 */
	protected void savePersistentData(Object levelIdentifier) {
		if (levelIdentifier != null && treeSelectionViewContainer instanceof IRPTStableView) {
			if (dataConnectionState == RPTDataConnectionState.STATE_RECEIVING_COMPLETED || dataConnectionState == RPTDataConnectionState.DATA_IS_TIED) {
				IRPTStableViewData data = ((IRPTStableView)treeSelectionViewContainer).getPersistentData();
				if (data != null)
					persistentDataByLevel.put(levelIdentifier, data);
				else
					persistentDataByLevel.remove(levelIdentifier);
			}
		}
	}

	/**
	 * Hands the container the data stored for the level, or null if none was stored.
	 */
	protected void setPersistentData(Object levelIdentifier) {
		if (levelIdentifier != null && treeSelectionViewContainer instanceof IRPTStableView) {
			if (dataConnectionState == RPTDataConnectionState.STATE_RECEIVING_COMPLETED || dataConnectionState == RPTDataConnectionState.DATA_IS_TIED) {
				((IRPTStableView)treeSelectionViewContainer).setPersistentData(persistentDataByLevel.get(levelIdentifier));
			}
		}
	}

	/**
	 * The active tab of the current level is captured first, because activeViewIndexes is
	 * otherwise updated only when the level changes. An index of -1 means no active tab and is not
	 * stored.
	 */
	public IRPTTreePanelSettings getPanelSettings() {
		RPTTreePanelSettings settings = new RPTTreePanelSettings();
		settings.copy( panelSettings_ );
		if ( lastLevelIdentifier != null ){
			int index = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
			if (index != -1) {
				activeViewIndexes.put( lastLevelIdentifier, index );
			}
			savePersistentData(lastLevelIdentifier);
		}
		// Writes every level held in levelViews, taking each view's current settings. A level with
		// no remembered index gets 0; for example a lookup giving Integer.MIN_VALUE becomes 0.
		for (Iterator<Object> it = levelViews.keySet().iterator();it.hasNext();) {
			Object levelIdentifier = it.next();
			IRPTTreeSelectionView[] levelSelectionViews = levelViews.get(levelIdentifier);
			IRPTTreeSelectionViewSettings[] levelSelectionViewsSettings = new IRPTTreeSelectionViewSettings[levelSelectionViews.length];
			for ( int i = 0; i != levelSelectionViewsSettings.length; ++i )
				levelSelectionViewsSettings[i] = levelSelectionViews[i].getSettings();
			int index = activeViewIndexes.get(levelIdentifier);
			int tabPlacement = tabPlacements.get(levelIdentifier);
			boolean useTabWrapping = tabWrappings.get(levelIdentifier).booleanValue();
			settings.setLevelSettings(levelIdentifier, new RPTLevelSettings(levelSelectionViewsSettings, index != Integer.MIN_VALUE ? index : 0, tabPlacement, useTabWrapping, hiddenViewOnLevel_.get(levelIdentifier)));
		}
		settings.setDividerLocation(reportSplitPane_.getDividerLocation());
		settings.setTreeSettings(tree_.getTreeSettings());
		RPTTreeSelectionTemplate recentSelectionTemplate = getCurrentSelectionTemplate();
		// When the template's settings report selected subtrees as not checked, the stored copy
		// keeps its identifier and settings but gets an empty string array in place of the
		// original one.
		if (recentSelectionTemplate != null && recentSelectionTemplate.getTreeSelectionSettings() != null && !recentSelectionTemplate.getTreeSelectionSettings().isSelectedSubtreesChecked())
			recentSelectionTemplate = new RPTTreeSelectionTemplate(EmptyArrays.STRING_ARRAY, recentSelectionTemplate.getIdentifier(), recentSelectionTemplate.getTreeSelectionSettings());
		settings.setRecentSelectionTemplate(recentSelectionTemplate);
		return settings;
	}

	/**
	 * Null settings are ignored. Otherwise every existing view is uninitialized and discarded
	 * before the new settings' views are created, so each call is a full rebuild.
	 */
	public void setPanelSettings( IRPTTreePanelSettings settings ){
		if( null != settings ){
			panelSettings_.copy( settings );
			removeAllSelectionViews();
			// Acts only when tree visibility changes. The right-hand component then moves between
			// the split pane and this panel's center, and sorting is switched on or off to match.
			if (reportSplitPane_.isVisible() != panelSettings_.isTreeVisible()) {
				reportSplitPane_.setVisible(panelSettings_.isTreeVisible());
				tree_.setSortingEnabled(panelSettings_.isTreeVisible());

				if (panelSettings_.isTreeVisible() == false) {
					remove(reportSplitPane_);
					add(currentComponent, BorderLayout.CENTER);
					// With the tree hidden, the root is selected when nothing is, so a level is
					// selected even though the tree cannot be clicked.
					if (getTree().isSelectionEmpty()) {
						getTree().selectRoot();
					}
				} else {
					remove(currentComponent);
					reportSplitPane_.setRightComponent(currentComponent);
					add(reportSplitPane_, BorderLayout.CENTER);
				}
			}
			reportSplitPane_.setDividerLocation(panelSettings_.getDividerLocation());
			// Level identifiers are given to the tree before the tree settings, and both are set
			// before the views are created.
			tree_.setLevelIdentifiers(getLevelNames());
			tree_.setTreeSettings(settings.getTreeSettings());
			createAllSelectionViews();
			// Fills the container for the current level, then activates the remembered tab for the
			// level the listener last saw.
			updateSelectionViewsOnCurrentLevel();
			if ( lastLevelIdentifier != null )
				selectActiveView(lastLevelIdentifier);
		}
	}

	/**
	 * Empties the container and refills it with the current level's visible views in stored order.
	 * With none, it shows the empty page for a known level or the blank panel when no level is
	 * selected. The data connection state is pushed again because the container's views just
	 * changed.
	 */
	protected void updateSelectionViewsOnCurrentLevel() {
		int selectionViewsCount = treeSelectionViewContainer.getTreeSelectionViewCount();
		IRPTTreeSelectionView[] dataViews = new IRPTTreeSelectionView[selectionViewsCount];
		for ( int i = 0 ; i < selectionViewsCount ; i++ )
			dataViews[i] = treeSelectionViewContainer.getTreeSelectionViewAt(i);
		treeSelectionViewContainer.removeAllTreeSelectionViews();
		Object currentLevelIdentifier = getCurrentLevelIdentifier();
		IRPTTreeSelectionView[] levelSelectionViews = getVisibleSelectionViews(currentLevelIdentifier);
		if ( levelSelectionViews != null && levelSelectionViews.length > 0 ) {
			for ( int i = 0 ; i != levelSelectionViews.length ; i++ )
				treeSelectionViewContainer.insertTreeSelectionViewAt(levelSelectionViews[i], i);
			showComponent(treeSelectionViewContainer.getTreeSelectionViewContainerComponent());
			treeSelectionViewContainer.setDataConnectionState(dataConnectionState);
		} else {
			if ( currentLevelIdentifier != null ) {
				if ( emptyPage instanceof IRPTTreeLevelDependent ) {
					((IRPTTreeLevelDependent) emptyPage).setLevelIdentifier(currentLevelIdentifier);
				}
				showComponent(emptyPage.getViewComponent());
			} else {
				showComponent(emptyPanel);
			}
		}
	}

	/**
	 * Returns an empty array for a null or unknown level; otherwise it filters by name. For
	 * example, views A, B, C with hidden list [B] give [A, C].
	 */
	private IRPTTreeSelectionView[] getVisibleSelectionViews(Object levelIdentifier) {
		if (levelIdentifier == null || levelViews.isEmpty() || !levelViews.containsKey(levelIdentifier)) {
			return new IRPTTreeSelectionView[0];
		}
		List<String> hiddenViews = hiddenViewOnLevel_.get(levelIdentifier);
		List<IRPTTreeSelectionView> visibleViews = new ArrayList<IRPTTreeSelectionView>();
		for (IRPTTreeSelectionView view : levelViews.get(levelIdentifier)) {
			if (!hiddenViews.contains(view.getName()))
				visibleViews.add(view);
		}
		return visibleViews.toArray(new IRPTTreeSelectionView[visibleViews.size()]);
	}

	/**
	 * Does nothing when the component is already showing. With the split pane visible, the divider
	 * location is read first and reapplied because setRightComponent can move it. With the tree
	 * hidden, the component replaces the old one directly in the panel center.
	 */
	private void showComponent(Component component) {
		if (currentComponent != component) {
			if (reportSplitPane_.isVisible()) {
				int dividerLocation = reportSplitPane_.getDividerLocation();
				reportSplitPane_.setRightComponent(component);
				reportSplitPane_.setDividerLocation(dividerLocation);
				reportSplitPane_.doLayout();
			} else {
				if (currentComponent != null)
					remove(currentComponent);
				add(component, BorderLayout.CENTER);
				revalidate();
				repaint();
			}
			currentComponent = component;
		}
	}

	/**
	 * hiddenViewOnLevel_ is kept here; createAllSelectionViews overwrites each registered level's
	 * entry.
	 */
	protected void removeAllSelectionViews() {
		getTreeSelectionViewContainer().removeAllTreeSelectionViews();
		for ( Iterator<IRPTTreeSelectionView[]> it = levelViews.values().iterator(); it.hasNext(); ) {
			IRPTTreeSelectionView[] tabs = it.next();
			for ( int i = 0; i != tabs.length; ++i ){
				tabs[i].uninitialize();
			}
		}
		levelViews.clear();
		tabPlacements.clear();
		tabWrappings.clear();
		activeViewIndexes.clear();
	}

	/**
	 * For each level registered in the settings, builds each sub-view through the creator
	 * registry, keyed by the sub-view's identifier. A sub-view that fails structure checking or
	 * creation is logged and skipped, so a level can end up with fewer views than settings while
	 * its stored active index stays as configured.
	 */
	protected void createAllSelectionViews() {
		ActionMap actionMap = this.treeActionSet_.getActionMap();
		InputMap inputMap = this.treeActionSet_.getInputMap();
		// keys() returns only the bindings defined directly in the action set's input map, not
		// those inherited from a parent map.
		KeyStroke[] actionKeys = inputMap.keys();
		Object[] levelsIdentifiers = panelSettings_.getRegisteredLevelIds();
		// Metadata is looked up only when the owner is an RPTBaseTreeView; otherwise
		// checkStructure receives null.
		RPTBaseTreeView treeView = ownerView instanceof RPTBaseTreeView ? (RPTBaseTreeView)ownerView : null;
		for ( int levelIndex = 0; levelIndex != levelsIdentifiers.length; ++levelIndex ) {
			IRPTLevelSettings levelSettings = panelSettings_.getLevelSettings(levelsIdentifiers[levelIndex]);
			List<IRPTTreeSelectionView> tabs = new ArrayList<IRPTTreeSelectionView>();
			IFieldsMetaData metadata = treeView != null ? treeView.getFieldsMetaData(levelsIdentifiers[levelIndex]) : null;
			int settingsCount = levelSettings.getSubViewCount();
			for ( int index = 0; index < settingsCount; ++index ) {
				IRPTTreeSelectionViewSettings tabSettings = levelSettings.getSubViewSettingsAt(index);
				try {
					tabSettings.checkStructure(metadata);
					GlobalSystem.getLogFacility().debug().write( "Inserting subview '" + tabSettings.getName() + "' to view '" + ownerView.getName() + "'...");
					IRPTTreeSelectionViewCreator creator = RPTTreeSelectionViewCreatorRegistry.getInstance().getTreeSelectionViewCreator(tabSettings.getIdentifier());
					IRPTTreeSelectionView dataView = creator.createTreeSelectionView(tabSettings, ownerView, levelsIdentifiers[levelIndex]);
					// Table views get the level-changer mouse listener, and the tree action set's
					// key bindings are added to both the main and summary tables, so those
					// keystrokes resolve to the tree actions while either table has focus.
					if ( dataView instanceof RPTBaseTreeSelectionTableView ) {
						RPTBaseTreeSelectionTableView tbView = (RPTBaseTreeSelectionTableView)dataView;
						tbView.getTable().addMouseListener( this.levelChangerListener );
						ActionMap tableActionMap = tbView.getTable().getActionMap();
						InputMap tableInputMap = tbView.getTable().getInputMap();
						ActionMap summaryActionMap = tbView.getSummaryTable().getActionMap();
						InputMap summaryInputMap = tbView.getSummaryTable().getInputMap();
						for ( int i = 0; i < actionKeys.length; ++i ) {
							String actionName = (String) inputMap.get(actionKeys[i]);
							tableInputMap.put( actionKeys[i], actionName );
							tableActionMap.put( actionName, actionMap.get(actionName) );
							summaryInputMap.put( actionKeys[i], actionName );
							summaryActionMap.put( actionName, actionMap.get(actionName) );
						}
					}
					tabs.add( dataView );
					GlobalSystem.getLogFacility().debug().write( "Inserting subview '" + tabSettings.getName() + "' to view '" + ownerView.getName() + "' - done");
				} catch ( Exception e ) {
					GlobalSystem.getLogFacility().error().write( "Could not insert subview '" + tabSettings.getName() + "' to view '" + ownerView.getName() + "':" );
					GlobalSystem.getLogFacility().error().write( e );
				}
			}
			// The level's entries in all per-level maps are written together, even when every
			// sub-view failed and the view array is empty.
			this.levelViews.put( levelsIdentifiers[levelIndex], tabs.toArray(new IRPTTreeSelectionView[tabs.size()]));
			tabPlacements.put(levelsIdentifiers[levelIndex], levelSettings.getTabPlacement());
			tabWrappings.put(levelsIdentifiers[levelIndex], levelSettings.useTabWrapping());
			hiddenViewOnLevel_.put(levelsIdentifiers[levelIndex], levelSettings.getHiddenViews());
			activeViewIndexes.put(levelsIdentifiers[levelIndex], levelSettings.getActiveViewIndex());
		}
	}

	/**
	 * Acts only when the level changes or there was no previous level, so selecting another node
	 * on the same level keeps the current tabs. The sequence is: remember the old level's active
	 * tab, save its data, swap the views, restore the new level's data, then activate its
	 * remembered tab.
	 */
	protected void treeSelectionUpdated(Object previousLevelIdentifier, Object currentLevelIdentifier) {
		if ( previousLevelIdentifier == null || ! previousLevelIdentifier.equals(currentLevelIdentifier) ){
			if ( previousLevelIdentifier != null )
				activeViewIndexes.put( previousLevelIdentifier, treeSelectionViewContainer.getActiveTreeSelectionViewIndex() );
			savePersistentData(previousLevelIdentifier);
			updateSelectionViewsOnCurrentLevel();
			setPersistentData(currentLevelIdentifier);
			selectActiveView( currentLevelIdentifier );
		}
	}

	/**
	 * A remembered index outside 1 to count-1 falls back to 0; for example index 5 with 3 views
	 * selects 0. When the level shows no views, the remembered index is discarded. Tab placement
	 * and wrapping are applied in every case.
	 */
	protected void selectActiveView( Object currentLevelIdentifier ){
		int activeViewIndex = activeViewIndexes.get( currentLevelIdentifier );
		if( activeViewIndex != Integer.MIN_VALUE ) {
			if (treeSelectionViewContainer.getTreeSelectionViewCount() > 0)
				treeSelectionViewContainer.setActiveTreeSelectionViewIndex( activeViewIndex < treeSelectionViewContainer.getTreeSelectionViewCount() && activeViewIndex > 0 ? activeViewIndex : 0 );
			else
				activeViewIndexes.remove(currentLevelIdentifier);
		} else {
			if (treeSelectionViewContainer.getTreeSelectionViewCount() > 0)
				treeSelectionViewContainer.setActiveTreeSelectionViewIndex( 0 );
		}
		setTabPlacement(currentLevelIdentifier);
		setTabWrapping(currentLevelIdentifier);
	}

	/**
	 * A level with no stored placement gets SwingConstants.BOTTOM.
	 */
	protected void setTabPlacement(Object levelIdentifier) {
		int tabPlacement = tabPlacements.get(levelIdentifier);
		if (tabPlacement != Integer.MIN_VALUE)
			treeSelectionViewContainer.setTreeSelectionViewTabPlacement(tabPlacement);
		else
			treeSelectionViewContainer.setTreeSelectionViewTabPlacement(SwingConstants.BOTTOM);
	}

	/**
	 * Wrapping applies only to the tabbed container; a level with no stored value gets wrapping
	 * turned on.
	 */
	protected void setTabWrapping(Object levelIdentifier) {
		if(treeSelectionViewContainer instanceof RPTTabbedTreeSelectionViewContainer){
			Boolean useTabWrapping = tabWrappings.get(levelIdentifier);
			if (useTabWrapping == null)
				useTabWrapping = Boolean.TRUE;
			((RPTTabbedTreeSelectionViewContainer)treeSelectionViewContainer).setUseTabWrapping(useTabWrapping);
		}
	}

	/**
	 * Created once and reused. The enabled state is refreshed on every call, which happens each
	 * time the tab context menu is built.
	 */
	protected Action getRemoveAction() {
		if (removeAction == null) {
			removeAction = new AbstractAction("Remove") {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					int index = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
					// The view is removed from the container and from
					// the level's array, and the empty page is shown when the last one goes.
					if (index != -1 && JOptionPane.showConfirmDialog(getTree(), "OK to remove selected tab?", "Remove tab", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
						// The removed view is found by identity in the full level array, because
						// the container index counts only visible views. For example, with views
						// [A, B, C] and B hidden, the container shows [A, C] and index 1 maps to
						// array index 2.
						IRPTTreeSelectionView[] views = levelViews.get(lastLevelIdentifier);
						IRPTTreeSelectionView removedView = treeSelectionViewContainer.getTreeSelectionViewAt(index);
						int viewIndex = index;
						for (int i = 0; i < views.length; i++) {
							if (views[i] == removedView) {
								viewIndex = i;
								break;
							}
						}
						treeSelectionViewContainer.removeTreeSelectionViewAt(index);
						IRPTTreeSelectionView[] newViews = new IRPTTreeSelectionView[views.length-1];
						// Copies around the removed slot. With viewIndex 2 in an array of length
						// 3, the first copy takes 2 elements and the second takes 0.
						System.arraycopy(views, 0, newViews, 0, viewIndex);
						System.arraycopy(views, viewIndex+1, newViews, viewIndex, views.length-viewIndex-1);
						if (treeSelectionViewContainer.getTreeSelectionViewCount() == 0) {
							if (emptyPage instanceof IRPTTreeLevelDependent)
								((IRPTTreeLevelDependent) emptyPage).setLevelIdentifier(lastLevelIdentifier);
							showComponent(emptyPage.getViewComponent());
						}
						levelViews.put(lastLevelIdentifier, newViews);
					}
				}
			};
		}
		removeAction.setEnabled(treeSelectionViewContainer.getTreeSelectionViewCount() > 0);
		return removeAction;
	}

	/**
	 * Created once, and its enabled state is refreshed on each call, like the remove action.
	 */
	protected Action getRenameAction() {
		if (renameAction == null) {
			renameAction = new AbstractAction("Rename Tab...") {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					int index = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
					if (index != -1) {
						IRPTTreeSelectionView[] views = levelViews.get(lastLevelIdentifier);
						IRPTTreeSelectionViewSettings settings = treeSelectionViewContainer.getTreeSelectionViewAt(index).getSettings();
						Object newName = JOptionPane.showInputDialog(RPTVBaseTreePanel.this,
													                 "New name:", "Rename Tab",
													                 JOptionPane.PLAIN_MESSAGE,
													                 null, null, settings.getName());
						// A cancelled dialog (null) or a blank name leaves the tab unchanged.
						if (newName == null || newName.toString().trim().length() == 0)
							return;
						// Searches the full level array, so a hidden view's name also counts as
						// taken.
						int existingViewIndex = -1;
						for (int i = 0; i < views.length; i++) {
							if (views[i].getName().equals(newName)) {
								existingViewIndex = i;
								break;
							}
						}
						// Keeping the view's current name is allowed, because the duplicate error
						// applies only when the new name differs from the current one.
						if (!newName.equals(settings.getName()) && existingViewIndex != -1) {
							JOptionPane.showMessageDialog(RPTVBaseTreePanel.this, "View with name \"" + newName + "\" already exists on level \"" + lastLevelIdentifier + "\"", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						treeSelectionViewContainer.renameViewAt(index, newName.toString(), settings.getTabSettings());
					}
				}
			};
		}
		renameAction.setEnabled(treeSelectionViewContainer.getTreeSelectionViewCount() > 0);
		return renameAction;
	}

	protected ActionMap getCombinedActionMap() {
		return combinedActionMap;
	}

	protected InputMap getCombinedInputMap() {
		return combinedInputMap;
	}

	/**
	 * Counts every view on the level, hidden ones included; an unknown level gives 0.
	 */
	public int getTreeSelectionViewCount( Object levelIdentifier ) {
		return levelViews.get(levelIdentifier) != null ? levelViews.get(levelIdentifier).length : 0;
	}

	/**
	 * Indexes the full level array, not the container, so tabNumber counts hidden views too.
	 */
	public IRPTTreeSelectionView getTreeSelectionViewAt( Object levelIdentifier, int tabNumber ) {
		return levelViews.get(levelIdentifier) != null ? levelViews.get(levelIdentifier)[tabNumber] : null;
	}

	public abstract Object getCurrentLevelIdentifier();

	public abstract Object[] getLevelNames();

	/**
	 * Expands only the root path; with no model set it does nothing.
	 */
	public void expandRoot() {
		TreeModel model = tree_.getModel();
		if (model != null) {
			Object root = model.getRoot();
			TreePath path = new TreePath(root);
			tree_.expandPath(path);
		}
	}

	/**
	 * Builds new tree settings that keep the current sorting provider, font and colors and replace
	 * only the scale.
	 */
	public void setScale(double scale) {
		IRPTTreeSettings treeSettings = getTree().getTreeSettings();
		RPTTreeSettings settings = new RPTTreeSettings(treeSettings.getSortingOrderProvider(),
				treeSettings.getFont(), scale,
				treeSettings.getForegroundColor(),
				treeSettings.getBackgroundColor());
		getTree().setTreeSettings(settings);
	}

	public double getScale() {
		return getTree().getFontScale();
	}

	public boolean canSetScale(double scale) {
		return getTree().canSetScale(scale);
	}

	/**
	 * Uses the remembered active index for the last level if it points at an
	 * RPTAbstractTreeSelectionView in the container; otherwise it returns the first such view, or
	 * -1. A missing entry (Integer.MIN_VALUE) fails the non-negative test and takes the search
	 * path.
	 */
	protected int getLastSelectedViewIndex() {
		int lastView = -1;
		int activeViewIndex = activeViewIndexes.get( lastLevelIdentifier );
		if ( activeViewIndex >= 0 && treeSelectionViewContainer.getTreeSelectionViewCount() > activeViewIndex && treeSelectionViewContainer.getTreeSelectionViewAt(activeViewIndex) instanceof RPTAbstractTreeSelectionView ) {
			lastView = activeViewIndex;
		} else {
			for( int i = 0; i != treeSelectionViewContainer.getTreeSelectionViewCount(); ++i ){
				if( treeSelectionViewContainer.getTreeSelectionViewAt(i) instanceof RPTAbstractTreeSelectionView ){
					lastView = i;
					break;
				}
			}
		}
		return lastView;
	}

	/**
	 * Defaults to the whole container component. For an active table view it returns the main
	 * table and clears that table's selection as a side effect; for other views it returns the
	 * view component.
	 */
	public Component getComponentForPrinting() {
		Component result = treeSelectionViewContainer.getTreeSelectionViewContainerComponent();
		int activeViewIndex = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
		if (activeViewIndex != -1) {
			IRPTTreeSelectionView treeSelectionViewAt = treeSelectionViewContainer.getTreeSelectionViewAt(activeViewIndex);
			if (treeSelectionViewAt instanceof RPTBaseTreeSelectionTableView) {
				result = ((RPTBaseTreeSelectionTableView)treeSelectionViewAt).getTable();
				((JTable)result).clearSelection();
			} else {
				result = treeSelectionViewAt.getViewComponent();
			}
		}
		return result;
	}

	/**
	 * Discards all views and releases the last tree and tab menus; either menu may still be null
	 * if it was never shown.
	 */
	protected void uninitialize() {
		removeAllSelectionViews();
		MenuUtilities.uninitializeMenu(treeMenu);
		MenuUtilities.uninitializeMenu(tabContextMenu);
		VUtilityFunctions.deactivateToolTip(this);
	}

	/**
	 * Builds a new tree menu on every popup and keeps it in treeMenu so uninitialize can release
	 * the last one.
	 */
	protected class TreePopupMenuActivator extends PopupMenuActivator {
		public void showPopup(Component sourceComponent, Point id) {
			treeMenu = createTreeMenu();
			MenuUtilities.showPopupMenu(treeMenu, sourceComponent, id);
		}
	}

	/**
	 * Reacts only to unconsumed double clicks, moving the level-selection support one level down.
	 */
	protected class LevelChangerMouseAdapter extends MouseAdapter {
		public void mouseClicked( MouseEvent e ){
			if( ! e.isConsumed() && e.getClickCount() == 2 ){
				levelSelectionSupport.levelDown();
			}
		}
	}

	/**
	 * One check box per view on the current level, hidden ones included, checked when visible.
	 * Toggling one edits that level's hidden list in place and rebuilds the container.
	 */
	private JMenu createTabsMenu() {
		JMenu menu = new VMenu("Tabs");
		final Object level = this.getCurrentLevelIdentifier();
		IRPTTreeSelectionView[] views = levelViews.get(level);
		for (int i = 0; i < views.length; i++) {
			final int i1 = i;
			final IRPTTreeSelectionView view = views[i];
			JCheckBoxMenuItem item = MenuUtilities.createCheckBoxMenuItem(view.getName(), !hiddenViewOnLevel_.get(level).contains(view.getName()));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!((AbstractButton)(e.getSource())).isSelected()) {
						hiddenViewOnLevel_.get(level).add(view.getName());
						updateSelectionViewsOnCurrentLevel();
					} else {
						hiddenViewOnLevel_.get(level).remove(view.getName());
						updateSelectionViewsOnCurrentLevel();
					}
				}
			});
			menu.add(item);
		}
		return menu;
	}

	/**
	 * Reuses one menu, clearing it before each show. The Properties action adds a tabPanel
	 * parameter when the source is not a VTabbedPane or the click point hits a tab, and
	 * notTabPanel otherwise. The popup is shown later on the event dispatch thread through
	 * invokeLater.
	 */
	protected class TabContextMenuActivator extends PopupMenuActivator {
		public void showPopup(final Component sourceComponent, final Point id) {
			if (tabContextMenu == null) {
				tabContextMenu = new VMenu();
			} else {
				tabContextMenu.removeAll();
			}
			tabContextMenu.add(getRenameAction());
			tabContextMenu.add(getRemoveAction());
			tabContextMenu.addSeparator();
			tabContextMenu.add(
				new RPTViewPropertiesAction(ownerView) {
					protected IRPTEditorActivationParameters getActivationParameters(final ActionEvent e) {
						IRPTEditorActivationParameters result = super.getActivationParameters(e);
						if (result instanceof RPTEditorActivationParameters) {
							if (!(sourceComponent instanceof VTabbedPane) || ((VTabbedPane)sourceComponent).indexOfTab(id) != -1) {
								((RPTEditorActivationParameters)result).addParameterValue("tabPanel", "");
							} else {
								((RPTEditorActivationParameters)result).addParameterValue("notTabPanel", "");
							}
						}
						return result;
					}
			});
			tabContextMenu.addSeparator();
			tabContextMenu.add(createTabsMenu());
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MenuUtilities.showPopupMenu(tabContextMenu.getPopupMenu(), sourceComponent, id);
				}
			});
		}
	}

	/**
	 * Connects tree level navigation to the selection views: the associated selection is read from
	 * the active view and written to the last selected abstract view.
	 */
	protected class TreeLevelSelectionSupport extends RPTTreeLevelSelectionSupport {
		public TreeLevelSelectionSupport() {
			super(getTree());
		}
		/**
		 * Gives the nodes to the view chosen by getLastSelectedViewIndex and focuses it. It
		 * returns false when no RPTAbstractTreeSelectionView is in the container.
		 */
		protected boolean setAssociatedSelection( TreeNode[] selectedElements ) {
			boolean result = false;
			int lastView = getLastSelectedViewIndex();
			RPTAbstractTreeSelectionView treeSelectionView = ( lastView != -1 ) ? (RPTAbstractTreeSelectionView)treeSelectionViewContainer.getTreeSelectionViewAt( lastView ) : null;
			if( null != treeSelectionView ){
				treeSelectionView.setSelectedNodes( selectedElements );
				treeSelectionView.getViewComponent().requestFocus();
				result = true;
			}
			return result;
		}
		/**
		 * Reads only the active view; when there is none, or it is not an
		 * RPTAbstractTreeSelectionView, it returns an empty array.
		 */
		protected TreeNode[] getAssociatedSelection() {
			int activeViewIndex = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
			RPTAbstractTreeSelectionView treeSelectionView = ( activeViewIndex != -1 && treeSelectionViewContainer.getTreeSelectionViewAt(activeViewIndex) instanceof RPTAbstractTreeSelectionView ) ? (RPTAbstractTreeSelectionView)treeSelectionViewContainer.getTreeSelectionViewAt( activeViewIndex ) : null;
			return treeSelectionView != null ? treeSelectionView.getSelectedShownNodes() : new TreeNode[0];
		}
		/**
		 * After a successful move down, focus goes to the active view so keyboard input continues
		 * there.
		 */
		public boolean levelDown() {
			boolean result = super.levelDown();
			if ( result ) {
				int index = treeSelectionViewContainer.getActiveTreeSelectionViewIndex();
				if ( index != -1 ) {
					IRPTTreeSelectionView treeSelectionView = treeSelectionViewContainer.getTreeSelectionViewAt(index);
					treeSelectionView.getViewComponent().requestFocus();
				}
			}
			return result;
		}
	}

	public IRPTView getOwnerView() {
		return ownerView;
	}

	/**
	 * Requires the owner view to be an RPTVAbstractView; otherwise the cast throws
	 * ClassCastException.
	 */
	public IViewActionDataProvider getActionDataProvider() {
		return ((RPTVAbstractView)this.getOwnerView()).getViewActionDataProvider();
	}
}
