/*
 * Shows a list of tree selection views as tabs of a bottom-placed tabbed pane, or, while exactly
 * one view exists and is active, shows that view's component alone without tabs. Tree selection
 * and tree model events from the host arrive here and are forwarded only to the active view, with
 * some model events held back while data reception has started. The tab selection model override
 * does the switching work: it saves the leaving view's persistent data, replays the current tree
 * selection to the new view, passes synchronous data across, restores the new view's data,
 * repoints the action and input map parents, and fires an active record event. Persistent data is
 * kept per view name, and the count, lookup, insert and remove methods lock on the host view.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.IRPTRecordClickListener;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.IRPTStableView;
import com.zalrizo.report.view.util.IRPTStableViewData;
import com.zalrizo.report.view.util.IRPTSubView;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.alert.RPTTabDecorationSupport;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.TreeNode;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VTabToolPanelContainer;
import com.zalrizo.view.VTabbedPane;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ActionMap;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RPTTabbedTreeSelectionViewContainer extends RPTAbstractTreeSelectionViewContainer
	implements IRPTStableView{

	/**
	 * Wraps a view's component in a BorderLayout panel so that getSubViewAt can find the view
	 * again from the component at a tab.
	 */
	static class TabComponent extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private IRPTTreeSelectionView subView;
		public TabComponent(IRPTTreeSelectionView subView)
		{
			super(new BorderLayout());
			add(subView.getViewComponent(), BorderLayout.CENTER);
			this.subView = subView;
		}
		
		public IRPTTreeSelectionView getSubView()
		{
			return subView;
		}
	}
	
	/** Host view; also used as the lock guarding access to the view list. */
	private IRPTView hostView;

	private VToolPanelContainer toolPanelContainer;
	/**
	 * Field initializers run before the constructor body, so tabbedPane_ already exists when
	 * prepare calls this.
	 */
	private VToolPanelContainer createToolPanelContainer() {
        return new TabToolPanelContainer(tabbedPane_, null);
    }

	private VToolPanelContainer getToolPanelContainer() {
        return toolPanelContainer;
    }
	
    private class TabToolPanelContainer extends VTabToolPanelContainer {
        private static final long serialVersionUID = 1L;

        private TabToolPanelContainer(VTabbedPane pane, ToolPanelContainerGroup group) {
            super(pane, group);
        }

        protected void setToolPanelContainerGroup(ToolPanelContainerGroup group) {
            super.setToolPanelContainerGroup(group);
        }

        /**
         * Supplies the host's tool panel group only when the host is an IRPTReportView; any other
         * host gets null.
         */
        protected ToolPanelContainerGroup getGroup() {
            if (hostView instanceof IRPTReportView) {
                return ((IRPTReportView) hostView).getToolPanelGroup();
            }
            return null;
        }

    }

	/**
	 * Selecting a tab triggers the selection model installed in prepare, which is where switching
	 * between views happens.
	 */
	public VTabbedPane tabbedPane_ = new VTabbedPane(JTabbedPane.BOTTOM)
	{
	    private static final long serialVersionUID = 1L;

        /*
         * @see javax.swing.JTabbedPane#insertTab(java.lang.String,
         * javax.swing.Icon, java.awt.Component, java.lang.String, int)
         */
        public void insertTab(String title, Icon icon, Component component,
                String tip, int index) {
            // Each tab component gets the TabbedPane.shareBorder client property on insertion, and
            // removeTabAt clears it, so the property is set only while the component sits in a
            // tab.
            if (component instanceof JComponent) {
                ((JComponent) component).putClientProperty(
                        "TabbedPane.shareBorder", Boolean.TRUE);
            }
            super.insertTab(title, icon, component, tip, index);
        }

        /*
         * @see javax.swing.JTabbedPane#removeTabAt(int)
         */
        public void removeTabAt(int index) {
            Component component = getComponentAt(index);
            if (component instanceof JComponent) {
                ((JComponent) component).putClientProperty(
                        "TabbedPane.shareBorder", null);
            }
            super.removeTabAt(index);
        }
	    
	};
	protected JPanel panel_;
	protected TreeSelectionModel treeSelectionModel_;
	protected RPTVTree treeComponent_;
	
	/**
	 * True while panel_ holds the tabbed pane. It starts false even though prepare adds the pane,
	 * so the first activation that is not the single-view case rebuilds the panel.
	 */
	protected boolean isTabbedPaneNow_ = false;

	/**
	 * Own maps whose parent is switched to the active view's maps, so a caller keeps one map
	 * object and still sees the bindings of whichever view is active.
	 */
	private ActionMap actionMap = new ActionMap();
	private InputMap inputMap = new InputMap();
	
	/**
	 * Under this initial state savePersistentData and restorePersistentData do nothing; only
	 * RECEIVING_COMPLETED and DATA_IS_TIED enable them.
	 */
	private RPTDataConnectionState dataConnectionState = RPTDataConnectionState.DATA_IS_UNTIED;

	/**
	 * Carries a copy of the per-name persistent data map, so the container can save and restore
	 * the state of all its views as one value.
	 */
	static class StableDataContainer implements IRPTStableViewData
	{
		private HashMap<String, IRPTStableViewData> datas;
		
		public StableDataContainer(HashMap<String, IRPTStableViewData> datas)
		{
			this.datas = datas;
		}

		public HashMap<String, IRPTStableViewData> getDatas() {
			return datas;
		}
	}
	
	/**
	 * Keyed by view name, so views that share a name share one entry. Created on first save and
	 * set to null again by removeAllTreeSelectionViews.
	 */
	private HashMap<String, IRPTStableViewData> persistentDataMap;
	private RPTTabDecorationSupport tabDecorationSupport;
	
	/**
	 * Listeners kept here are attached to whichever view is active and are moved when the active
	 * view changes; the set ignores duplicates and keeps insertion order.
	 */
	protected Set<IRPTRecordClickListener> clickListeners_;

	public RPTTabbedTreeSelectionViewContainer(IRPTView hostView)
	{
		this.hostView = hostView;
		prepare();
	}

	protected void prepare()
	{
	    toolPanelContainer = createToolPanelContainer();
	    
		// Listeners that are PopupMenuActivator instances go to the tabbed pane instead of the
		// panel; all other mouse and key listeners stay on the panel.
		panel_ = new JPanel(new BorderLayout())
		{
            private static final long serialVersionUID = 1L;
            /* (non-Javadoc)
             * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
             */
            public synchronized void addMouseListener(MouseListener l) {
                if(l instanceof PopupMenuActivator)
                    tabbedPane_.addMouseListener(l);
                else
                    super.addMouseListener(l);
            }
            public synchronized void addKeyListener(KeyListener l) {
                if(l instanceof PopupMenuActivator)
                    tabbedPane_.addKeyListener(l);
                else
                    super.addKeyListener(l);
            }
		};
		clickListeners_ = new LinkedHashSet<IRPTRecordClickListener>();
		panel_.add(tabbedPane_, BorderLayout.CENTER);
		tabbedPane_.setModel(new DefaultSingleSelectionModel(){

			private static final long serialVersionUID = 1L;

			public void setSelectedIndex(int index) {
				// Both values are read before super.setSelectedIndex changes the model; afterwards
				// the old index could no longer be found.
				boolean changed = (getSelectedIndex() != index);
				int oldIndex = getSelectedIndex();
				IRPTTreeSelectionView oldView = (oldIndex >= 0 && oldIndex < getTreeSelectionViewCount()) ?
						getTreeSelectionViewAt(oldIndex) : null;	
				// The leaving view's state is saved and the filter listener is detached first, so
				// the filter listener is never on two views at once.
				if(oldView != null) {
					savePersistentData(oldView);
					oldView.removePropertyChangeListener(tabDecorationSupport.getFilterListener());
				}
				super.setSelectedIndex(index);
				if(index != -1)
				{
					IRPTTreeSelectionView view = getTreeSelectionViewAt(index);
					view.addPropertyChangeListener(tabDecorationSupport.getFilterListener());
					// Reselecting the same index only rewires the listener and maps and fires the
					// event; the selection replay and data transfer below run only when the index
					// really changed.
					if(changed)
					{
						// The synchronous data is taken from the leaving view before any selection
						// is replayed, and it is applied only when both views are
						// ISynchronousView.
						ISynchronousViewData data = oldView instanceof ISynchronousView ? ((ISynchronousView)oldView).getSynchronousData() :
							null;
							
						// Sends the current tree selection to the newly shown view twice, first
						// with the container as event source and then with the tree selection
						// model as source, and afterwards once more to the leaving view.
						updateSelection(getTreeSelectionViewAt(index),
								RPTTabbedTreeSelectionViewContainer.this);
							updateSelection(getTreeSelectionViewAt(index),
								treeSelectionModel_);

						if(oldView != null)
						{
							updateSelection(oldView, RPTTabbedTreeSelectionViewContainer.this);
							if(data != null && view instanceof ISynchronousView)
								((ISynchronousView)view).setSynchronousData(data);
						}
						
						// Restoring happens last, so stored data is applied after the replayed
						// selection and after the synchronous data.
						restorePersistentData(view);
					}
					actionMap.setParent(view.getActionMap());
					inputMap.setParent(view.getInputMap());
				}
				else if(index < 0)
				{
					// With no tab selected, the action and input maps lose their parent and
					// provide no inherited bindings.
					actionMap.setParent(null);
					inputMap.setParent(null);
				}
				
				// This event is fired on every call, even when the index did not change;
				// fireActiveRecordEvent falls back to the tree's records when the view supplies
				// none.
				fireActiveRecordEvent(
		                new RPTActiveRecordEvent(
		        				RPTTabbedTreeSelectionViewContainer.this,
		                        getActiveRecords()));
			}
		});
		tabbedPane_.addMouseListener(new MouseAdapter() 
		{
			public void mousePressed(MouseEvent e) 
			{
				// Pressing the mouse on the tab area moves focus to the tabbed pane when it
				// accepts focus requests.
				if(tabbedPane_.isRequestFocusEnabled())
					tabbedPane_.requestFocus();
			}
		});
		RPTViewAlertManager mgr = hostView instanceof RPTBaseTreeView ?
				((RPTBaseTreeView)hostView).getAlertManager() : null;
		tabDecorationSupport = new RPTTabDecorationSupport(tabbedPane_, mgr)
		{
			// The tab index is used directly as the view index. Views that are not
			// RPTAbstractTreeSelectionView get no tab decoration.
			protected IRPTSubView getViewByTab(int index)
			{
				IRPTTreeSelectionView tsv = getTreeSelectionViewAt(index);
				return tsv instanceof RPTAbstractTreeSelectionView ? (RPTAbstractTreeSelectionView)tsv : null;
			}
		};
		
		tabbedPane_.addHierarchyListener(new HierarchyListener(){
			public void hierarchyChanged(HierarchyEvent e)
			{
				// Decorations are active only while the tabbed pane is on screen, and this is
				// checked again on every hierarchy change.
				if(e.getID() == HierarchyEvent.HIERARCHY_CHANGED)
					tabDecorationSupport.setActive(tabbedPane_.isShowing());
			}
		});
	}
	
	public VTabbedPane getTabbedPane()
	{
	    return tabbedPane_;
	}

	public Component getTreeSelectionViewContainerComponent()
	{
		return panel_;
	}
	
	public int getTreeSelectionViewCount() 
	{
		synchronized(hostView){
		    return super.getTreeSelectionViewCount();
		}
	}
	
	public IRPTTreeSelectionView getTreeSelectionViewAt(int index) 
	{
		synchronized(hostView){
		    return super.getTreeSelectionViewAt(index);
		}
	}
	
	/**
	 * Adds the view to the list first, so getTabIndexByViewIndex can find it when the tab settings
	 * are applied.
	 */
	public void insertTreeSelectionViewAt(IRPTTreeSelectionView view, int index) 
	{
		synchronized(hostView){
		    super.insertTreeSelectionViewAt(view, index);
		    TabComponent tc = new TabComponent(view);
		    tc.putClientProperty(
		            "TabbedPane.shareBorder", Boolean.TRUE);
			// JTabbedPane accepts insertion positions only up to the tab count, so a larger index
			// appends instead; for example, with 2 tabs, index 5 ends up at position 2.
			if(index > tabbedPane_.getTabCount()) {
			    tabbedPane_.addTab(view.getName(), tc);		    
			} else {
			    tabbedPane_.insertTab(view.getName(), null, tc, null, index);			    				
			}
			// The tab is found by view identity, not by index, because an appended tab can sit at
			// a position other than the requested index.
			setTabSettingsAt(getTabIndexByViewIndex(index),
						  view.getSettings().getTabSettings());
		}
	}

	public void setTabSettingsAt(int index, IRPTTabSettings tabSettings)
	{
		// Null settings leave the tab's colors, font, icon and alignment unchanged; a null font in
		// the settings falls back to the look-and-feel's TabbedPane.font.
		if(tabSettings != null)
		{
			tabbedPane_.setBackgroundAt(index, tabSettings.getBackgroundColor());
			tabbedPane_.setForegroundAt(index, tabSettings.getForegroundColor());
			Font font = tabSettings.getFont() != null ? tabSettings.getFont() :
				UIManager.getDefaults().getFont("TabbedPane.font");
			tabbedPane_.setFontAt(index, font);
			tabbedPane_.setIconAt(index, tabSettings.getIcon());
			tabbedPane_.setAlignment(index,tabSettings.getAlignment());
		}
				
	}	

	public IRPTTreeSelectionView removeTreeSelectionViewAt(int index) 
	{
		IRPTTreeSelectionView selectionView = null;
		synchronized(hostView){
			// The active index is read before removal so that the code can tell afterwards whether
			// the removed view was the active one.
			int activeIndex = getActiveTreeSelectionViewIndex();
			selectionView = super.removeTreeSelectionViewAt(index);
			tabbedPane_.remove(index);
			if(getTreeSelectionViewCount() > 0)
			{
				// The view that is now active receives the current tree selection again. A new
				// active record event is fired only when the removed view had been active.
				updateSelection(getTreeSelectionViewAt(getActiveTreeSelectionViewIndex()),
								treeSelectionModel_);
				if(activeIndex == index)
					fireActiveRecordEvent(
						new RPTActiveRecordEvent(
								this,
								getActiveRecords()));				
			}
			// Brings the active index in line with the tab selection, which also switches to the
			// tab-free single-view layout when one view is left.
			setActiveTreeSelectionViewIndex(tabbedPane_.getSelectedIndex());
			removePersistentData(selectionView);
		}
		return selectionView;
	}
	
	/**
	 * Returns the tab position of the view, compared by identity, or -1 when no tab holds it.
	 */
	public int getIndexByView(IRPTTreeSelectionView tsv)
	{
		int index = -1;
		for(int i = 0; i < tabbedPane_.getTabCount(); i ++)
		{
			if(tsv == getSubViewAt(i))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	public int getTabIndexByViewIndex(int viewIndex)
	{
		int index = -1;
		IRPTTreeSelectionView tsv = views_.get(viewIndex);
		
		for(int i = 0; i < tabbedPane_.getTabCount(); i ++)
		{
			if(tsv == getSubViewAt(i))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Returns null for an out-of-range index or for a tab whose component is not a TabComponent.
	 */
	private IRPTTreeSelectionView getSubViewAt(int index)
	{
		if(index >= 0 && index < tabbedPane_.getTabCount() &&
				tabbedPane_.getComponentAt(index) instanceof TabComponent)
			return ((TabComponent)tabbedPane_.getComponentAt(index)).getSubView();
		else return null;
	}
	
	public void removeAllTreeSelectionViews() 
	{
		synchronized(hostView){
			super.removeAllTreeSelectionViews();
			tabbedPane_.removeAll();
			// All saved per-name data is dropped together with the views.
			persistentDataMap = null;
		}
	}
	
	public int getActiveTreeSelectionViewIndex() 
	{
		// With exactly one view the answer is always 0, whatever the tab selection; otherwise it
		// is the tab selection, for example 2 when the third of three tabs is selected, or -1 when
		// no tab is selected.
		return(getTreeSelectionViewCount() != 1) ? 
  			        tabbedPane_.getSelectedIndex() : 0;
	}

	public void setTreeSelectionViewTabPlacement(int tabPlacement)
  	{
  		tabbedPane_.setTabPlacement(tabPlacement);
  	}
    
    /**
     * Wrapping puts tabs on several rows; without it, the tabs stay on one row that scrolls.
     */
    public void setUseTabWrapping(boolean enable) {
        tabbedPane_.setTabLayoutPolicy(
                enable ? JTabbedPane.WRAP_TAB_LAYOUT : JTabbedPane.SCROLL_TAB_LAYOUT);	                
    }

    /**
     * @param group Tool window group to use.
     */
    public void setToolPanelContainerGroup( ToolPanelContainerGroup group ) {
        if(getToolPanelContainer() instanceof TabToolPanelContainer)
            ((TabToolPanelContainer) getToolPanelContainer()).setToolPanelContainerGroup( group );        
    }
	
	/**
	 * Click listeners are taken off the currently active view first and added again to the new
	 * active view at the end, so only the active view ever holds them.
	 */
	public synchronized void setActiveTreeSelectionViewIndex(int activeIndex)
	{
		//make sure to remove listener
		removeClickListeners(getActiveTreeSelectionView());		
		// Single-view layout: the selected tab component is placed straight into panel_, which in
		// Swing takes it out of the tabbed pane because a component has only one parent.
		if(activeIndex == 0 && getTreeSelectionViewCount() == 1)
		{
			panel_.removeAll();
			if(tabbedPane_.getSelectedComponent() != null)
			{
				panel_.add(tabbedPane_.getSelectedComponent(), BorderLayout.CENTER);
			}
			// In this layout the tab selection model is skipped, so the action and input maps are
			// pointed at the only view here instead.
			actionMap.setParent(getTreeSelectionViewAt(0).getActionMap());
			inputMap.setParent(getTreeSelectionViewAt(0).getInputMap());
			isTabbedPaneNow_ = false;
			panel_.revalidate();
		}
		else
		{
		    if(!isTabbedPaneNow_)
			{
				panel_.removeAll();
				panel_.add(tabbedPane_, BorderLayout.CENTER);
				//transfer the panel's mouse listeners to the tabbed pane
				EventListener[] mouseListeners = panel_.getListeners(MouseListener.class);
				for(int i = 0; i < mouseListeners.length; i++) {
					// Each listener is removed before it is added, so that moving listeners again
					// does not register them twice on the tabbed pane.
					tabbedPane_.removeMouseListener((MouseListener)mouseListeners[i]);
					tabbedPane_.addMouseListener((MouseListener)mouseListeners[i]);
				}
				//reset to fire selectionChanged event
				tabbedPane_.setSelectedIndex(-1);
				panel_.revalidate();
				isTabbedPaneNow_ = true;
			}
			// Because the tab selection model compares the old and new index, the -1 reset just
			// before this call makes it count as a change, so the new view gets the selection
			// replay and persistent data restore.
			tabbedPane_.setSelectedIndex(activeIndex);
		}
		IRPTTreeSelectionView activeView = getActiveTreeSelectionView();
		if(activeView instanceof RPTAbstractTreeSelectionView) {
		    for(IRPTRecordClickListener l : clickListeners_) {
		        ((RPTAbstractTreeSelectionView)activeView).addClickListener(l);
		    }
		}
	}
	
	
	public void valueChanged(TreeSelectionEvent e) 
	{
		// Keeps the selection model, and the tree when the source is an RPTVTree, for later use by
		// updateSelection, setDataConnectionState and getActiveTreeRecords.
		if(e.getSource() instanceof TreeSelectionModel)
			treeSelectionModel_ = (TreeSelectionModel) e.getSource();
		else if(e.getSource() instanceof RPTVTree)
		{
			treeComponent_ = (RPTVTree)e.getSource();
		    treeSelectionModel_ = ((JTree)e.getSource()).getSelectionModel();
		}
			
		boolean activeRecordsVerificationNeeds = true;
		int index = getActiveTreeSelectionViewIndex();
        if(index != -1) {
            IRPTTreeSelectionView view = getTreeSelectionViewAt(index);
            view.valueChanged(e);
            tabDecorationSupport.update(true);
            // If the active view reports at least one active record itself, the container fires
            // nothing here and leaves that to the view; otherwise the records selected in the tree
            // are sent out.
            if (view instanceof IRPTActiveRecordProvider) {
                IRPTRecord[] records = ((IRPTActiveRecordProvider)view)
                        .getActiveRecords();
                if (records != null && records.length > 0) {
                    activeRecordsVerificationNeeds = false;
                }
            }
        }
		if(activeRecordsVerificationNeeds) {
		    super.fireActiveRecordEvent(new RPTActiveRecordEvent(this, getActiveTreeRecords()));
		}
	}

	public void treeNodesChanged(TreeModelEvent e) 
	{
		// While data reception has started, change and insert events are dropped; remove and
		// structure events below are always forwarded.
		if(dataConnectionState != RPTDataConnectionState.STATE_RECEIVING_STARTED)
		{
			int index = getActiveTreeSelectionViewIndex();
			if(index != -1) {
				getTreeSelectionViewAt(index).treeNodesChanged(e);
				tabDecorationSupport.update();
			}
		}
	}


	public void treeNodesInserted(TreeModelEvent e) 
	{
		if(dataConnectionState != RPTDataConnectionState.STATE_RECEIVING_STARTED)
		{
			int index = getActiveTreeSelectionViewIndex();
			if(index != -1) {
				getTreeSelectionViewAt(index).treeNodesInserted(e);
				tabDecorationSupport.update();
			}
		}
	}

	public void treeNodesRemoved(TreeModelEvent e) 
	{	
		int index = getActiveTreeSelectionViewIndex();
		if(index != -1) {
			getTreeSelectionViewAt(index).treeNodesRemoved(e);
			tabDecorationSupport.update();
		}
	}

	public void treeStructureChanged(TreeModelEvent e) 
	{
		int index = getActiveTreeSelectionViewIndex();
		if(index != -1) {
			getTreeSelectionViewAt(index).treeStructureChanged(e);
			tabDecorationSupport.update();
		}
	}
	
	/**
	 * Creates a selection event from the current model, with every path marked as newly added and
	 * the first selected path as the new lead. For example, two selected paths give the flags
	 * {true, true} and an old lead of null. Nothing happens before any selection event has
	 * supplied a model.
	 */
	protected void updateSelection(TreeSelectionListener selectable,
			Object source)
	{
		if(treeSelectionModel_ != null)
		{
			TreePath[] rows = treeSelectionModel_.getSelectionPaths();
			boolean[] rowsChanges = new boolean [rows.length];
			Arrays.fill(rowsChanges, true);
			selectable.valueChanged(new TreeSelectionEvent(source,
						rows, rowsChanges, null, treeSelectionModel_.getSelectionPath()));
		}
	}
	
	private void savePersistentData(IRPTTreeSelectionView tsv)
	{
		// Saving only happens for stable views and only once data is complete or tied, so partial
		// data that is still arriving is never stored.
		if(tsv instanceof IRPTStableView &&
				(dataConnectionState == RPTDataConnectionState.STATE_RECEIVING_COMPLETED ||
				dataConnectionState ==  RPTDataConnectionState.DATA_IS_TIED))
		{
			IRPTStableViewData data = ((IRPTStableView)tsv).getPersistentData();
			if(persistentDataMap == null)
				persistentDataMap = new HashMap<String, IRPTStableViewData>();
			
			// A view that returns null data has its old entry removed, so a later restore hands it
			// null instead of stale data.
			if(data != null)
				persistentDataMap.put(tsv.getName(), data);
			else
				persistentDataMap.remove(tsv.getName());
		}
	}
	
	private void restorePersistentData(IRPTTreeSelectionView tsv)
	{
		// When no entry exists for the view's name, the view is given null.
		if(tsv instanceof IRPTStableView && persistentDataMap != null &&
				(dataConnectionState == RPTDataConnectionState.STATE_RECEIVING_COMPLETED ||
				dataConnectionState ==  RPTDataConnectionState.DATA_IS_TIED))
			((IRPTStableView)tsv).setPersistentData(persistentDataMap.get(tsv.getName()));
	}
	
	private void removePersistentData(IRPTTreeSelectionView tsv)
	{
		if(persistentDataMap != null)
			persistentDataMap.remove(tsv.getName());
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#getActionMap()
	 */
	public ActionMap getActionMap() {
		return actionMap;
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#getInputMap()
	 */
	public InputMap getInputMap() {
		return inputMap;
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#fillMenuWithAvailableActions(javax.swing.JMenu)
	 */
	public void fillMenuWithAvailableActions(JMenu menu) {
		// The active view's actions go into a submenu labeled with the view's settings identifier;
		// the submenu is disabled when the view adds no items.
		int index = getActiveTreeSelectionViewIndex();
		if(index != -1)
		{
			IRPTTreeSelectionView view = getTreeSelectionViewAt(index);
			Object label = view.getSettings().getIdentifier();
			JMenu treeSelectionViewsInnerMenu = new VMenu(label.toString());
			view.fillMenuWithAvailableActions(treeSelectionViewsInnerMenu);
			treeSelectionViewsInnerMenu.setEnabled(treeSelectionViewsInnerMenu.getItemCount() > 0);	
			menu.add(treeSelectionViewsInnerMenu);			
		}
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#renameViewAt(int, java.lang.String, com.zalrizo.report.view.util.IRPTTabSettings)
	 */
	public void renameViewAt(int index, String tabTitle, IRPTTabSettings tabSettings) {
		// The same index is used for the view list and for the tab, and the changed settings are
		// written back to the view before the tab title and look are updated.
		IRPTTreeSelectionView view = getTreeSelectionViewAt(index);
		IRPTTreeSelectionViewSettings viewSettings = view.getSettings();
		viewSettings.setName(tabTitle);
		viewSettings.setTabSettings(tabSettings);
		view.setSettings(viewSettings);
		tabbedPane_.setTitleAt(index, tabTitle);
		setTabSettingsAt(index, tabSettings);
	}

	/**
	 * @see com.zalrizo.report.view.util.mditree.IRPTTreeSelectionViewContainer#setDataConnectionState(com.zalrizo.report.view.util.RPTDataConnectionState)
	 */
	@Override
	public void setDataConnectionState(
			RPTDataConnectionState dataConnectionState) {
		// Data is saved under the old state and restored under the new one. Going from
		// RECEIVING_STARTED to RECEIVING_COMPLETED, for example, skips the save but performs the
		// restore.
		int index = getActiveTreeSelectionViewIndex();
		if(index != -1)
			savePersistentData(getTreeSelectionViewAt(index));

		this.dataConnectionState = dataConnectionState;
		if(index != -1)
		{
			getTreeSelectionViewAt(index).setDataConnectionState(dataConnectionState);
			// Once the new state is set, the active view is rebuilt with a structure-changed event
			// rooted at the tree model's root, if a tree is known.
			if(treeComponent_ != null && treeComponent_.getModel() != null)
			   getTreeSelectionViewAt(index).treeStructureChanged(new TreeModelEvent(this, 
					 new Object[]{treeComponent_.getModel().getRoot()}));
			restorePersistentData(getTreeSelectionViewAt(index));
		}
		tabDecorationSupport.update(true);
	}

    /**
     * Only the first selected node is checked. If it is the root or is not a record, the result is
     * null. Otherwise, selected nodes that are not records are skipped.
     */
    protected IRPTRecord[] getActiveTreeRecords() {
        IRPTRecord[] result = null;
        if(treeComponent_ != null) {     
            TreeNode[] selectedNodes = treeComponent_.getSelectedNodes();
            if (selectedNodes != null && selectedNodes.length > 0) {
                if (!selectedNodes[0].isRoot()
                        && selectedNodes[0] instanceof IRPTRecord) {
                    // For example, a selection of record A, a non-record node and record B gives
                    // [A, B], but if the non-record node comes first the result is null.
                    List<IRPTRecord> records = new ArrayList<IRPTRecord>();
                    for (TreeNode node : selectedNodes) {
                        if (node instanceof IRPTRecord)
                            records.add((IRPTRecord) node);
                    }
                    result = records.toArray(new IRPTRecord[records.size()]);
                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#fireActiveRecordEvent(com.zalrizo.report.view.util.record.RPTActiveRecordEvent)
     */
    protected void fireActiveRecordEvent(RPTActiveRecordEvent event) {
        // An event with null or empty records is replaced by one with the tree's selected records;
        // events that carry records pass through unchanged.
        IRPTRecord[] records = event.getActiveRecords();
        if (records == null || records.length == 0) {
            super.fireActiveRecordEvent(
                    new RPTActiveRecordEvent(
    				this, getActiveTreeRecords()));
        }else{
            super.fireActiveRecordEvent(event);
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.record.IRPTActiveRecordProvider#getActiveRecords()
     */
    public IRPTRecord[] getActiveRecords() {
        // The active view's own records take precedence; the tree selection is used only when the
        // view is not a provider or reports none.
        IRPTTreeSelectionView activeView = getActiveTreeSelectionViewIndex() != -1 ? getTreeSelectionViewAt(getActiveTreeSelectionViewIndex()) : null;
        if (activeView != null && activeView instanceof IRPTActiveRecordProvider) {
            IRPTRecord[] records = ((IRPTActiveRecordProvider) activeView).getActiveRecords();
            if (records != null && records.length > 0) {
                return records;
            }
        }
        return getActiveTreeRecords();
    }

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.IRPTStableView#getPersistentData()
	 */
	public IRPTStableViewData getPersistentData() {
		// The active view is saved first so that the snapshot includes its current state, and the
		// caller gets a copy rather than the live map.
		int activeIndex = getActiveTreeSelectionViewIndex();
		if(activeIndex >= 0)
			savePersistentData(getTreeSelectionViewAt(activeIndex));

		return persistentDataMap != null ? new StableDataContainer(
				new HashMap<String, IRPTStableViewData>(persistentDataMap)) : null;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.util.IRPTStableView#setPersistentData(com.zalrizo.report.view.util.IRPTStableViewData)
	 */
	public void setPersistentData(IRPTStableViewData data) {
		// Only data produced by getPersistentData is accepted; any other type, including null, is
		// ignored. The map inside is adopted as it is, and the active view is restored from it at
		// once.
		if(data instanceof StableDataContainer)
		{
			persistentDataMap = ((StableDataContainer)data).getDatas();
			int activeIndex = getActiveTreeSelectionViewIndex();
			if(activeIndex >= 0)
				restorePersistentData(getTreeSelectionViewAt(activeIndex));
		}
	}

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#addClickListener(com.zalrizo.report.view.util.IRPTRecordClickListener)
     */
    public void addClickListener(IRPTRecordClickListener l) {
        // A listener that is already in the set is not added to the active view again, so it never
        // receives the same click twice.
        if(clickListeners_.add(l)) {
            IRPTTreeSelectionView activeView = getActiveTreeSelectionView();
            if(activeView instanceof RPTAbstractTreeSelectionView) {
                ((RPTAbstractTreeSelectionView)activeView).addClickListener(l);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#removeClickListener(com.zalrizo.report.view.util.IRPTRecordClickListener)
     */
    public void removeClickListener(IRPTRecordClickListener l) {
        clickListeners_.remove(l);
        IRPTTreeSelectionView activeView = getActiveTreeSelectionView();
        if(activeView instanceof RPTAbstractTreeSelectionView) {
            ((RPTAbstractTreeSelectionView)activeView).removeClickListener(l);
        }
    }

    /* (non-Javadoc)
     * @see com.zalrizo.report.view.util.mditree.RPTAbstractTreeSelectionViewContainer#removeListeners(com.zalrizo.report.view.util.mditree.IRPTTreeSelectionView)
     */
    protected void removeListeners(IRPTTreeSelectionView view) {        
        // Also takes every container-level click listener off the view, because these were added
        // directly to views by setActiveTreeSelectionViewIndex and addClickListener.
        super.removeListeners(view);
        removeClickListeners(view);        
    }

    /**
     * The bounds check turns -1 or a stale tab index into null.
     */
    protected IRPTTreeSelectionView getActiveTreeSelectionView() {
        int index = getActiveTreeSelectionViewIndex();
        return index >= 0 && index < getTreeSelectionViewCount()
                ? getTreeSelectionViewAt(index) : null;
    }

    /**
     * Only RPTAbstractTreeSelectionView instances can hold click listeners; other views and null
     * are skipped.
     */
    private void removeClickListeners(IRPTTreeSelectionView view) {
        if(view instanceof RPTAbstractTreeSelectionView) {
            for(IRPTRecordClickListener rcl: clickListeners_) {
                ((RPTAbstractTreeSelectionView) view).removeClickListener(rcl);                
            }
        }
    }
}
