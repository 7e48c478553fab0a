/*
 * Creates results views from the types held in ELTResultsViewTypeRegistry and keeps one of them as
 * the active view. The registry must be initialized before any view is requested. Each view is
 * built fresh from the current spec of its type's spec editor.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

public class ELTResultsViewManager {

    public static final int DEFAULT_RESULTS_VIEW = 0;
	
    private IELTResultsView activeView = null;
    
    /**
     * Static, so these names are shared by every manager instance.
     */
    private static String[] fixedFieldNames;
    
    public ELTResultsViewManager() {
        prepare();
    }

    protected void prepare() {
    }
    
    public IELTResultsView getView(int viewType) {
        IELTResultsViewType type = getViewType(viewType);
        // Every call builds a new view, so repeated calls never return the same instance.
        return type.createResultsView(type.getViewSpecEditor().getResultsViewSpec());
    }

    public IELTResultsView getView(Object viewType) {
        IELTResultsViewType type = getViewType(viewType);
        return type.createResultsView(type.getViewSpecEditor().getResultsViewSpec());
    }

    public void setActiveView(int viewType) {
        this.activeView = getView(viewType);
    }

    public void setActiveView(Object viewType) {
        this.activeView = getView(viewType);
    }

    public IELTResultsView getActiveView() {
        // When no view has been set, it falls back to the registry's view type at index 0.
        if(activeView == null) {
            setActiveView(DEFAULT_RESULTS_VIEW);
        }
        return activeView;
    }
    
    public IELTResultsViewType getViewType(int viewType) {
        return ELTResultsViewTypeRegistry.getInstance().getViewTypeAt(viewType);
    }

    public IELTResultsViewType getViewType(Object viewType) {
        return ELTResultsViewTypeRegistry.getInstance().getViewType(viewType);
    }  
    
    public static void setFixedFieldNames(String[] fieldNames){
    	fixedFieldNames = fieldNames;
    }
    
    public static String[] getFixedFieldNames(){
    	return fixedFieldNames;
    }
}
