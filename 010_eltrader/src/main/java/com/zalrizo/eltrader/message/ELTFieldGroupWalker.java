/*
 * Walks a field group tree depth first and calls three hooks: one when a group starts, one for
 * each field, and one when the group ends. A group's content iterator yields either fields or
 * nested iterators of sub-groups, and each sub-group is walked recursively inside its parent's
 * start and end calls.
 */
package com.zalrizo.eltrader.message;

import java.util.Iterator;

public abstract class ELTFieldGroupWalker {
  /**
   * Public method
   * @param fieldGroup
   */
  public void walkThrough(ELTFieldGroup fieldGroup) {
    synchronized (fieldGroup) {
      fieldGroupStartMet(fieldGroup);
      Iterator baseLevelIterator=fieldGroup.getContent();
      Object nextItem;
      while (baseLevelIterator.hasNext()) {
        nextItem=baseLevelIterator.next();
        if (nextItem instanceof Iterator) {
          Iterator subGroupIterator=(Iterator)nextItem;
          while (subGroupIterator.hasNext()) {
            walkThrough((ELTFieldGroup)subGroupIterator.next());
          }
        } else if (nextItem instanceof ELTField) {
          fieldMet((ELTField)nextItem, fieldGroup);
        }
      }
    }
    // The end hook runs after the lock on the group is released.
    fieldGroupEndMet(fieldGroup);
  }
  /**
   * Abstract methods
   */
  protected abstract void fieldGroupStartMet(ELTFieldGroup fieldGroup);
  protected abstract void fieldMet(ELTField field, ELTFieldGroup parentGroup);
  protected abstract void fieldGroupEndMet(ELTFieldGroup fieldGroup);
}
