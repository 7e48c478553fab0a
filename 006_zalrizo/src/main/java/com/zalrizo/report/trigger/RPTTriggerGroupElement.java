/*
 * Groups several trigger elements that are built from the trigger specs in a group spec. Each
 * incoming event goes to every trigger in list order. Events the triggers fire reach this
 * element's own listeners through one shared relay listener. A full-state request asks each
 * trigger for its state events and wraps them, in order, as one flow with this element as source,
 * and a clear sends each trigger a flush event.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.IRPTElement;
import com.zalrizo.report.IRPTElementCreator;
import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTAbstractElement;
import com.zalrizo.report.RPTAbstractElementCreator;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementCreatorRegistry;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.util.GlobalSystem;

import java.util.ArrayList;

public class RPTTriggerGroupElement extends RPTAbstractElement implements IRPTElement {

  private static IRPTElementCreator defaultElementCreator_ = null;
  private ArrayList triggers_;
  private IRPTEventListener triggerListListener_;
  
  public RPTTriggerGroupElement(RPTTriggerGroupElementSpec spec) throws RPTElementStructureException {
    // The spec is cloned, and the clone also clones every trigger spec, so the caller's spec is
    // not shared with this element.
    super((IRPTElementSpec)spec.clone());
  }

  /**
   * Returns a lazily created element creator that can create trigger group elements.
   */
  public static IRPTElementCreator getDefaultElementCreator() {
    // The creator is built on the first call and reused after that.
    if(defaultElementCreator_ == null) {
      defaultElementCreator_ = new RPTAbstractElementCreator() {
  
        public Class getElementClass() {
          return RPTTriggerGroupElement.class;
        }
        
        public Class getElementSpecClass() {
          return RPTTriggerGroupElementSpec.class;
        }
  
        public IRPTElement createReportElement(IRPTElementSpec spec) throws RPTReportCreationException {
          try {
            return new RPTTriggerGroupElement((RPTTriggerGroupElementSpec)spec);
          }
          catch(RPTElementStructureException ex) {
            throw new RPTReportCreationException(ex);
          }
        }
  
      };
    }
    return defaultElementCreator_;
  }
  
  protected void prepare() {
    super.prepare();
    // addTriggerElement registers whatever triggerListListener_ holds at that moment, so the relay
    // has to exist before triggers are added.
    triggerListListener_ = createTriggerListListener();
  }

  protected IRPTEventListener createTriggerListListener() {
    return new IRPTEventListener() {
      public void processEvent(RPTEvent event) {
        fireRPTEvent(event);
      }
    };
  }
  
  /**
   * Builds a new group spec from each trigger's current spec; if one trigger's spec cannot be
   * read, the error is logged and that slot stays null.
   */
  public synchronized IRPTElementSpec getSpec() {
    int count = getTriggerElementCount();
    IRPTTriggerElementSpec[] triggerSpecs = new IRPTTriggerElementSpec[count];
    for(int i = 0; i < count; i++) {
      try {
        triggerSpecs[i] = (IRPTTriggerElementSpec)getTriggerElementAt(i).getSpec();
      } catch (RPTAccessException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
    return new RPTTriggerGroupElementSpec(triggerSpecs);
  }

  /**
   * Replaces the trigger list with a new one and creates one trigger per spec through the element
   * registry, in spec order. A creation failure is wrapped in RPTElementStructureException, and a
   * null or wrong-class spec throws, so the method returns true whenever it returns.
   */
  public synchronized boolean setSpec(IRPTElementSpec spec) throws RPTElementStructureException {
    boolean result = false;
    if(spec instanceof RPTTriggerGroupElementSpec) {
      RPTTriggerGroupElementSpec triggerGroupSpec = (RPTTriggerGroupElementSpec)spec;
      triggers_ = new ArrayList();
      try {
        int count = triggerGroupSpec.getTriggerElementSpecCount();  
        for (int i = 0; i < count; i++) {
          IRPTTriggerElement trigger =
            (IRPTTriggerElement)RPTElementCreatorRegistry
                .getInstance()
                .createReportElement(
                  triggerGroupSpec.getTriggerElementSpecAt(i));
          addTriggerElement(trigger);
        }
      }
      catch(RPTReportCreationException ex) {
        throw new RPTElementStructureException(ex);
      }
      result = true;
    }
    else {
      if(spec == null) {
        throw RPTElementStructureException.createElementIsNull("specification");
      }
      else {
        throw RPTElementStructureException.createElementIsWrong("specification of class " + spec.getClass());
      }
    }
    return result;
  }

  protected void applySpec(IRPTElementSpec spec) {
    // Nothing to do
  }
  
  /**
   * Adds the trigger to the list and attaches the relay listener; a listener failure is logged and
   * the trigger stays in the list.
   */
  protected synchronized void addTriggerElement(IRPTTriggerElement trigger) {
    triggers_.add(trigger);
    try {
      trigger.addListener(triggerListListener_, null);
    } catch (RPTException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }

  /**
   * The relay listener is detached first, and the trigger is removed even if detaching fails.
   */
  protected synchronized void removeTriggerElement(IRPTTriggerElement trigger) {
    try {
      trigger.removeListener(triggerListListener_);
    } catch (RPTAccessException ex) {
      ex.printStackTrace();
    }
    triggers_.remove(trigger);
  }

  public int getTriggerElementCount() {
    return triggers_.size();
  }
  
  public IRPTTriggerElement getTriggerElementAt(int index) {
    return (IRPTTriggerElement)triggers_.get(index);
  }
  
  /**
   * Forwards the same event object to each trigger, in list order.
   */
  public void processEvent(RPTEvent event) {
    int count = getTriggerElementCount();
    for(int i = 0; i < count; i++) {
      getTriggerElementAt(i).processEvent(event);
    }
  }

  protected void processSingleEvent(RPTEvent event) {
  }

  /**
   * Each trigger's state events are gathered in triggerStateEvents and then rewrapped with this
   * element as source. The first flag is set only on the first event of the first trigger, and the
   * last flag only on the last event of the last trigger. For two triggers giving two events and
   * one event, the flags are (first, not last), (neither), (not first, last). An empty group
   * yields one RPTStateEvent built only from this element and the query.
   */
  protected RPTStateEvent[] createFullStateEventFlow(final RPTCompleteStateQuery stateQuery) {
    int count = getTriggerElementCount();
    ArrayList stateEvents = new ArrayList();
    final ArrayList triggerStateEvents = new ArrayList();
    if(count > 0) {      
      for(int i = 0; i < count; i++) {
        try {
          getTriggerElementAt(i).requestState(new IRPTEventListener() {
            public void processEvent(RPTEvent event) {
              // Anything other than a state event thrown into this flow raises
              // IllegalStateException from inside the listener.
              if(!(event instanceof RPTStateEvent)) {
                throw new IllegalStateException("Only state events allowed in this event flow");
              }
              triggerStateEvents.add(event);
            }
          }, stateQuery);
        } catch (RPTAccessException ex) {
          ex.printStackTrace();
        } catch (RPTIllegalListenerException ex) {
          ex.printStackTrace();
        }
        int triggerStateEventCount = triggerStateEvents.size();
        for(int k = 0; k < triggerStateEventCount; k++) {
          // Taking index 0 and then removing it drains the list from the front in arrival order,
          // so it is empty again before the next trigger is asked.
          RPTStateEvent triggerStateEvent = (RPTStateEvent)triggerStateEvents.get(0);
          stateEvents.add(
            new RPTStateEvent(this,
              triggerStateEvent.getEvents(),
              stateQuery,
              i == 0 && k == 0,
              i == count - 1 && k == triggerStateEventCount - 1,
              triggerStateEvent.isEventDataVolatile()));
          triggerStateEvents.remove(0);
        }
      }
    }
    else {
      stateEvents.add(new RPTStateEvent(this, stateQuery));
    }
    RPTStateEvent [] stateEventArray = new RPTStateEvent[stateEvents.size()];
    stateEvents.toArray(stateEventArray);
    return stateEventArray;
  }
  
  /**
   * Tracked state lives in the triggers, so clearing sends each one a flush event with this
   * element as source instead of changing the trigger list.
   */
  protected void clearState() {
    int count = getTriggerElementCount();
    for (int i = 0; i < count; i++) {
      getTriggerElementAt(i).processEvent(new RPTFlushEvent(this));
    }
  }  
  
  protected IRPTEventContext createEventContext() {
    throw new UnsupportedOperationException("Not yet implemneted");
  }  
}
