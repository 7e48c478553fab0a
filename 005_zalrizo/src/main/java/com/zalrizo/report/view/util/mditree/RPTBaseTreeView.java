/*
 * Base for report views shown as a tree panel: it connects alerts, saved selection, buffering and
 * action menus to the panel returned by getViewComponent and to that panel's container of tree
 * selection views. Many public methods delegate straight to that container, and the view it marks
 * as active (by index) backs the typed accessors and the alert table. During state processing the
 * alert manager is put into receiving state and the panel's data connection state is updated; on
 * completion, a saved selection template decides whether the root is selected by default.
 * storeSelection saves the selection template and shown nodes, and restoreSelection applies and
 * then clears them.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.RPTBufferedElement;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElementSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTRecentSelectionProvider;
import com.zalrizo.report.view.util.IRPTRecordClickListener;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTEditParametersAction;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.IRPTAlertableView;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTViewAlertManager;
import com.zalrizo.report.view.util.basetree.RPTTreeAlert;
import com.zalrizo.report.view.util.basetree.RPTVTree;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.table.IRPTGeneralTableView;
import com.zalrizo.report.view.util.template.RPTTreeSelectionTemplate;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VTable;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Subclasses provide createTreeModel-side data through getFieldsMetaData and the panel through
 * getViewComponent.
 */
public abstract class RPTBaseTreeView extends RPTVAbstractView<IRPTViewSpec> implements IRPTRecentSelectionProvider, IRPTAlertableView, IRPTActiveRecordProvider
{
    // Alerts
    private RPTViewAlertManager           alertManager;
    /**
     * Created lazily by getAlertUserReactionProcessor, so it stays null until an alert needs it.
     */
    private IAlertUserReactionProcessor   alertUserReactionProcessor;

    // Saved selection
    private RPTTreeSelectionTemplate savedSelectionTemplate;
    /**
     * Filled by storeSelection and consumed then cleared by restoreSelection.
     */
    private TreeNode[] savedSelectedNodes;

    // Renderer presentation
    private String rendererSettingsKey;
    
	//Metadata-related
	private Object treeMetaDataId;
	
	private RPTConfigurableActionsSpec configurableActionsSpec;
    
    /**
     * The alert manager is created before the superclass preparation runs, and stale mode support
     * is switched on after it.
     */
    protected void prepare()
    {
        alertManager = this.createViewAlertManager();
        super.prepare();
        this.setStaleModeSupported(true);
    }

    protected IAlertUserReactionProcessor createAlertUserReactionProcessor()
    {
        return new RPTTreeAlertUserReactionProcessor(this);
    }

    protected RPTViewAlertManager createViewAlertManager()
    {
        return new TreeViewAlertManager();
    }

    /**
     * Creates the processor on first use and caches it; subclasses choose its type by overriding
     * createAlertUserReactionProcessor.
     */
    protected IAlertUserReactionProcessor getAlertUserReactionProcessor()
    {
        if (alertUserReactionProcessor == null)
        {
            alertUserReactionProcessor = createAlertUserReactionProcessor();
        }
        return alertUserReactionProcessor;
    }
    
    public IRPTTreeSelectionViewContainer getTreeSelectionViewContainer()
	{
		return getBaseTreePanel().getTreeSelectionViewContainer();
	}

	/**
	 * Returns null when the container reports a negative active index, meaning no selection view
	 * is active.
	 */
	protected IRPTTreeSelectionView getActiveTreeSelectionView() {
		IRPTTreeSelectionViewContainer container = getTreeSelectionViewContainer();
		int activeIndex = container.getActiveTreeSelectionViewIndex();
		return activeIndex >= 0 ? container.getTreeSelectionViewAt(activeIndex) : null;
	}
	
	/**
	 * Only a tabbed container receives the tool panel group; other container types are left as
	 * they are.
	 */
	protected void addExtraToolPanels(ToolPanelContainerGroup container_group) 
	{
		super.addExtraToolPanels(container_group);
    	IRPTTreeSelectionViewContainer tabsContainer = getBaseTreePanel().getTreeSelectionViewContainer();
    	if (tabsContainer instanceof RPTTabbedTreeSelectionViewContainer)
    		((RPTTabbedTreeSelectionViewContainer) tabsContainer).setToolPanelContainerGroup(container_group);
	}	
    
