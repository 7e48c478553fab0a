/*
 * Concrete tree event iterator that yields RPTTreeTriggerEntity objects built with the level
 * identifier given at construction.
 */
package com.zalrizo.report.trigger.util.tree;

import com.zalrizo.report.trigger.IRPTTriggerEntity;

public class RPTTreeTriggerEntityIterator extends RPTTreeEventIterator
{
  
  public RPTTreeTriggerEntityIterator(Object actualLevelId)
  {
    super(actualLevelId);
  }

  protected IRPTTriggerEntity createEntity()
  {
    return new RPTTreeTriggerEntity(actualLevelId_);
  }
  
}
