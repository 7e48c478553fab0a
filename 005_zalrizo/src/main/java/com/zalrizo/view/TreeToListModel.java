package com.zalrizo.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

import com.zalrizo.view.VTreeComboBox.ListEntry;

/**
 * This is a ComboBoxModel created from a tree model.
 * The model works as:
 * - the model consists of the nodes of the tree except the root (see cacheTree method)
 * - optional empty entry and special mode entry are placed in front of the tree entries
 * 
*/
public class TreeToListModel extends AbstractListModel<ListEntry> implements ComboBoxModel<ListEntry>, TreeModelListener {

	//a serial version UID so the class can later be saved and retrieved without changing the serial version
	private static final long serialVersionUID = 1L;
	
	//flag displaying the fact, whether the model should contain the collapsed model (collapsed nodes) or the expanded model (leaf nodes)
	private boolean useCollapsedModel;
	
	//cached collapsed entries (collapsed model)
	private List<ListEntry> collapsedEntries;
	
	//The entries for special entries (empty, special mode)
	public static final String EMPTY_VALUE_OBJECT = ""; 
	public static final String SPECIAL_MODE_OBJECT = "<multiple>"; 

	protected static final ListEntry EMPTY_ENTRY=new ListEntry(EMPTY_VALUE_OBJECT,0,false,"");
	protected static final ListEntry SPECIAL_MODE_ENTRY=new ListEntry(SPECIAL_MODE_OBJECT,1,false,"");
	
    /**
     * Tree combo box, that uses the model.
     */	
	protected VTreeComboBox vTreeComboBox_;
	
	/**
	 * The source tree model.
	 */
    TreeModel  source_;     

    /**
     * Is this model invalid, e.g. does it need to be updated before used?
     */    
    boolean invalid_ = true;
    
    /**
     * Should the selection be kept on validate?
     */
    private boolean keepSelectionOnValidate = true;

    /**
     * Current selected object.
     */
    Object currentValue_;
        
    /**
     * Cache of objects (see cacheTree method).
     */
    Vector<ListEntry> cache_ = new Vector<ListEntry>();
    
    /**
     * Should a value be allowed to have NULL value?
     */
    private boolean nullSelectionAllowed;
    
    /**
     * VTreeComboBox can display also special mode value.
     */
    private boolean specialModeEnabled;

	/**
	 * Are there collapsible nodes at the top level?
	 */
	private boolean collapsibleNodesAtTopLevel;
	
   /**
     * Constructs the model based on the provided tree model.
     *  
     * @param vTreeComboBox the combo box using this model
     * @param aSource the source tree model
     */
    public TreeToListModel(VTreeComboBox vTreeComboBox, TreeModel aSource) {
        super();

        vTreeComboBox_ = vTreeComboBox;
        source_     = aSource;
        // The source keeps this model as a listener. Every tree event only marks the model
        // invalid, and the cache is rebuilt lazily on the next validate(). Because invalid_ starts
        // as true, the first getSize() builds the cache.
        aSource.addTreeModelListener(this);
        vTreeComboBox_.setRenderer(vTreeComboBox_.createRenderer());
        
        collapsedEntries= new ArrayList<ListEntry>();
    }

    /**
     * Sets the selected value. A String is matched against the cached entries;
     * if no entry matches, the String itself becomes the selected value.
     */
    public void setSelectedItem(Object anItem) {
        
        // A String is compared with each cached entry, first through the combo box's selection
        // matcher if there is one, then by toString(). The first match wins. An unmatched String,
        // or any ListEntry, is stored as is, with no validation or availability check. Other
        // non-null objects go through the availability walk below. Null clears the selection.
        Object selectedItem=null;
        
        //search for this item in the cache. if it is there, then select it.
        boolean isSelected=false;

        //try to select only, if the value is String. Then traverse the values to 
        //search, whether the value is there.
        
        if(anItem instanceof String) { 
        	//update the list, if the model is not valid
        	validate();
        	IListSelectionMatcher listSelectionMatcher=vTreeComboBox_.getSelectionMatcher();
        	 
        	for(int i=0;i<cache_.size();i++)
        	{         
        	    
        		ListEntry currentEntryToCheck=cache_.elementAt(i);
        	    if(listSelectionMatcher!=null && listSelectionMatcher.textMatchesItem((String)anItem, currentEntryToCheck)
        	    	|| ((String)anItem).equals(currentEntryToCheck.toString())) 
        		{
        		   selectedItem=cache_.elementAt(i);
    			   isSelected=true;
        			break;
        		 }
        	}
        } else
            selectedItem=anItem;
        
        //if selected is special processing
        if(!isSelected && (anItem instanceof ListEntry || anItem instanceof String))
        {
        	currentValue_=anItem;
        } else if(selectedItem!=null) {
        
	        //update the list, if the model is not valid
	        validate();
	
	        // Starting at the item's index, this moves forward until the combo box reports an
	        // available index. Any exception here leaves currentValue_ unchanged, for example
	        // elementAt running past the end of cache_.
	        try {
		        int selectedIndex=cache_.indexOf(selectedItem);
	        	//if not available, then search for the next available entry
		        while(!vTreeComboBox_.isAvailable(selectedIndex))
	        		selectedItem=cache_.elementAt(++selectedIndex);
	        	
	        	currentValue_=selectedItem;
	        	
	        } catch(Exception e) {}
        } else
        {
        	currentValue_=null;
        }

        // The index pair -1,-1 is the signal DefaultComboBoxModel uses for a selection change
        // rather than a content change.
        fireContentsChanged(this, -1, -1);
    }
    
