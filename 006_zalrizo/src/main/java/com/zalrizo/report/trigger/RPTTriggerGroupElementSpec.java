/*
 * Holds an ordered, changeable list of trigger element specs for a trigger group. Clones copy each
 * contained spec, structure checks are passed on to every contained spec, and two group specs are
 * equal when they hold equal specs at the same positions. It declares base trigger events among
 * the group's outgoing event classes.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;

import java.util.ArrayList;

public class RPTTriggerGroupElementSpec extends RPTAbstractElementSpec {
  static final long serialVersionUID = 5891775332063320141L;
  /**
   * Entries keep their order; add and set accept null, and a null entry stays in the list.
   */
  ArrayList triggerSpecs_ = new ArrayList();

  public RPTTriggerGroupElementSpec() {
    // Starts with an empty group.
    this(new IRPTTriggerElementSpec[0]);
  }

  public RPTTriggerGroupElementSpec(IRPTTriggerElementSpec[] triggerSpecs) {
    setTriggerSpecs(triggerSpecs);
  }

  /**
   * The base trigger event class is added after whatever classes the superclass adds.
   */
  protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
    super.addOutgoingEventClasses(eventClasses,query);
    eventClasses.add(RPTBaseTriggerEvent.class);
  }
  
  /**
   * A null array is rejected; the elements are copied into a new list, so later changes to the
   * array do not affect this spec.
   */
  protected void setTriggerSpecs(IRPTTriggerElementSpec[] triggerSpecs) {
    if(triggerSpecs == null) {
      throw new IllegalArgumentException("Trigger specification array cannot be null");
    }
    triggerSpecs_ = new ArrayList(triggerSpecs.length);
    for(int i = 0; i != triggerSpecs.length; i++) {
      triggerSpecs_.add(triggerSpecs[i]);
    }
  }

  public int getTriggerElementSpecCount() {
    return triggerSpecs_.size();
  }

  public IRPTTriggerElementSpec getTriggerElementSpecAt(int index) {
    return (IRPTTriggerElementSpec)triggerSpecs_.get(index);
  }

  public void addTriggerElementSpec(IRPTTriggerElementSpec spec) {
    triggerSpecs_.add(spec);
  }
  
  public void removeTriggerElementSpec(IRPTTriggerElementSpec spec) {
    triggerSpecs_.remove(spec);
  }

  public void removeTriggerElementSpec(int index) {
    triggerSpecs_.remove(index);
  }
  
  /**
   * Returns the spec that was at the index before replacing it; an index out of range throws
   * before anything changes.
   */
  public IRPTTriggerElementSpec setTriggerElementSpec(int index,IRPTTriggerElementSpec spec) {
    IRPTTriggerElementSpec old = (IRPTTriggerElementSpec)triggerSpecs_.get(index);
    triggerSpecs_.set(index,spec);
    return old;
  }

  /**
   * Each contained spec is cloned on its own, so the copy shares no spec objects with this one.
   * Any failure, such as a null entry, propagates unchanged through rethrowUnchecked.
   */
  public Object clone() {
    try {
      int count = getTriggerElementSpecCount();  
      IRPTTriggerElementSpec[] triggerSpecs = new IRPTTriggerElementSpec[count];
      for(int i = 0; i < count; i++) {
        triggerSpecs[i] = (IRPTTriggerElementSpec)getTriggerElementSpecAt(i).clone();
      }
      return new RPTTriggerGroupElementSpec(triggerSpecs);
    }
    catch(Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  public void checkStructure() throws RPTElementStructureException {
    int count = getTriggerElementSpecCount();
    for(int i = 0; i < count; i++) {
      getTriggerElementSpecAt(i).checkStructure();      
    }
  }

  public boolean equals(Object obj) {
    if(this == obj) return true; 
    // Uses instanceof, so a subclass instance can be equal to this spec.
    if(!(obj instanceof RPTTriggerGroupElementSpec)) {
      return false;
    }
    RPTTriggerGroupElementSpec spec = (RPTTriggerGroupElementSpec)obj;
    if(getTriggerElementSpecCount() != spec.getTriggerElementSpecCount()) {
      return false;
    }
    // The comparison goes by position, so the same specs in a different order are not equal.
    for(int i = 0; i < getTriggerElementSpecCount(); i++) {
      IRPTTriggerElementSpec sourceSpec = getTriggerElementSpecAt(i);
      IRPTTriggerElementSpec targetSpec = spec.getTriggerElementSpecAt(i);
      if(sourceSpec == null && targetSpec != null || sourceSpec != null && !sourceSpec.equals(targetSpec)) {
        return false;
      }
    }
    return true;
  }
  
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Trigger Group Specification");
    // Each spec is printed on its own line after the heading, in list order.
    for(int i = 0; i != triggerSpecs_.size(); i++) {
      buffer.append("\n" + triggerSpecs_.get(i));
    }
    return buffer.toString();
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // At a call site T is inferred as RuntimeException, so the compiler asks for no throws clause,
    // and the unchecked cast does nothing at run time, so the original throwable propagates as is.
    // The RuntimeException return type lets callers write throw in front of the call.
    throw (T)thrown;
  }
}
