package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.Severity;
import com.zalrizo.util.PrimeNumbers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is an extension of a single-source trade report client
 * which can be populated by data from multiple other trade report providers.
 * To populate this client with data from multiple sources, use one of the
 * variations of the <code>addSource()</code> methods.
 */
public class OMSTradeReportMultiSourceClient extends OMSTradeReportClient {
    public static final int DFLT_MAX_NUM_OF_SOURCES = 1000;
    
    /**
     * Creates the single-source
     * report client to be extended to multiple sources.
     */
    public OMSTradeReportMultiSourceClient(String name, OMSDFieldSet[] localFields) 
            throws OrbException {
        // The report tree stays null until the first source is added. That source's spec then
        // initialises the superclass.
        name_ = name;
        localFields_ = localFields;
    }
    
    /**
     * Sets the limit for the number of sources a multi-source
     * report can be adjusted to. 
     * The max number of sources can only be adjusted when
     * less than 2 sources are present in the report;
     * otherwise IllegalStateException is thrown.  
     */
    public final synchronized void setMaxNumberOfSources(int value) {
        // The limit splits the node-id space, and bases already stored for added sources were
        // computed from the old limit. A value below 1 makes every later add fail the capacity
        // check.
        if (getSourceCount() > 1) {
            throw new IllegalStateException("Max number of sources can be adjusted only when less than 2 sources are present");
        }
        maxNumberOfSources_ = value;
    }
    
    /**
     * See {@link #addSource(IOMSComponent, String)}
     * This method can be used to explicitly define whether 
     * the source to be added to the report should download 
     * its initial view.
     */
    public void addSource(IOMSComponent oms, String sourceName,
            boolean downloadData) throws OrbException {
        addMultipleSources(oms, new String[] {sourceName}, 
                downloadData); 
    }

    /**
     * Adds multiple sources to a report 
     * specified by <i>sourceNames</i>
     * as parameter and starts listening to
     * events. If the source of the given name was already added,
     * then OrbException is thrown. <code>downloadData</code>
     * parameter defines whether client should initiate its
     * view with data in the added sources.
     */
    public synchronized void addMultipleSources(IOMSComponent oms, 
            String[] sourceNames, boolean downloadData) throws OrbException {
        // An empty array adds nothing and skips the capacity check.
        if (sourceNames.length < 1) return;
        // A batch that would pass the limit is rejected whole. A duplicate or missing name found
        // later in the loop leaves the names before it added.
        if (maxNumberOfSources_ < 
                getSourceCount() + sourceNames.length) {
            throw new IllegalArgumentException("Cannot add " 
                    + sourceNames.length + " more sources; "
                    + getSourceCount() 
                    + " source are present; max allowed " 
                    + maxNumberOfSources_);
        }
        if (null == sources_) { // No sources were added yet
            sources_ = new ArrayList(sourceNames.length);
            // Prime capacity with load factor 1.0, sized for the first batch. Later batches make
            // the map grow.
            reportNodeIdBaseByName_ = new HashMap(
                PrimeNumbers.getNearestGreaterPrime(sourceNames.length), 1.0f);
        }
        IOMSTradeReport source;
        for (int i = 0; i < sourceNames.length; ++i) {
            source = addSource(oms, sourceNames[i]);
            if (downloadData) {
                downloadFromSource(source, true);
            }
        }
    }
    
    /**
     * Adds a single source to a report specified by <i>sourceName</i>
     * parameter and starts listening to
     * events. If the source of the given name was already added,
     * then OrbException is thrown.
     */
    protected IOMSTradeReport addSource(IOMSComponent oms, String sourceName) throws OrbException {
        // Check if source has been added already
        if (null != reportNodeIdBaseByName_.get(sourceName)) {
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Cannot add same source to multi-source report client "
                    + name_
                    + ". Source " + sourceName + " has already been added.",
                    "OMSTradeReportMultiSourceClient.addSource");
        }
        
        // Get source
        OMSDFieldSet[] remoteFields = null;
        IOMSTradeReport source = oms.getTradeReport(sourceName);
        if (null == source) {
            throw new OrbException(Severity.SEVERITY_SERIOUS,
                    "Cannot add source to multi-source report client "
                    + name_
                    + ". Source " + sourceName 
                            + " does not exist.",
                    "OMSTradeReportMultiSourceClient");        
        }
        // If the field check below throws, this source is taken out of sources_ again.
        sources_.add(source);
        