    /**
     * Gets the selected value.
     */
    public Object getSelectedItem() {
        return currentValue_;
    }

    /**
     * Gets the size of the model.
     */
    public int getSize() {
        // The cache is rebuilt first, so the size never comes from a stale cache.
        validate();

        List<ListEntry> ls = useCollapsedModel ? collapsedEntries : cache_;
		
        // The size is the active list plus one slot for the empty entry and one for the special
        // mode entry. Example: 5 tree entries with both enabled gives 7.
        int size=ls.size();
        if(isNullSelectionAllowed())
        	size++;
        if(hasSpecialModeValue())
        	size++;
        
        return size;
    }

    /**
     * Returns element at the specified index.
     * 
     * The element 0 is a empty string item, if the null selection is allowed. 
     * In that case cache_ iteration starts at element 1, otherwise at 0.
     */
    public ListEntry getElementAt(int index) {
    	
    	// Layout with both extras: 0 is the empty entry, 1 is special mode, 2 is the first tree
    	// entry. Index 2 drops to 1 here and maps to entries.get(0) below. Without null selection,
    	// special mode is at 0 and index 1 maps to entries.get(0). This method does not validate.
    	if(hasSpecialModeValue())
    	{
    		if(index==getSpecialModeIndex())
    			return SPECIAL_MODE_ENTRY;

    		if(index>0) index--;
    	}  
    	
    	List<ListEntry> entries = useCollapsedModel ? collapsedEntries : cache_; 
        return isNullSelectionAllowed() ?
            (index > 0 ? entries.get(index - 1) : EMPTY_ENTRY) :
            entries.get(index);
    }

    public boolean isUseCollapsedModel() {
		return useCollapsedModel;
	}


	public void setUseCollapsedModel(boolean isCollapsedModel) {
		this.useCollapsedModel = isCollapsedModel;
		
		// invalidate(false) lets the immediate rebuild reset the selection to the initial value.
		invalidate(false);
		validate();
	}


	public void setHavingSpecialMode(boolean isSpecialModeEnabled) {
		this.specialModeEnabled = isSpecialModeEnabled;
		// This only marks the model invalid. The next rebuild keeps the selection, unless it is
		// missing from the new cache and collapse support is off.
		invalidate(true);
	}


	public final boolean hasSpecialModeValue() {
		return specialModeEnabled;
	}
	
	public void selectSpecialMode()
	{
		if(hasSpecialModeValue())
			vTreeComboBox_.setSelectedIndex(getSpecialModeIndex());
	}
	
	public boolean isSpecialModeSelected()
	{
		return hasSpecialModeValue() && isSpecialModeEntry(getSelectedItem());
	}
	
	public boolean isSpecialModeEntry(Object obj)
	{
		return SPECIAL_MODE_ENTRY.equals(obj);
	}

	public int indexOf(Object obj)
	{
		// Compares obj with each entry's object_, not with the entry itself. getSize() runs on
		// every pass, so an invalid model is rebuilt before the first comparison.
		if(obj!=null)
		  for(int i=0;i<getSize();i++)
		  {
			  if(obj.equals(getElementAt(i).object_))
				  return i;
		  }
		
		return -1;
	}

    /**
     * The model has changed. The cache needs update.
     */
	@Override
    public void treeNodesChanged(TreeModelEvent e) {
        // All tree events are treated alike: the next rebuild does not keep the selection.
        invalidate(false);
    }
	@Override
    public void treeNodesInserted(TreeModelEvent e) {
        invalidate(false);
    }
	@Override
    public void treeNodesRemoved(TreeModelEvent e) {
        invalidate(false);
    }
	@Override
    public void treeStructureChanged(TreeModelEvent e) {
        invalidate(false);
    }

    /**
     * No event is fired. The next getSize() and getElementAt() already count the empty entry.
     */
    public void setNullSelectionAllowed(boolean isNullSelectionAllowed) {
        this.nullSelectionAllowed = isNullSelectionAllowed;
    }
    
    public boolean isNullSelectionAllowed()
    {
    	return nullSelectionAllowed;
    }
    
    /**
     * Returns the initial value. 
     * 
     * This value is the empty entry, if the null value is allowed, otherwise the first cached value.
     */
    protected Object getInitialValue() {
        // cache_.elementAt(0) throws on an empty cache. validate() calls this only when cache_ is
        // not empty.
        return nullSelectionAllowed? EMPTY_ENTRY : cache_.elementAt(0);
    }
    
    /**
     * Fires the content changed event on the whole cache.
     */
    public void fireContentsChanged() {
    	fireContentsChanged(this,0,getSize());
    }
    
