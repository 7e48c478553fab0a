package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.targetedtree.RPTTargetedNode;
import com.zalrizo.util.ArrayMap;

/**
* Node containing a set of records.
*/
public class RPTNodeWithRecords extends RPTTargetedNode implements IRPTRecordContainer
{
  /**
   * Records are keyed by their identifier, so a record whose identifier is already present does
   * not get a second entry.
   */
  protected ArrayMap records_ = new ArrayMap();
  
  /**
  * Creates an uninitialized <code>RPTNodeWithRecords</code>.
  */
  public RPTNodeWithRecords()
  {
    
  }
  
  /**
  * Creates an empty <code>RPTNodeWithRecords</code>.
  * @param levelData Level data of new node
  * @param identifier Identifier of the node
  * @param groupValue Group value for the node. For node groupers it is the corresponding grouping field value.
  */
  public RPTNodeWithRecords(RPTTreeLevelData levelData, long identifier, Object groupValue)
  {
    super(levelData, identifier, groupValue);
  }
  
  /**
  * Creates a new <code>RPTNodeWithRecords</code> as a copy of an existing node.
  * @param levelData Level data of new node
  * @param sourceNode the node to be copied by this node.
  * @param identifier Identifier of the node
  * @param shareValues Indicates whether field values from the source node should be shared in this new node or cloned.
  */
  public RPTNodeWithRecords(RPTTreeLevelData levelData, RPTNode sourceNode, long identifier, boolean shareValues)
  {
    super(levelData, sourceNode, identifier, shareValues);
  }
  
  /**
  * @see IRPTRecordContainer#addRecord(IRPTRecord)
  */
  public boolean addRecord(IRPTRecord record)
  {
    return(records_.add(record.getIdentifier(), record));
  }
  
  /**
  * @see IRPTRecordContainer#removeRecord(Object)
  */
  public boolean removeRecord(Object recordId)
  {
    // Returns false when no record has this identifier.
    return(records_.remove(recordId) != null);
  }
  
  /**
  * @see IRPTRecordContainer#replaceRecord(IRPTRecord)
  */
  public boolean replaceRecord(IRPTRecord newValue)
  {
    // Replaces only a record that is already present. An unknown identifier adds nothing and
    // returns false.
    boolean contains = hasRecord(newValue.getIdentifier());
    
    if(contains)
    {
      records_.put(newValue.getIdentifier(), newValue);
    }
    
    return(contains);
  }
  
  /**
  * @see IRPTRecordContainer#getRecordCount()
  */
  public int getRecordCount()
  {
    return(records_.size());
  }
  
  /**
  * @see IRPTRecordContainer#getRecordIdentifierAt
  */
  public Object getRecordIdentifierAt(int index)
  {
    // Positional access follows the ArrayMap's order, for index 0 up to getRecordCount() - 1.
    return(records_.getKey(index));
  }
  
  /**
  * @see IRPTRecordContainer#getRecord(int)
  */
  public IRPTRecord getRecord(int index)
  {
    return((IRPTRecord)records_.get(index));
  }
  
  /**
  * @see IRPTRecordContainer#getRecord(Object)
  */
  public IRPTRecord getRecord(Object recordId)
  {
    // Lookup by identifier. An Integer key whose static type is int or Integer picks the
    // positional overload above instead.
    return((IRPTRecord)records_.get(recordId));
  }
  
  /**
  * @see IRPTRecordContainer#hasRecord
  */
  public boolean hasRecord(Object recordId)
  {
    return(records_.containsKey(recordId));
  }
}
