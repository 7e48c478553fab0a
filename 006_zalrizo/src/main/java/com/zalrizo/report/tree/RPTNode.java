package com.zalrizo.report.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.fields.IRPTField;
import com.zalrizo.report.record.IRPTOldValuesRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.IExternalizable;
import com.zalrizo.util.IIntIterator;
import com.zalrizo.util.IRecord;
import com.zalrizo.util.IRecordUpdate;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IteratorUtils;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.diagnostics.MemoryMonitor;
import com.zalrizo.util.value.Value;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class represent node of tree model. 
 */
public class RPTNode 
	extends TreeNode
	implements IValueFiller, IRPTNodeData, IRPTNodeUpdate, IRPTOldValuesRecord, 
	IRecord, IRecordUpdate, IExternalizable, Cloneable, IDebugStringProvider {

	/**
	 * Key for fillValue(..) to retrieve level identifier value. 
	 */  
	public static final String LEVEL_IDENTIFIER_KEY = "Level Identifier";

	/**
	 * Key for fillValue(..) to retrieve group value for this node. 
	 */  
	public static final String GROUP_VALUE_KEY = "Group Value";
	
	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() method). 
	 * REASON_CHILD_ADDED means that field is calculated because of child addition to node.
	 */  
	public static final int REASON_CHILD_ADDED = 0;

	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() method). 
	 * REASON_CHILD_CHANGED means that field is calculated because of child data changing.
	 */  
	public static final int REASON_CHILD_CHANGED = 1;

	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() method). 
	 * REASON_CHILD_REMOVED means that field is calculated because of child removal from node.
	 */  
	public static final int REASON_CHILD_REMOVED = 2;
	
	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() method). 
	 * REASON_RECORD_CHANGED means that field is calculated because a record field it depends on was changed.
	 */
	public static final int REASON_RECORD_CHANGED = 3;

	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() method). 
	 * REASON_TOTAL_RECALCULATION means that field is calculated during total recalculation.
	 */
	public static final int REASON_TOTAL_RECALCULATION = 4;
	
	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() and 
	 * calculateFieldValuesForRecordUpdate(..) methods). REASON_THIS_NODE_CHANGED means that 
	 * field is calculated because this node was changed.
	 */
	public static final int REASON_THIS_NODE_CHANGED = 5;

	/**
	 * Constant represent reason for field value calculation (@see calculateFieldValues() method). 
	 * REASON_PARENT_NODE_CHANGED means that field is calculated after parent node was changed.
	 */
	public static final int REASON_PARENT_NODE_CHANGED = 6;

	
	/* Constant */ public static final RPTNode[] EMPTY_ARRAY = new RPTNode[0];
	
	
	/**
	 * Group value for this node.
	 */
	private Object groupValue_;

	/**
	 * Identifier of attribute by value of which this node was built. 
	 */
	private Object grouperIdentifier_;
	
	/**
	 * Node values for it fields. 
	 */
	protected IRPTFieldValueContainer valueContainer_;

	/**
	 * Record used for field calculation. Not serialized.
	 */
	private transient IRPTRecord recordForCalculation_;
	
	/**
	 * Level data of the level this node belongs to. Not serialized, so it must be set on a
	 * restored node via setLevelData(..).
	 */
	private transient RPTTreeLevelData levelData_;

	/**
	 * Id of the source record this node represents. Not serialized.
	 */
	private transient Object sourceRecordId_;
	
	/** Persistent identifier initialized by the outside code. The value goes to serialization. */
	private Long uniqueId_;
	
	/** helper map */
	private HashMap childGroupValueToChild_;
	
	/**
	 * Child count at which child search switches from linear scan to map lookup. 
	 */
	private int minChildCountToStartUsingMap_;
	
	/**
	 * Child count at which child search switches back from map lookup to linear scan. 
	 */
	private int maxChildCountToStopUsingMap_;

	/** helper "old values filler" */
	private transient IValueFiller oldValuesFiller_;
	
	/** 
	 * Set when field values of this node have been calculated; resetCalculatedFlag() clears it.
	 * Not serialized, so it is 'false' on a restored node.
	 */
	private transient boolean hasCalculated_;

	/**
	 * Constructor for de serialization using.
	 */
	public RPTNode() {
		
		// Every constructor, clone() and getShallowCopy() register the node when extended memory
		// debugging is on; finalize() unregisters it.
		if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
			GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
		}
		
		groupValue_ = null;
		grouperIdentifier_ = null;
		valueContainer_ = null;
		recordForCalculation_ = null;
		levelData_ = null;
		sourceRecordId_ = null;
		
		childGroupValueToChild_ = null;
		// A map from group value to child is built when the child count reaches 100 and dropped
		// once it falls to 50 or below. The gap keeps a node whose count hovers around one value
		// from rebuilding and discarding the map on each insert and remove.
		minChildCountToStartUsingMap_ = 100;
		maxChildCountToStopUsingMap_= 50;
		
	}

	/**
	 * Protected constructor creating node with an empty value container. 
	 * @param grouperIdentifier id of grouper on which node is created
	 * @param groupValue value on which this node is grouped
	 * @param identifier identifier to assign 
	 */
	protected RPTNode(Object grouperIdentifier, Object groupValue, Long identifier) {

		if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
			GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
		}
		
		groupValue_ = null;
		grouperIdentifier_ = null;
		valueContainer_ = null;
		recordForCalculation_ = null;
		levelData_ = null;
		sourceRecordId_ = null;

		childGroupValueToChild_ = null;
		minChildCountToStartUsingMap_ = 100;
		maxChildCountToStopUsingMap_= 50;

		
		// A group value is required, because child lookup and toString() call methods on it.
		if (groupValue == null) {
			throw new IllegalArgumentException("group value cannot be null");
		}

		grouperIdentifier_ = grouperIdentifier;
		groupValue_ = groupValue;
		valueContainer_ = new RPTFieldValueContainer();
		
		uniqueId_ = identifier;
		oldValuesFiller_ = new OldValuesFiller();
	}

	/**
	 * Public constructor creating node with an empty grouper identifier. 
	 * @param groupValueToAssign value on which this node is grouped
	 * @param identifierToAssign identifier to assign 
	 */
	public RPTNode(Object groupValueToAssign, long identifierToAssign) {
		// No level data is set, so tag-based accessors cannot be used until setLevelData(..) is
		// given a level whose identifier equals this grouper identifier.
		this("", groupValueToAssign, new Long(identifierToAssign));
	}
	
	/**
	 * Creates instance of node for the given level data.
	 * Expect that all field mapping form tree level data will be filled before this node use.
	 * @param levelData level data for which created this node (identifier used from this level data).
	 * @param identifierToAssign identifier to assign 
	 * @param groupValueToAssign value on which this node is grouped
	 */
	public RPTNode(RPTTreeLevelData levelData, long identifierToAssign, Object groupValueToAssign) {

		if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
			GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
		}
		
		groupValue_ = null;
		grouperIdentifier_ = null;
		valueContainer_ = null;
		recordForCalculation_ = null;
		levelData_ = null;
		sourceRecordId_ = null;

		childGroupValueToChild_ = null;
		minChildCountToStartUsingMap_ = 100;
		maxChildCountToStopUsingMap_= 50;

		
		if (levelData == null) {
			throw new IllegalArgumentException("level data cannot be null");
		}
		
		if (groupValueToAssign == null) {
			throw new IllegalArgumentException("group value for grouper " + levelData.getLevelIdentifier() + " cannot be null");
		}
		
		grouperIdentifier_ = levelData.getLevelIdentifier();
		groupValue_ = groupValueToAssign;
		valueContainer_ = new RPTFieldValueContainer(levelData, groupValueToAssign);
		levelData_ = levelData;
		
		uniqueId_ = new Long(identifierToAssign);
		oldValuesFiller_ = new OldValuesFiller();
	}

	/**
	 * Creates instance of node for the given level data as a copy of the source node.
	 * @param levelData level data for which created this node.
	 * @param sourceNode node to take grouper identifier, group value and field values from
	 * @param identifierToAssign identifier to assign 
	 * @param shareValues <code>true</code> to share field values with the source node
	 */
	public RPTNode(RPTTreeLevelData levelData, RPTNode sourceNode, long identifierToAssign, boolean shareValues) {
		
		if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
			GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(this);
		}
		
		groupValue_ = null;
		grouperIdentifier_ = null;
		valueContainer_ = null;
		recordForCalculation_ = null;
		levelData_ = null;
		sourceRecordId_ = null;

		childGroupValueToChild_ = null;
		minChildCountToStartUsingMap_ = 100;
		maxChildCountToStopUsingMap_= 50;

		grouperIdentifier_ = sourceNode.getGrouperIdentifier();
		groupValue_ = sourceNode.getGroupValue();
		levelData_ = levelData;
		uniqueId_ = new Long(identifierToAssign);
		
		// sourceNode is dereferenced above, so a null source node fails before this check.
		if (levelData_ == null) {
			throw new IllegalArgumentException("levelData should not be null");
		}
		
		// Shared values use a light container over the source node's container and get no old
		// values filler. Otherwise the values are copied into a new container.
		if (shareValues) {
			valueContainer_ = new RPTLightFieldValueContainer(levelData, sourceNode.valueContainer_, groupValue_);
		}
		else {
			valueContainer_ = new RPTFieldValueContainer(levelData, sourceNode, groupValue_);
			oldValuesFiller_ = new OldValuesFiller();
		}
	}

        
        /**
         * Counterpart of the registration done in the constructors and the copy methods.
         */
        protected void finalize() throws Throwable
        {
            if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) 
            {
                GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().unregisterObject(this);
            }
            
            super.finalize();
        }
	
	/** Returns true if node's field values are shared with other node. */
	public boolean isFieldValuesShared() {
		// Only the light container created by the sharing constructor counts as shared.
		return valueContainer_ instanceof RPTLightFieldValueContainer;
	}
	
	/**
	 * Protected method to set unique identifier to this node. 
	 * @param id identifier to set to node
	 */
	protected void setIdentifier(Long id) {
		uniqueId_ = id;
	}

	/**
	 * Inserts newChild at the given index in children's array.
	 * Calls super.insertChildAt(..) and updating ChildGroupValueToChild map.
	 * @param newChild 	The <code>TreeNode</code> to insert as child of 
	 *					this node
	 * @param index 	The position in the children's array where 
	 *					the node is inserted
	 * @throws IllegalArgumentException if <code>newChild</code>
	 * 	is not a <code>RPTNode</code> instance
	 */
	public void insertChildAt(TreeNode newChild, int index) {
		
		// Only RPTNode children are allowed, because child lookup, the group value map, clone()
		// and toSubtreeString(..) cast every child to RPTNode.
		if (!(newChild instanceof RPTNode))
			throw new IllegalArgumentException("cannot add not RPTNode instance as a child");
		
		super.insertChildAt(newChild, index);
		
		if (childGroupValueToChild_ == null){
			
			int childCount = getChildCount();
			// The map is first built here from all current children once the count reaches
			// minChildCountToStartUsingMap_. Below that count, getChildByGroupValue(..) scans the
			// children linearly.
			if (childCount >= minChildCountToStartUsingMap_){
				
				childGroupValueToChild_ = createChildGroupValueToChildMap();
				
			}		
		}
		else {
			// Once the map exists, every insert is mirrored into it. A child whose group value is
			// already present replaces the earlier child in the map, while the linear scan returns
			// the first one.
			childGroupValueToChild_.put(((RPTNode)newChild).getGroupValue(), newChild);
		}
		
	}

	public void remove(TreeNode node) {
		
		if (!(node instanceof RPTNode))
			throw new IllegalArgumentException("cannot remove not RPTNode instance child");

		super.remove(node);

		if (childGroupValueToChild_ != null){
			
			int childCount = getChildCount();
			// The map is kept while more than maxChildCountToStopUsingMap_ children remain. At
			// that count or below it is discarded, and lookups go back to the linear scan until
			// the count again reaches minChildCountToStartUsingMap_.
			if (childCount > maxChildCountToStopUsingMap_){
				
				childGroupValueToChild_.remove(((RPTNode)node).getGroupValue());
				
			}
			else {
				childGroupValueToChild_ = null;
			}
		}
	}
	
	protected HashMap createChildGroupValueToChildMap(){
		
		int childCount = getChildCount();
		// Twice the child count as initial capacity keeps the map from resizing while it is
		// filled. For 100 children, a requested capacity of 200 is rounded up to 256, with a
		// resize threshold of 192 at the default load factor.
		HashMap result = new HashMap(childCount*2);
		RPTNode nextChild;
		
		for (int i = 0; i < childCount; i++){
			
			nextChild = (RPTNode)getChildAt(i);
			result.put(nextChild.getGroupValue(), nextChild);
			
		}
		return result;
	}
	
	/**
	 * Finds descendant node following the given group values from this node.
	 * @param groupValues an array of group values 
	 * @return node found by the group values or <code>null</code>
	 * @see #getPath()
	 */
	public RPTNode getNode(Object[] groupValues) {

		// An empty array returns this node. The walk stops at the first group value with no
		// matching child and returns null.
		RPTNode node = this;
		int len = groupValues.length;
		for (int i = 0; i < len; i++) {
			
			node = node.getChildByGroupValue(groupValues[i]);
			if (node == null) {
				break;
			}
		}
		return node;
	}

	/**
	 * Gets nodes path from top level.
	 */
	public TreeNode[] getPath() {
		
		int level = getLevel();
		// For the root, at level 0, the shared EMPTY_ARRAY is passed instead of a new zero-length
		// array.
		return getPath(level > 0? new RPTNode[level] : EMPTY_ARRAY);
		
	}
	
	/**
	 * Getting node path group values from the top level till this node, the root excluded.
	 * This method create such an array as getPath returns, 
	 * but value created are not a source objects but objects returned 
	 * by getGroupValue metod of the nodes.
	 */
	public Object[] getPathGroupValues() {
    
        ArrayList parentGroupValues;
        RPTNode   currentNode;
    
        parentGroupValues = new ArrayList(11);
        currentNode = this;
    
        // The loop stops at the node without a parent, so the root's group value is never
        // included. For root > A > B called on B the result is [A, B]; called on the root it is
        // empty.
        while (currentNode.getParent() != null)
        {
          parentGroupValues.add(0, currentNode.getGroupValue());
          currentNode = (RPTNode) currentNode.getParent();
        }
    
        return parentGroupValues.toArray();
		
    }

    /**
     * Get child node by value of groupValue expression. 
     * @param groupValueForChild value, by witch child was created  
     * @return child by value 
     */
	public RPTNode getChildByGroupValue(Object groupValueForChild) {

		RPTNode result = null;		

		// Both paths return null when no child matches.
		if (childGroupValueToChild_ == null){
		// - childGroupValueToChild_ hasn't been initialized yet because of - small children count
			int childCount = this.getChildCount();
		// - we didn't have any children yet, or doesn't contain any
			if (childCount == 0){
				// - nothing to search
				return result;
			}
			
			TreeNode nextSample;
			
			for (int i = 0; i < childCount; i++){
			
				nextSample = this.getChildAt(i);
	 		
				// The argument is passed to equals of the child's group value, so a null argument
				// never matches in the scan.
				if ((nextSample instanceof RPTNode) 
				&& (((RPTNode)nextSample).getGroupValue().equals(groupValueForChild))){
				
					result = (RPTNode)nextSample;
					break;
				} // founded
			} // cyclic children search 
		}	// linear search
		else{
			// - try to search though childGroupValueToChild_
			result = (RPTNode)childGroupValueToChild_.get(groupValueForChild);
		}

		return result;
	}
	
	// ================== implementation of IRPTNodeData ========================
	/**
	 * Do nothing. 
	 */
	 public void processRecord(RPTTreeElement treeElement, IRPTRecord record) {
		 // do nothing
	 }

	 /**
	  * Returns <code>true</code> if field values of this node have been calculated.
	  */
	 public boolean hasCalculated() {
		 return hasCalculated_;
	 }

	 /**
	  * Clears the calculated flag of this node.
	  */
	 public void resetCalculatedFlag() {
		 hasCalculated_ = false;
	 }

	 /**
	  * Calculates field values of this node in the calculation order of its level. Expect that all field mapping form 
	  * tree level data will be filled before this node use.
	  */
	 public void calculateFieldValues(RPTEvent event, RPTTreeElement treeElement, RPTNode childNode, int reason) {
		 
		 // Only REASON_PARENT_NODE_CHANGED passes true to getCalculationOrderIterator(..); every
		 // other reason uses the order selected by false.
		 IIntIterator indexIterator = getLevelData().getCalculationOrderIterator(reason == REASON_PARENT_NODE_CHANGED);
		 
		 calculateFieldValues(indexIterator, event, treeElement, childNode, reason);
		 
	 }
	 
	 /**
	  * Method to process all values that must be calculated in given iterator collection. Expect that all field mapping form 
	  * tree level data will be filled before this node use.
	  * @param calculationOrderIterator iterator to obtain indexes for process in calculation each of thous  
	  * @param event instance op RPTEvent (context holder) that initiates values calculation  
	  * @param treeElement instance of element for which initiated this values calculation.
	  * @param childNodeCausedCalculation instance of node child that initiate this values calculation.
	  * @param reason reason for which values are calculated, must be one of REASON_* constants.
	  */
	 protected void calculateFieldValues(IIntIterator calculationOrderIterator, RPTEvent event, RPTTreeElement treeElement, RPTNode childNodeCausedCalculation, int reason) {
		 
		// register this node as the one being calculated on its level
		getLevelData().setCalculatedNode(this);

		boolean shouldCollectFieldTimeStats = treeElement.shouldCollectFieldTimeStats();
		
		while (calculationOrderIterator.hasNext()) {
			
			int fieldIndex = calculationOrderIterator.next();
			
			if (shouldRecalculateFieldAt(reason, fieldIndex)) {
				
				calculateFieldValue(event, treeElement, fieldIndex, childNodeCausedCalculation, reason, shouldCollectFieldTimeStats);
			}
		}

		// The flag is set even when some fields failed, because calculateFieldValue(..) catches
		// every Throwable and stores a fallback value instead.
		hasCalculated_ = true;
		
	}
	 
	/**
	 * Returns <code>true</code> if field at requested index should be recalculated.
	 * @param reason calculation reason
	 * @param fieldIndex index of field
	 * @return <code>true</code> if field should be recalculated, otherwise - <code>false</code>. 
	 */
	protected boolean shouldRecalculateFieldAt(int reason, int fieldIndex) {

		// For a parent change, a field is recalculated only if the level marks it as affected by
		// an upper-level or this-level change.
		if (reason == REASON_PARENT_NODE_CHANGED) {
			return getLevelData().shouldRecalculateFieldBecauseOfUpperLevelChanged(fieldIndex, true) || 
				   getLevelData().shouldRecalculateFieldBecauseOfThisLevelChanged(fieldIndex, true);
		}

		// A negative reason, total recalculation, a record change or a child removal recalculates
		// every field the iterator yields. For other reasons, a field is recalculated only if its
		// calculation mode is 1 or the level data asks for it.
		return reason < 0 || 
			   reason == REASON_TOTAL_RECALCULATION || 
			   reason == REASON_RECORD_CHANGED || 
			   reason == REASON_CHILD_REMOVED ||
			   getLevelData().getFieldAt(fieldIndex).getCalculationMode() == IRPTField.CALCULATION_MODE_ALWAYS ||
			   getLevelData().shouldRecalculateFieldAt(fieldIndex);

	}

	/**
	 * Method to process value for field requested by given index that must be calculated. Expect that all field mapping form 
	 * tree level data will be filled before this node use.
	 * @param event instance op RPTEvent (context holder) that initiates values calculation  
	 * @param treeElement instance of element for which initiated this values calculation.
	 * @param fieldIndex index of fo which will be calculated value.  
	 * @param childNodeCausedCalculation instance of node child that initiate this values calculation.
	 * @param reason reason for which values are calculated.
	 * @param shouldCollectFieldTimeStats <code>true</code> to collect field calculation time statistics
	 */
	protected synchronized void calculateFieldValue(RPTEvent event, RPTTreeElement treeElement, int fieldIndex, RPTNode childNodeCausedCalculation, int reason, boolean shouldCollectFieldTimeStats) {
		
		// The method is synchronized on this node, so concurrent calls cannot write field values
		// of the same node at the same time through it.
		RPTTreeLevelData internalLevelData = getLevelData();
		IRPTTreeField field = null;
		
		try {
			
			// collect period of field calculation time if possible
			long fieldCalculationStartTime =  -1;
			if (shouldCollectFieldTimeStats) {
				fieldCalculationStartTime = System.currentTimeMillis();
			}
			
			field = internalLevelData.getFieldAt(fieldIndex); 
			
			if (field.isNumeric()) {
				
				double calculatedValue;
				// The incremental path that receives the causing child is taken only when a child
				// is given and the reason is not total recalculation. Otherwise the field computes
				// its value from this node alone.
				if (field instanceof IRPTParentUpdatingField && childNodeCausedCalculation != null && reason != REASON_TOTAL_RECALCULATION) {
					calculatedValue = ((IRPTParentUpdatingField)field).getNumericValue(event, treeElement, this, childNodeCausedCalculation, reason);	 					
				}
				else {
					calculatedValue = field.getNumericValue(this, treeElement, event);
				}
				
				setNumericFieldValueAt(calculatedValue, fieldIndex);					
			}
			else {
				
				String calculatedValue;
				// Unlike the numeric branch, string fields take the incremental path for any
				// non-negative reason, total recalculation included, as long as a child is given.
				if (field instanceof IRPTParentUpdatingField && childNodeCausedCalculation != null && reason >= 0) {
					calculatedValue = ((IRPTParentUpdatingField)field).getStringValue(event, treeElement, this, childNodeCausedCalculation, reason);	 					
				}
				else {
					calculatedValue = field.getStringValue(this, treeElement, event);
				}
				
				setStringFieldValueAt(calculatedValue, fieldIndex);					
			}
			
			// collect period of field calculation time if possible
			if (shouldCollectFieldTimeStats) {
				// Time is recorded only when the calculation succeeded, so a failed field adds no
				// statistics.
				treeElement.updateFieldTimeStatistics(field.getIdentifier(), System.currentTimeMillis() - fieldCalculationStartTime);
			}

			
		}
		catch (Throwable th) {
			
			Object fieldIdentifier = null;
			
			// The field is null when getFieldAt(..) itself failed. In that case no fallback value
			// is written, and the log carries only the index.
			if (field != null) {
			
				fieldIdentifier = field.getIdentifier();
				
				// A failing field is left holding NaN or "Err" instead of its previous value. A
				// failure while writing that fallback is ignored, so the original error is still
				// logged below.
				try {
					if (field.isNumeric()) {
						setNumericFieldValueAt(Double.NaN, fieldIndex);
					}
					else {
						setStringFieldValueAt("Err", fieldIndex);
					}
				}
				catch (Throwable th2) {
					// do nothing here	
				}
				
			}
			
			GlobalSystem.getLogFacility().error().write("Field with index " + fieldIndex + " and name " + fieldIdentifier + " couldn't calculate on level " + internalLevelData.getLevelIdentifier() + " in element " + treeElement);
			GlobalSystem.getLogFacility().error().write(th);
		}
	}
	 
	/**
	 * Method to process record for updates this node via calling calculateFieldValue method of the field objects with needed calculation method type.
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param event instance of RPTEvent (context holder) that initiates values calculation  
	 * @param treeElement instance of element for which initiated this values calculation.  
	 * @param recordUpdate data for recalculation updates of this node
	 */
	public void calculateFieldValuesForRecordUpdate(RPTEvent event, RPTTreeElement treeElement, IRPTRecordUpdate recordUpdate) {
		
		RPTTreeLevelData internalLevelData = getLevelData();

		// --- collect stats
		boolean shouldCollectFieldTimeStats = treeElement.shouldCollectFieldTimeStats();
		
		// fix current node in level data as touched node
		internalLevelData.setCalculatedNode(this);

		IRPTRecordContext nrContext = recordUpdate.getRecordContext();
		// Position i runs over numeric and string updates together;
		// getUpdatedFieldIndexInRecord(i) maps it to a record field index.
		int numberOfFields = recordUpdate.getUpdatedNumericFieldCount() + recordUpdate.getUpdatedStringFieldCount();
		
		// recalculate only those fields that depends on field that is changed
		int leftMostRecordDependentField = internalLevelData.getFieldCount();
		for (int i = 0; i < numberOfFields; i++) {
			
			// get object identifier of field in record
			int index = recordUpdate.getUpdatedFieldIndexInRecord(i);
			// Indexes from the update refer to the updated record's context, so they are turned
			// into field identifiers first and then into node field indexes of this level.
			Object updatedRecordFieldId = nrContext.getFieldIdentifierAt(index);
			
			// get left most field depended on given one (search only in node's fields)
			int calculatedFieldIndexInLevel = internalLevelData.getDependentNodeFieldIndexForRecordField(updatedRecordFieldId); 
			// Integer.MIN_VALUE means no node field of this level depends on the updated record
			// field. Such a field is skipped and does not move the left-most index.
			if (calculatedFieldIndexInLevel != Integer.MIN_VALUE) {
			
				// -- get minimum of all dependent fields
				leftMostRecordDependentField = Math.min(leftMostRecordDependentField, calculatedFieldIndexInLevel);

				// The updated value is published in the level data only for the single
				// calculateFieldValue(..) call below. Fields read it through
				// getNumericRecordFieldValueForCalculation() or
				// getStringRecordFieldValueForCalculation(). isRecordFieldValueForCalculationSet()
				// is true only in that window, because the container is cleared right after.
				if (nrContext.isFieldNumericAt(index)) {
					// store value in level data to make it accessible from the external
					internalLevelData.recordFieldUpdateValueContainer_.setNumericValue(recordUpdate.getUpdatedNumericFieldValueAt(i));
				}
				else {
					// store value in level data to make it accessible from the external
					internalLevelData.recordFieldUpdateValueContainer_.setStringValue(recordUpdate.getUpdatedStringFieldValueAt(i));
				}

				// -- calculate this value, pass last to record in field calculation method
				calculateFieldValue(event, treeElement, calculatedFieldIndexInLevel, null, REASON_RECORD_CHANGED, shouldCollectFieldTimeStats);
				
				// clear value to signalize that now value is not available 
				internalLevelData.recordFieldUpdateValueContainer_.clear();
			}
		}
		
		// -- recalculation field values on this level only from found the left most one
		if (leftMostRecordDependentField < internalLevelData.getFieldCount() - 1) {

			// recalculate on this level
			IIntIterator indexes = IteratorUtils.createIntIterator(leftMostRecordDependentField + 1, getFieldCount() - 1);
			// Only fields after the left-most dependent one are revisited, and
			// shouldRecalculateFieldAt(..) still filters them for REASON_THIS_NODE_CHANGED. With
			// 10 fields and a left-most dependent index of 3, the iterator is built with bounds 4
			// and 9. If no updated record field has a dependent here, the left-most index stays at
			// the field count and this step is skipped. It is also skipped when the left-most one
			// is the last field. The guard uses the level data's field count, while the upper
			// bound uses this node's record context.
			calculateFieldValues(indexes, event, treeElement, null, REASON_THIS_NODE_CHANGED);
		}
	}
	
	/**
	 * Returns <code>true</code> if there are record update value in level data. 
	 * @return <code>true</code> if there are record update value in level data.
	 */
	public boolean isRecordFieldValueForCalculationSet() {
		// True only while calculateFieldValuesForRecordUpdate(..) is computing a single field for
		// an updated record field.
		return getLevelData().recordFieldUpdateValueContainer_.isSet();
	}

	/**
	 * Returns value of record update value in level data.
	 * @return value of of record update value in level data.
	 */
	public double getNumericRecordFieldValueForCalculation() {
		return getLevelData().recordFieldUpdateValueContainer_.getNumericValue();
	}

	/**
	 * Returns value of record update value in level data.
	 * @return value of of record update value in level data.
	 */
	public String getStringRecordFieldValueForCalculation() {
		return getLevelData().recordFieldUpdateValueContainer_.getStringValue();
	}

	/**
	 * Returns identifier of the grouper this node was built by.
	 * @return grouper identifier for this node.
	 */
	public Object getGrouperIdentifier() {
		return grouperIdentifier_;
	}

	/**
	 * Returns group value for this node.
	 * @return group value for this node.
	 */
	public Object getGroupValue() {
		return groupValue_;
	}

	/**
	 * Method return unique identifier assigned for this node.
	 * @return unique identifier assigned for this node or null if wasn't assigned.
	 */
	public Object getIdentifier() {
		return uniqueId_;
	}
	
	/**
	 * Provides value for the key passed as parameter.
	 * This method provides access to identifier, group value and field values. 
	 * @param key Object
	 * @return <code>true</code> if the value was filled
	 */
	public boolean fillValue(Object key, Value valueContainer) {
		// Always fills current values; old values are reached through getOldValuesFiller().
		return fillValue(key, valueContainer, true);
	}

	/**
	 * Fills container with requested value (key).
	 * @param key   key to get value of
	 * @param valueContainer container to store requested value in
	 * @param fillNewValues whether to fill new valued of node or just old values
	 */
	protected boolean fillValue(Object key, Value valueContainer, boolean fillNewValues) {
		
		if (valueContainer == null)  {
			throw new IllegalArgumentException("Value container should not be null.");
		}
		
		boolean result = false;

		// The level identifier key is checked first, so it wins even if the grouper identifier
		// equals it. For any other key, grouperIdentifier_ is dereferenced, so a node made by the
		// no-argument constructor must be read in before this is used.
		if (LEVEL_IDENTIFIER_KEY.equals(key)) {
			
			// object type
			valueContainer.setType(Value.typeAlphaNumeric);
			valueContainer.setValue(getGrouperIdentifier());
			result = true;
		}
		// the grouper identifier as a key gives the group value too
		else if (GROUP_VALUE_KEY.equals(key) ||
				 grouperIdentifier_.equals(key)) {
			
			// object type
			valueContainer.setType(Value.typeAlphaNumeric);
			valueContainer.setValue(getGroupValue());
			result = true;
		}
		else {
			
			IRPTRecordContext context = getRecordContext();
			
			int index;
			// An Integer key is always treated as a field tag resolved through levelData_, never
			// as a field identifier, so it needs level data to be set. Other keys go through the
			// value container's record context.
			if (key instanceof Integer) {
			    // integer keys are field tags
			    index = levelData_.getFieldIndex(((Integer) key).intValue());
			}
			else {
			    index = context.getFieldIndex(key);
			}
			// Both tests reduce to index >= 0. A negative index means the key is unknown; the
			// method then returns false and leaves the container's type and value untouched.
			if ((0 <= index) && (index >= 0)) {	
				
				valueContainer.setType(context.getFieldTypeAt(index));
				
				// With fillNewValues false, old values are read; this is how OldValuesFiller
				// exposes the state before an update.
				if (context.isFieldNumericAt(index)) {
					valueContainer.setValue(fillNewValues ? getNumericFieldValueAt(index) 
							: getOldNumericFieldValueAt(index));
				}
				else {
					valueContainer.setValue(fillNewValues ? getStringFieldValueAt(index) 
							: getOldStringFieldValueAt(index));
				}

				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Returns old values filler, or <code>null</code> if this node was created without one.
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * 
	 * @return old value holder (filler) instance.
	 */
	public IValueFiller getOldValuesFiller() {
		// This is null for nodes that share field values with another node and for nodes made by
		// the no-argument constructor, which includes restored nodes.
		return oldValuesFiller_;
	}

	/** Returns value container. */
	protected IRPTFieldValueContainer getFieldValueContainer() {
		return valueContainer_;
	}

	/**
	 * Returns true if the value container of this node contains the field. 
	 */
	public boolean containsField(Object fieldId) {
		return getFieldValueContainer().containsField(fieldId);
	}
	
	/**
	 * Updates field values from the given record.
	 * @param record record to take values from
	 */
	protected void updateFieldValues(IRPTRecord record) {
		getFieldValueContainer().updateFieldValues(record);
	}

	/**
	 * Updates old/current field values when some field in dependent record changes.
	 * @param recordUpdate update context
	 */
	protected boolean updateFieldValues(IRPTRecordUpdate recordUpdate) {
		return getFieldValueContainer().updateFieldValues(recordUpdate);
	}

	// ================== implementation of IRPTOldValuesRecord ================================	
	/** {@inheritDoc} */
	public IRPTRecord getRecordForCalculation() {
		return recordForCalculation_;
	}

	/** {@inheritDoc} */
	public void setRecordForCalculation(IRPTRecord record) {
		recordForCalculation_ = record;
	}

	/**
	 * Getter for <code>minChildCountToStartUsingMap_</code>
	 * @see {@link #minChildCountToStartUsingMap_}
	 * @return {@link #minChildCountToStartUsingMap_}
	 */
	public int getMinChildCountToStartUsingMap() {
		return minChildCountToStartUsingMap_;
	}

	/**
	 * Setter for <code>minChildCountToStartUsingMap_</code>
	 * @see {@link #minChildCountToStartUsingMap_}
	 * @param value {@link #minChildCountToStartUsingMap_}
	 */
	public void setMinChildCountToStartUsingMap(int value) {
		minChildCountToStartUsingMap_ = value;
	}

	/**
	 * Getter for <code>maxChildCountToStopUsingMap_</code>
	 * @see {@link #maxChildCountToStopUsingMap_}
	 * @return {@link #maxChildCountToStopUsingMap_}
	 */
	public int getMaxChildCountToStopUsingMap() {
		return maxChildCountToStopUsingMap_;
	}

	/**
	 * Setter for <code>maxChildCountToStopUsingMap_</code>
	 * @see {@link #maxChildCountToStopUsingMap_}
	 * @param value {@link #maxChildCountToStopUsingMap_}
	 */
	public void setMaxChildCountToStopUsingMap(int value) {
		maxChildCountToStopUsingMap_ = value;
	}

	/**
	 * Returns string representation for this node, constructed by group value, contained in node. 
	 * @return string representation for this node.
	 */
	public String toString() {
		
		// Constructors reject a null group value, so this fails only on a node made by the
		// no-argument constructor that has not been read in yet.
		return getGroupValue().toString();
	}

	/**
	 * Returns representation of this node for the requested details level:
	 * 1 adds level info, 2 adds field values, others give plain toString().
	 * @param requestedDetailsLevel requested details level
	 */
	public String toString(int requestedDetailsLevel) {
		switch (requestedDetailsLevel) {
			case MEDIUM_DETAILS_LEVEL: {
				return toStringWithLevelInfo();
			}
			case MAX_DETAILS_LEVEL: {
				return toStringWithValues();
			}
			default: {
				return toString();
			}
		}
	}
	
	/**
	 * Constructs 'toString' with level identifier info.  
	 * @return string representation for this node.
	 */
	protected String toStringWithLevelInfo() {

		// hashCode() tells apart nodes with equal group values on the same level.
		return getGrouperIdentifier().toString() + "::" + getGroupValue().toString() + "::" + hashCode();
	}
	
	/**
	 * Creates deep copy of this node with cloned value container and cloned children. 
	 */
	public RPTNode clone() {
		
		RPTNode cloned = null;
		try {
			cloned = (RPTNode)super.clone();
			
			// super.clone() bypasses the constructors, so the copy is registered with the memory
			// monitor here.
			if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
				GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(cloned);
			}

			// The value container is cloned, so the copy's field values change independently of
			// this node's.
			cloned.valueContainer_ = (IRPTFieldValueContainer)valueContainer_.clone();
			if (oldValuesFiller_ != null) {
				cloned.oldValuesFiller_ = cloned.new OldValuesFiller();
			}
			
			int size = getChildCount();
			if (children_ != null) {
				
				// Each child is cloned recursively into a new list owned by the copy.
				cloned.children_ = new ArrayList(size);
				for (int i = 0; i < size; i++) {
					cloned.children_.add(((RPTNode)children_.get(i)).clone());
				}
			}
			if (childGroupValueToChild_ != null) {
				cloned.childGroupValueToChild_ = cloned.createChildGroupValueToChildMap();
			}
			
			
		} catch (CloneNotSupportedException ex) {
			// assert that clone was requested for RPTNode that
			// implements Cloneable interface
			throw new InternalError(ex.getMessage());
		}

		return cloned;
	}

	/**
	 * Copies this node and its subtree; the copies share value containers with the originals.
	 */
	public RPTNode getShallowCopy() {
		
		RPTNode cloned = null;
		
		try {
			cloned = (RPTNode)super.clone();
			
			if (MemoryMonitor.EXTENDED_MEMORY_DEBUGGING && GlobalSystem.getDiagnosticsCenter() != null) {
				GlobalSystem.getDiagnosticsCenter().getMemoryMonitor().registerObject(cloned);
			}
			
			// super.clone() copies valueContainer_ as a reference, so every copy shares field
			// values with its original. Only the child lists and the group value map are rebuilt.
			int size = getChildCount();
			if (children_ != null) {
				
				cloned.children_ = new ArrayList(size);
				for (int i = 0; i < size; i++) {
					cloned.children_.add(((RPTNode)children_.get(i)).getShallowCopy());
				}
			}
			if (childGroupValueToChild_ != null) {
				cloned.childGroupValueToChild_ = cloned.createChildGroupValueToChildMap();
			}
			
			
		} catch (CloneNotSupportedException ex) {
			// assert that clone was requested for RPTNode that
			// implements Cloneable interface
			throw new InternalError(ex.getMessage());
		}

		return cloned;
	}

	// ================================== implementation of Externalizable interface ===================================
	/**
	 * Calls method {@link #readExternal(ObjectInput, StringBuilder)} with a new buffer.
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// A new buffer is made per call; callers reading many nodes can pass one buffer to the
		// two-argument form instead.
		readExternal(in, new StringBuilder());
	}

	/**
	 * Method read node state from object input stream. Level data and old values filler are not restored.
	 * @param in externalizable instance of serialized state.
	 * @param reusableBuffer buffer to reuse for field value container
	 * @exception IOException may be thrown by methods <code>readLong()</code> or <code>readObject()</code>. 
     * @exception ClassNotFoundException may be thrown by the method <code>readObject()</code>
	 */
	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		
		// Read order must match writeExternal(..): the id as a long, the group value, the grouper
		// identifier, then the value container. Level data, the old values filler and the
		// calculated flag are not restored, so setLevelData(..) must be called before tag-based
		// access.
		uniqueId_ = new Long(in.readLong());
		groupValue_ = in.readObject();
		grouperIdentifier_ = in.readObject();
		
		valueContainer_ = new RPTFieldValueContainer();
		valueContainer_.readExternal(in, reusableBuffer);
	}

	/**
	 * Write the node state to stream. No structure information (parent-children) will be saved.
	 * @param out externalizable instance for serializing.
	 * @exception IOException may be thrown by methods <code>writeLong()</code> or <code>writeObject()</code>.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// Passes a null helper on to the value container.
		writeExternal(out, null);
	}

	/**
	 * Write the node state to stream. No structure information (parent-children) will be saved.
	 * @param out externalizable instance for serializing.
	 * @param recordExternalizationHelper helper instance passed to the value container externalization
	 * @exception IOException may be thrown by methods <code>writeLong()</code> or <code>writeObject()</code>.
	 */
	public void writeExternal(ObjectOutput out, RPTRecordExternalizationHelper recordExternalizationHelper) throws IOException {
		
		// uniqueId_ must be non-null here, since it is written as a primitive long.
		out.writeLong(uniqueId_.longValue());
		out.writeObject(groupValue_);
		out.writeObject(grouperIdentifier_);
		
		valueContainer_.writeExternal(out, recordExternalizationHelper);
	}

	/**
	 * Returns level data object of the level this node belongs to. 
	 * @return level data object of this node.
	 */
    public final RPTTreeLevelData getLevelData() {
    	return levelData_;
    }
    
	/**
	 * Returns level data of the level below this node's level in the given tree element.
	 * If no such level exists than <code>null</code> will be returned.
	 * @return level data of the lower level or <code>null</code> if no such level exists.
	 */
    public final RPTTreeLevelData getLowerLevelData(RPTTreeElement treeElement) {

    	// Spec levels are counted from the first level under the root. A node at tree level 1 is
    	// at spec index 0, and its children are at spec index 1. Null is returned once getLevel()
    	// reaches the spec's level count.
    	int levelInSpec = getLevel() - 1;
    	int childLevelInSpec = levelInSpec + 1;
    	int levelCount = treeElement.getTreeSpec().getLevelCount();
    	return (childLevelInSpec < levelCount ? treeElement.getTree().getLevelDataAt(childLevelInSpec) : null);
    }
	
	/**
	 * Returns record context by mapping field identifier to index in arrays of string and numeric fields.
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @return record context
	 */
	public IRPTRecordContext getRecordContext() {

		return valueContainer_.getRecordContext();
	}
	/**
	 * Returns value by index of string field.
	 * @param index index of internal storage for string fields.
	 * @return String value for requested field
	 */
	public String getStringFieldValueAt(int index) {
		
		return valueContainer_.getStringFieldValueAt(index);
	}

	/**
	 * Sets value by index of string field.
	 * @param index index of internal storage for string fields.
	 * @param value value to set
	 */
	protected void setStringFieldValueAt(String value, int index) {
		
		valueContainer_.setStringFieldValueAt(value, index);
	}

	/**
	 * Returns value by index of numeric field.
	 * @param index index of internal storage for numeric fields.
	 * @return double value for requested field
	 */
	public double getNumericFieldValueAt(int index) {

		return valueContainer_.getNumericFieldValueAt(index);
	}

	/**
	 * Sets value by index of numeric field.
	 * @param index index of internal storage for numeric fields.
	 * @param value value to set
	 */
	protected void setNumericFieldValueAt(double value, int index) {
		
		valueContainer_.setNumericFieldValueAt(value, index);
	}
	
	/**
	 * Returns old value by index of numeric field.
	 * @param positionIndex index of internal storage for numeric fields.
	 * @return old value for requested field
	 */
	public double getOldNumericFieldValueAt(int positionIndex) {
		return valueContainer_.getOldNumericFieldValueAt(positionIndex);
	}

	/**
	 * Returns old value by index of string field.
	 * @param positionIndex index of internal storage for string fields.
	 * @return old value for requested field
	 */
	public String getOldStringFieldValueAt(int positionIndex) {

		return valueContainer_.getOldStringFieldValueAt(positionIndex);
	}

	/**
	 * Returns old value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldTag field tag
	 * @return old value for requested field
	 * @throws IllegalStateException if old value can not be obtain since node has no levelData
	 */
	public double getOldNumericFieldValue(int fieldTag) {
		
		// Tag and identifier lookups need level data, which a restored node lacks until
		// setLevelData(..) is called.
		if (levelData_ == null) {
			throw new IllegalStateException("Cannot get old field value by tag=" + fieldTag + " since node=" + this + " has not levelData");
		}
		return getOldNumericFieldValueAt(levelData_.getFieldIndex(fieldTag));
	}

	/**
	 * Returns old value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldId identifier of field to get old value by name
	 * @return old value for requested field
	 * @throws IllegalStateException if old value can not be obtain since node has no levelData
	 */
	public double getOldNumericFieldValue(Object fieldId) {
		
		if (levelData_ == null) {
			throw new IllegalStateException("Cannot get old field value by name=" + fieldId + " since node=" + this + " has not levelData");
		}
		return getOldNumericFieldValueAt(levelData_.getFieldIndex(fieldId));
	}

	/**
	 * Returns old value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldTag field tag
	 * @return old value for requested field
	 * @throws IllegalStateException if old value can not be obtain since node has no levelData
	 */
	public String getOldStringFieldValue(int fieldTag) {
		
		if (levelData_ == null) {
			throw new IllegalStateException("Cannot get old field value by tag=" + fieldTag + " since node=" + this + " has not levelData");
		}
		return getOldStringFieldValueAt(levelData_.getFieldIndex(fieldTag));
	}

	/**
	 * Returns old value by identifier of string field.
	 * @param fieldId identifier of field to get old value by name
	 * @return old value for requested field
	 * @throws IllegalStateException if old value can not be obtain since node has no levelData
	 */
	public String getOldStringFieldValue(Object fieldId) {

		if (levelData_ == null) {
			throw new IllegalStateException("Cannot get old field value by name=" + fieldId + " since node=" + this + " has not levelData");
		}
		return getOldStringFieldValueAt(levelData_.getFieldIndex(fieldId));
	}

	/**
	 * Returns value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldTag field tag
	 * @return numeric value for requested field or NaN if there is no such field
	 */
	public double getNumericFieldValue(int fieldTag) {
		
		// An unknown tag gives NaN rather than an exception, but levelData_ must be set.
		int fieldIndex = levelData_.getFieldIndex(fieldTag);
		return fieldIndex >= 0 ? getNumericFieldValueAt(fieldIndex) : Double.NaN;
	}

	/**
	 * Returns value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldId identifier of field to get value by name
	 * @return numeric value for requested field
	 */
	public double getNumericFieldValue(Object fieldId) {
		
		return RPTUtilityFunctions.getNumericFieldValueFromRecord(this, fieldId);
	}

	/**
	 * Returns value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldTag field tag
	 * @return String value for requested field or null if there is no such field
	 */
	public String getStringFieldValue(int fieldTag) {
		
		// An unknown tag gives null, but levelData_ must be set.
		int fieldIndex = levelData_.getFieldIndex(fieldTag);
		return fieldIndex >= 0 ? getStringFieldValueAt(fieldIndex) : null;
	}

	/**
	 * Returns value for requested field (from given parameter).
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param fieldId identifier of field to get value by name
	 * @return String value for requested field
	 */
	public String getStringFieldValue(Object fieldId) {
		
		return RPTUtilityFunctions.getStringFieldValueFromRecord(this, fieldId);
	}
	
	/**
	 * Return number of fields stored in record.
	 *
	 * @return number of fields in record data.
	 */
	public int getFieldCount() {

		// Numeric and string fields share one index space, so the field count is their sum.
		return getRecordContext().getNumericFieldCount() + getRecordContext().getStringFieldCount();
	}
	
	/**
	 * Returns boolean field value
	 * @param	index index of field
	 * @return	boolean value for requested field
	 */
	public boolean getBooleanFieldValueAt(int index) {
		//todo optimize
		return RPTUtilityFunctions.convertNumericValueToBoolean(getNumericFieldValueAt(index));
	}

	/**
	 * Returns char field value
	 * @param	index index of field
	 * @return	char value for requested field
	 */
	public char getCharFieldValueAt(int index) {
		//todo optimize
		return RPTUtilityFunctions.convertNumericValueToChar(getNumericFieldValueAt(index));
	}

	/**
	 * Returns time field value
	 * @param	index index of field
	 * @return	time value for requested field
	 */
	public long getTimeFieldValueAt(int index) {
		//todo optimize
		return RPTUtilityFunctions.convertNumericValueToTime(getNumericFieldValueAt(index));
	}
	
	/**
	 * Returns flag if field is numeric one
	 * @param fieldId	field identifier
	 * @return	<code>true</code> if field is numeric
	 */
	public boolean isFieldNumeric(Object fieldId) {
		
		return RPTUtilityFunctions.isFieldNumeric(this, fieldId);
	}

	/**
	 * Returns flag if field at index is numeric one
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param	index index of field
	 * @return	<code>true</code> if field is numeric
	 */
	public boolean isFieldNumericAt(int index) {
		return getRecordContext().isFieldNumericAt(index);
	}
	
	/**
	 * Returns field type by index
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param	index index of field
	 * @return	field type
	 */
	public int getFieldTypeAt(int index) {
		return getRecordContext().getFieldTypeAt(index);
	}
	
	/**
	 * Returns field type by field identifier
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param	fieldId
	 * @return	field type
	 */
	public int getFieldType(Object fieldId) {
		return getFieldTypeAt(getFieldIndex(fieldId));
	}
	
	/**
	 * Returns field index by field identifier
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param	fieldId
	 * @return	field index
	 */
	public int getFieldIndex(Object fieldId) {
		return getRecordContext().getFieldIndex(fieldId);
	}
	
	/**
	 * Returns field identifies by index.
	 * Expect that all field mapping form treeLevelData will be filled before this node use.
	 * @param index index of field to get identifier
	 * @return	field identifier
	 */
	public Object getFieldIdentifierAt(int index) {
		return getRecordContext().getFieldIdentifierAt(index);
	}

	/**
	 * Returns changed field count. List of changed fields is the same as for records. 
	 * @return changed field count.
	 */
	public int getUpdatedFieldCount() {
		return getUpdatedNumericFieldCount() + getUpdatedStringFieldCount();
	}

	/**
	 * Returns field type by index of updated field in update. List of changed fields is the same as for records.
	 * @return field type by index of updated field in update. 
	 */
	public int getUpdatedFieldTypeAt(int index) {
		return RPTUtilityFunctions.getUpdatedFieldTypeAt(this, index);
	}

	/**
	 * Returns index of requested field by identifier among updated in update fields (list of field changes). List of changed fields is the same as 
	 * for records.
	 * @param fieldId field identifier
	 * @return index of requested field among updated in update fields
	 */
	public int getUpdatedFieldIndex(Object fieldId) {
		return RPTUtilityFunctions.getUpdatedFieldIndex(this, fieldId);
	}
	
	/**
	 * Returns field identifies by index of updated field in update. List of changed fields is the same as 
	 * for records.
	 * @param index index of field to get identifier
	 * @return field identifier
	 */
	public Object getUpdatedFieldIdentifierAt(int index) {
		return RPTUtilityFunctions.getUpdatedFieldIdentifierAt(this, index);
	}

	/**
	 * Returns boolean updated field value
	 * @param	index index among updated fields
	 * @return	boolean value for requested updated field
	 */
	public boolean getUpdatedBooleanFieldValueAt(int index) {
		return RPTUtilityFunctions.getUpdatedBooleanFieldValueAt(this, index);
	}

	/**
	 * Returns char updated field value
	 * @param	index index among updated fields
	 * @return	char value for requested updated field
	 */
	public char getUpdatedCharFieldValueAt(int index) {
		return RPTUtilityFunctions.getUpdatedCharFieldValueAt(this, index);
	}

	/**
	 * Returns time updated field value
	 * @param	index index among updated fields
	 * @return	time value for requested updated field
	 */
	public long getUpdatedTimeFieldValueAt(int index) {
		return RPTUtilityFunctions.getUpdatedTimeFieldValueAt(this, index);
	}

	/**
	 * Return node which record represents in update data (return this node).
	 */
	public RPTNode getSourceNode() {
		return this;
	}

	/**
	 * Returns record that represents this node for update.
	 * @return updated record (node)
	 */
	public IRPTRecord getUpdatedRecord() {
		// The node serves as its own update record, so update accessors read the level's
		// changed-field list and this node's current values.
		return this;
	}

	/**
	 * Returns count of changed numeric fields of the level.
	 */
	public int getUpdatedNumericFieldCount() {
		// Changed-field counts come from the level data, not from this node.
		return levelData_.getChangedNumericFieldCount();
	}

	/**
	 * Returns count of changed string fields of the level.
	 */
	public int getUpdatedStringFieldCount() {
		return levelData_.getChangedStringFieldCount();
	}

	/**
	 * Returns index in record of the changed field at given index.
	 */
	public int getUpdatedFieldIndexInRecord(int index) {
		return levelData_.getChangedFieldIndexInRecord(index);
	}

	/**
	 * Returns updated (changed) numeric field value at given index.
	 * @param	index index among updated fields
	 * @return value of changed field value
	 */
	public double getUpdatedNumericFieldValueAt(int index) {
		// The position among changed fields is mapped to a record index, and the node's current
		// value at that index is returned.
		int recordIndex = getUpdatedFieldIndexInRecord(index);
    	return getNumericFieldValueAt(recordIndex);
	}

	/**
	 * Returns updated (changed) string field value at given index.
	 * @param	index index among updated fields
	 * @return value of changed field value
	 */
	public String getUpdatedStringFieldValueAt(int index) {
		int recordIndex = getUpdatedFieldIndexInRecord(index);
    	return getStringFieldValueAt(recordIndex);
	}

	/**
	 * Returns flag is field numeric. Changed field is either numeric or not, and according to these 
	 * in the update record just specified values for numeric or string changed fields.
	 * @param	index index among updated fields
	 * @return flag signaling if field is numeric
	 */
	public boolean isUpdatedFieldNumericAt(int index) {
		int recordIndex = getUpdatedFieldIndexInRecord(index);
		return levelData_.isFieldNumericAt(recordIndex);
	}

	/**
	 * Allows to change level data for node, set new level data that must be equivalent with old one.
	 * @param levelData level data to set as new one
	 */
	public void setLevelData(RPTTreeLevelData levelData) {

		// The new level must carry the node's grouper identifier. The value container's record
		// context is rebound as well, so index lookups follow the new level.
		if (!grouperIdentifier_.equals(levelData.getLevelIdentifier())) {
			throw new IllegalStateException("Cannot set wrong context from level \"" + levelData.getLevelIdentifier() + "\" to node from \"" + grouperIdentifier_ + "\"");
		}
		levelData_ = levelData;
		valueContainer_.setRecordContext(levelData);
	}

	/**
	 * Signals if named field is set to a value.
	 * @param fieldId name of the field to get index (numeric fields and string field indexes are same)
	 */
	public boolean isFieldSet(Object fieldId) {
		return RPTUtilityFunctions.isFieldSetInRecord(this, fieldId);	
	}

	/**
	 * Signals if field with named by given tag is set to a value.
	 * @param fieldTag tag of the field to get index (numeric fields and string field indexes are same)
	 */
	public boolean isFieldSet(int fieldTag) {
		// An unknown tag reports false.
		int fieldIndex = levelData_.getFieldIndex(fieldTag);
		return fieldIndex >= 0 ? RPTUtilityFunctions.isFieldSetInRecordAt(this, fieldIndex) : false;		
	}
	
	/**
	 * Returns boolean field value
	 * @param	fieldTag field tag
	 * @return	boolean value for requested field
	 */
	public boolean getBooleanFieldValue(int fieldTag) {
		return RPTUtilityFunctions.convertNumericValueToBoolean(getNumericFieldValue(fieldTag));
	}

	/**
	 * Returns char field value
	 * @param	fieldTag field tag
	 * @return	char value for requested field
	 */
	public char getCharFieldValue(int fieldTag) {
		return RPTUtilityFunctions.convertNumericValueToChar(getNumericFieldValue(fieldTag));
	}

	/**
	 * Returns time field value
	 * @param	fieldTag field tag
	 * @return	time value for requested field
	 */
	public long getTimeFieldValue(int fieldTag) {
		return RPTUtilityFunctions.convertNumericValueToTime(getNumericFieldValue(fieldTag));
	}

	/**
	 * Returns boolean field value
	 * @param	fieldId identifier of field which value to get
	 * @return	boolean value for requested field
	 */
	public boolean getBooleanFieldValue(Object fieldId) {
		return RPTUtilityFunctions.getBooleanFieldValueFromRecord(this, fieldId);
	}

	/**
	 * Returns char field value
	 * @param	fieldId identifier of field which value to get
	 * @return	char value for requested field
	 */
	public char getCharFieldValue(Object fieldId) {
		return RPTUtilityFunctions.getCharFieldValueFromRecord(this, fieldId);
	}

	/**
	 * Returns time field value
	 * @param	fieldId identifier of field which value to get
	 * @return	time value for requested field
	 */
	public long getTimeFieldValue(Object fieldId) {
		return RPTUtilityFunctions.getTimeFieldValueFromRecord(this, fieldId);
	}
	
	/**
	 * Returns subtree as single string, indented with tabs.
	 * @return string that represents whole subtree
	 */
	public String toSubtreeString() {
		return toSubtreeString("\t");
	}
	
	/**
	 * Returns subtree as single string.
	 * Process subtree and constructs string that represents whole subtree
	 * @param indent symbol(s) for indent
	 * @return string that represents whole subtree
	 */
	public String toSubtreeString(String indent) {

		StringBuilder buffer = new StringBuilder();

		// Indentation depth equals getLevel(), so the root gets none and each level below it one
		// more indent.
		for (int i = 0; i < getLevel(); i++) {
			buffer.append(indent);
		}
		buffer.append(groupValue_); buffer.append('\n');
				
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			RPTNode child = (RPTNode)getChildAt(i);
			buffer.append(child.toSubtreeString(indent));
		}
		
		return buffer.toString();
	}
	
	/**
	 * This method returns node that is calculated on "lower" level than this one node.
	 * Returns <code>null</code> if this node has no children.
	 * Uses level data of the first child. 
	 * @return node that was calculated on "lower" level than this one node or <code>null</code>
	*/
	public RPTNode getNodeCalculatedOnLowerLevel(){
		
		RPTNode nodeCalculatedOnLowerLevel = null; 
		if (getChildCount() > 0){
			// Assumes all children share the first child's level data. The result is the node that
			// level last registered in calculateFieldValues(..) or
			// calculateFieldValuesForRecordUpdate(..).
			RPTTreeLevelData lowerLevelData = ((RPTNode)getChildAt(0)).getLevelData();
			nodeCalculatedOnLowerLevel = lowerLevelData.getCalculatedNode();			
		}
		
		return nodeCalculatedOnLowerLevel;
		
	}
	
	public String toStringWithValues() {
		
		StringBuilder buf = new StringBuilder();

		buf.append(UtilityFunctions.getObjectClassName(this));
		buf.append("[");

		buf.append(LEVEL_IDENTIFIER_KEY).append("=");
		buf.append(getGrouperIdentifier()).append(";");

		buf.append(GROUP_VALUE_KEY).append("=");
		buf.append(getGroupValue()).append(";");
		
		buf.append(RPTUtilityFunctions.generateRecordTextRepresentation(this));
		
		buf.append("]");

		return buf.toString();
	}

	
	// ====================================== intermediate helper classes =========================
	
	/**
	 * Helper to recover old values.
	 */
	private class OldValuesFiller implements IValueFiller {

		/**
		 * Fills value according to key but with old state data filled..
		 * @see com.zalrizo.util.IValueFiller#fillValue(java.lang.Object, com.zalrizo.util.value.Value)
		 */
		public boolean fillValue(Object key, Value valueContainer) {

			return RPTNode.this.fillValue(key, valueContainer, false);
		}
	}

	/**
	 * Sets id of the source record this node represents.
	 * @param sourceRecordId
	 */
    protected final void setSourceRecordId(Object sourceRecordId) {
    	sourceRecordId_ = sourceRecordId;
    }

    /**
	 * Returns id of the source record this node represents.
	 * @return source record id.
	 */
    protected final Object getSourceRecordId() {
    	return sourceRecordId_;
    }

    
}