        // Get source spec
        OMSDTradeReportSpecHolder specHolder = 
            new OMSDTradeReportSpecHolder();
        source.getSpec(specHolder); 
        
        // The first source defines the report spec; later sources
        // must have the same remote fields
        if ( null == getTradeReportTree()) {
            // The client's own local fields replace the ones in the first source's spec.
            specHolder.value.localFields = localFields_;
            super.initialize(specHolder.value);
            // Integer.MAX_VALUE keeps all sources in separate trees even if their
            // paths in the multi-source report are identical
            getTradeReportTree().setRootLevelForSubtreesWithMutuallyExclusiveSources(
                    Integer.MAX_VALUE);
        } else {
            remoteFields = getTradeReportTree().getRemoteFields();
            if (!compareFieldSpecs(remoteFields, specHolder.value.remoteFields)) {
                sources_.remove(sources_.size() - 1);
                throw new OrbException(Severity.SEVERITY_SERIOUS,
                        "Cannot add a source to multi-source report client "
                        + name_
                        + ". Report fields in source " + sourceName 
                        + " are different from the ones in primary source",
                        "OMSTradeReportMultiSourceClient");
            }
        }
        
        // Each source gets its own range of report node ids
        int reportNodeIdBase = ((1 << 30) - 1)/maxNumberOfSources_ * (getSourceCount() - 1);
        // Example with the default limit of 1000: (2^30 - 1)/1000 = 1073741. When getSourceCount()
        // returns 3, the base is 1073741 * 2 = 2147482, so each source has a band of 1073741 ids.
        reportNodeIdBaseByName_.put(sourceName, new Integer(reportNodeIdBase));
        // Sources added before listening starts are not subscribed here.
        if (isListeningForUpdates()) {
            sourcesObserver_.startListening(source);
        }
        return source;
    }
    
    /**
     * Defines at which level of hierarchy subtrees
     * with different sources should diverge. Nodes
     * with the same name paths which are higher in the tree
     * will be shared, but the ones below this level (or 
     * at subtrees' root) will be drawn in 
     * subtree-specific locations. The level at which subtrees 
     * start &quot;diverting&quot; depends on their levels'
     * ids, hence if two or more levels share the same ID, the
     * lower one would have to be referenced. This method must
     * be called only AFTER at least one source has been added
     * to the report client, otherwise an exception will be thrown
     */
    public final void setTopmostUnsharedLevelId(int levelId) {
        if (null == getTradeReportTree()) {
            throw new IllegalStateException("No sources has been added yet");
        }
        int[] levelIds = getTradeReportTree().getLevelIds();    
        // The scan runs from the deepest level up, so when ids repeat the lowest level wins. An
        // unknown id leaves the setting unchanged.
        for (int i = levelIds.length - 1; i >= 0; --i) {
            if (levelIds[i] == levelId) {
                getTradeReportTree().setRootLevelForSubtreesWithMutuallyExclusiveSources(
                    i + 1);
                break;
            }
        }
    }
    
    /**
     * Returns the max number of sources
     */
    public final synchronized int getMaxNumberOfSources() {
        return maxNumberOfSources_;    
    }

    /**
     * Returns a unique Id which can be used as a base
     * for a starting value of a report node's
     * id assigned to it by a particular source.
     * This is used to guarantee uniqueness of all nodes
     * in the tree (for the purpose of indexing them 
     * in a hash table)
     * 
     * @param reportName name of the report for which
     * id base should be returned
     */
    public final int getReportNodeIdBase(String reportName) {
        // With fewer than two sources every base is 0. Otherwise an unknown reportName gives a
        // null here, and unboxing it throws NullPointerException.
        if (getSourceCount() < 2) {
            return 0; 

        } 
        Integer nodeIdBase = (Integer)
            reportNodeIdBaseByName_.get(reportName);
            return nodeIdBase.intValue();        
    }
    
    protected int maxNumberOfSources_ = DFLT_MAX_NUM_OF_SOURCES;
    
    /**
     * Map used with report names as keys
     * and Integers corresponding to unique
     * report base ids as mapping's values
     */
    protected HashMap reportNodeIdBaseByName_;
    
    protected OMSDFieldSet[] localFields_;
}
