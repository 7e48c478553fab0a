package com.zalrizo.report.trigger.stateless;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.trigger.RPTConditionTriggerEvent;

/**
 * Event instances of which get posted when trigger conditions are fully or
 * partially met and thus trigger should react.
 */
public class RPTStatelessTriggerEvent extends RPTConditionTriggerEvent {

  /**
   * Kept fixed so that events serialized earlier can still be read back. Changing it makes those
   * streams unreadable.
   */
  static final long serialVersionUID = 5018184211998127731L;

  //Constructors

  public RPTStatelessTriggerEvent() {
  }

  /**
   * Constructor.
   * @param source source of event.
   * @param triggerId identifier of element generated this event.
   * @param triggerDescription description based on trigger output pattern.
   * @param firingInfo additional textual info with trigger firing details.
   * @param outputDataRecord output data record. Maye be null.
   * @param actionType type of changes on data.
   * @param timeFired time when event was fired.
   */
  public RPTStatelessTriggerEvent(Object source, Object triggerId,
                                  String triggerDescription, String firingInfo,
                                  IRPTRecord outputDataRecord, int actionType,
                                  long timeFired) {
    // Every value is held by the base event. This class only marks the event as coming from a
    // stateless trigger.
    super(source, triggerId, triggerDescription, firingInfo, outputDataRecord, actionType, timeFired);
  }

}