    /**
     * The icon is looked up by the view spec's class; with no registered presentation the header
     * gets a null icon.
     */
    protected IRPTViewHeader createViewHeader()
    {
    	IRPTViewPresentation	presentation = RPTViewPresentationRegistry.getInstance().getPresentation(getViewSpec().getClass());
    	Icon					icon = presentation == null ? null : presentation.getIcon();
        return new RPTVBaseTreePanelHeader(icon, this);
    }

    /**
     * Throws ClassCastException if the view component is not an RPTVBaseTreePanel.
     */
    protected RPTVBaseTreePanel getBaseTreePanel()
    {
        return (RPTVBaseTreePanel) getViewComponent();
    }

    protected abstract IFieldsMetaData getFieldsMetaData(Object metaDataId);
    
    /**
     * For IRPTActionsProvider a new anonymous provider is built on each call, delegating to the
     * panel. For any other class the active selection view is returned if it is an instance of
     * that class; otherwise, or when no view is active, the result is null.
     */
    public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorClass)
    {
    	if (accessorClass == IRPTActionsProvider.class)
    		return accessorClass.cast(
    				new IRPTActionsProvider() {
    					public ActionMap getActionMap() {
    						return getBaseTreePanel().getCombinedActionMap();
    					}
    					public InputMap getInputMap() {
    						return getBaseTreePanel().getCombinedInputMap();
    					}
    					// Menu order is the edit-parameters action, then a "Tree" submenu filled
    					// from the panel's tree actions, then a separator and the container's
    					// actions only when at least one selection view exists.
    					public void fillMenuWithAvailableActions(JMenu menu) {
    						RPTEditParametersAction.addActionToMenu(menu, RPTBaseTreeView.this);
    						VMenu tree_menu = new VMenu("Tree");
    						getBaseTreePanel().treeActionSet_.fillMenuWithAvailableActions(tree_menu);
    						menu.add(tree_menu);
    						IRPTTreeSelectionViewContainer container = getTreeSelectionViewContainer();
    						if (container.getTreeSelectionViewCount() > 0) {
    							menu.addSeparator();
    							container.fillMenuWithAvailableActions(menu);
    						}
    					}
    				}
    		);
    	IRPTTreeSelectionView		active_view = getActiveTreeSelectionView();
    	return accessorClass.isInstance(active_view) ? accessorClass.cast(active_view) : null;
    }
    
    // Selection persistence
    public void applyRecentSelection()
    {
        getBaseTreePanel().applyRecentSelection();
    }

    public void storeRecentSelection()
    {
        getBaseTreePanel().storeRecentSelection();
    }
    
    public void addClickListener(IRPTRecordClickListener l)
	{
    	getBaseTreePanel().getTreeSelectionViewContainer().addClickListener(l);
	}
	
	public void removeClickListener(IRPTRecordClickListener l)
	{
    	getBaseTreePanel().getTreeSelectionViewContainer().removeClickListener(l);
	}

	public void addListener(IRPTActiveRecordListener l) 
	{
		getBaseTreePanel().getTreeSelectionViewContainer().addListener(l);
	}

	public void removeListener(IRPTActiveRecordListener l) 
	{
		getBaseTreePanel().getTreeSelectionViewContainer().removeListener(l);
	}

	public IRPTRecord[] getActiveRecords()
	{
		return getBaseTreePanel().getTreeSelectionViewContainer().getActiveRecords();
	}

	public IRPTActiveRecordListener[] getActiveRecordListeners()
	{
		return getBaseTreePanel().getTreeSelectionViewContainer().getActiveRecordListeners();
	}

	public void addAlert(RPTAlertSpec alert)
	{
		alertManager.addAlert(alert);
	}
    
    /**
     * The alert manager is bound to the source of the panel's model and to the renderer settings
     * key, which is null unless setRendererSettingsKey was called first.
     */
    public void setAlertSpecs(RPTAlertSpec[] alert_specs)
    {
        alertManager.initialize(alert_specs,
                                    getBaseTreePanel().getModel().getSource(), 
                                    getRendererSettingsKey());
    }

    public RPTAlertSpec[] getAlertSpecs()
    {
        return alertManager.getAlertSpecs();
    }

    public boolean isContextAlertsAllowed()
    {
        return true;
    }

    public void setAlertUserReactionProcessor(IAlertUserReactionProcessor alert_user_reaction_processor)
    {
        throw new IllegalStateException("Operation is not implemented");
    }

    /**
     * Yields a table only when an active selection view exists and is an IRPTGeneralTableView;
     * otherwise null.
     */
    public VTable getAlertTable()
    {
        IRPTTreeSelectionView selectionView = null;
        IRPTTreeSelectionViewContainer container = getTreeSelectionViewContainer();
        
        int selectedViewIndex = container.getActiveTreeSelectionViewIndex();
        if (selectedViewIndex != -1)
        {
            selectionView = container.getTreeSelectionViewAt(selectedViewIndex);
        }

        return ((selectionView != null) && (selectionView instanceof IRPTGeneralTableView)) ? ((IRPTGeneralTableView) selectionView).getTable() : null;
    }

    public RPTViewAlertManager getAlertManager()
    {
        return alertManager;
    }

    /**
     * The superclass is uninitialized first, then the panel, then the reaction processor, but only
     * if it was created and is an RPTTreeAlertUserReactionProcessor.
     */
    public void uninitialize()
    {
        super.uninitialize();
        getBaseTreePanel().uninitialize();
        
        if(alertUserReactionProcessor instanceof RPTTreeAlertUserReactionProcessor)
        {
            ((RPTTreeAlertUserReactionProcessor)alertUserReactionProcessor).uninitialize();            
        }
    }

    // Alert manager working on tree nodes
    protected class TreeViewAlertManager extends RPTViewAlertManager
    {           
        /**
         * Gives the base manager the enclosing view as the view it works on.
         */
        public TreeViewAlertManager()
        {
            super(RPTBaseTreeView.this);
        }

        /**
         * The record is cast to TreeNode; the alert keeps the node's path as strings plus the
         * record identifier, which getAlertRecord uses to find the node again.
         */
        protected IAlert createAlert(String text, RPTAlertSpec alertSpec, IRPTRecord record)
        {
            return new RPTTreeAlert(text, alertSpec, RPTBaseTreeView.this.getAlertUserReactionProcessor(), UtilityFunctions.toStringArray(((TreeNode) record).getPath()), record.getIdentifier());
        }
        
        /**
         * Resolves the alert's stored path in the current tree model and, only if that path is
         * selected, scans the children of every selected node for one whose identifier equals the
         * stored one. Example: an alert for a child with id X under path [root, A] returns that
         * child when A is selected and has it, and null when A is not selected or no child of A
         * has id X.
         */
        protected IRPTRecord getAlertRecord(IAlert alert)
        {
            IRPTRecord    ret = null;
            RPTVTree    tree = RPTBaseTreeView.this.getBaseTreePanel().getTree();
            
            // Check whether the saved node path is selected.
            // Otherwise the saved record won't be found for sure
            TreePath    nodeTreePath = RPTVUtilityFunctions.findTreePath(((RPTTreeAlert)alert).getNodePath(), tree.getModel());

            if (tree.isPathSelected(nodeTreePath))
            {
                Object            nodeId = ((RPTTreeAlert)alert).getNodeIdentifier();
                TreeNode []        newSelectedNodes = tree.getSelectedNodes();
                TreeModel        treeModel = tree.getModel();

                // Find the node with appropriate id among the children of the selected nodes
                for (TreeNode parentNode : newSelectedNodes)
                {
                    Object        re = null;
                    // Children are read through the TreeModel, and each child is cast to
                    // IRPTRecord before its identifier is compared.
                    int            nNodes = treeModel.getChildCount(parentNode);

                    for (int k = 0; k < nNodes; ++k)
                    {
                        re = treeModel.getChild(parentNode, k);

                        if (((IRPTRecord)re).getIdentifier().equals(nodeId))
                        {
                            ret = (IRPTRecord)re;
                            break;
                        }
                    }

                    // The first match wins; scanning of further selected parents stops here.
                    if (ret != null)
                    {
                        break;
                    }
                }
            }

            return ret;
        }
    }
    /**
     * Alerts enter receiving state before the panel state changes and before the superclass
     * processing starts.
     */
    protected void stateProcessingStarted()
    {
        // Alerts are in receiving state
        alertManager.setReceivingState(true);

        getBaseTreePanel().setDataConnectionState(RPTDataConnectionState.STATE_RECEIVING_STARTED);

        super.stateProcessingStarted();
    }

    /**
     * The default root selection is applied only when storeSelection saved no template. After the
     * superclass completes, alerts leave receiving state, the panel is marked as completed, and
     * the root is expanded last.
     */
    protected void stateProcessingCompleted()
    {
        if (savedSelectionTemplate == null)
        {
            applySelectionByDefault();
        }

        super.stateProcessingCompleted();

        // Alerts leave receiving state
        alertManager.setReceivingState(false);

        getBaseTreePanel().setDataConnectionState(RPTDataConnectionState.STATE_RECEIVING_COMPLETED);

        getBaseTreePanel().expandRoot();
    }

    /**
     * Overridable default: selects the tree root.
     */
    protected void applySelectionByDefault()
    {
        getBaseTreePanel().getTree().selectRoot();
    }

    // Saved selection
    protected boolean storeSelection()
    {
        // The template is always overwritten. Shown nodes are saved only when the active view is
        // an RPTAbstractTreeSelectionView; otherwise savedSelectedNodes is left unchanged.
        savedSelectionTemplate = this.getBaseTreePanel().getCurrentSelectionTemplate();
        IRPTTreeSelectionViewContainer tabbedPane = this.getBaseTreePanel().getTreeSelectionViewContainer();
        
        int selectedIndex = tabbedPane.getActiveTreeSelectionViewIndex();
        
        if(selectedIndex >= 0) 
        {
            IRPTTreeSelectionView treeSelectionView = tabbedPane.getTreeSelectionViewAt(selectedIndex);
            
            if(treeSelectionView instanceof RPTAbstractTreeSelectionView)
            {
                savedSelectedNodes = ((RPTAbstractTreeSelectionView)treeSelectionView).getSelectedShownNodes();
            }
        }
        // True only when the panel returned a non-null template.
        return savedSelectionTemplate != null;
    }

    protected void restoreSelection()
    {
        // With no saved template the panel's recent selection is applied instead.
        if (savedSelectionTemplate == null)
        {
            this.getBaseTreePanel().applyRecentSelection();            
        }
        else
        {
            this.getBaseTreePanel().setCurrentSelectionTemplate(savedSelectionTemplate);
            IRPTTreeSelectionViewContainer tabbedPane = this.getBaseTreePanel().getTreeSelectionViewContainer();
            int selectedIndex = tabbedPane.getActiveTreeSelectionViewIndex();
            
            // Shown nodes are reapplied only to an active RPTAbstractTreeSelectionView, after the
            // template has been set on the panel.
            if(savedSelectedNodes != null && selectedIndex >= 0) 
            {
                IRPTTreeSelectionView treeSelectionView = tabbedPane.getTreeSelectionViewAt(selectedIndex);
                
                if(treeSelectionView instanceof RPTAbstractTreeSelectionView)
                {
                    ((RPTAbstractTreeSelectionView)treeSelectionView).setSelectedShownNodes(savedSelectedNodes, true);
                }
            }
            // Both saved values are cleared, so a later restore without a new store falls back to
            // the recent selection.
            savedSelectionTemplate = null;
            savedSelectedNodes = null;
        }
    }

    /**
     * The element for state processing is the plain element; the one for AWT differs only by
     * passing state events through.
     */
    protected IRPTBufferedElement createBufferingElementForState()
    {
        return createBufferingElement();
    }
    
    protected IRPTBufferedElement createBufferingElementForAWT()
    {
        // A null element from a failed creation is returned as is, without setting pass-through.
        final RPTBufferedElement ret = this.createBufferingElement(); 
        if(ret != null)
            ret.setStateEventPassThrough(true);
        return ret;
    }
    
    /**
     * The tree element is created with a (0, 0) spec and has buffering flushed and stopped right
     * away. A structure exception is logged and null is returned, so callers must handle null.
     */
    protected RPTBufferedElement createBufferingElement()
    {
        try
        {
            RPTBufferedTreeElement element = new RPTBufferedTreeElement(new RPTBufferedTreeElementSpec(0, 0));
            element.flushAndStopBuffering();
            return element;
        }
        catch(RPTElementStructureException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }

    /**
     * The key is read by setAlertSpecs, so it has to be set before alert specs are applied.
     */
    protected void setRendererSettingsKey(String rendererSettingsKey)
    {
        this.rendererSettingsKey = rendererSettingsKey;
    }

    protected String getRendererSettingsKey()
    {
        return rendererSettingsKey;
    }

	public Object getTreeMetaDataId() 
	{
		return treeMetaDataId;
	}

	public void setTreeMetaDataId(Object treeMetaDataId) 
	{
		this.treeMetaDataId = treeMetaDataId;
	}

	public RPTConfigurableActionsSpec getConfigurableActionsSpec() {
		return configurableActionsSpec;
	}

	protected void setConfigurableActionsSpec(
			RPTConfigurableActionsSpec configurableActionsSpec) {
		this.configurableActionsSpec = configurableActionsSpec;
	}
}
