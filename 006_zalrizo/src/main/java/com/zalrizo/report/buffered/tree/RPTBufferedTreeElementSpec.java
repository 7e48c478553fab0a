package com.zalrizo.report.buffered.tree;

import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.buffered.RPTBufferedElementSpec;

import java.util.ArrayList;

/**
 * Spec of the buffered tree element; its outgoing events include RPTBufferedTreeEvent.
 */
public class RPTBufferedTreeElementSpec extends RPTBufferedElementSpec {
  
  // Force a constant unique serialVersionUID so serialized objects remain compatible.
  static final long serialVersionUID = -1104956364574817240L;

  public RPTBufferedTreeElementSpec() {
    super();
  }

  /**
   * timeout and eventCount are passed to the superclass unchanged.
   */
  public RPTBufferedTreeElementSpec(int timeout, int eventCount) {
    super(timeout, eventCount);
  }
  
  /**
   * RPTBufferedTreeEvent is added after the superclass's outgoing event classes.
   */
  protected void addOutgoingEventClasses(ArrayList eventClasses, IRPTStateQuery query) {
    super.addOutgoingEventClasses(eventClasses, query);
    eventClasses.add(RPTBufferedTreeEvent.class);
  }

}
