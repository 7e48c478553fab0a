/*
 * Keeps per-entity trigger state in a map keyed by entity and leaves acceptance, processing and
 * value creation to subclasses. considerEntity runs these steps for one entity: entities that are
 * not accepted are ignored, removed entities lose their state, and others get a value (created on
 * first sight) and are processed. A full-state request returns the current event held by each
 * tracked value.
 */
package com.zalrizo.report.trigger;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;
import com.zalrizo.report.util.RPTUtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class RPTEntityTriggerElement extends RPTConditionTriggerElement {

  /**
   * Maps each IRPTTriggerEntity to its IEntityValue; lookups depend on the entities' equals and
   * hashCode.
   */
  protected HashMap entities_;
  
  public RPTEntityTriggerElement(IRPTTriggerElementSpec spec) throws RPTElementStructureException {
    super(spec);
    entities_ = new HashMap(); 
  }
  
  protected IEntityValue getEntityValue(IRPTTriggerEntity entity) {
    return (IEntityValue)entities_.get(entity);
  }
  
  protected void putEntityValue(IRPTTriggerEntity entity,IEntityValue entityValue) {
    entities_.put(entity, entityValue);
  }
  
  protected void removeEntity(IRPTTriggerEntity entity) {
    entities_.remove(entity);
  }
  
  /**
   * Returns true only when the entity is accepted, not removed, processEntity returns true and the
   * trigger spec allows firing for it; a removed entity has its state dropped and returns false.
   */
  protected boolean considerEntity(IRPTTriggerEntity entity) {
    boolean result = false;
    if(isEntityAccepted(entity)) {
      if(entity.isRemoved()) {
        removeEntity(entity);
      } 
      else {
        IEntityValue entityValue = getEntityValue(entity);
        boolean newEntity = (entityValue == null);
        if(newEntity) { 
          // The new value is stored before processEntity runs, so it is tracked even if processing
          // reports no firing.
          entityValue = createEntityValue();
          putEntityValue(entity, entityValue);
        }
        // Because of the short-circuit, canFireEventForEntity is asked only when processEntity
        // returned true.
        result = processEntity(entity,entityValue,newEntity) && RPTTriggerUtilities.canFireEventForEntity(entity,getTriggerSpec());
      }
    }    
    return result;
  }
  
  protected abstract boolean isEntityAccepted(IRPTTriggerEntity entity);
  
  protected abstract boolean processEntity(IRPTTriggerEntity entity,IEntityValue entityValue,boolean newEntity);

  protected abstract IEntityValue createEntityValue();

  protected RPTStateEvent[] createFullStateEventFlow(RPTCompleteStateQuery stateQuery) {
    // HashMap order is unspecified, so the events come out in no particular entity order; values
    // whose event is null are skipped.
    Object[] entityValues = entities_.values().toArray();
    ArrayList<RPTEvent> eventList = new ArrayList<>(entityValues.length);
    for(int i = 0; i < entityValues.length; i++) {
      RPTEntityTriggerEvent event = ((IEntityValue)entityValues[i]).getEvent();
      if(event != null) {
        eventList.add(event);
      }
    }
    return RPTUtilityFunctions.convertEventsToStateEvents(this, stateQuery, eventList,false);
  }
  
  protected void clearState() {
    entities_.clear();
  }  
  
  /**
   * The filler is loaded with this entity first, then the matched-entity template from the spec is
   * formatted against it.
   */
  public String createMatchedEntityKeyDescription(IRPTTriggerEntity entity) {
    infoValueFiller_.initialize(entity);
    return formatter_.format(getTriggerSpec().getMatchedEntityOutputTemplate(),infoValueFiller_);
  }
  
  private RPTEntityTriggerElementSpec getTriggerSpec() {
    // The spec must be an RPTEntityTriggerElementSpec, otherwise this cast throws
    // ClassCastException.
    return (RPTEntityTriggerElementSpec)spec_;
  }

  public static interface IEntityValue {
    public RPTEntityTriggerEvent getEvent();
  }
  
}
