/*
 * Walks a field group and reports each step to native code through the handle given at
 * construction, so the native side can follow the group's structure. Each override forwards what
 * it meets to the matching native method. A group start or end sends the group tag. A field sends
 * its tag, value type and parent group tag.
 */
package com.zalrizo.eltrader.engine.cppgate;

import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupWalker;
import com.zalrizo.util.value.Value;

public class ELTCppFieldGroupWalker extends ELTFieldGroupWalker
{
  private long handle_ = 0;
  
  public ELTCppFieldGroupWalker(long handle)
  {
    handle_ = handle;
  }
  
  /* (non-Javadoc)
   * @see com.zalrizo.eltrader.message.ELTFieldGroupWalker#fieldGroupStartMet(com.zalrizo.eltrader.message.ELTFieldGroup)
   */
  protected void fieldGroupStartMet(ELTFieldGroup fg)
  {
    int groupTag = fg.getGroupTag();
    nativeFieldGroupStartMet(handle_, groupTag);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.eltrader.message.ELTFieldGroupWalker#fieldMet(com.zalrizo.eltrader.message.ELTField, com.zalrizo.eltrader.message.ELTFieldGroup)
   */
  protected void fieldMet(ELTField f, ELTFieldGroup parent)
  {
    // Fields that can be numeric go through the double overload and all others through the String
    // overload. The field's value type is sent in both cases, so the receiver can tell which kind
    // it got.
    if( Value.canHaveNumericRepresentation(f.type()) ) {
      nativeFieldMet(handle_, f.getValue().type(), f.tag(), f.doubleValue(), parent.getGroupTag());
    }
    else  {
      nativeFieldMet(handle_, f.getValue().type(), f.tag(), f.stringValue(), parent.getGroupTag());
    }
  }

  /* (non-Javadoc)
   * @see com.zalrizo.eltrader.message.ELTFieldGroupWalker#fieldGroupEndMet(com.zalrizo.eltrader.message.ELTFieldGroup)
   */
  protected void fieldGroupEndMet(ELTFieldGroup fg)
  {
    int groupTag = fg.getGroupTag();
    nativeFieldGroupEndMet(handle_, groupTag);
  }

  protected native void nativeFieldGroupStartMet(long handler_, int tag);

  protected native void nativeFieldMet(long handler_, int fieldValueType, int tag, double value, int parentTag);

  protected native void nativeFieldMet(long handler_, int fieldValueType, int tag, String value, int parentTag);

  protected native void nativeFieldGroupEndMet(long handler_, int tag);
}
