/*
 * Trigger entity for one tree node. initialize sets the node, the action code and the removed
 * flag, and field values are read straight from the node. Equality and hashing go by node
 * identifier, and the hash is cached until the next initialize.
 */
package com.zalrizo.report.trigger.util.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.util.value.Value;

public class RPTTreeTriggerEntity implements IRPTTriggerEntity
{

  private int actionType_;
  private RPTNode node_;
  private boolean removed_;
  /**
   * A value of 0 means not yet computed. An identifier whose hash is 0 is recomputed on every
   * call.
   */
  private int hashCode_ = 0;
  private Object actualLevelId_;
  
  public RPTTreeTriggerEntity(Object lvlId)
  {
    actualLevelId_ = lvlId;
  }
  
  public void initialize(IRPTRecord record, int actionType, boolean removed)
  {
    // The record must be an RPTNode, or the cast fails. Resetting the cache keeps a reused
    // entity's hash in step with its new node.
    node_ = (RPTNode)record;
    actionType_ = actionType;
    removed_ = removed;
    hashCode_= 0;
  }
  
  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof RPTTreeTriggerEntity)) return false;
    RPTTreeTriggerEntity two = (RPTTreeTriggerEntity) obj;
    // Requires both entities to hold a node with a non-null identifier.
    return node_.getIdentifier().equals(two.node_.getIdentifier());
  }
  
  protected int createHashCode()
  {
    return node_.getIdentifier().hashCode();
  }
  
  public int hashCode()
  {
    if (hashCode_ == 0)
      hashCode_ = createHashCode();
    return hashCode_;
  }
    
  public IRPTRecord getSourceRecord()
  {
    return node_;
  }

  public int getActionType()
  {
    return actionType_;
  }
  
  public boolean fillValue(Object fieldOrFieldPathId, Value valueContainer)
  {
    return node_.fillValue(fieldOrFieldPathId, valueContainer);
  }

  public boolean isRemoved()
  {
    return removed_;
  }

  public String toString()
  {
    return node_ + "(" + node_.getIdentifier() + ")";
  }

}
