package com.zalrizo.eltrader.util.boolexpr;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.value.Value;

/**
 * Implements IValueFiller interface for filling values for ELTFieldBoolExpr
 * boolean expressions from ELTMessage. All these values contain copies of the
 * corresponding message fields.
 */

public class ELTMessageValueFiller implements IValueFiller {

  /**
   * The data source for fill field values. If it is not null, the field values
   * are filled from the message ony.
   */
  private ELTMessage message_ = null;


  /** Constructor. */
  public ELTMessageValueFiller() {

  }


  /**
   * Constructor.
   * @param message The message which is used for filling field values.
   */
  public ELTMessageValueFiller(ELTMessage message) {
    setMessage(message);
  }


  /**
   * @param newMessage The message which is used for filling field values.
   * @return the old value.
   */
  public ELTMessage setMessage(ELTMessage newMessage) {
    // The previous message is returned so a caller can restore it after a temporary switch.
    ELTMessage retVal = this.message_;
    this.message_ = newMessage;
    return retVal;
  }


  /**
   * @return the message which is used for filling the argument values.
   */
  public ELTMessage getMessage() {
    return this.message_;
  }


  /* (non-Javadoc)
   * @see com.zalrizo.util.IValueFiller#fillValue(java.lang.Object, com.zalrizo.util.value.Value)
   */
  @Override
  public boolean fillValue(Object key, Value valueContainer){
    boolean retVal = false;

    ELTMessage msg = getMessage();
    // Only numeric keys are taken as field tags. With no message or a non-numeric key, false is
    // returned and the container is left untouched.
    if(null != msg && key instanceof Number){
      int tag = ((Number)key).intValue();
      Value fieldValue = msg.getFieldValueIfSet(tag);
      // A tag missing from the message clears the container but still returns true, so the
      // expression sees an undefined value rather than a failed fill.
      if(null != fieldValue){
        valueContainer.setType(fieldValue.type());
        valueContainer.setValue(fieldValue);
      } else
        valueContainer.clear();

      retVal = true;
    }

    return retVal;
  }

}
