/*
 * Rebuilds a field group from start, field and end calls. A stack holds the groups still open. A
 * start pushes a new group and nests it under the current top, fields are set on the top group,
 * and each end pops. The last group popped, the outermost one when calls are balanced, is what
 * getResult returns.
 */
package com.zalrizo.eltrader.engine.cppgate;

import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;

import java.util.Stack;

public class ELTFieldGroupBuilder
{
  protected ELTFieldGroup resultGroup_ = null;
  protected Stack groupStack_ = null;
  
  public ELTFieldGroupBuilder()
  {
    groupStack_ = new Stack();
  }

  public void fieldGroupStartMet(int tag)
  {
    // Tag 0 means a group without a tag, built with the no-argument constructor.
    ELTFieldGroup fg = tag == 0 ? new ELTFieldGroup() : new ELTFieldGroup(tag);

    if( !groupStack_.empty() ) {
      ELTFieldGroup topGroup = getTopFieldGroup();
      topGroup.addFieldGroup(fg);
    }

    groupStack_.push(fg);
  }

  public void fieldMet(int fieldType, int tag, String value)
  {
    ELTValue fieldValue = new ELTValue(fieldType);
    fieldValue.setValue(value);
      
    // A group must be open first: peek on an empty Stack throws EmptyStackException.
    ELTFieldGroup topGroup = getTopFieldGroup();
    topGroup.setFieldValue(tag, fieldValue);      
  }
  
  public void fieldMet(int fieldType, int tag, double value)
  {
    ELTValue fieldValue = new ELTValue(fieldType);
    fieldValue.setValue(value);
      
    ELTFieldGroup topGroup = getTopFieldGroup();
    topGroup.setFieldValue(tag, fieldValue);      
  }

  public void fieldGroupEndMet(int tag)
  {
    resultGroup_ = (ELTFieldGroup) groupStack_.pop();
  }

  public ELTFieldGroup getResult()
  {
    return resultGroup_;
  }
  
  private ELTFieldGroup getTopFieldGroup()
  {
    return (ELTFieldGroup) groupStack_.peek();
  }
}
