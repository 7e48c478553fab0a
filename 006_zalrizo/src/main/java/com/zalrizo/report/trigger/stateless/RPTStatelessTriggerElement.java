package com.zalrizo.report.trigger.stateless;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.trigger.IRPTTriggerEntity;
import com.zalrizo.report.trigger.RPTBaseTriggerEvent;
import com.zalrizo.report.trigger.RPTConditionTriggerElement;
import com.zalrizo.report.trigger.util.RPTTriggerUtilities;

/**
 * Stateless superclass for all trigger elements. Derived classes just
 * implement evaluate method, that decides whether given entity should cause
 * trigger firing, or not.
 */
public abstract class RPTStatelessTriggerElement
  extends RPTConditionTriggerElement {

  /**
   * Constructor.
   * @param spec spec.
   * @throws RPTElementStructureException when smth is wrong with spec.
   */
  public RPTStatelessTriggerElement(RPTStatelessTriggerElementSpec spec)
    throws RPTElementStructureException {
    super(spec);
  }

  // Implementation.

  protected RPTBaseTriggerEvent generateTriggerEvent(IRPTTriggerEntity entity) {

    // A new event is made for each firing entity. It carries the entity's own action type and the
    // element's firing time.
    return new RPTStatelessTriggerEvent(this, getId(),
      createTriggerDescription(entity), createFiringInfo(entity),
      createOutputRecord(entity), entity.getActionType(), getTimeFired());
  }

  /**
   * With no kept state, the full state flow is a single event that carries the query.
   */
  protected synchronized RPTStateEvent[] createFullStateEventFlow(
    RPTCompleteStateQuery stateQuery) {
    return new RPTStateEvent[] {new RPTStateEvent(this, stateQuery)};
  }

  protected void clearState() {
    // Stateless trigger, nothing to do here.
  }

  /**
   * Because && short-circuits, the expression is never evaluated for an entity the spec rejects.
   */
  protected boolean considerEntity(IRPTTriggerEntity entity) {
    // The entity must be acceptable for the spec before the condition is
    // evaluated.
    return RPTTriggerUtilities.canFireEventForEntity(entity,
                                                     (RPTStatelessTriggerElementSpec)
                                                     spec_) &&
      evaluate(entity);
  }

  /**
   * Implements trigger condition evaluation for the given trigger
   * entity.
   */
  protected abstract boolean evaluate(IRPTTriggerEntity entity);

}
