/*
 * Record update whose updated record is a tree node. It is built either from another node update
 * or from explicit changed field indices, values and a context.
 */
package com.zalrizo.report.tree;

import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;

public class RPTNodeUpdate extends RPTDefaultRecordUpdate implements IRPTNodeUpdate
{
  public RPTNodeUpdate(IRPTNodeUpdate nodeUpdate)
  {
    // Copies the other update, keeping its identifier.
    super(nodeUpdate.getIdentifier(), nodeUpdate);
  }
  
  public RPTNodeUpdate(Object identifier, int[] indicesOfChangedNumericFields,
                       int[] indicesOfChangedStringFields, double[] numericValues,
                       String[] stringValues, IRPTRecordContext context)
  {
    super(identifier, indicesOfChangedNumericFields, indicesOfChangedStringFields,
          numericValues, stringValues, context);
  }
  
  /**
  * @see IRPTNodeUpdate#getSourceNode
  */
  public RPTNode getSourceNode()
  {
    // The cast throws ClassCastException if the updated record is not an RPTNode.
    return((RPTNode)getUpdatedRecord());
  }
}
