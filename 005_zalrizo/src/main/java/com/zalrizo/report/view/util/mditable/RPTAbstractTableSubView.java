package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTAbstractSubView;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.report.view.util.table.RPTTableListenerList;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IFieldsMetaDataAware;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;

/**
 * <p>
 * Base implementation for {@code IRPTTableSubView} views. 
 * </p> 
 *
 */
public abstract class RPTAbstractTableSubView 
	extends	RPTAbstractSubView 
	implements IRPTTableSubView {

    private IRPTView ownerView;
    private JMenu customMenu;
    private JMenu activeMenu;
    private IActionContext actionContext;
    private IFieldsMetaData fieldsMetaData;
    private RPTTableListenerList listenerList;
    
    /**
     * Called to create the filler used to fill the views context menu with built in actions.
     * 
     * @return {@link RPTVUtilityFunctions.IDefaultContextMenuFiller} used to fill the menu that opens when right-clicking the view.
     */
    protected abstract RPTVUtilityFunctions.IDefaultContextMenuFiller getDefaultMenuFiller();
    
   

    /**
     * Returns the field meta data for the fields shown in the view.
     */
    public IFieldsMetaData getFieldsMetaData () {
        // A null result is not cached, so resolution is retried on each call until the owner view
        // provides metadata.
        if (fieldsMetaData == null) {
        	fieldsMetaData = resolveFieldsMetaData();
    	}
        return fieldsMetaData;
    }


    /**
     * Returns the fields meta data of the owner view. 
     */
    protected IFieldsMetaData resolveFieldsMetaData() {
    	// Null when there is no owner view or it is not metadata-aware.
    	return getOwnerView() instanceof IFieldsMetaDataAware ? 
    			((IFieldsMetaDataAware)getOwnerView()).getFieldsMetaData() 
    	:   	null;
    }


    
    /**
     * Returns an array of user defined field metadata.
     */
    protected IFieldMetaData[] getCustomFields() {
        IFieldMetaData[] fmdArr = null;
    	// Null when the owner is not a base table view.
    	if (getOwnerView() instanceof IRPTBaseTableView) {
    		fmdArr = 
                RPTCustomTableFieldsProvider.toFieldMetaDataArray(
                    ((IRPTBaseTableView)getOwnerView()).getClientTableInfo().getCustomTableFieldsProvider());
    	}
        return fmdArr;
    }


    
	protected Object getMetaDataIdentifier() {
		return getOwnerView() instanceof IRPTBaseTableView ? 
				((IRPTBaseTableView)getOwnerView()).getClientTableInfo().getMetaDataIdentifier() : null;
	}
	
	
	
    
    public void setActionContext(IActionContext actionContext) {
        this.actionContext = actionContext;
    }
    
    public IActionContext getActionContext() {
        return actionContext;
    }
    
    protected void setOwnerView(IRPTView view) {
        ownerView = view;
    }
    
    protected IRPTView getOwnerView() {
        return ownerView;
    }
    
    
    public void setMenu(JMenu menu) {
        customMenu = menu;
    }
    

    protected JMenu getMenu() {
        if (customMenu != null) {
            // When switching to the custom menu, the previously active menu is uninitialized once.
            // Repeated calls with the same custom menu reuse it.
            if (activeMenu != customMenu) {
                MenuUtilities.uninitializeMenu(activeMenu);
                activeMenu = customMenu;
            }
        } else {
            // Without a custom menu, a new menu is built on every call.
            activeMenu = createMenu();
        }
        return activeMenu;
    }
    
    
    protected JMenu createMenu() {
        // The action context, when set, takes precedence over the owner view.
        return (getActionContext() != null ?
                        RPTVUtilityFunctions.getContextMenu(getActionContext(), getDefaultMenuFiller()) :
                        RPTVUtilityFunctions.getContextMenu(getOwnerView(), getDefaultMenuFiller()));
    }

    
//  table view listeners
	
	
	@Override
	public void addListener (IRPTTableViewListener listener) {
		getTableEventMulticaster().addListener(listener);
	}
	

	@Override
	public void removeListener (IRPTTableViewListener listener) {
		getTableEventMulticaster().removeListener(listener);
	}

	
	/**
	 * @return the listener list of this view, created on first access
	 */
	public RPTTableListenerList getTableEventMulticaster() {
		if (listenerList == null) {
			// Bound to the owner view at first access. Setting a different owner later does not
			// rebind the existing list.
			listenerList = new RPTTableListenerList(getOwnerView());
		}
		return listenerList;
	}
	

	
	// helper methods to have a unique view behaviour
	
	
	protected void filterChanged() {
		// The owner view must be set. The header is refreshed before listeners hear about the
		// refilter.
		getOwnerView().getViewHeader().updateContent();
		getTableEventMulticaster().fireRecordsRefiltered();
	}
	
    
    @Override
    public void setDataConnectionState(RPTDataConnectionState state) {
    	// Only untying deactivates; every other state is ignored here.
    	if (state == RPTDataConnectionState.DATA_IS_UNTIED) {
    		deactivate();
    	}
    }
    
    /**
     * deactivates this view (called when the connected data is untied)
     *
     */
    protected void deactivate() {
    	// The empty array deactivates the view, per the activate contract.
    	activate(IRPTRecord.EMPTY_ARRAY);
	}
    
    
        
    /*
     *  (non-Javadoc)
     * @see com.zalrizo.report.view.util.RPTAbstractSubView#uninitialize()
     */
    @Override
    public void uninitialize() {
    	// Both are released; activeMenu may be the same object as customMenu.
    	MenuUtilities.uninitializeMenu(activeMenu);
    	MenuUtilities.uninitializeMenu(customMenu);
    }
    
}
