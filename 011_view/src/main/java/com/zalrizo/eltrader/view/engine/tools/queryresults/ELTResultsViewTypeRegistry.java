/*
 * Holds the results view types in a process-wide singleton, which must be installed once through
 * initialize before getInstance is used.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.util.map.OrderedMap;

public class ELTResultsViewTypeRegistry {
    
    private static ELTResultsViewTypeRegistry instance = null;
    
    protected OrderedMap viewTypes_;

    /**
     * Throws IllegalStateException until initialize has run; the registry is never created lazily
     * here.
     */
    public static ELTResultsViewTypeRegistry getInstance() {
        if (!isInitialized()) {
            throw new IllegalStateException(
                ELTResultsViewTypeRegistry.class.getName() + " was not initialized!");
        }

        return instance;
    }

    /**
     * A second call throws, so a subclass instance has to be passed on the first and only
     * initialization.
     */
    public static void initialize(ELTResultsViewTypeRegistry newInstance) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }

        instance = newInstance;
    }

    public static void initialize() {
        initialize(new ELTResultsViewTypeRegistry());
    }

    public static boolean isInitialized() {
        return (instance != null);
    }

    protected ELTResultsViewTypeRegistry() {
        // Calls prepare from the constructor, so an overriding prepare in a subclass runs before
        // that subclass's own field initializers.
        prepare();
    }
    
    protected void prepare() {
        viewTypes_ = new OrderedMap(2);
    }
    
    public int getViewTypeCount() {
        return viewTypes_.size();
    }

    public IELTResultsViewType getViewTypeAt(int idx) {
        return (IELTResultsViewType)viewTypes_.get(idx);
    }

    public IELTResultsViewType getViewType(Object id) {
        return (IELTResultsViewType)viewTypes_.get(id);
    }
    
    public void putViewType(Object id, IELTResultsViewType type) {
        viewTypes_.add(id, type);
    }

    public IELTResultsViewType[] getViewTypes() {
        return (IELTResultsViewType[])viewTypes_.valueArray();
    }
}
