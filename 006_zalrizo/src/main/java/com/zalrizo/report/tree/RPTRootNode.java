/*
 * Represents the tree's root node, which carries no fields. Its field value container is given an
 * empty record context both on construction and whenever its level data is set. Every record
 * processing, field calculation and field update method throws UnsupportedOperationException.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTEmptyRecordContext;

/**
* Root node of the tree.
*/
public class RPTRootNode extends RPTNode
{
  /**
   * One empty context instance shared by all root nodes.
   */
  private static final RPTEmptyRecordContext EMPTY_RECORD_CONTEXT = new RPTEmptyRecordContext();
  
  public RPTRootNode(Object groupValue, long identifier)
  {
    super(groupValue, identifier);
    
    getFieldValueContainer().setRecordContext(EMPTY_RECORD_CONTEXT);
  }
   
  /**
  * @see RPTNode#setLevelData
  */
  public void setLevelData(RPTTreeLevelData levelData)
  {
    super.setLevelData(levelData);
    
    // Reapplied after the superclass call, so the root keeps the empty context whatever level data
    // is set.
    getFieldValueContainer().setRecordContext(EMPTY_RECORD_CONTEXT);
  }
  
  /**
  * @throws UnsupportedOperationException always
  */
  public void processRecord(RPTTreeElement treeElement, IRPTRecord record)
  {
    throw(new UnsupportedOperationException("Root node cannot process records"));
  }
  
  /**
  * @throws UnsupportedOperationException always
  */
  public void calculateFieldValues(RPTTreeElement treeElement, RPTNode childNode, int reason)
  {
    throw(new UnsupportedOperationException("Root node cannot calculate fields"));
  }
  
  /**
  * @throws UnsupportedOperationException always
  */
  protected void calculateFieldValue(RPTTreeElement treeElement, int fieldIndex, RPTNode childNode, int reason)
  {
    throw(new UnsupportedOperationException("Root node cannot calculate fields"));
  }
  
  /**
  * @throws UnsupportedOperationException always
  */
  protected void updateFieldValues(IRPTRecord record)
  {
    throw(new UnsupportedOperationException("Root node cannot update fields"));
  }
  
  /**
  * @throws UnsupportedOperationException always
  */
  public void setRecordForCalculation(IRPTRecord record)
  {
    throw(new UnsupportedOperationException("Root node cannot calculate fields"));
  }
}
