/*
 * Supplies empty hooks for the group walker, so a subclass overrides only the events it needs.
 */
package com.zalrizo.eltrader.message;

public class ELTFieldGroupWalkerAdapter extends ELTFieldGroupWalker {
  
  protected void fieldGroupStartMet(ELTFieldGroup fieldGroup) {
  }

  protected void fieldMet(ELTField structContainer, ELTFieldGroup parentGroup) {
  }

  protected void fieldGroupEndMet(ELTFieldGroup fieldGroup) {
  }
}