    /**
     * @return true, if the nodes can be collapsed at the top level of the tree.
     */
	public boolean hasCollapsibleNodesAtTopLevel() {
		return collapsibleNodesAtTopLevel;
	}

	/**
     * Marks the model as invalidated.
     */
    public void invalidate(boolean keepSelection) {
        invalid_ = true;
        // Only the next validate() reads this flag, and it resets the flag to false afterwards. A
        // later invalidate() call overrides an earlier one.
        keepSelectionOnValidate = keepSelection;
    }

    /**
     * Rebuilds the cache from the source tree, if needed.
     */
    void validate() {

        if(invalid_) {
        	// The collapsed flag is off during the rebuild and the event below, so listeners see
        	// cache_. It is restored at the end.
        	boolean oldCollapsedModel=useCollapsedModel;
        	useCollapsedModel=false;
        	
        	Map<String, ListEntry> oldCollapsedNodeEntriesMap=new HashMap<String, ListEntry>();
        	
        	//copy the collapsed nodes
        	for(ListEntry e:cache_)
        	{
        		// Entries are keyed by toString(). cacheTree looks them up by parent path plus
        		// node text, so collapsed state carries over only where these match. With equal
        		// keys, the later entry wins.
        		oldCollapsedNodeEntriesMap.put(e.toString(), e);
        	}
        	
        	cache_=new Vector<ListEntry>();
        	collapsedEntries=new  ArrayList<ListEntry>();
        	collapsibleNodesAtTopLevel=false;

            //rebuild cache with the good items
            cacheTree(source_.getRoot(), 0, "", oldCollapsedNodeEntriesMap);
            // With an empty cache, the current value is left unchanged.
            if(!cache_.isEmpty()) {
            	// && binds before ||. The selection is reset when it is not to be kept, or when it
            	// is missing from the new cache while collapse support is off.
            	if(!keepSelectionOnValidate || !cache_.contains(currentValue_) && !vTreeComboBox_.isCollapseSupportEnabled())
            		currentValue_=getInitialValue();
            }
            // Cleared before the event, so listeners calling getSize() do not start a second
            // rebuild.
            invalid_ = false;
            keepSelectionOnValidate=false;
            fireContentsChanged(this, 0,0);
            useCollapsedModel=oldCollapsedModel;
        }
    }
    
        
    /**
     * Caches the tree, beginning with the given node.
     * 
     * Every filtered node except the root is added to the cache. The children of a
     * non-leaf node are only visited, if the node was not collapsed in the previous
     * cache, which is looked up by the node's path.
     */
    void cacheTree(Object startNode, int depth, String parentPath, Map<String, ListEntry> collapsedNodeMap) {
    	
		//check if this node is to be displayed.
    	if(vTreeComboBox_.filterTreeItem(startNode)) {
	
	        // Reached only for nodes accepted by filterTreeItem. A rejected node is dropped
	        // together with its whole subtree.
	        if(source_.isLeaf(startNode)) {
	            // The root is never listed, even when it is a leaf.
	            if(source_.getRoot() != startNode) {
	            	ListEntry leaf = new ListEntry(startNode, depth, false, parentPath);
					cache_.addElement(leaf);
	            	collapsedEntries.add(leaf);
	            }
	        } else {
	        	
	        	//root's children should have the collapse button icon
	        	if(!collapsibleNodesAtTopLevel && depth==1)
	        		collapsibleNodesAtTopLevel=true;
	        	
	        	int c = source_.getChildCount(startNode);
	        	
	        	//check whether this node should be cached with the old value of "isNodeCollapsed_"
	        	ListEntry collapsedNodeEntry=collapsedNodeMap.get(parentPath+startNode.toString());
	        	// The key is the parent path plus the node text. Example: node C under top-level
	        	// A, then B, gives "A\B\C". A node not found in the map starts expanded.
	        	boolean isNodeCollapsed_=collapsedNodeEntry!=null && collapsedNodeEntry.isNodeCollapsed_;

	            if(source_.getRoot() != startNode) {
					//all nodes except the root one are added. 
					ListEntry collapsedNode=new ListEntry(startNode, depth, true, isNodeCollapsed_, parentPath);
	            	cache_.addElement(collapsedNode);
	                collapsedEntries.add(collapsedNode);

	                //update the path
	                parentPath+=startNode.toString()+'\\';
	            }
	            
	            // Children of a collapsed node are not visited, so they appear in neither list.
	            if(!isNodeCollapsed_)
	            {
		            for(int i = 0; i < c; i++) {
		            	// The root has depth 0, so top-level entries get depth 1.
		            	cacheTree(source_.getChild(startNode, i), depth+1, parentPath, collapsedNodeMap);
		            }
	            }
	        }
    	 }
    }

    /**
     * Returns the index of the special mode entry, or -1 if there is no special mode.
     * 
     * It is 1, if the NULL selection is allowed, otherwise 0.
     */
	private int getSpecialModeIndex() {
		return (!hasSpecialModeValue())?-1:(isNullSelectionAllowed()?1:0); 
	}
}
